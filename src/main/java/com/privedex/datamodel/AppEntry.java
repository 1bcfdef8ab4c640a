package com.privedex.datamodel;

import android.graphics.drawable.Drawable;

import java.util.Objects;

/**
 * One action of the control center: a built-in action or an installed app (type 2000). The id is
 * also the entry's type.
 */
public class AppEntry {
    private int id;
    private String label;
    private Drawable icon;
    private boolean enabled;
    private boolean selected;
    private String packageName;
    private String activityName;

    public AppEntry() {
    }

    public AppEntry(int id, String label, Drawable icon, boolean enabled, String packageName) {
        this.id = id;
        this.label = label;
        this.icon = icon;
        this.enabled = enabled;
        this.packageName = packageName;
    }

    public int getId() {
        return id;
    }

    public int getType() {
        return id;
    }

    public void setType(int type) {
        this.id = type;
    }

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

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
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

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof AppEntry)) return false;
        AppEntry other = (AppEntry) o;
        return id == other.id && Objects.equals(packageName, other.packageName)
                && Objects.equals(activityName, other.activityName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, packageName, activityName);
    }
}
