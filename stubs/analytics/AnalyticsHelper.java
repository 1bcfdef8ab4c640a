// Stand-in for an analytics service that cannot be had here: it records nothing.
package analytics;

import android.app.Activity;

public class AnalyticsHelper {
    public static void recordAction(Activity activity) {
    }
}
