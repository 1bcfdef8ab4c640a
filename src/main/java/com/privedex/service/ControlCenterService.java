/*
 * A foreground service that draws the floating bar and opens ControlCenterActivity from gestures
 * on it. For ACTION_START, onStartCommand shows the foreground notification and draws the bar; for
 * ACTION_STOP, it removes the bar and stops the service. showBar reads the bar's layout and look
 * from PrefsHelper. A GestureDetector turns taps, double taps, long presses and inward flings into
 * openControlCenter calls, each gated by its own boolean preference.
 */
package com.privedex.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.privedex.activity.ControlCenterActivity;
import com.sttm.notificationcenterios12.R;

import prefs.ColorDefaults;
import prefs.PrefsHelper;

/**
 * The foreground service behind the main switch: it draws the floating bar over other apps and
 * opens the control center panel from it.
 */
public class ControlCenterService extends Service {
    public static final String ACTION_START = "com.cc.foregroundservice.action.startforeground";
    public static final String ACTION_STOP = "com.cc.foregroundservice.action.stopforeground";

    private WindowManager windowManager;
    /**
     * Null whenever no bar is attached; removeBar and showBar depend on this.
     */
    View bar;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart delivers a null intent, which matches neither action and leaves the
        // service running without drawing anything.
        String action = intent != null ? intent.getAction() : null;
        if (ACTION_STOP.equals(action)) {
            removeBar();
            stopForeground(true);
            stopSelf();
        } else if (ACTION_START.equals(action)) {
            startForeground(1, buildNotification());
            showBar();
        }
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        removeBar();
        super.onDestroy();
    }

    private android.app.Notification buildNotification() {
        // Channels exist only from Android O; creating one again with the same id has no further
        // effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel("control_center",
                    getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
        }
        return new NotificationCompat.Builder(this, "control_center")
                .setSmallIcon(R.drawable.ic_small_notification)
                .setContentTitle(getString(R.string.app_name))
                .setContentText("The control center is on")
                .build();
    }

    /** Draws the bar again from the stored position, size, margin, colour and opacity. */
    private void showBar() {
        // Removing first means a repeated ACTION_START replaces the bar instead of stacking a
        // second one.
        removeBar();
        PrefsHelper prefs = PrefsHelper.getInstance(this);
        int position = prefs.getInt("bar_position", 0);
        int width = prefs.getInt("floatingview_width", 50);
        int height = prefs.getInt("floatingview_height", 25);
        int margin = prefs.getInt("floatingview_margin", 5);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // the bar's length is a percent of the edge it sits on, its thickness a percent of 48 dp,
        // and its margin a percent of the screen, measured from that edge
        int thickness = Math.max(1, Math.round(48 * metrics.density * height / 100f));
        // TYPE_APPLICATION_OVERLAY is required from Android O, and TYPE_PHONE is used before it.
        // FLAG_NOT_FOCUSABLE leaves key input with the app underneath.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                PixelFormat.TRANSLUCENT);
        // Position 0 puts the bar on the bottom edge, 1 on the left, and any other value on the
        // right.
        if (position == 0) {
            params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            // Example on a 1080 × 2340 screen with width 50 and margin 5: the bar is 540 px long
            // and sits 117 px above the bottom.
            params.width = metrics.widthPixels * width / 100;
            params.height = thickness;
            params.y = metrics.heightPixels * margin / 100;
        } else {
            params.gravity = (position == 1 ? Gravity.LEFT : Gravity.RIGHT) | Gravity.CENTER_VERTICAL;
            params.width = thickness;
            // On a side edge, the length is a percent of the screen height and the margin a
            // percent of the screen width.
            params.height = metrics.heightPixels * width / 100;
            params.x = metrics.widthPixels * margin / 100;
        }

        bar = new View(this);
        bar.setBackgroundColor(prefs.getInt("color", ColorDefaults.Palette.defaultColor));
        // Opacity is stored as a percent, so 50 becomes alpha 0.5.
        bar.setAlpha(prefs.getInt("floatingview_opacity", 50) / 100f);
        final GestureDetector detector = new GestureDetector(this, new GestureListener(position));
        bar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Returning true on ACTION_DOWN keeps the rest of the gesture coming to this view.
                return detector.onTouchEvent(event) || event.getAction() == MotionEvent.ACTION_DOWN;
            }
        });
        // The listener is attached only when this preference is on; otherwise the bar stays
        // visible over full screen apps.
        if (prefs.getBoolean("hide_in_full_screen", false)) {
            bar.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    bar.setVisibility((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0 ? View.GONE : View.VISIBLE);
                }
            });
        }
        // windowManager is set here before the first addView, so removeBar calls removeView only
        // once it exists.
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        windowManager.addView(bar, params);
    }

    private void removeBar() {
        if (bar != null) {
            windowManager.removeView(bar);
            bar = null;
        }
    }

    private void openControlCenter(String gesture) {
        PrefsHelper prefs = PrefsHelper.getInstance(this);
        // gesture is the preference key for that gesture, and each gesture defaults to enabled.
        if (!prefs.getBoolean(gesture, true)) {
            return;
        }
        // Vibrates for 50 ms when the vibration preference is on, which is the default.
        if (prefs.getBoolean("vibration", true)) {
            ((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).vibrate(50);
        }
        Intent intent = new Intent(this, ControlCenterActivity.class);
        // Starting an activity from a service needs FLAG_ACTIVITY_NEW_TASK, since there is no
        // calling activity's task to join.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        private final int position;

        GestureListener(int position) {
            this.position = position;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true from onDown lets the detector go on to report taps, flings and long
            // presses.
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            openControlCenter("is_one_click");
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            openControlCenter("is_double_click");
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            openControlCenter("is_long_press");
        }

        /** A swipe away from the bar's edge, into the screen. */
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Example for the bottom bar: an upward fling has negative velocityY, so inward is
            // positive. On the left edge inward means rightward, and on the right edge leftward.
            float inward = position == 0 ? -velocityY : position == 1 ? velocityX : -velocityX;
            if (inward > 0) {
                // An inward fling on any edge uses the is_swipe_up preference.
                openControlCenter("is_swipe_up");
            }
            return true;
        }
    }
}
