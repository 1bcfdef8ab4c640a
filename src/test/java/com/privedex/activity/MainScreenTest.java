/*
 * Robolectric tests of the main settings screen. Each test seeds or reads PrefsHelper values,
 * launches MainActivity through `launch`, and checks the resulting views, toasts, dialogs and
 * started intents. Stored settings outlive a single activity within a test, so a second `launch`
 * shows what the first one wrote: the tutorial flag, the premium flag and the notification switch
 * all rely on this. `clicked` performs a click and returns the activity intent the click started.
 */
package com.privedex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.TextView;


import com.privedex.dialog.VipDialog;
import com.sttm.notificationcenterios12.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import prefs.PrefsHelper;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * Casts the found view to TextView, so the id must name a TextView; any other view throws
     * ClassCastException.
     */
    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void startShowsStoredSettings() {
        PrefsHelper prefs = PrefsHelper.getInstance(RuntimeEnvironment.getApplication());
        // Values are stored before launching so the screen reads them when it is built. Height is
        // not stored, so the expected 25% is what the screen shows with no stored height.
        prefs.putInt("floatingview_width", 35);
        prefs.putInt("floatingview_opacity", 80);
        // Position 1 is the left placement: the left marker is expected visible and the bottom one
        // gone.
        prefs.putInt("bar_position", 1);

        MainActivity activity = launch();

        assertEquals("35%", text(activity, R.id.main_setting_tv_second_width));
        assertEquals("25%", text(activity, R.id.main_setting_tv_second_height));
        assertEquals("80%", text(activity, R.id.main_setting_tv_second_transparent));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cc_pos_left_iv).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.cc_pos_bottom_iv).getVisibility());
        // is_premium is not stored here, yet the PRO title is expected; the premium test below
        // shows the same default.
        assertEquals("Control Center PRO", text(activity, R.id.tv_app_title));
    }

    private static MainActivity launch() {
        // `setup()` runs the whole lifecycle up to a visible, resumed activity. Each call builds a
        // new activity over the same stored settings.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * `getNextStartedActivity` removes the intent it returns, so two clicks in a row each get
     * their own intent. It returns null if the click started nothing.
     */
    private static Intent clicked(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void tutorialOnFirstLaunchOnlyAndLinkRowsOpenTheirPages() {
        MainActivity first = launch();
        View tutorial = first.findViewById(R.id.tutor_container);
        assertEquals(View.VISIBLE, tutorial.getVisibility());
        tutorial.performClick();
        assertEquals(View.GONE, tutorial.getVisibility());
        // A fresh launch reads the flag that the tap on the first activity stored, so the tutorial
        // stays hidden.
        assertEquals(View.GONE, launch().findViewById(R.id.tutor_container).getVisibility());

        // The share row starts a chooser, and the intent to share travels inside it as
        // EXTRA_INTENT.
        Intent share = clicked(first, R.id.main_iv_more_container);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent shared = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + first.getPackageName()));
        assertEquals("https://play.google.com/store/apps/details?id=" + first.getPackageName(),
                clicked(first, R.id.main_other_rate_container).getDataString());
        // Besides opening the store page, the rate row shows this toast.
        assertEquals("Thank for your rating and comment :)", ShadowToast.getTextOfLatestToast());
        assertTrue(clicked(first, R.id.main_other_share_container).getDataString().contains("/store/apps/developer"));
        assertEquals("https://sites.google.com/site/examplepolicy/",
                clicked(first, R.id.main_other_policy_container).getDataString());
    }

    @Test
    public void premiumTitleAndVipRowFollowTheStoredState() {
        MainActivity premium = launch();
        assertEquals(View.GONE, premium.findViewById(R.id.main_other_vip_container).getVisibility());
        assertEquals(View.GONE, premium.findViewById(R.id.nativeAdsView).getVisibility());

        // Changing the flag leaves the already running `premium` activity alone. Only the next
        // launch shows the free title and the VIP row.
        PrefsHelper.getInstance(premium).putBoolean("is_premium", false);
        MainActivity free = launch();
        assertEquals("Control Center", text(free, R.id.tv_app_title));
        assertEquals(View.VISIBLE, free.findViewById(R.id.main_other_vip_container).getVisibility());
        free.findViewById(R.id.main_other_vip_container).performClick();
        Dialog vip = ShadowDialog.getLatestDialog();
        assertTrue(vip instanceof VipDialog && vip.isShowing());
        ((VipDialog) vip).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // The dialog's dismissal is posted to the main looper, so the looper is idled before
        // checking that the dialog is hidden.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(vip.isShowing());
    }

    @Test
    public void notificationRowTogglesTheStoredSetting() {
        MainActivity activity = launch();
        activity.findViewById(R.id.main_notification_switch_container).performClick();
        // The default is false, so the assertion fails unless the click actually stored true.
        assertTrue(PrefsHelper.getInstance(activity).getBoolean("is_notification", false));
        assertTrue(((SwitchCompat) launch().findViewById(R.id.main_notification_switch_sw_onoff)).isChecked());
    }

    @Test
    public void secondBackWithinTheDelayLeaves() {
        MainActivity activity = launch();
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        // Waiting 2100 ms lets the first press expire, so the second press counts as a first press
        // again and only shows the toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        // After 2000 ms the window is still open and the third press finishes the activity.
        // Together with the 2100 ms case, this puts the window between those two values.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
