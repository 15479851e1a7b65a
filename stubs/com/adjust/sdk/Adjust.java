/*
 * Stand-in for the Adjust analytics SDK (not available as a jar): sends nothing, only records the
 * tokens of the events it is given, in order.
 */
package com.adjust.sdk;

import java.util.ArrayList;
import java.util.List;

public class Adjust {
    private static final List<String> tracked = new ArrayList<String>();

    public static synchronized void trackEvent(AdjustEvent event) {
        tracked.add(event.getEventToken());
    }

    /** The tokens tracked so far, oldest first. */
    public static synchronized List<String> getTrackedEvents() {
        return new ArrayList<String>(tracked);
    }
}
