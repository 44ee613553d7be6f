/*
 * Holds fixed build metadata as compile-time constants, so code that reads DEBUG or VERSION_CODE
 * gets the values inlined when it is compiled.
 */
package lordavia.com.quicktoucher;

public final class AppBuildInfo {

    public static final boolean DEBUG = false;
    public static final String BUILD_TYPE = "release";
    public static final String CHANNEL = "tencent";

    public static final String PACKAGE_CN = "lordavia.com.quicktoucher.cn";
    public static final String PACKAGE_PRO = "lordavia.com.quicktoucher.pro";
    public static final int VERSION_CODE = 11;
    public static final String VERSION_NAME = "1.6";
}
