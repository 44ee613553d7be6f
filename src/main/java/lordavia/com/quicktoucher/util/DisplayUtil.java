/*
 * Screen and window measurements, plus a few small app helpers. Heights come from two sources: the
 * real display metrics, read by reflection, and the default display's metrics, which can leave out
 * areas the system reserves. getNavigationBarHeight subtracts the second from the first. Failures
 * in the reflective and package lookups are caught and logged, and the method returns a fallback
 * of 0 or -1. showToast keeps one static Toast, so repeated messages replace each other.
 */
package lordavia.com.quicktoucher.util;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import java.lang.reflect.Method;

public class DisplayUtil {
    /**
     * The single Toast reused by showToast; it stays null until the first call.
     */
    private static Toast instance = null;

    //isPortrait 判断当前是否为竖屏
    public static boolean isPortrait(Context context) {
        // Only portrait counts as true; landscape and undefined orientations both give false.
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }


    /**
     * 获取手机屏幕实际高度
     *
     * @param context
     * @return
     */
    public static int getRealScreenHeight(Context context) {
        // Stays 0 when the reflective call fails, so callers get 0 instead of an exception.
        int screenHeight = 0;
        WindowManager windowManager = (WindowManager) context.getSystemService(Service.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        try {
            // getRealMetrics is looked up by name on Display and invoked through reflection. A
            // missing method or an invocation error lands in the catch below.
            @SuppressWarnings("rawtypes")
            Class c = Class.forName("android.view.Display");
            @SuppressWarnings("unchecked")
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, dm);
            screenHeight = dm.heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return screenHeight;
    }

    /**
     * 获取手机底部虚拟栏高度
     *
     * @param context
     * @return
     */
    public static int getNavigationBarHeight(Context context) {
        // 获取屏幕分辨率的高度（真实）
        int resolutionHeight = getRealScreenHeight(context);
        // 获取屏幕显示的高度
        int displayHeight = getScreenHeight(context);
        // 获取虚拟栏的高度。 这里要注意横屏和竖屏的状态高度是不一样的
        int navigationBarHeight = resolutionHeight - displayHeight;
        // For example, a real height of 2340 px and a display height of 2214 px give 126. If the
        // real height fell back to 0, the result equals minus the display height.
        return navigationBarHeight;
    }

    /**
     * 获取 activity 内容区域的顶部位置
     *
     * @param activity
     * @return
     */
    public static int getContentTop(Activity activity) {
        Window window = activity.getWindow();
        // getTop is relative to the parent and reads 0 until the content view has been laid out,
        // so the value only means something after layout.
        int contentTop = window.findViewById(Window.ID_ANDROID_CONTENT).getTop();
        return contentTop;
    }

    /**
     * 获取状态栏的高度。
     *
     * @param context
     * @return
     */
    public static int getStatusBarHeight(Context context) {
        int statusbarHeight = -1;

        try {
            // Reads the status_bar_height field of the platform's internal dimension class to get
            // a resource id, then resolves that id to pixels through this context's resources. Any
            // failure leaves the result at -1.
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object obj = clazz.newInstance();
            int height = Integer.parseInt(clazz.getField("status_bar_height").get(obj).toString());
            statusbarHeight = context.getResources().getDimensionPixelSize(height);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return statusbarHeight;
    }

    /**
     * The versionCode of this app's package, or -1 when the package manager can't find it.
     */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * 获取屏幕显示区域的高度
     *
     * @param context
     * @return
     */
    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        // getMetrics fills outMetrics in place. Its sizes follow the current rotation, so height
        // and width swap when the device turns.
        wm.getDefaultDisplay().getMetrics(outMetrics);
        // 得到屏幕的高度(像素)
        int stateHeight = outMetrics.heightPixels;
        return stateHeight;
    }

    /**
     * 获取屏幕得宽
     *
     * @param context
     * @return
     */
    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        int screenWidth = outMetrics.widthPixels;
        return screenWidth;
    }

    /**
     * 代替传统得Toast，这样子 显示得时候效果更好，快速连续得显示某个短得信息
     *
     * @param context
     * @param msg
     */
    public static void showToast(Context context, String msg) {
        // Reusing one Toast lets rapid calls replace the text on screen instead of queuing new
        // toasts. It is made with the application context, so it holds no activity.
        if (instance == null) {
            instance = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
            instance.show();
        } else {
            instance.setText(msg);
            instance.show();
        }
    }
}
