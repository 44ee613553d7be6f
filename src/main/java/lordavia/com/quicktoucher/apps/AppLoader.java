/*
 * Reads installed-app data from PackageManager. One method builds a name-sorted list of AppItem
 * entries, one for each launcher activity. Two lookups scan the installed-package list for a given
 * package name and return null when the name is null or absent.
 */
package lordavia.com.quicktoucher.apps;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import lordavia.com.quicktoucher.model.AppItem;

public class AppLoader {

    // Lists all launcher activities, sorted by display name
    public static List<AppItem> getLaunchableApps(Context context) {

        PackageManager pm = context.getPackageManager();

        List<AppItem> apps = new ArrayList<AppItem>();

        Intent i = new Intent(Intent.ACTION_MAIN, null);
        i.addCategory(Intent.CATEGORY_LAUNCHER);

        // Matches activities that declare MAIN plus LAUNCHER; a package with two launcher
        // activities yields two entries with the same package name.
        List<ResolveInfo> availableActivities = pm.queryIntentActivities(i, PackageManager.GET_RESOLVED_FILTER);
        // Sorting by each activity's loaded label puts the list in alphabetical order of what the
        // launcher shows.
        Collections.sort(availableActivities, new ResolveInfo.DisplayNameComparator(pm));

        for(ResolveInfo ri:availableActivities){

            // The selected flag is left false, and the label and icon come from the activity,
            // which can differ from the application's own.
            AppItem app = new AppItem();
            app.setPackageName(ri.activityInfo.packageName);
            app.setLabel(ri.loadLabel(pm).toString());
            app.setIcon(ri.loadIcon(pm));
            apps.add(app);
        }

        return apps;
    }

    public static Drawable getAppIcon(Context context, String packageName){
        if(packageName != null) {
            PackageManager pm = context.getPackageManager();
            // Loads every installed package on each call, so the lookup is a linear scan; the icon
            // returned is the application icon, not an activity icon.
            List<PackageInfo> list = pm.getInstalledPackages(0);
            for(PackageInfo pi:list){
                if(pi.packageName.equals(packageName)){
                    return pi.applicationInfo.loadIcon(pm);
                }
            }
        }

        return null;
    }

    public static String findPackageName(Context context, String packageName) {
        if(packageName != null) {
            PackageManager pm = context.getPackageManager();
            List<PackageInfo> list = pm.getInstalledPackages(0);
            for (PackageInfo pi : list) {
                if (pi.packageName.equals(packageName)) {
                    // Returns the argument's own value when the package is installed, so a
                    // non-null result works as an is-installed check.
                    return pi.packageName;
                }
            }
        }

        return null;
    }
}
