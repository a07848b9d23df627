/*
 * Collects event strings in a static queue, guarded by the class lock, and writes them to the
 * Android log under the tag Analytics when flush runs.
 */
package com.mivorio.dev332857.app315250;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Queues the app's events; flush writes the queued ones to the log and empties the queue.
 */
public final class Analytics {
    private static final List<String> queue = new ArrayList<>();

    private Analytics() {
    }

    public static synchronized void logEvent(String name) {
        queue.add(name);
    }

    /** A null action or label is left out of the event. */
    public static synchronized void logEvent(String category, String action, String label) {
        // category must not be null, since StringBuilder throws on a null string; ("Launcher",
        // "App", null) gives "Launcher / App".
        StringBuilder event = new StringBuilder(category);
        if (action != null) {
            event.append(" / ").append(action);
        }
        if (label != null) {
            event.append(" / ").append(label);
        }
        queue.add(event.toString());
    }

    public static synchronized void flush() {
        // Writes events in the order they were queued, then clears the queue under the same lock,
        // so no event is logged twice.
        for (String event : queue) {
            Log.i("Analytics", event);
        }
        queue.clear();
    }
}
