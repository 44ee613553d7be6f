/*
 * Static string lookups: getString reads from the application context held by MyApplication, while
 * getAppName uses whatever context is passed in.
 */
package lordavia.com.quicktoucher.util;

import android.content.Context;
import android.content.res.Resources;

import lordavia.com.quicktoucher.MyApplication;
import lordavia.com.quicktoucher.R;

/**
 * 通过全局 Application 获取字符串资源，无需传入 context
 */
public class StringResources {
    public static String getString(int id){
        Resources resources = MyApplication.getAppContext().getResources();
        return resources.getString(id);
    }

    public static String getAppName(Context context){
        return context.getResources().getString(R.string.app_name);
    }
}
