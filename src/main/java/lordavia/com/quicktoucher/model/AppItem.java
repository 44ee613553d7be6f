/*
 * Plain mutable holder for one launchable app's package name, label, icon and selection flag, with
 * no validation in any setter.
 */
package lordavia.com.quicktoucher.model;

import android.graphics.drawable.Drawable;

public class AppItem {

    private String packageName;
    private Drawable icon;
    private String label;
    /**
     * Starts false, and AppLoader does not set it, so only setSelected changes it.
     */
    private boolean selected;

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
