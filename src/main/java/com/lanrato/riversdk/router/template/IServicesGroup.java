/*
 * Contract for a group that adds service RouteInfo entries, keyed by string, into the map it is
 * given.
 */
package com.lanrato.riversdk.router.template;

import com.lanrato.riversdk.router.annotation.model.RouteInfo;

import java.util.Map;

public interface IServicesGroup {
    void loadInto(Map<String, RouteInfo> services);
}
