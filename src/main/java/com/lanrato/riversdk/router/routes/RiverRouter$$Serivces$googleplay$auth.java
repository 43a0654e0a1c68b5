/*
 * Each getRouteInfo call builds a fresh RouteInfo for a CUSTOM_SERVICE target. Here the group
 * googleplay matches the path's first segment and is shared with the purchasev9 route.
 */
package com.lanrato.riversdk.router.routes;

import com.lanrato.riversdk.router.annotation.model.RouteInfo;
import com.lanrato.riversdk.router.annotation.model.RouteType;
import com.lanrato.riversdk.router.template.IRouteInfo;
import com.lanrato.riversdk.functions.googleplay.handler.GooglePlayAuthHandler;

/**
 * Route /googleplay/auth to GooglePlayAuthHandler.
 */
public class RiverRouter$$Serivces$googleplay$auth implements IRouteInfo {
    @Override
    public RouteInfo getRouteInfo() {
        return new RouteInfo(RouteType.CUSTOM_SERVICE, GooglePlayAuthHandler.class, "/googleplay/auth", "googleplay");
    }
}
