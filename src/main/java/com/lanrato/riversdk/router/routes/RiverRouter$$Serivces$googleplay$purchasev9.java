/*
 * Each getRouteInfo call builds a fresh RouteInfo for a CUSTOM_SERVICE target in group googleplay.
 * That is the same group as the auth route, so both routes sit in one group while keeping separate
 * paths.
 */
package com.lanrato.riversdk.router.routes;

import com.lanrato.riversdk.router.annotation.model.RouteInfo;
import com.lanrato.riversdk.router.annotation.model.RouteType;
import com.lanrato.riversdk.router.template.IRouteInfo;
import com.lanrato.riversdk.functions.googleplay.handler.GooglePlayPurchaseHandlerV9;

/**
 * Route /googleplay/purchasev9 to GooglePlayPurchaseHandlerV9.
 */
public class RiverRouter$$Serivces$googleplay$purchasev9 implements IRouteInfo {
    @Override
    public RouteInfo getRouteInfo() {
        return new RouteInfo(RouteType.CUSTOM_SERVICE, GooglePlayPurchaseHandlerV9.class, "/googleplay/purchasev9", "googleplay");
    }
}
