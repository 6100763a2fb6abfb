// Stand-in for the game's analytics tracker SDK (com.app.analytics.Tracker). It records what it gets.
package com.app.analytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Tracker {
    /** Tracked events, in order, each as {category, action, label}. */
    public final List<String[]> events = Collections.synchronizedList(new ArrayList<String[]>());

    public void track(String category, String action, String label) {
        events.add(new String[] { category, action, label });
    }
}
