// Stand-in for the maker's ad library (com.lordavia.*), which no registry serves: only what the app calls.
package com.lordavia.common.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/** Opens an app's page in the store app. */
public class MarketUtils {
    public static void openRatePage(Activity activity) {
        openMarketPage(activity, activity.getPackageName());
    }

    public static void openMarketPage(Activity activity, String packageName) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
    }
}
