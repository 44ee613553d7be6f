/*
 * Application subclass holding process-wide static state: the application context, a Handler, the
 * system screen-off timeout, a fixed pool of four threads and the ad service. onCreate fills in
 * the context, Handler, timeout and ad service, so their static getters return null or 0 until it
 * has run. The is... methods report the build's distribution edition by comparing string literals.
 * isPlainEdition combines two of them, and MoreActivity and MoreSettingActivity use these results
 * to resize banners and hide entries.
 */
package lordavia.com.quicktoucher;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;

import com.lordavia.common.ads.CommonAdService;
import com.lordavia.core.service.AdService;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MyApplication extends Application {

    /**
     * Instance flag, true from construction, changed only by activate and deactivate.
     */
    private boolean active = true;
    //判断是不是激活
    private static Context appContext;
    private static float screenOffTimeout;
    /**
     * Created when the class loads and shared through getThreadPool; at most four tasks run at
     * once and further tasks wait in the pool's queue.
     */
    private static ExecutorService threadPool = Executors.newFixedThreadPool(4);
    public static int limit = 10;
    public static int count = 0;
    private static AdService adManager;
    private static Handler mainHandler;

    public void deactivate() {
        active = false;
    }

    public static float getScreenOffTimeout() {
        return screenOffTimeout;
    }

    public static void setScreenOffTimeout(float screenOffTime) {
        screenOffTimeout = screenOffTime;
    }

    public static void setAppContext(Context context) {
        appContext = context;
    }

    public static ExecutorService getThreadPool() {
        return threadPool;
    }

    public void activate() {
        active = true;
    }

    public boolean isActive() {
        return active;
    }

    public static AdService getAdManager() {
        return adManager;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // A Handler built without a Looper binds to the calling thread's looper, which in
        // Application.onCreate is the main thread.
        mainHandler=new Handler();
        // share context
        appContext = this;
        try {
            // SCREEN_OFF_TIMEOUT is read as an int of milliseconds and kept as a float; if the
            // setting is missing, the stack trace is printed and the value stays 0.
            screenOffTimeout = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        // Built with this Application; recreateAdManager later rebuilds it from appContext, which
        // it must cast to Application.
        adManager= new CommonAdService(this);
    }

    public static void recreateAdManager(){
        // Replaces the shared ad service; if setAppContext has stored a Context that is not an
        // Application, this cast throws ClassCastException.
        adManager = new CommonAdService((Application) appContext);
    }

    /**
     * 获取app名称
     *
     * @return app名称
     */
    private String getAppName() {
        return this.getString(R.string.app_name);
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static Handler getMainHandler() {
        return mainHandler;
    }


    @Override
    public void onTerminate() {
        // Logs under the tag onclick; Android calls onTerminate only in emulated processes, never
        // on production devices.
        Log.d("onclick", "程序终止");
        super.onTerminate();
    }

    /**
     * google_free
     */
    public static boolean isGoogleFree() {
        if ("tencent".equals("google_free")) {
            return true;
        }
        return false;
    }

    /**
     * version_google_play_pro
     */
    public static boolean isGooglePlayPro() {
        if ("tencent".equals("version_google_play_pro")) {
            return true;
        }
        return false;
    }

    /**
     * oppo
     */
    public static boolean isOppo() {
        if ("tencent".equals("oppo")) {
            return true;
        }
        return false;
    }

    /**
     * vivo
     */
    public static boolean isVivo() {
        if ("tencent".equals("vivo")) {
            return true;
        }
        return false;
    }

    /**
     * huawei_domestic
     */
    public static boolean isHuaweiDomestic() {
        if ("tencent".equals("huawei_domestic")) {
            return true;
        }
        return false;
    }

    /**
     * huawei_intl
     */
    public static boolean isHuaweiIntl() {
        if ("tencent".equals("huawei_intl")) {
            return true;
        }
        return false;
    }

    /**
     * gdtunion
     */
    public static boolean isGdtUnion() {
        if ("tencent".equals("gdtunion")) {
            return true;
        }
        return false;
    }

    /**
     * 360_free
     * */
    public static boolean is360Free() {
        if ("tencent".equals("version_360_free")) {
            return true;
        }
        return false;
    }

    /**
     * xiaomi
     * */
    public static boolean isXiaomi() {
        if ("tencent".equals("xiaomi")) {
            return true;
        }
        return false;
    }

    /**
     * thirdMarketPro
     * */
    public static boolean isThirdMarketPro() {
        if ("tencent".equals("thirdMarketPro")) {
            return true;
        }
        return false;
    }

    /**
     * samsung
     * */
    public static boolean isSamsung() {
        if ("tencent".equals("samsung")) {
            return true;
        }
        return false;
    }

    public static boolean isPlainEdition() {
        // True only when neither isGoogleFree nor isGooglePlayPro returns true; MoreActivity then
        // hides its pro row and more-apps entry.
        return !isGoogleFree() && !isGooglePlayPro();
    }
}
