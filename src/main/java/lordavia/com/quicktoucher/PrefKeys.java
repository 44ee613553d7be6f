/*
 * Collects string names for SharedPreferences entries. Only the string values matter on disk, so
 * changing one leaves data already stored under the old value unreachable.
 */
package lordavia.com.quicktoucher;

public class PrefKeys {
    /**
     * This has the same value as SettingKeys.PREF_NAME_DEFAULT and is not final, so both classes
     * name the same file only while neither field is reassigned.
     */
    public static String PREF_NAME_DEFAULT = "PRE_DEFAULT";

    public static String KEY_COMMENTED = "KEY_IS_COMMENTED";
    public static String KEY_NO_COMMENT_COUNT = "KEY_REMAIN_NO_COMMENT_COUNT";
    public static String KEY_SHOW_PAGE_SWITCH_AD = "KEY_SHOW_PAGE_SWITCH_AD";

    // NoAd Expire
    public static final String KEY_NO_AD_EXPIRE = "KEY_NO_AD_EXPIRE";
    // Coupon
    public static final String KEY_COUPON_CODE = "KEY_COUPON_CODE";

    // Purchase
    public static final String KEY_BUY_REMOVE_AD = "KEY_IS_BUY_REMOVE_AD";
    public static final String KEY_BUY_REMOVE_LOGO = "KEY_IS_BUY_REMOVE_LOGO";

    public static final String KEY_RECOMMEND_INDEX = "KEY_RECOMMEND_INDEX";
    /**
     * The stored key is spelled differently from the constant's name; existing data lives under
     * the string value, so it must stay exactly as written.
     */
    public static final String KEY_RECOMMEND_INDEX_LAST_CHANGE_TIME = "KEY_RECOMMEND_INDEX_LAST_CHANG_TIME";

    // Tip
    public static final String KEY_TIP_EDIT = "KEY_IS_TIP_EDIT";
    public static final String KEY_TIP_REPEAL = "KEY_IS_TIP_REPEAL";

    public static String KEY_DEFAULT_AUDIO_DIRECTORY = "KEY_DEFAULT_AUDIOFILE_DIRECTORY";

    // Inventory
    public static String KEY_LAST_QUERY_INVENTORY = "KEY_LAST_QUERY_INVENTORY";

    // Pro Version
    public static final String KEY_SHOW_BUY_PRO_DIALOG_RATE = "KEY_SHOW_BUY_PRO_DIALG_RATE";

    // Show AdMob Ad
    public static final String KEY_SHOW_ADMOB_AD = "KEY_IS_SHOW_ADMOB_AD";

    public PrefKeys() {
    }
}
