/*
 * Contract for a root that fills a map from keys to IRouteGroup classes, not instances.
 */
package com.lanrato.riversdk.router.template;

import java.util.Map;

public interface IRouteRoot {
    void loadInto(Map<String, Class<? extends IRouteGroup>> groups);
}
