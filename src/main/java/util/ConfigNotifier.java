package util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import com.privedex.activity.MainActivity;
import com.privedex.service.ControlCenterService;

import prefs.PrefsHelper;

public class ConfigNotifier {

    public static boolean canWriteSettings(Context context) {
        // Before Android 6 the install-time permission is enough, so no runtime check is made.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.System.canWrite(context);
        }
        return true;
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Delivers the start action to the running ControlCenterService again, so that it picks up the
     * changed settings; nothing is sent while the control center is off.
     */
    public static void notifyChanged(Context context) {
        // The control center counts as on while "is_enable" is unset. Without the overlay
        // permission the service is not started.
        if (PrefsHelper.getInstance(context).getBoolean("is_enable", true)
                && MainActivity.hasOverlayPermission(context)) {
            Intent intent = new Intent(context, ControlCenterService.class);
            intent.setAction(ControlCenterService.ACTION_START);
            // On a running service this delivers the intent to onStartCommand again rather than
            // starting a second instance.
            context.startService(intent);
        }
    }
}
