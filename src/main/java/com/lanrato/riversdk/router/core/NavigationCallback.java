/*
 * Callbacks for the stages of following a route, each given the RouteCard concerned.
 */
package com.lanrato.riversdk.router.core;

import com.lanrato.riversdk.router.core.model.RouteCard;

public interface NavigationCallback {
    void onFound(RouteCard card);

    void onLost(RouteCard card);

    void onArrival(RouteCard card);
}
