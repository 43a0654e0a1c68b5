/*
 * Static maps shared by the whole process and filled and read by the router; clear empties all
 * four at once, so no table is left holding entries the others have dropped.
 */
package com.lanrato.riversdk.router.core;

import com.lanrato.riversdk.router.annotation.model.RouteInfo;
import com.lanrato.riversdk.router.template.IRouteGroup;
import com.lanrato.riversdk.router.template.IServices;

import java.util.HashMap;
import java.util.Map;

/**
 * The router's tables: routes by path, services by class name, groups, and the service
 * instances made so far.
 */
public class RouteRegistry {
    public static final Map<String, RouteInfo> routes = new HashMap<>();
    public static final Map<String, RouteInfo> servicesIndex = new HashMap<>();
    /**
     * Holds IRouteGroup classes rather than instances, keyed by string.
     */
    public static final Map<String, Class<? extends IRouteGroup>> groupsIndex = new HashMap<>();
    public static final Map<Class<?>, IServices> services = new HashMap<>();

    public static void clear() {
        routes.clear();
        servicesIndex.clear();
        groupsIndex.clear();
        services.clear();
    }
}
