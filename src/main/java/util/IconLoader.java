/*
 * Looks up an icon through the package manager, falling back from the activity's icon to the app's
 * when the activity is not found or the lookup throws a runtime exception, and returning null when
 * the package itself is unknown.
 */
package util;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

public class IconLoader {
    /** The activity's icon, else the app's, else null. */
    public static Drawable loadIcon(Context context, String packageName, String activityName) {
        PackageManager packageManager = context.getPackageManager();
        try {
            return packageManager.getActivityIcon(new ComponentName(packageName, activityName));
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            try {
                return packageManager.getApplicationIcon(packageName);
            } catch (PackageManager.NameNotFoundException e1) {
                return null;
            }
        }
    }
}
