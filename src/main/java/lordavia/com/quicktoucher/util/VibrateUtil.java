/*
 * Thin helpers that take the Vibrator system service from the given component and start either a
 * single vibration of a fixed length or a patterned one.
 */
package lordavia.com.quicktoucher.util;

import android.app.Activity;
import android.os.Vibrator;

import lordavia.com.quicktoucher.service.QuickToucherService;

public class VibrateUtil {
    public static void vibrate(QuickToucherService context, long milliseconds) {
        Vibrator vib = (Vibrator) context.getSystemService(context.VIBRATOR_SERVICE);
        vib.vibrate(milliseconds);
    }

    /**
     * @param context
     * @param pattern 震动的模式，是一个数组，其中按照下标，偶数位表示静止的时间，奇数位表示震动的时间
     * @param repeat  true 时从 pattern 下标 1 开始重复，false 不重复
     */
    public static void vibratePattern(Activity context, long[] pattern, boolean repeat) {
        Vibrator vb = (Vibrator) context.getSystemService(context.VIBRATOR_SERVICE);
        // With repeat true, index 1 is passed and the pattern keeps looping until the vibration is
        // cancelled; with false, -1 is passed and the pattern plays once.
        vb.vibrate(pattern, repeat ? 1 : -1);
    }
}
