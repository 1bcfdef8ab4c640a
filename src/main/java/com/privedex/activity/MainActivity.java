/*
 * Serves as the settings screen for a floating view and starts or stops ControlCenterService. The
 * floating view's size, margin, opacity, color and position are kept in preferences. onCreate
 * reads stored values through PrefsHelper and PrefsManager, pushes them into switches, checkboxes
 * and seek bars, and wires those widgets to three shared listener objects. Each listener writes
 * the changed value straight back to preferences and then calls restartServiceIfEnabled. That
 * method sends ControlCenterService another start intent, but only while the main switch is on and
 * both the draw-over-apps and write-settings permissions are held. Permission requests and the
 * main switch meet in onActivityResult, which rechecks both permissions after a delay and stores
 * the outcome under "is_enable".
 */
package com.privedex.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v7.widget.CardView;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.core.imosys.ui.custom.NativeAdsView;
import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;
import com.sttm.notificationcenterios12.R;
import com.privedex.SmartApplication;
import com.privedex.datamodel.AppInfo;
import com.privedex.dialog.DialogOpenSetting;
import com.privedex.dialog.VipDialog;
import com.privedex.service.ControlCenterService;

import ads.AdLoader;

import analytics.AnalyticsHelper;

import prefs.ColorDefaults;
import prefs.PrefsHelper;
import prefs.PrefsManager;

import util.AppUtils;
import util.ConfigNotifier;
import util.ToastHelper;

import colorpicker.ColorPickerDialog;

import java.util.ArrayList;

public class MainActivity extends Activity {
    private PremiumStateController premiumController;
    private CardView colorResultCard;
    private SwitchCompat mainSwitch;
    private TextView widthText;
    private TextView heightText;
    private TextView marginText;
    private TextView opacityText;
    private SeekBar widthSeekBar;
    private SeekBar heightSeekBar;
    private SeekBar marginSeekBar;
    private SeekBar opacitySeekBar;
    private ImageView barLeftIcon;
    private ImageView barRightIcon;
    private ImageView barBottomIcon;
    /**
     * Each seek bar unit stands for this many percent: a stored value of 50 maps to progress 10,
     * and progress 7 is saved as 35. A stored value that is not a multiple of 5, such as 23, sets
     * progress 4 while its label still reads "23%" until the bar is moved.
     */
    private int progressStep = 5;
    private ArrayList<AppInfo> appList = new ArrayList<>();
    private RelativeLayout vipContainer;
    private RelativeLayout lockScreenContainer;
    private FrameLayout newBadgeContainer;
    /**
     * Static so other classes can read it without an instance; onCreate overwrites it from the
     * "is_premium" key, and updateTitle acts on it.
     */
    public static boolean isPremium;
    private boolean showTutorial;
    private View attributionCard;
    private NativeAdsView nativeAds;
    /**
     * The same request code is used for both the overlay and the write-settings screens, so
     * onActivityResult cannot tell which one returned and rechecks both permissions.
     */
    public static int overlayRequestCode = 1234;
    public static String proSuffix = " PRO";
    public static String vipSuffix = " (VIP)";


    private View musicSettingContainer;
    private SwitchCompat lockScreenSwitch;
    private SwitchCompat notificationSwitch;
    private SmartApplication app;
    /**
     * Static flag loaded in onCreate from the "fb_ads" key of PrefsManager rather than
     * PrefsHelper, so the two stores must not be confused when changing it.
     */
    public static boolean showAds = true;
    private ViewGroup tutorContainer;
    /**
     * Set by the first back press and cleared 2100 ms later; a second press while it is still true
     * lets the activity close.
     */
    private boolean exitPending = false;
    private int mode = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast throws ClassCastException unless the process's application object is a
        // SmartApplication.
        app = (SmartApplication) getApplicationContext();
        // MoPub is initialized before the layout is inflated, and onCreate goes on without waiting
        // for the SDK's completion callback.
        initMoPub();
        setContentView(R.layout.activity_main);

        tutorContainer = findViewById(R.id.tutor_container);

        // Init Attribution card
        attributionCard = findViewById(R.id.card_view_att);
        nativeAds = findViewById(R.id.nativeAdsView);
        // actionClickListener is a field initializer, so it is already set when onCreate runs even
        // though it is declared further down the class.
        attributionCard.setOnClickListener(actionClickListener);

        // A missing key counts as a first launch. The flag is cleared at once, so the tutorial
        // overlay appears on one launch only, even if the user leaves before tapping it away.
        showTutorial = PrefsHelper.getInstance(this).getBoolean("lauch_time", true);
        if (showTutorial) {
            tutorContainer.setVisibility(View.VISIBLE);
            tutorContainer.setOnClickListener(actionClickListener);
            PrefsHelper.getInstance(this).putBoolean("lauch_time", false);
        }

        // These four gesture flags are forced to true on every launch, overwriting whatever was
        // stored before.
        PrefsHelper.getInstance(this).putBoolean("is_swipe_up", true);
        PrefsHelper.getInstance(this).putBoolean("is_one_click", true);
        PrefsHelper.getInstance(this).putBoolean("is_double_click", true);
        PrefsHelper.getInstance(this).putBoolean("is_long_press", true);

        // Must be built before updateTitle runs at the end of onCreate, because updateTitle calls
        // setPremium on it.
        premiumController = new PremiumStateController(this);
        premiumController.init();

        // Event handlers
        bindClickListeners();

        // Load settings
        showAds = PrefsManager.getInstance(this).getBoolean("fb_ads", true);
        // The default here is true, so a device with no stored "is_premium" value is treated as
        // premium.
        isPremium = PrefsHelper.getInstance(this).getBoolean("is_premium", true);
        // The stored on/off state is applied to the main switch further down, but only when both
        // permissions are already granted.
        boolean isEnabled = PrefsHelper.getInstance(this).getBoolean("is_enable", true);
        boolean showNotification = PrefsHelper.getInstance(this).getBoolean("is_notification", false);
        hideInFullScreen = PrefsHelper.getInstance(this).getBoolean("hide_in_full_screen", false);
        shadowEnabled = PrefsHelper.getInstance(this).getBoolean("shadow", true);
        vibrationEnabled = PrefsHelper.getInstance(this).getBoolean("vibration", true);
        vibrationStrength = PrefsHelper.getInstance(this).getInt("vibration_strength", 50);
        barWidth = PrefsHelper.getInstance(this).getInt("floatingview_width", 50);
        barHeight = PrefsHelper.getInstance(this).getInt("floatingview_height", 25);
        barMargin = PrefsHelper.getInstance(this).getInt("floatingview_margin", 5);
        barColor = PrefsHelper.getInstance(this).getInt("color", ColorDefaults.Palette.defaultColor);
        barOpacity = PrefsHelper.getInstance(this).getInt("floatingview_opacity", 50);

        // Setup UI
        mainSwitch = findViewById(R.id.main_switch_sw_onoff);
        // Starts unchecked so that, without permissions, the switch reads off regardless of
        // "is_enable". The main switch has no checked listener, so its state is saved only by the
        // explicit putBoolean calls elsewhere.
        mainSwitch.setChecked(false);
        notificationSwitch = findViewById(R.id.main_notification_switch_sw_onoff);
        notificationSwitch.setChecked(showNotification);
        // The listener is attached after setChecked, so loading the stored value neither writes it
        // back nor restarts the service.
        notificationSwitch.setOnCheckedChangeListener(checkedListener);

        // Init TextViews
        widthText = findViewById(R.id.main_setting_tv_second_width);
        heightText = findViewById(R.id.main_setting_tv_second_height);
        marginText = findViewById(R.id.main_setting_tv_second_margin);
        opacityText = findViewById(R.id.main_setting_tv_second_transparent);
        colorResultCard = findViewById(R.id.main_color_setting_iv_result);
        // The preview card shows the stored color so it matches what the color picker will open
        // on.
        colorResultCard.setCardBackgroundColor(barColor);

        // Init seekbars
        widthSeekBar = findViewById(R.id.main_seekbar_width);
        heightSeekBar = findViewById(R.id.main_seekbar_height);
        marginSeekBar = findViewById(R.id.main_seekbar_margin);
        opacitySeekBar = findViewById(R.id.main_seekbar_transparent);
        // Stored percentages are divided down to seek bar units with integer division, which drops
        // any remainder, for example 23 / 5 = 4.
        widthSeekBar.setProgress(barWidth / progressStep);
        heightSeekBar.setProgress(barHeight / progressStep);
        marginSeekBar.setProgress(barMargin / progressStep);
        opacitySeekBar.setProgress(barOpacity / progressStep);
        // Listeners are attached only after the initial progress is set, so the load does not go
        // through onProgressChanged's label update as a user change.
        widthSeekBar.setOnSeekBarChangeListener(seekBarListener);
        heightSeekBar.setOnSeekBarChangeListener(seekBarListener);
        marginSeekBar.setOnSeekBarChangeListener(seekBarListener);
        opacitySeekBar.setOnSeekBarChangeListener(seekBarListener);

        // Init checkbox
        vibrationCheck = findViewById(R.id.main_vibration_cb);
        hideFullScreenCheck = findViewById(R.id.main_hide_fullscreen_cb);
        // The checkboxes are also set before their listener is attached, so restoring them does
        // not save or restart anything.
        vibrationCheck.setChecked(vibrationEnabled);
        hideFullScreenCheck.setChecked(hideInFullScreen);
        vibrationCheck.setOnCheckedChangeListener(checkedListener);
        hideFullScreenCheck.setOnCheckedChangeListener(checkedListener);

        // Update textviews
        widthText.setText(barWidth + "%");
        heightText.setText(barHeight + "%");
        marginText.setText(barMargin + "%");
        opacityText.setText(barOpacity + "%");

        // Reads "is_lock_screen" from PrefsManager and attaches checkedListener, which already
        // exists as an initialized field.
        initLockScreen();
        // Assigned here because updateTitle, called at the end of onCreate, changes its
        // visibility.
        vipContainer = findViewById(R.id.main_other_vip_container);
        newBadgeContainer = findViewById(R.id.main_iv_new_container);

        // Init Bar Position Widget
        initBarPosition();
        tintBarIcons();

        // Animation
        View mainIvMore = findViewById(R.id.main_update_iv_icon);
        Animation zoomInOut = AnimationUtils.loadAnimation(this, R.anim.zoom_in_out);
        mainIvMore.startAnimation(zoomInOut);
        View tvNew = findViewById(R.id.main_tv_new);
        Animation shake = AnimationUtils.loadAnimation(this, R.anim.zoom_shake);
        tvNew.startAnimation(shake);

        // Require permission
        if (hasOverlayPermission(this)) {
            if (ConfigNotifier.canWriteSettings(this)) {
                // Permission granted
                mainSwitch.setChecked(isEnabled);
                // The service is started only when the stored state is on; the stored notification
                // flag is passed along.
                if (isEnabled) startControlService(showNotification);
                // Ads load 3 s after startup and only once both permissions are held.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AdLoader.load(MainActivity.this);
                    }
                }, 3000);
            }

        } else {
            showOverlayGuide();
        }

        // Init music card
        musicSettingContainer = findViewById(R.id.cc_music_setting_container);
        musicSettingContainer.setOnClickListener(actionClickListener);
        // The music settings row is shown only below API 21 and hidden from Lollipop on.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            musicSettingContainer.setVisibility(View.VISIBLE);
        } else musicSettingContainer.setVisibility(View.GONE);

        // Update UI
        updateTitle();
        refreshAds();


        prepareContext(this);
    }

    /**
     * Kept in a field so onActivityResult can close it once both permissions are granted; it stays
     * null when the guide was never built.
     */
    DialogOpenSetting overlayDialog;

    /**
     * Builds a non-cancelable guide whose action sends the user to the system settings screens,
     * and whose exit button finishes the activity. Only a permission that is still missing gets
     * its screen. The guide is shown only on API 23 and up while overlay drawing is denied; on
     * older versions it is built but never shown.
     */
    private void showOverlayGuide() {
        overlayDialog = new DialogOpenSetting(this);
        overlayDialog.setListener(new DialogOpenSetting.OpenSettingListener() {
            @Override
            public void onOpenSetting() {
                // Each missing permission launches its own settings screen with the same request
                // code, so when both are missing both screens are started one after the other.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!Settings.canDrawOverlays(MainActivity.this)) {
                        String packageName = getPackageName();

                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                Uri.parse("package:" + packageName));
                        startActivityForResult(intent, overlayRequestCode);
                    }
                }

                if (!ConfigNotifier.canWriteSettings(MainActivity.this)) {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    intent.setData(Uri.parse("package:" + getPackageName()));
                    startActivityForResult(intent, overlayRequestCode);
                }
            }

            @Override
            public void onExit() {
                // Leaving from the guide closes the whole screen, since the dialog itself cannot
                // be dismissed by back or outside taps.
                finish();
            }
        });
        overlayDialog.setCancelable(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(this)) {
                overlayDialog.show();
            }
        }
    }

    private void prepareContext(Context context) {

    }

    private void initBarPosition() {
        barLeftIcon = findViewById(R.id.cc_pos_left_iv);
        barRightIcon = findViewById(R.id.cc_pos_right_iv);
        barBottomIcon = findViewById(R.id.cc_pos_bottom_iv);
        // With no stored position the default 0 puts the bar at the bottom.
        barPosition = PrefsHelper.getInstance(this).getInt("bar_position", 0);
        setBarPosition(barPosition);
    }

    /**
     * Hides all three icons, then shows only the one for pos: 0 is bottom, 1 is left, 2 is right.
     * Any other value leaves all three hidden.
     */
    private void setBarPosition(int pos) {
        barLeftIcon.setVisibility(View.GONE);
        barRightIcon.setVisibility(View.GONE);
        barBottomIcon.setVisibility(View.GONE);
        switch (pos) {
            case 0:
                barBottomIcon.setVisibility(View.VISIBLE);
                break;
            case 1:
                barLeftIcon.setVisibility(View.VISIBLE);
                break;
            case 2:
                barRightIcon.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Every row and its inner switch or checkbox container go to actionClickListener, which
     * decides the action by view id; a row id not bound here never reaches that switch.
     */
    private void bindClickListeners() {
        findViewById(R.id.cc_action_setting_container).setOnClickListener(actionClickListener);
        findViewById(R.id.cc_bg_setting_container).setOnClickListener(actionClickListener);
        findViewById(R.id.main_iv_more_container).setOnClickListener(actionClickListener);

        findViewById(R.id.main_switch_container).setOnClickListener(actionClickListener);
        findViewById(R.id.main_switch_sw_onoff_container).setOnClickListener(actionClickListener);

        findViewById(R.id.main_notification_switch_container).setOnClickListener(actionClickListener);
        findViewById(R.id.main_notification_switch_sw_onoff_container).setOnClickListener(actionClickListener);

        findViewById(R.id.lockscreen_switch_container).setOnClickListener(actionClickListener);

        findViewById(R.id.main_init_setting_container).setOnClickListener(actionClickListener);
        findViewById(R.id.main_color_setting_container).setOnClickListener(actionClickListener);
        findViewById(R.id.main_more_detail_container).setOnClickListener(actionClickListener);

        findViewById(R.id.main_other_vip_container).setOnClickListener(actionClickListener);
        findViewById(R.id.main_other_rate_container).setOnClickListener(actionClickListener);
        findViewById(R.id.main_other_share_container).setOnClickListener(actionClickListener);
        findViewById(R.id.main_other_policy_container).setOnClickListener(actionClickListener);

        findViewById(R.id.cc_pos_left_container).setOnClickListener(actionClickListener);
        findViewById(R.id.cc_pos_right_container).setOnClickListener(actionClickListener);
        findViewById(R.id.cc_pos_bottom_container).setOnClickListener(actionClickListener);

        // Vibration container
        findViewById(R.id.main_vibration_container).setOnClickListener(actionClickListener);
        findViewById(R.id.main_vibration_cb_container).setOnClickListener(actionClickListener);

        // Hide in fullscreen
        findViewById(R.id.main_hide_fullscreen_container).setOnClickListener(actionClickListener);
        findViewById(R.id.main_hide_fullscreen_cb_container).setOnClickListener(actionClickListener);
    }

    private void initLockScreen() {
        lockScreenContainer = findViewById(R.id.lockscreen_switch_container);
        lockScreenSwitch = findViewById(R.id.lockscreen_switch_sw_onoff);

        // The lock screen row is only shown while the lock screen is off
        if (PrefsManager.getInstance(this).getBoolean("is_lock_screen", true)) {
            lockScreenContainer.setVisibility(View.GONE);
        } else {
            lockScreenContainer.setVisibility(View.VISIBLE);
        }

        // Events
        lockScreenSwitch.setOnCheckedChangeListener(checkedListener);
    }

    /**
     * Sends an explicit intent carrying the start action to ControlCenterService; Android delivers
     * each such intent to the service's onStartCommand, so repeated calls reach an already running
     * service again.
     */
    public void startControlService(boolean isShowNotification) {
        Log.e("TEST", "XXXXXXXXXX startService");

        Intent startIntent = new Intent(this, ControlCenterService.class);
        startIntent.setAction("com.cc.foregroundservice.action.startforeground");
        startService(startIntent);
    }

    /**
     * Called after each setting change. It re-sends the start intent only when both permissions
     * are held and the main switch is on, so changes made while the service is off just sit in
     * preferences until it starts.
     */
    public void restartServiceIfEnabled() {
        if (hasOverlayPermission(this) && ConfigNotifier.canWriteSettings(this)) {
            if (mainSwitch.isChecked()) {
                Log.e("TEST", "XXXXXXXXXX notifi service");
                startControlService(true);
            }
        }
    }

    /**
     * The stop request also travels through startService, as an intent with the stop action;
     * without both permissions nothing is sent.
     */
    public void stopControlService() {
        if (hasOverlayPermission(this) && ConfigNotifier.canWriteSettings(this)) {
            Log.e("TEST", "XXXXXXXXXX stopService");

            Intent startIntent = new Intent(this, ControlCenterService.class);
            startIntent.setAction("com.cc.foregroundservice.action.stopforeground");
            startService(startIntent);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so installing or removing that package while away from the
        // screen takes effect when the user returns; the card is hidden while the package is
        // installed.
        if (ConfigNotifier.isAppInstalled(this, "com.team.assistivetouch.easytouch")) {
            attributionCard.setVisibility(View.GONE);
        } else
            attributionCard.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // Hide tutorial if necessary
        if (showTutorial && tutorContainer.getVisibility() == View.VISIBLE) {
            tutorContainer.setVisibility(View.GONE);
        }

        // Example: a press at 0 ms shows the toast, and a press at 1500 ms exits; a second press
        // at 2500 ms instead starts the sequence over.
        if (exitPending) super.onBackPressed();
        else {
            exitPending = true;
            ToastHelper.show(this, "Press back again to exit", Toast.LENGTH_SHORT);
            // new Handler() binds to the current thread's looper, here the main thread, so the
            // reset runs on the UI thread 2100 ms later.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    exitPending = false;
                }
            }, 2100);
        }
    }


    public void onUpgradeAppButtonClicked(View arg0) {

    }


    public void refreshAds() {

    }

    /**
     * When premium, hides the VIP row, shows the app name followed by proSuffix and calls
     * AppUtils.applyPremium. Otherwise it shows the VIP row and the plain app name. The controller
     * receives the same flag first.
     */
    public void updateTitle() {
        Log.d("TEST", "Update UI " + isPremium);
        // Update title
        TextView tvTitle = findViewById(R.id.tv_app_title);
        premiumController.setPremium(isPremium);
        if (isPremium) {
            vipContainer.setVisibility(View.GONE);
            tvTitle.setText(getString(R.string.app_name) + proSuffix);

            AppUtils.applyPremium(this);
        } else {
            vipContainer.setVisibility(View.VISIBLE);
            tvTitle.setText(getString(R.string.app_name));
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any return from either settings screen ends here; resultCode is not read, and the
        // permissions are queried directly instead.
        if (requestCode == overlayRequestCode) {

            // The check runs 800 ms later on this thread's handler rather than immediately.
            new Handler().postDelayed(() -> {

                // With both permissions, the guide is closed, the switch is turned on, true is
                // stored and the service starts. Otherwise the switch is turned off and false is
                // stored, overwriting any earlier true.
                if (hasOverlayPermission(this) && ConfigNotifier.canWriteSettings(this)) {
                    // Permission allow
                    if (overlayDialog != null)
                        overlayDialog.close();
                    mainSwitch.setChecked(true);
                    PrefsHelper.getInstance(this).putBoolean("is_enable", mainSwitch.isChecked());
                    startControlService(true);
                } else {
                    mainSwitch.setChecked(false);
                    PrefsHelper.getInstance(this).putBoolean("is_enable", mainSwitch.isChecked());
                }
            }, 800);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * MULTIPLY mode multiplies each icon pixel by the accent color, tinting light areas toward it
     * and leaving dark areas dark.
     */
    private void tintBarIcons() {
        barLeftIcon.setColorFilter(getResources().getColor(R.color.colorAccent), PorterDuff.Mode.MULTIPLY);
        barRightIcon.setColorFilter(getResources().getColor(R.color.colorAccent), PorterDuff.Mode.MULTIPLY);
        barBottomIcon.setColorFilter(getResources().getColor(R.color.colorAccent), PorterDuff.Mode.MULTIPLY);
    }


    /**
     * Opens the picker on the color read from preferences, not on the barColor field. The callback
     * stores the pick under "color", repaints the preview card and restarts the service if it is
     * enabled.
     */
    private void showColorPicker() {
        ColorPickerDialog colorPickerDialog = new ColorPickerDialog(this, PrefsHelper.getInstance(this).getInt("color", ColorDefaults.Palette.defaultColor), new ColorPickerDialog.ColorPickerListener() {

            @Override
            public void onColorSelected(int color) {
                PrefsHelper.getInstance(MainActivity.this).putInt("color", color);
                colorResultCard.setCardBackgroundColor(color);
                restartServiceIfEnabled();
                Log.e("TEST", "XXXXXXXXXX notifi service 1");
            }
        });
        colorPickerDialog.show();
    }

    public void showWallpaperDialog() {
        // The pre-checked item is the stored "wallpaper_type" index, defaulting to 0.
        new AlertDialog.Builder(this)
                .setTitle(R.string.str_custom_bg)
                .setSingleChoiceItems(getResources()
                                .getStringArray(R.array.arr_wallpaper),
                        PrefsHelper.getInstance(this).getInt("wallpaper_type", 0),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Choices 0, 1 and 3 store their index and close the dialog.
                                // Choice 2 only closes it and opens BackgroundActivity, leaving
                                // "wallpaper_type" as this dialog found it.
                                switch (which) {
                                    case 0: {
                                        dialog.dismiss();
                                        PrefsHelper.getInstance(MainActivity.this).putInt("wallpaper_type", 0);
                                        break;
                                    }
                                    case 1: {
                                        dialog.dismiss();
                                        PrefsHelper.getInstance(MainActivity.this).putInt("wallpaper_type", 1);
                                        break;
                                    }
                                    case 2: {
                                        dialog.dismiss();
                                        Intent intent = new Intent(MainActivity.this, BackgroundActivity.class);
                                        startActivity(intent);
                                        break;
                                    }
                                    case 3: {
                                        dialog.dismiss();
                                        PrefsHelper.getInstance(MainActivity.this).putInt("wallpaper_type", 3);
                                        break;
                                    }
                                }
                            }
                        })
                .create()
                .show();
    }

    /**
     * Loaded once in onCreate; the listeners write to preferences, not to these fields, so the
     * fields reflect start-up values only.
     */
    boolean hideInFullScreen;
    boolean shadowEnabled, vibrationEnabled;
    int barMargin, barColor, barOpacity, barWidth, barHeight, barPosition, vibrationStrength;
    private CheckBox vibrationCheck;
    private CheckBox hideFullScreenCheck;
    /**
     * Shared by all four seek bars, which it tells apart by view id.
     */
    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            switch (seekBar.getId()) {
                case R.id.main_seekbar_width: {
                    widthText.setText(progress * progressStep + "%");
                    break;
                }
                case R.id.main_seekbar_height: {
                    heightText.setText(progress * progressStep + "%");
                    break;
                }
                case R.id.main_seekbar_margin: {
                    marginText.setText(progress * progressStep + "%");
                    break;
                }
                case R.id.main_seekbar_transparent: {
                    opacityText.setText(progress * progressStep + "%");
                    break;
                }
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            switch (seekBar.getId()) {
                case R.id.main_seekbar_width: {
                    PrefsHelper.getInstance(MainActivity.this).putInt("floatingview_width", seekBar.getProgress() * progressStep);
                    widthText.setText(seekBar.getProgress() * progressStep + "%");
                    restartServiceIfEnabled();
                    Log.e("TEST", "XXXXXXXXXX notifi service 8");
                    break;
                }
                case R.id.main_seekbar_height: {
                    PrefsHelper.getInstance(MainActivity.this).putInt("floatingview_height", seekBar.getProgress() * progressStep);
                    heightText.setText(seekBar.getProgress() * progressStep + "%");
                    restartServiceIfEnabled();
                    Log.e("TEST", "XXXXXXXXXX notifi service 9");
                    break;
                }
                case R.id.main_seekbar_margin: {
                    PrefsHelper.getInstance(MainActivity.this).putInt("floatingview_margin", seekBar.getProgress() * progressStep);
                    marginText.setText(seekBar.getProgress() * progressStep + "%");
                    restartServiceIfEnabled();
                    Log.e("TEST", "XXXXXXXXXX notifi service 10");
                    break;
                }
                case R.id.main_seekbar_transparent: {
                    PrefsHelper.getInstance(MainActivity.this).putInt("floatingview_opacity", seekBar.getProgress() * progressStep);
                    opacityText.setText(seekBar.getProgress() * progressStep + "%");
                    restartServiceIfEnabled();
                    Log.e("TEST", "XXXXXXXXXX notifi service 11");
                    break;
                }
            }
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!isPremium && v.getId() == R.id.action_long_container) {
                new VipDialog(MainActivity.this, android.R.style.Theme_Holo_Dialog_NoActionBar).show();
            }

        }
    };
    private boolean serviceEnabled = true;
    /**
     * Shared by the notification switch, both checkboxes and the lock screen switch. It fires both
     * on direct taps and on the setChecked calls made by the row handlers, so either path saves
     * the value.
     */
    private CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            switch (compoundButton.getId()) {
                case R.id.main_notification_switch_sw_onoff: {
                    PrefsHelper.getInstance(MainActivity.this).putBoolean("is_notification", isChecked);
                    // Restart service
                    restartServiceIfEnabled();
                    Log.e("TEST", "XXXXXXXXXX notifi service 5");
                    break;
                }
                case R.id.main_vibration_cb: {
                    PrefsHelper.getInstance(MainActivity.this).putBoolean("vibration", isChecked);
                    // Restart service
                    restartServiceIfEnabled();
                    Log.e("TEST", "XXXXXXXXXX notifi service 6");
                    break;
                }
                case R.id.main_hide_fullscreen_cb: {
                    PrefsHelper.getInstance(MainActivity.this).putBoolean("hide_in_full_screen", isChecked);
                    // Restart service
                    restartServiceIfEnabled();
                    Log.e("TEST", "XXXXXXXXXX notifi service 7");
                    break;
                }
                // The lock screen choice goes to PrefsManager and to PrefsHelper.applyLockScreen,
                // and unlike the other cases it does not restart the service.
                case R.id.lockscreen_switch_sw_onoff: {

                    PrefsManager.getInstance(MainActivity.this).putBoolean("is_lock_screen", isChecked);
                    PrefsHelper.applyLockScreen(MainActivity.this, isChecked);
                    break;
                }
            }
        }
    };

    /**
     * Dispatches every bound row click by view id.
     */
    private View.OnClickListener actionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.cc_action_setting_container: {
                    Intent controllSettingIntent = new Intent(MainActivity.this, ControllCenterSettingActivity.class);
                    MainActivity.this.startActivity(controllSettingIntent);
                    break;
                }
                case R.id.cc_bg_setting_container: {
                    showWallpaperDialog();
                    break;
                }
                case R.id.cc_music_setting_container: {
                    MainActivity.this.startActivity(new Intent(MainActivity.this, MusicAppActivity.class));
                    break;
                }
                case R.id.tutor_container: {
                    tutorContainer.setVisibility(View.GONE);
                    break;
                }
                case R.id.main_iv_more_container: {
                    // Shares a plain-text message containing the app's store page built from the
                    // package name, through the system chooser, and records an analytics action.
                    Intent sharingIntent = new Intent();
                    sharingIntent.setAction(Intent.ACTION_SEND);
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, "#Best touch app :D \n" + "https://play.google.com/store/apps/details?id=" + getPackageName());
                    sharingIntent.setType("text/plain");
                    MainActivity.this.startActivity(Intent.createChooser(sharingIntent, "Share via"));
                    AnalyticsHelper.recordAction(MainActivity.this);
                    break;
                }

                case R.id.main_switch_container:
                // Flips the switch, then acts on the new state. Turning it on with both
                // permissions starts the service and stores true. Turning it on without them flips
                // it back off, requests the missing permissions and stores false; onActivityResult
                // later turns it on if both get granted. Turning it off stops the service and
                // stores false.
                case R.id.main_switch_sw_onoff_container: {
                    // Check switch
                    if (mainSwitch.isChecked()) mainSwitch.setChecked(false);
                    else mainSwitch.setChecked(true);

                    if (mainSwitch.isChecked()) {
                        if (hasOverlayPermission(MainActivity.this) && ConfigNotifier.canWriteSettings(MainActivity.this)) {
                            startControlService(true);
                            // Save state
                            PrefsHelper.getInstance(MainActivity.this).putBoolean("is_enable", mainSwitch.isChecked());
                            serviceEnabled = true;
                        } else {
                            // Request permission
                            mainSwitch.setChecked(false);
                            requestOverlayPermissions();
                            // Save state
                            PrefsHelper.getInstance(MainActivity.this).putBoolean("is_enable", mainSwitch.isChecked());
                            serviceEnabled = true;
                        }
                    } else {
                        stopControlService();
                        PrefsHelper.getInstance(MainActivity.this).putBoolean("is_enable", mainSwitch.isChecked());
                        serviceEnabled = false;
                    }
                    break;
                }

                case R.id.main_notification_switch_container:
                // The row tap only flips the switch; checkedListener, triggered by setChecked,
                // does the saving and the service restart.
                case R.id.main_notification_switch_sw_onoff_container: {
                    notificationSwitch.setChecked(!notificationSwitch.isChecked());
                    break;
                }

                case R.id.main_vibration_cb_container:
                // Same pattern for the vibration checkbox: flipping it fires checkedListener,
                // which stores "vibration".
                case R.id.main_vibration_container: {
                    vibrationCheck.setChecked(!vibrationCheck.isChecked());
                    break;
                }

                case R.id.main_hide_fullscreen_cb_container:
                // Flipping this checkbox fires checkedListener, which stores "hide_in_full_screen"
                // and restarts the service if enabled.
                case R.id.main_hide_fullscreen_container: {
                    hideFullScreenCheck.setChecked(!hideFullScreenCheck.isChecked());
                    break;
                }

                case R.id.lockscreen_switch_container: {
                    // Flipping the switch lets checkedListener store the lock screen choice and
                    // apply it.
                    lockScreenSwitch.setChecked(!lockScreenSwitch.isChecked());
                    break;
                }

                // The three position rows update the shown icon, store 1 for left, 2 for right or
                // 0 for bottom under "bar_position", then restart the service if enabled.
                case R.id.cc_pos_left_container: {
                    setBarPosition(1);
                    PrefsHelper.getInstance(MainActivity.this).putInt("bar_position", 1);
                    restartServiceIfEnabled();
                    Log.e("TEST", "XXXXXXXXXX notifi service 2");
                    break;
                }
                case R.id.cc_pos_right_container: {
                    setBarPosition(2);
                    PrefsHelper.getInstance(MainActivity.this).putInt("bar_position", 2);
                    restartServiceIfEnabled();
                    Log.e("TEST", "XXXXXXXXXX notifi service 3");
                    break;
                }
                case R.id.cc_pos_bottom_container: {
                    setBarPosition(0);
                    PrefsHelper.getInstance(MainActivity.this).putInt("bar_position", 0);
                    restartServiceIfEnabled();
                    Log.e("TEST", "XXXXXXXXXX notifi service 4");
                    break;
                }

                case R.id.main_color_setting_container: {
                    showColorPicker();
                    break;
                }

                case R.id.main_other_vip_container: {
                    new VipDialog(MainActivity.this, android.R.style.Theme_Holo_Dialog_NoActionBar).show();
                    break;
                }

                case R.id.main_other_rate_container:
                // Opens the app's own store page in a view intent, records an analytics action and
                // shows a thank-you toast.
                case R.id.main_iv_rate_container: {
                    String uriRate = MainActivity.this.getPackageName();
                    Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + uriRate));
                    MainActivity.this.startActivity(rateIntent);
                    AnalyticsHelper.recordAction(MainActivity.this);
                    ToastHelper.show(MainActivity.this, "Thank for your rating and comment :)", Toast.LENGTH_LONG);
                    break;
                }

                case R.id.main_other_share_container: {
                    // Both of these rows hand a web address to any app that can view it;
                    // startActivity throws ActivityNotFoundException if no app can.
                    MainActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Studio")));
                    break;
                }

                case R.id.main_other_policy_container: {
                    MainActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://sites.google.com/site/examplepolicy/")));
                    break;
                }
            }
        }
    };


    /**
     * Launches the settings screen only for a permission that is still missing, each with
     * overlayRequestCode and a reminder toast. The NewApi suppression covers
     * Settings.canDrawOverlays, which exists from API 23.
     */
    @SuppressLint("NewApi")
    public void requestOverlayPermissions() {
        if (!Settings.canDrawOverlays(this)) {
            String packageName = getPackageName();

            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + packageName));
            startActivityForResult(intent, overlayRequestCode);
            ToastHelper.show(this, getString(R.string.str_permission_remind), Toast.LENGTH_SHORT);
        }

        if (!ConfigNotifier.canWriteSettings(this)) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
            intent.setData(Uri.parse("package:" + getPackageName()));
            startActivityForResult(intent, overlayRequestCode);
            ToastHelper.show(this, getString(R.string.str_permission_remind), Toast.LENGTH_SHORT);
        }
    }

    /**
     * Below API 23 the overlay permission is granted at install time, so this returns true; from
     * API 23 on it returns Settings.canDrawOverlays.
     */
    @SuppressLint("NewApi")
    public static boolean hasOverlayPermission(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return true;
        else {
            if (Settings.canDrawOverlays(context)) return true;
            else return false;
        }
    }

    /**
     * Builds the SDK configuration from the ad unit id string resource and hands it to MoPub with
     * the listener below.
     */
    private void initMoPub() {
        // Set mopub
        SdkConfiguration sdkConfiguration = new SdkConfiguration.Builder(getString(R.string.mopub_interstitial)).build();
        MoPub.initializeSdk(this, sdkConfiguration, createSdkListener());
    }

    /**
     * The returned listener's callback has an empty body, so nothing in this class reacts when SDK
     * initialization finishes.
     */
    private SdkInitializationListener createSdkListener() {
        return new SdkInitializationListener() {
            @Override
            public void onInitializationFinished() {
            }
        };
    }


}
