/*
 * Immutable record that a route class returns to describe one route: the kind of target, the class
 * to reach, its path and its group, all set once in the constructor.
 */
package com.lanrato.riversdk.router.annotation.model;

/**
 * Where a route path leads.
 */
public class RouteInfo {
    private final RouteType type;
    private final Class<?> destination;
    private final String path;
    private final String group;

    public RouteInfo(RouteType type, Class<?> destination, String path, String group) {
        this.type = type;
        this.destination = destination;
        this.path = path;
        this.group = group;
    }

    public RouteType getType() {
        return type;
    }

    public Class<?> getDestination() {
        return destination;
    }

    public String getPath() {
        return path;
    }

    public String getGroup() {
        return group;
    }
}
