package com.privedex.datamodel;

/**
 * The stored form of one chosen action, kept as JSON under "list_key_app".
 */
public class SavedAction {
    private int id;
    private String packageName;
    private String activityName;

    /**
     * There are no setters, so a stored action changes only by building a new one.
     */
    public SavedAction(int id, String packageName, String activityName) {
        this.id = id;
        this.packageName = packageName;
        this.activityName = activityName;
    }

    public int getId() {
        return id;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getActivityName() {
        return activityName;
    }
}
