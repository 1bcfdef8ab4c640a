package util;

import android.app.Activity;
import android.view.View;

import com.sttm.notificationcenterios12.R;

import prefs.PrefsManager;

public class AppUtils {
    /** A premium user sees no ads: the native ad view is hidden and the "fb_ads" flag turned off. */
    public static void applyPremium(Activity activity) {
        // Screens without this view give null, and there is nothing to hide.
        View nativeAds = activity.findViewById(R.id.nativeAdsView);
        if (nativeAds != null) {
            nativeAds.setVisibility(View.GONE);
        }
        // Stored in PrefsManager's file, not PrefsHelper's.
        PrefsManager.getInstance(activity).putBoolean("fb_ads", false);
    }
}
