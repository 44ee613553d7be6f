/*
 * Wraps LocalBroadcastManager so components inside the app can exchange package-prefixed action
 * intents. Senders call a send method, listeners attach through a matching register method, and
 * they detach later with unregisterReceiver. Every call fetches the manager for
 * MyApplication.getAppContext(), so the application context is the shared state all these methods
 * depend on.
 */
package lordavia.com.quicktoucher;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

public class BroadcastHelper {

    /**
     * This is evaluated once, when the class first loads, so MyApplication.getAppContext() must
     * already return a context by then; each action below is this package name plus a suffix, so
     * the strings differ between builds with different package names.
     */
    public static final String ACTION_PREFIX = MyApplication.getAppContext().getPackageName();
    public static final String ACTION_COMMENTED = ACTION_PREFIX + ".COMMENTED";
    public static final String ACTION_DELETE_VIDEO = ACTION_PREFIX + ".DELETE_VIDEO";
    public static final String ACTION_REMOVE_AD = ACTION_PREFIX + ".ACTION_REMOVE_AD";
    public static final String ACTION_UPDATE_UI = ACTION_PREFIX + ".ACTION_UPDATE_UI";
    public static final String ACTION_UPDATE_UNIT = ACTION_PREFIX + ".ACTION_UPDATE_UNIT";
    public static final String ACTION_AD_COME = ACTION_PREFIX + ".ACTION_AD_COME";

    /**
     * Delivery stays inside this app's process; receivers registered with a plain
     * Context.registerReceiver do not see these intents.
     */
    public static void sendBroadcast(Intent intent) {
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(MyApplication.getAppContext());
        lbm.sendBroadcast(intent);
    }

    public static void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(MyApplication.getAppContext());
        lbm.registerReceiver(receiver, filter);
    }

    /**
     * Each receiver passed to a register method here must be removed through this method, or the
     * manager keeps holding a reference to it.
     */
    public static void unregisterReceiver(BroadcastReceiver receiver) {
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(MyApplication.getAppContext());
        lbm.unregisterReceiver(receiver);
    }

    /**
     * The receiver only matches ACTION_COMMENTED. It fires only for intents sent through
     * sendBroadcast, not for system-wide broadcasts.
     */
    public static void registerCommented(final BroadcastReceiver receiver) {
        registerReceiver(receiver, new IntentFilter(ACTION_COMMENTED));
    }

    public static void sendCommented() {
        // The intent carries only the action and no extras, so receivers learn nothing beyond the
        // fact that the event happened.
        Intent intent = new Intent();
        intent.setAction(ACTION_COMMENTED);
        sendBroadcast(intent);
    }

    public static void registerDeleteVideo(final BroadcastReceiver receiver) {
        registerReceiver(receiver, new IntentFilter(ACTION_DELETE_VIDEO));
    }

    public static void sendDeleteVideo() {
        Intent intent = new Intent();
        intent.setAction(ACTION_DELETE_VIDEO);
        sendBroadcast(intent);
    }

    public static void sendRemoveAd() {
        Intent intent = new Intent();
        intent.setAction(ACTION_REMOVE_AD);
        sendBroadcast(intent);
    }

    public static void registerRemoveAd(final BroadcastReceiver receiver) {
        registerReceiver(receiver, new IntentFilter(ACTION_REMOVE_AD));
    }
}
