// Stand-in for the maker's ad library (com.lordavia.*), which no registry serves: only what the app calls.
package com.lordavia.core.service.tracking;

import android.util.Log;

/** Analytics is not rebuilt: pages are only logged. */
public class PageTracker {
    private static final PageTracker instance = new PageTracker();

    public static PageTracker getInstance() {
        return instance;
    }

    public void trackPage(String page) {
        Log.d("PageTracker", page);
    }
}
