package helper;

import com.privedex.datamodel.AppEntry;

import java.util.ArrayList;

/**
 * The built-in actions offered beside the launcher apps on the settings screen.
 */
public class InstalledAppsProvider {
    /**
     * A new list on each call, but it holds the shared ActionDefaults objects. All entries are
     * null if init has not run.
     */
    public static ArrayList<AppEntry> getInstalledApps() {
        ArrayList<AppEntry> entries = new ArrayList<>();
        entries.add(ActionDefaults.COMPASS_DIAL);
        entries.add(ActionDefaults.MEASURE_POINT);
        entries.add(ActionDefaults.MEASURE_LINE);
        entries.add(ActionDefaults.MEASURE_AREA);
        entries.add(ActionDefaults.ARTOOL);
        return entries;
    }
}
