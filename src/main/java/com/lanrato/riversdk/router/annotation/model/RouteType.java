/*
 * The kinds of route target: an activity to open or a service to create.
 */
package com.lanrato.riversdk.router.annotation.model;

public enum RouteType {
    ACTIVITY,
    CUSTOM_SERVICE
}
