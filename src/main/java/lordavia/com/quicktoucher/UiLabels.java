/*
 * Defines a flat set of string constants written as Java Unicode escapes, some mixing ASCII words
 * such as Twitter, Pro or logo with escaped characters. The compiler resolves the escapes, so each
 * value is an ordinary string at run time, and nothing in this class computes or checks them.
 * Every field except one is static final with a literal value, which makes it a compile-time
 * constant that callers copy into their own class files.
 */
package lordavia.com.quicktoucher;

public class UiLabels {

    /**
     * Because this is a compile-time constant, an edit to the text here takes effect in another
     * class only after that class is also recompiled.
     */
    public static final String COMMENT_UNLOCK = "\u53bb\u8bc4\u8bba-\u89e3\u9501";
    public static final String COMMENT_EXIT = "\u53bb\u8bc4\u8bba-\u9000\u51fa";
    public static final String SHARE = "\u5206\u4eab";
    /**
     * A plain ASCII prefix and the escaped characters form one literal, so no concatenation
     * happens at run time.
     */
    public static final String SHARE_TWITTER = "Twitter\u5206\u4eab";
    public static final String SHARE_GOOGLE_PLUS = "Google+\u5206\u4eab";
    public static final String SHARE_FACEBOOK = "Facebook\u5206\u4eab";
    public static final String SHARE_VIDEO = "\u5206\u4eab\u89c6\u9891";
    public static final String SPIN_LOTTERY_WHEEL = "\u8f6c\u52a8\u62bd\u5956\u76d8";
    public static final String CONVERT_REMOVE_LOGO = "\u8f6c\u6362\u65f6-\u79fb\u9664logo";
    public static final String CLOSE_AD_REMOVE_AD = "\u5173\u95ed\u5e7f\u544a-\u79fb\u9664ad";
    public static final String SETTINGS_REMOVE_LOGO = "\u8bbe\u7f6e-\u79fb\u9664logo";
    public static final String SETTINGS_REMOVE_AD = "\u8bbe\u7f6e-\u79fb\u9664ad";
    public static final String MAIN_REMOVE_AD = "\u4e3b\u754c\u9762-\u79fb\u9664ad";
    public static final String EDIT = "\u7f16\u8f91";
    public static final String OPERATION_CUT = "\u64cd\u4f5c-\u526a\u5207";
    public static final String OPERATION_MERGE = "\u64cd\u4f5c-\u5408\u6210";
    public static final String OPERATION_INSERT = "\u64cd\u4f5c-\u63d2\u5165";
    /**
     * The ampersand and the ASCII letters stay unescaped inside the literal; only the non-ASCII
     * part is escaped.
     */
    public static final String OPERATION_TEMPO_PITCH = "\u64cd\u4f5c-Temp&Pitch";
    public static final String OPERATION_UNDO = "\u64cd\u4f5c-\u64a4\u9500";
    public static final String OPERATION_REDO = "\u64cd\u4f5c-\u53cd\u64a4\u9500";
    public static final String MAIN_AUDIO_RECORD = "\u4e3b\u97f3\u9891\u5f55\u97f3";
    public static final String MAIN_AUDIO_SELECT = "\u4e3b\u97f3\u9891\u9009\u62e9\u97f3\u9891";
    public static final String SECONDARY_AUDIO_RECORD = "\u526f\u97f3\u9891\u5f55\u97f3";
    public static final String SECONDARY_AUDIO_SELECT = "\u526f\u97f3\u9891\u9009\u62e9\u97f3\u9891";
    public static final String SETTINGS_RINGTONE = "\u8bbe\u7f6e-\u94c3\u58f0";
    public static final String SETTINGS_ALARM = "\u8bbe\u7f6e-\u95f9\u94c3";
    public static final String MAIN_SCREEN = "\u4e3b\u754c\u9762";
    public static final String SETTINGS_NOTIFICATION = "\u8bbe\u7f6e-\u901a\u77e5";
    /**
     * The longest value chains three escaped segments joined by ASCII hyphens within a single
     * literal.
     */
    public static final String SETTINGS_RINGTONE_ASSIGN_CONTACT = "\u8bbe\u7f6e-\u94c3\u58f0-\u5206\u914d\u5230\u8054\u7cfb\u4eba";
    public static final String RINGTONE_DELETE = "\u94c3\u58f0-\u5220\u9664";
    public static final String RINGTONE_SHARE = "\u94c3\u58f0-\u5206\u4eab";
    public static final String LOTTERY_SCREEN = "\u62bd\u5956\u754c\u9762";
    public static final String AUDIO_SELECT = "\u97f3\u9891\u9009\u62e9";
    public static final String EDIT_SCREEN = "\u7f16\u8f91\u754c\u9762";
    public static final String SETTINGS_SCREEN = "\u8bbe\u7f6e\u754c\u9762";
    public static final String AUDIO_LIST_SCREEN = "\u97f3\u9891\u5217\u8868\u754c\u9762";
    public static final String AUDIO_DETAIL_SCREEN = "\u97f3\u9891\u8be6\u7ec6\u4fe1\u606f\u754c\u9762";
    public static final String CONTACTS_SCREEN = "\u8054\u7cfb\u4eba\u754c\u9762";
    public static final String HELP_SCREEN = "\u5e2e\u52a9\u754c\u9762";
    public static final String FILE_SELECT_SCREEN = "\u6587\u4ef6\u9009\u62e9\u754c\u9762";
    /**
     * Unlike the fields around it, this one is not final, so callers read it at run time instead
     * of inlining it, and any code can reassign it for the whole process.
     */
    public static String VIDEO_SELECT_SCREEN = "\u89c6\u9891\u9009\u62e9\u754c\u9762";
    public static final String CLICK = "\u70b9\u51fb";
    public static final String AUDIO_DETAIL_SHARE = "\u97f3\u9891\u8be6\u60c5-\u5206\u4eab";
    public static final String AUDIO_DETAIL_DELETE = "\u97f3\u9891\u8be6\u60c5-\u5220\u9664";
    public static final String AUDIO_DETAIL_SET_RINGTONE = "\u97f3\u9891\u8be6\u60c5-\u8bbe\u7f6e\u4e3a\u94c3\u58f0";
    public static final String DETAIL_VIDEO_DELETE = "\u8be6\u60c5\u89c6\u9891\u5220\u9664";
    public static final String DETAIL_VIDEO_SHARE = "\u8be6\u60c5\u89c6\u9891\u5206\u4eab";
    public static final String LIST_VIDEO_DELETE = "\u5217\u8868\u89c6\u9891\u5220\u9664";
    public static final String LIST_VIDEO_SHARE = "\u5217\u8868\u89c6\u9891\u5206\u4eab";
    public static final String CLOSE_AD_PRO_DOWNLOAD = "\u5173\u95ed\u5e7f\u544a-Pro\u4e0b\u8f7d";
    public static final String SETTINGS_PRO_DOWNLOAD = "\u8bbe\u7f6e-Pro\u4e0b\u8f7d";
    public static final String REMOVE_LOGO_PRO_DOWNLOAD = "\u79fb\u9664logo-Pro\u4e0b\u8f7d";
    public static final String SETTINGS_OTHER_APPS = "\u8bbe\u7f6e-\u5176\u4ed6APP";
    public static final String SETTINGS_GET_COUPON = "\u8bbe\u7f6e-\u83b7\u53d6\u4f18\u60e0\u7801";
    public static final String COMMENT_SETTINGS = "\u53bb\u8bc4\u8bba-\u8bbe\u7f6e";
    public static final String COMMENT_DIALOG = "\u53bb\u8bc4\u8bba-\u5f39\u7a97";

    /**
     * The public constructor allows instances even though every member is static; an instance
     * holds no state of its own.
     */
    public UiLabels() {

    }
}
