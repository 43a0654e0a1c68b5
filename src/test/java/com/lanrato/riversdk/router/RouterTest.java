/*
 * Checks the Router's lookup. A known path resolves to one shared handler instance. An unknown
 * path returns null and reports only onLost. Nothing resolves after destroy. Each test first waits
 * for the router's start, which the application runs on a thread named "RiverRouterInit".
 */
package com.lanrato.riversdk.router;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.lanrato.riversdk.functions.googleplay.handler.GooglePlayAuthHandler;
import com.lanrato.riversdk.router.core.NavigationCallback;
import com.lanrato.riversdk.router.core.model.RouteCard;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RouterTest {

    /** Waits for the router start that the application runs on a thread of its own. */
    public static void awaitRouterStart() throws InterruptedException {
        // Joins every live thread with that name. If none is running, the start has already
        // finished and the method returns at once.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if ("RiverRouterInit".equals(thread.getName())) {
                thread.join();
            }
        }
    }

    @Before
    public void setUp() throws InterruptedException {
        awaitRouterStart();
    }

    @Test
    public void pathResolvesToOneSharedHandler() {
        Object handler = Router.getInstance().build("/googleplay/auth").navigation();
        assertTrue(handler instanceof GooglePlayAuthHandler);
        // assertSame shows that a second navigation returns the very same object, not a new one.
        assertSame(handler, Router.getInstance().build("/googleplay/auth").navigation());
    }

    @Test
    public void unknownPathIsLost() {
        final List<String> events = new ArrayList<>();
        RouteCard card = Router.getInstance().build("/nothing/here");
        Object found = Router.getInstance().navigation(null, card, -1, new NavigationCallback() {
            public void onFound(RouteCard c) {
                events.add("found");
            }

            public void onLost(RouteCard c) {
                events.add("lost");
            }

            public void onArrival(RouteCard c) {
                events.add("arrival");
            }
        });
        assertNull(found);
        // Only onLost is called. onFound and onArrival never run for a missing route.
        assertTrue(events.equals(java.util.Collections.singletonList("lost")));
    }

    @Test
    public void nothingResolvesAfterDestroy() {
        // destroy acts on the shared Router, so anything that runs later must init it again.
        Router.getInstance().destroy();
        assertNull(Router.getInstance().build("/googleplay/auth"));
    }
}
