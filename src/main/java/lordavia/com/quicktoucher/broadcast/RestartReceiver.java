/*
 * Starts QuickToucherService whenever this receiver fires, except after a boot when the boot-start
 * setting is off or unset.
 */
package lordavia.com.quicktoucher.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import lordavia.com.quicktoucher.config.SettingKeys;
import lordavia.com.quicktoucher.service.QuickToucherService;

public class RestartReceiver extends BroadcastReceiver {

    /**
     * This must equal the class's fully qualified name, so moving or renaming the class means
     * updating it.
     */
    public static final String CLASS_NAME = "lordavia.com.quicktoucher.broadcast.RestartReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        // After a boot the service starts only when the boot-start setting is on.
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction()) && !context.getSharedPreferences(
                SettingKeys.SETTING_GROUP, Context.MODE_PRIVATE).getBoolean(SettingKeys.SETTING_BOOT_START, false)) {
            return;
        }
        // Any action other than boot completion reaches this point unconditionally.
        Intent i = new Intent(context, QuickToucherService.class);
        context.startService(i);
    }

}
