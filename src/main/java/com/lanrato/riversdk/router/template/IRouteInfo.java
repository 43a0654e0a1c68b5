/*
 * Implemented by each per-path class in the routes package, and returns a new RouteInfo on each
 * call.
 */
package com.lanrato.riversdk.router.template;

import com.lanrato.riversdk.router.annotation.model.RouteInfo;

/**
 * A route class: it tells where its path leads.
 */
public interface IRouteInfo {
    RouteInfo getRouteInfo();
}
