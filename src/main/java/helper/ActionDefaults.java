/*
 * Builds five built-in action entries and keeps them in static fields, each with a fixed id, a
 * label, a system icon and an activity name. The fields stay null until init runs with a Context,
 * so init must run before anything reads them, such as InstalledAppsProvider.getInstalledApps.
 */
package helper;

import android.content.Context;

import com.privedex.datamodel.AppEntry;

/**
 * The built-in actions that the control center can hold, built once the app starts.
 */
public class ActionDefaults {
    public static AppEntry COMPASS_DIAL;
    public static AppEntry MEASURE_POINT;
    public static AppEntry MEASURE_LINE;
    public static AppEntry MEASURE_AREA;
    public static AppEntry ARTOOL;

    public static void init(Context context) {
        COMPASS_DIAL = create(context, 1010, "Compass dial", android.R.drawable.ic_menu_compass, "compass_dial");
        MEASURE_POINT = create(context, 1001, "Measure point", android.R.drawable.ic_menu_mylocation, "measure_point");
        MEASURE_LINE = create(context, 1000, "Measure line", android.R.drawable.ic_menu_edit, "measure_line");
        MEASURE_AREA = create(context, 1028, "Measure area", android.R.drawable.ic_menu_crop, "measure_area");
        ARTOOL = create(context, 1021, "AR tool", android.R.drawable.ic_menu_camera, "artool");
    }

    /**
     * The icon is resolved from the context's resources when this runs, so the entry holds a
     * Drawable rather than the resource id.
     */
    private static AppEntry create(Context context, int id, String label, int icon, String activityName) {
        AppEntry entry = new AppEntry(id, label, context.getResources().getDrawable(icon), true, "");
        entry.setActivityName(activityName);
        return entry;
    }
}
