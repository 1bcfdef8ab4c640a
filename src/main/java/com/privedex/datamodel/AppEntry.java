/*
 * An AppInfo with an action id, an enabled flag and a selected flag, where the id doubles as the
 * type through getType and setType. Two entries are equal when id, package name and activity name
 * match; label, icon and the flags do not count.
 */
package com.privedex.datamodel;

import android.graphics.drawable.Drawable;

import java.util.Objects;

/**
 * One action of the control center: a built-in action or an installed app (type 2000). The id is
 * also the entry's type.
 */
public class AppEntry extends AppInfo {
    private int id;
    private boolean enabled;
    private boolean selected;

    /**
     * Leaves id at 0 and both flags false until set.
     */
    public AppEntry() {
    }

    public AppEntry(int id, String label, Drawable icon, boolean enabled, String packageName) {
        this.id = id;
        this.enabled = enabled;
        setLabel(label);
        setIcon(icon);
        setPackageName(packageName);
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

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof AppEntry)) return false;
        AppEntry other = (AppEntry) o;
        return id == other.id && Objects.equals(getPackageName(), other.getPackageName())
                && Objects.equals(getActivityName(), other.getActivityName());
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields as equals, so equal entries get equal hash codes.
        return Objects.hash(id, getPackageName(), getActivityName());
    }
}
