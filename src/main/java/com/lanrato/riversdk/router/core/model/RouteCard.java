/*
 * Mutable description of one navigation request. Path and group are fixed at construction.
 * Destination, type and service are filled in after lookup, and navigation hands the card itself
 * to Router for resolving.
 */
package com.lanrato.riversdk.router.core.model;

import android.content.Context;

import com.lanrato.riversdk.router.Router;
import com.lanrato.riversdk.router.annotation.model.RouteType;
import com.lanrato.riversdk.router.template.IServices;

/**
 * A route being followed: its path and group, and once resolved its destination and, for a
 * service, the service instance.
 */
public class RouteCard {
    private final String path;
    private final String group;
    private Class<?> destination;
    private RouteType type;
    private IServices service;
    private int flags = -1;
    private String action;

    public RouteCard(String path, String group) {
        this.path = path;
        this.group = group;
    }

    /**
     * The service this route leads to, or null for an activity or an unknown path.
     */
    public Object navigation() {
        return navigation(null);
    }

    /**
     * Passes this card to the Router singleton, with -1 and null as the remaining arguments; a
     * null context is allowed, as the no-argument form shows.
     */
    public Object navigation(Context context) {
        return Router.getInstance().navigation(context, this, -1, null);
    }

    public String getPath() {
        return path;
    }

    public String getGroup() {
        return group;
    }

    public Class<?> getDestination() {
        return destination;
    }

    public void setDestination(Class<?> destination) {
        this.destination = destination;
    }

    public RouteType getType() {
        return type;
    }

    public void setType(RouteType type) {
        this.type = type;
    }

    /**
     * Returns Object although the field is IServices, so callers cast the result to the service
     * interface they expect.
     */
    public Object getService() {
        return service;
    }

    public void setService(IServices service) {
        this.service = service;
    }

    public int getFlags() {
        return flags;
    }

    public String getAction() {
        return action;
    }
}
