// Stand-in for the maker's ad library (com.lordavia.*), which no registry serves: only what the app calls.
package com.lordavia.common.rate;

import android.app.Activity;

import com.lordavia.common.util.MarketUtils;

public class RateHelper {
    public static void goRate(Activity activity) {
        MarketUtils.openRatePage(activity);
    }
}
