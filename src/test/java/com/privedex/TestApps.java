/*
 * Registers a fake installed app with Robolectric's shadow package manager in two steps: a
 * PackageInfo, so lookups by package name succeed, and a ResolveInfo tied to an intent, so queries
 * for that intent list the activity. Both steps share one ApplicationInfo that carries the label.
 * installLauncherApp applies this to the launcher intent, which is how tests make an app show up
 * among launcher apps.
 */
package com.privedex;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;

import org.robolectric.RuntimeEnvironment;

/**
 * Makes apps known to Robolectric's package manager, as installed apps are on a device.
 */
public class TestApps {

    /** Installs a package whose activity answers the intent. */
    public static void install(String packageName, String activityName, String label, Intent answers) {
        ApplicationInfo application = new ApplicationInfo();
        application.packageName = packageName;
        application.nonLocalizedLabel = label;
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = application;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);

        // Without this second step the package exists, but no query for the intent returns its
        // activity.
        ResolveInfo resolve = new ResolveInfo();
        resolve.activityInfo = new ActivityInfo();
        resolve.activityInfo.packageName = packageName;
        resolve.activityInfo.name = activityName;
        resolve.activityInfo.applicationInfo = application;
        resolve.nonLocalizedLabel = label;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(answers, resolve);
    }

    /** Installs an app that the launcher lists. */
    public static void installLauncherApp(String packageName, String activityName, String label) {
        install(packageName, activityName, label,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
    }
}
