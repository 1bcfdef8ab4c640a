/*
 * Plain holder for an app activity's label, icon, package name and activity name; each field stays
 * null until its setter runs, and AppEntry builds on it.
 */
package com.privedex.datamodel;

import android.graphics.drawable.Drawable;

/**
 * An installed app's activity as a list shows it.
 */
public class AppInfo {
    private String label;
    private Drawable icon;
    private String packageName;
    /**
     * AppEntry's constructor does not set this, but AppEntry.equals still compares it.
     */
    private String activityName;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }
}
