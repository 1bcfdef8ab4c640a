/*
 * A full-screen control panel that slides up from the bottom, holding brightness and volume seek
 * bars and a grid of tiles that animate when pressed. A tap and release on the background plays a
 * slide-out animation whose end calls finish, which suppresses the activity transition so only the
 * slide is seen. Bar changes go to DeviceSettings and also update each bar's fill level and icon.
 * onCreate must set the content view and run ButterKnife.bind before the listeners are attached,
 * because the view fields are read right after that.
 */
package com.privedex.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.BounceInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import butterknife.ButterKnife;

import com.sttm.notificationcenterios12.R;

import device.DeviceSettings;

public class ControlCenterActivity extends Activity {

    /**
     * Tile containers named by row and position; only some of them get the shared touch listener
     * in onCreate.
     */
    LinearLayout top_container_1, top_container_2;
    FrameLayout top_container_11, top_container_12,
            top_container_13, top_container_14;

    LinearLayout center_container_1, center_container_2;
    FrameLayout center_container_11, center_container_12,
            center_container_13, center_container_21, center_container_22;

    FrameLayout bottom_container_1, bottom_container_2;

    SeekBar sb_Brightness, sb_Volume;
    /**
     * The *_bg images are filled by drawable level to mirror each bar's progress, and iv_* show
     * the matching icon.
     */
    ImageView sb_Brightness_bg, sb_Volume_bg;
    ImageView iv_brightness, iv_volume;

    View rootView;
    Animation slideOutAnimation;
    DeviceSettings settingsManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // immersive sticky fullscreen with hidden navigation bar
            getWindow().getDecorView().setSystemUiVisibility(0x00001706);

            final View decorView = getWindow().getDecorView();
            // Whenever the system reveals the bars, clearing the FULLSCREEN bit, the same flags
            // are reapplied so they hide again.
            decorView.setOnSystemUiVisibilityChangeListener
                    (new View.OnSystemUiVisibilityChangeListener() {
                        @Override
                        public void onSystemUiVisibilityChange(int visibility) {
                            if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                                decorView.setSystemUiVisibility(0x00001706);
                            }
                        }
                    });
        }

        setContentView(R.layout.activity_controlcenter);

        setupRootView();

        slideOutAnimation = AnimationUtils.loadAnimation(this, R.anim.cc_slide_bottom_out);
        // Closing always waits for the slide-out to finish, because finish is called only from
        // onAnimationEnd.
        slideOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                finish();
            }
        });

        ButterKnife.bind(this);

        settingsManager = new DeviceSettings(this);
        // The background and the listed tiles share one listener, which tells them apart by view
        // ID.
        findViewById(R.id.root_view_parent).setOnTouchListener(touchListener);
        for (View tile : new View[]{top_container_11, top_container_12, top_container_13, top_container_14,
                center_container_11, center_container_12, center_container_13, bottom_container_1, bottom_container_2}) {
            tile.setOnTouchListener(touchListener);
        }
        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        // Setting the maximum to the stream's range makes progress map one to one onto volume
        // steps.
        sb_Volume.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        sb_Brightness.setOnSeekBarChangeListener(seekBarListener);
        sb_Volume.setOnSeekBarChangeListener(seekBarListener);
        // Listeners are attached first, so an initial value that differs from the bar's current
        // one fires onProgressChanged, which sets the icon and fill level and writes the same
        // value back.
        sb_Brightness.setProgress(Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0));
        sb_Volume.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Override
    @SuppressLint("NewApi")
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Covers cases where the flags were cleared while another window held focus.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(0x00001706);
        }
    }

    private void setupRootView(){
        rootView = findViewById(R.id.root_view);
        rootView.setOnTouchListener(touchListener);
        rootView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.cc_slide_bottom_in));
    }

    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            int action = event.getAction();

            // Returning true on DOWN over the background keeps the following UP coming to this
            // view, and that UP starts the slide-out.
            if (view.getId() == R.id.root_view_parent ||
                    view.getId() == R.id.root_view) {

                if (action == MotionEvent.ACTION_DOWN) {
                    return true;
                } else if (action == MotionEvent.ACTION_UP) {
                    rootView.startAnimation(slideOutAnimation);
                }
            }

            if (action == MotionEvent.ACTION_DOWN) {
                view.animate().alpha(0.8f).start();

                // The top-row tiles keep their own scale, but every touched view still scales its
                // grandparent, so the whole group grows by 6%.
                if (view.getId() != R.id.top_container_11 &&
                        view.getId() != R.id.top_container_12 &&
                        view.getId() != R.id.top_container_13 &&
                        view.getId() != R.id.top_container_14) {

                    view.animate().scaleX(1.06f).setDuration(200).setInterpolator(new DecelerateInterpolator()).start();
                    view.animate().scaleY(1.06f).setDuration(200).setInterpolator(new DecelerateInterpolator()).start();
                }

                ((View) view.getParent().getParent()).animate().scaleX(1.06f).setDuration(200).setInterpolator(new DecelerateInterpolator()).start();
                ((View) view.getParent().getParent()).animate().scaleY(1.06f).setDuration(200).setInterpolator(new DecelerateInterpolator()).start();

            } else if (action == MotionEvent.ACTION_UP) {
                // Cancelling first stops a press animation that is still running from overriding
                // the release values.
                view.animate().cancel();
                view.animate().alpha(1).start();

                if (view.getId() != R.id.top_container_11 &&
                        view.getId() != R.id.top_container_12 &&
                        view.getId() != R.id.top_container_13 &&
                        view.getId() != R.id.top_container_14) {

                    view.animate().scaleX(1).setDuration(100).setInterpolator(new BounceInterpolator()).start();
                    view.animate().scaleY(1).setDuration(100).setInterpolator(new BounceInterpolator()).start();
                }

                ((View) view.getParent().getParent()).animate().cancel();
                ((View) view.getParent().getParent()).animate().scaleX(1).setDuration(100).setInterpolator(new BounceInterpolator()).start();
                ((View) view.getParent().getParent()).animate().scaleY(1).setDuration(100).setInterpolator(new BounceInterpolator()).start();

            }

            // Returning false leaves the events for the tiles' own handlers; only a background
            // DOWN is consumed above.
            return false;
        }

    };

    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            if (seekBar.getId() == R.id.sb_brightness) {

                // Drawable levels run from 0 to 10000, so progress 128 of 255 gives 128*10000/255
                // = 5019 after truncation.
                sb_Brightness_bg.getDrawable().setLevel((int) (progress * 10000F / seekBar.getMax()));
                settingsManager.getBrightnessControl().setBrightness(seekBar.getProgress());

                int max = seekBar.getMax();

                // With max 255 the thresholds are 255 for the full icon, 127 and up for level 2,
                // 25 and up for level 1, and the rest for level 0.
                if (progress == max) {
                    iv_brightness.setImageResource(R.drawable.ic_brightness);
                } else if (progress >= max / 2) {
                    iv_brightness.setImageResource(R.drawable.ic_brightness_2);
                } else if (progress >= max / 10) {
                    iv_brightness.setImageResource(R.drawable.ic_brightness_1);
                } else if (progress >= 0) {
                    iv_brightness.setImageResource(R.drawable.ic_brightness_0);
                }

            } else {
                sb_Volume_bg.getDrawable().setLevel((int) (progress * 10000F / seekBar.getMax()));
                settingsManager.getVolumeControl().setVolume(progress);

                int max = seekBar.getMax();

                // With max 15 the thresholds are 10 and up for full, 5 and up for level 2, 1 and
                // up for level 1, and 0 for mute.
                if (progress >= max * 2 / 3) {
                    iv_volume.setImageResource(R.drawable.ic_volume);
                } else if (progress >= max / 3) {
                    iv_volume.setImageResource(R.drawable.ic_volume_2);
                } else if (progress > 0) {
                    iv_volume.setImageResource(R.drawable.ic_volume_1);
                } else if (progress == 0) {
                    iv_volume.setImageResource(R.drawable.ic_volume_mute);
                }

            }
        }

        // While a bar is dragged its parent grows by 6%, matching the tile press effect.
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            View parent = null;

            switch (seekBar.getId()) {
                case R.id.sb_brightness:
                    parent = (View) sb_Brightness.getParent();
                    break;

                case R.id.sb_volume:
                    parent = (View) sb_Volume.getParent();
                    break;
            }


            if (parent != null) {
                parent.animate().scaleX(1.06f).setDuration(200).setInterpolator(new DecelerateInterpolator()).start();
                parent.animate().scaleY(1.06f).setDuration(200).setInterpolator(new DecelerateInterpolator()).start();
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            View parent = null;

            switch (seekBar.getId()) {
                case R.id.sb_brightness:
                    parent = (View) sb_Brightness.getParent();
                    break;

                case R.id.sb_volume:
                    parent = (View) sb_Volume.getParent();
                    break;
            }


            if (parent != null) {
                // Cancelling stops an unfinished grow animation before the bounce back to normal
                // size.
                parent.animate().cancel();
                parent.animate().scaleX(1).setDuration(100).setInterpolator(new BounceInterpolator()).start();
                parent.animate().scaleY(1).setDuration(100).setInterpolator(new BounceInterpolator()).start();
            }
        }
    };

    @Override
    public void finish() {
        super.finish();
        // Both transitions are replaced with notrans_activity so no system animation plays after
        // the slide-out.
        overridePendingTransition(R.anim.notrans_activity, R.anim.notrans_activity);
    }

}
