/*
 * Names SharedPreferences files and keys. Most fields are non-final statics, so any code can
 * reassign them and every reader sees the change.
 */
package lordavia.com.quicktoucher.config;

public class SettingKeys {

    public static String PREF_APP_SELECTED = "APP_SELECTED";
    public static String PREF_APP_SELECT_COUNT = "APP_SELECT_COUNT";
    public static String PREF_APP_SELECT_CHANGED = "APP_SELECT_CHANGED";

    /**
     * Shares its value with PrefKeys.PREF_NAME_DEFAULT, as KEY_TIP_REPEAL and KEY_COMMENTED share
     * theirs, so both classes address the same stored entries.
     */
    public static String PREF_NAME_DEFAULT = "PRE_DEFAULT";
    public static final String KEY_TIP_REPEAL = "KEY_IS_TIP_REPEAL";

    public static String KEY_COMMENTED = "KEY_IS_COMMENTED";
    public static String KEY_IS_USED = "KEY_IS_USED";
    public static String KEY_MAIN_ACTIVITY_NAME = "KEY_MAINACTIVITY_NAME";
    public static String KEY_SHOW_EXIT = "KEY_IS_SHOW_EXIT";

    /**
     * RestartReceiver opens this file in private mode and reads SETTING_BOOT_START from it,
     * defaulting to false.
     */
    public static String SETTING_GROUP = "APP_SETTING";
    public static String SETTING_BOOT_START = "APP_SETTING_BOOT_START";
    public static String SETTING_NOTIFICATION = "APP_SETTING_NOTIFICATION";

    public static String SETTING_HIDE_FULLSCREEN = "APP_SETTING_HIDE_FULLSCREEN";
    public static String SETTING_LONG = "APP_SETTING_LONG";
    public static String SETTING_VIBRATION = "APP_SETTING_VIBRATION";
    public static String SETTING_ADSORPTION = "APP_SETTING_ADSORPTION";

}
