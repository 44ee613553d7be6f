// Stand-in for the maker's ad library (com.lordavia.*), which no registry serves: only what the app calls.
package com.lordavia.core.service.analytics;

import android.util.Log;

/** Analytics is not rebuilt: events and pages are only logged. */
public class Tracker {
    private static final Tracker instance = new Tracker();

    public static Tracker getInstance() {
        return instance;
    }

    public void trackEvent(String category, String action, String label) {
        Log.d("Tracker", category + " " + action + " " + label);
    }

    public void trackPage(String page) {
        Log.d("Tracker", page);
    }
}
