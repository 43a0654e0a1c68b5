/*
 * Each getRouteInfo call builds a fresh RouteInfo for a CUSTOM_SERVICE target. Its group is core,
 * not the path's first segment analyze, so group and path prefix are set independently.
 */
package com.lanrato.riversdk.router.routes;

import com.lanrato.riversdk.router.annotation.model.RouteInfo;
import com.lanrato.riversdk.router.annotation.model.RouteType;
import com.lanrato.riversdk.router.template.IRouteInfo;
import com.lanrato.riversdk.core.purchase.dao.PurchaseAnalyzeHandlerImpl;

/**
 * Route /analyze/purchase to PurchaseAnalyzeHandlerImpl.
 */
public class RiverRouter$$Serivces$analyze$purchase implements IRouteInfo {
    @Override
    public RouteInfo getRouteInfo() {
        return new RouteInfo(RouteType.CUSTOM_SERVICE, PurchaseAnalyzeHandlerImpl.class, "/analyze/purchase", "core");
    }
}
