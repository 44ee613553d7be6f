/*
 * Holds ad unit IDs, server and icon URLs, and a market search prefix as compile-time string
 * constants.
 */
package lordavia.com.quicktoucher.config;

public class AdConfig {

    public static final String BANNER_AD_UNIT_ID = "ca-app-pub-3940256099942544/6300978111";
    public static final String INTERSTITIAL_AD_UNIT_ID = "ca-app-pub-3940256099942544/1033173712";

    public static final String ICON_URL = "http://www.media-host.example:8180/FaceWarp/ic_launcher.png";
    public static final String ICON_PRO_URL = "http://www.media-host.example:8180/FaceWarp/ic_launcher_pro.png";

    // Server
    public static final String  PRODUCT_NAME = "SamplePublisher";
    /**
     * The trailing slash lets COUPON_DRAW_URL below join to it as coupon/draw?userId=, ending
     * where a user id value is appended.
     */
    public static final String  SERVER_URL = "http://api-server.example/";

    // Market Search Prefix
    public static final String MARKET_SEARCH_PREFIX = "market://search?q=pub:";

    // Draw Coupon
    public static final String COUPON_DRAW_URL = SERVER_URL + "coupon/draw?userId=";
}
