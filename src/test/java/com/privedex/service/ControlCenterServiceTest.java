/*
 * Drives ControlCenterService as Android would and checks the overlay bar it draws. Intents that
 * MainActivity starts, or that `action` builds, are passed by `deliver` to one shared
 * ServiceController. The test then finds the bar among the window manager's overlay windows and
 * compares its layout params, background and alpha with stored settings. `bar` requires exactly
 * one overlay, so sending ACTION_START again must leave a single bar, and ACTION_STOP must leave
 * none. Other tests cover the main switch with and without overlay permission, and the long-press
 * gesture.
 */
package com.privedex.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.v7.widget.SwitchCompat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.privedex.activity.ControlCenterActivity;
import com.privedex.activity.MainActivity;
import com.privedex.dialog.DialogOpenSetting;
import com.sttm.notificationcenterios12.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import prefs.PrefsHelper;

@RunWith(RobolectricTestRunner.class)
public class ControlCenterServiceTest {
    private Application app;
    private PrefsHelper prefs;
    /**
     * This stays null until the first `deliver`. Later deliveries reuse the same instance, just as
     * repeated starts reach a running service.
     */
    private ServiceController<ControlCenterService> service;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = PrefsHelper.getInstance(app);
    }

    /** Hands the intent to the service as Android does, creating the service on first use. */
    private void deliver(Intent intent) {
        if (service == null) {
            // `create` runs the service's onCreate once, on the first intent only.
            service = Robolectric.buildService(ControlCenterService.class, intent).create();
        } else {
            // Replaces the intent that the next `startCommand` hands over.
            service.withIntent(intent);
        }
        // Flags 0 and start id 1 are sent on every delivery.
        service.startCommand(0, 1);
    }

    private static Intent action(String action) {
        return new Intent(RuntimeEnvironment.getApplication(), ControlCenterService.class).setAction(action);
    }

    /** The overlay windows, the bar's: activities' windows left out. */
    private static List<View> windows() {
        // The shadow lists every view added through the application's window manager.
        ShadowWindowManagerImpl windowManager = Shadow.extract(
                RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE));
        List<View> views = new ArrayList<>();
        for (View view : windowManager.getViews()) {
            // Only TYPE_APPLICATION_OVERLAY windows are kept, which drops MainActivity's own
            // window.
            if (((WindowManager.LayoutParams) view.getLayoutParams()).type
                    == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY) {
                views.add(view);
            }
        }
        return views;
    }

    private static View bar() {
        List<View> views = windows();
        // Fails if a restart left an old bar behind or no bar was added.
        assertEquals(1, views.size());
        return views.get(0);
    }

    private static WindowManager.LayoutParams barParams() {
        return (WindowManager.LayoutParams) bar().getLayoutParams();
    }

    @Test
    public void switchStartsServiceAndSettingReachesBar() {
        ShadowSettings.setCanDrawOverlays(true);
        // The switch starts off, so one click should turn it on.
        prefs.putBoolean("is_enable", false);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        SwitchCompat mainSwitch = activity.findViewById(R.id.main_switch_sw_onoff);
        assertFalse(mainSwitch.isChecked());
        // Services started during the launch are cleared, so the next read returns the click's
        // intent.
        shadowOf(app).clearStartedServices();

        activity.findViewById(R.id.main_switch_container).performClick();

        assertTrue(mainSwitch.isChecked());
        assertTrue(prefs.getBoolean("is_enable", false));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ControlCenterService.ACTION_START, started.getAction());
        deliver(started);
        // With no position stored, the bar sits at the bottom, centred horizontally.
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, barParams().gravity);

        // The right position is stored as 2, and the screen restarts the service so the bar moves.
        activity.findViewById(R.id.cc_pos_right_container).performClick();
        deliver(shadowOf(app).getNextStartedService());
        assertEquals(Gravity.RIGHT | Gravity.CENTER_VERTICAL, barParams().gravity);
        assertEquals(2, prefs.getInt("bar_position", 0));

        activity.findViewById(R.id.main_color_setting_container).performClick();
        // The colour dialog's swatches are found by their exact ARGB value.
        swatch(ShadowDialog.getLatestDialog().getWindow().getDecorView(), 0xFFF44336).performClick();
        deliver(shadowOf(app).getNextStartedService());
        assertEquals(0xFFF44336, ((ColorDrawable) bar().getBackground()).getColor());

        // turned off, it stays off on the next launch
        activity.findViewById(R.id.main_switch_container).performClick();
        assertEquals(ControlCenterService.ACTION_STOP, shadowOf(app).getNextStartedService().getAction());
        assertFalse(prefs.getBoolean("is_enable", true));
        // A fresh launch reads is_enable as false and starts no service, as the null check below
        // shows. The STOP intent was already taken above.
        mainSwitch = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.main_switch_sw_onoff);
        assertFalse(mainSwitch.isChecked());
        assertNull(shadowOf(app).getNextStartedService());
    }

    /** The colour picker's swatch of that colour. */
    private static View swatch(View view, int color) {
        // Searches depth first and returns the first clickable view whose ColorDrawable has this
        // colour. Returns null if none matches.
        if (view.getBackground() instanceof ColorDrawable && view.isClickable()
                && ((ColorDrawable) view.getBackground()).getColor() == color) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = swatch(((ViewGroup) view).getChildAt(i), color);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void withoutOverlayPermissionSwitchOpensSettingsAndStaysOff() {
        ShadowSettings.setCanDrawOverlays(false);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Without overlay permission, launching shows the settings dialog at once.
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogOpenSetting);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        shadowOf(app).clearStartedServices();

        activity.findViewById(R.id.main_switch_container).performClick();

        assertFalse(((SwitchCompat) activity.findViewById(R.id.main_switch_sw_onoff)).isChecked());
        assertFalse(prefs.getBoolean("is_enable", true));
        // Instead of turning on, the click opens the overlay permission settings for a result.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, request.getAction());
        assertNull(shadowOf(app).getNextStartedService());

        // the user allows drawing over apps and comes back: 800 ms later the switch turns on
        ShadowSettings.setCanDrawOverlays(true);
        // The result is RESULT_CANCELED, as when the user comes back with back. So the switch
        // turning on depends on the permission check, not on the result code.
        shadowOf(activity).receiveResult(request, MainActivity.RESULT_CANCELED, null);
        // The screen waits 800 ms before switching on, starting the service and closing the
        // dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        assertTrue(((SwitchCompat) activity.findViewById(R.id.main_switch_sw_onoff)).isChecked());
        assertTrue(prefs.getBoolean("is_enable", false));
        assertEquals(ControlCenterService.ACTION_START, shadowOf(app).getNextStartedService().getAction());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void overlayGuideExitClosesApp() {
        ShadowSettings.setCanDrawOverlays(false);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        DialogOpenSetting dialog = (DialogOpenSetting) ShadowDialog.getLatestDialog();
        // The dialog's negative button finishes MainActivity.
        dialog.getButton(DialogOpenSetting.BUTTON_NEGATIVE).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void stopRemovesBarAndStops() {
        deliver(action(ControlCenterService.ACTION_START));
        // Called only for its check that exactly one overlay exists.
        bar();
        deliver(action(ControlCenterService.ACTION_STOP));
        assertTrue(windows().isEmpty());
        // The service ends itself with stopSelf after removing the bar.
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void barTakesStoredPlaceSizeColourAndOpacity() {
        // Sizes are percentages. Width is a share of screen width and margin a share of screen
        // height. Height is a share of 48 dp: on a 320x470 display at density 1, that gives width
        // 128, height 24 and y 47.
        prefs.putInt("floatingview_width", 40);
        prefs.putInt("floatingview_height", 50);
        prefs.putInt("floatingview_margin", 10);
        prefs.putInt("color", 0xFFF44336);
        prefs.putInt("floatingview_opacity", 30);
        DisplayMetrics metrics = app.getResources().getDisplayMetrics();

        deliver(action(ControlCenterService.ACTION_START));
        WindowManager.LayoutParams params = barParams();
        assertEquals(metrics.widthPixels * 40 / 100, params.width);
        assertEquals(Math.round(48 * metrics.density / 2), params.height);
        assertEquals(metrics.heightPixels * 10 / 100, params.y);
        assertEquals(0xFFF44336, ((ColorDrawable) bar().getBackground()).getColor());
        // An opacity of 30 becomes an alpha of 0.3.
        assertEquals(0.3f, bar().getAlpha(), 0.001f);

        // On the left, the axes swap. The width percentage now sets the height from screen height
        // (470*40/100 = 188), and the margin sets x from screen width (320*10/100 = 32).
        prefs.putInt("bar_position", 1);
        deliver(action(ControlCenterService.ACTION_START));
        params = barParams();
        assertEquals(Gravity.LEFT | Gravity.CENTER_VERTICAL, params.gravity);
        assertEquals(metrics.heightPixels * 40 / 100, params.height);
        assertEquals(metrics.widthPixels * 10 / 100, params.x);
    }

    private static void longPress(View view) {
        long now = SystemClock.uptimeMillis();
        // Only ACTION_DOWN is sent, with no UP, so the finger stays down. Idling one second lets
        // the long-press timeout fire.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void gestureOpensPanelOnlyWhenItsFlagIsOn() {
        deliver(action(ControlCenterService.ACTION_START));
        longPress(bar());
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(ControlCenterActivity.class.getName(), opened.getComponent().getClassName());
        // A successful gesture also vibrates for 50 ms.
        assertEquals(50, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());

        // The gesture worked above with no flag stored. Here it is turned off, and ACTION_START is
        // sent again so the service reads the new value.
        prefs.putBoolean("is_long_press", false);
        deliver(action(ControlCenterService.ACTION_START));
        longPress(bar());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
