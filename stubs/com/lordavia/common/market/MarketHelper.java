// Stand-in for the maker's ad library (com.lordavia.*), which no registry serves: only what the app calls.
package com.lordavia.common.market;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.lordavia.common.util.MarketUtils;

import lordavia.com.quicktoucher.config.AdConfig;

/** The store pages of this app, of its Pro edition and of its publisher. */
public class MarketHelper {
    public static void openRatePage(Activity activity) {
        MarketUtils.openRatePage(activity);
    }

    public static void openProPage(Activity activity) {
        MarketUtils.openMarketPage(activity, activity.getPackageName() + ".pro");
    }

    public static void openDeveloperPage(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AdConfig.MARKET_SEARCH_PREFIX + AdConfig.PRODUCT_NAME)));
    }
}
