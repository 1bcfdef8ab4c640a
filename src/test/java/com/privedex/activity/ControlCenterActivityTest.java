/*
 * Checks ControlCenterActivity's brightness and volume sliders through Robolectric: setting a
 * slider's progress must change the system brightness setting, the music stream volume and the
 * slider icons. icon reads the resource id that a view's drawable was made from, as Robolectric's
 * drawable shadow records it. tap sends a down and an up event at one point.
 */
package com.privedex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.sttm.notificationcenterios12.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ControlCenterActivityTest {
    private ControlCenterActivity activity;
    private SeekBar brightness;
    private SeekBar volume;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(ControlCenterActivity.class).setup().get();
        brightness = activity.findViewById(R.id.sb_brightness);
        volume = activity.findViewById(R.id.sb_volume);
    }

    private int icon(int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    @Test
    public void slidersSetBrightnessAndVolumeAndBackgroundTapCloses() throws Exception {
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // Brightness runs from 0 to 255, and the volume maximum is the music stream's.
        assertEquals(255, brightness.getMax());
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), volume.getMax());

        brightness.setProgress(200);
        volume.setProgress(3);

        assertEquals(200, Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // The slider background's level is the progress scaled to the drawable range of 0 to
        // 10000: 200 × 10000 / 255 = 7843 with integer division.
        assertEquals(200 * 10000 / 255,
                ((ImageView) activity.findViewById(R.id.sb_brightness_bg)).getDrawable().getLevel());

        tap(activity.findViewById(R.id.root_view_parent));
        // The tap does not close the screen at once; it finishes only after posted work runs
        // during a one-second advance.
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void brightnessIconFollowsItsThresholds() {
        // Each value sits on a boundary: 127 is the lowest for ic_brightness_2, 126 falls to
        // ic_brightness_1, 25 is the lowest for ic_brightness_1, 24 falls to ic_brightness_0, and
        // 255 shows ic_brightness.
        int[][] cases = {{255, R.drawable.ic_brightness}, {127, R.drawable.ic_brightness_2},
                {126, R.drawable.ic_brightness_1}, {25, R.drawable.ic_brightness_1},
                {24, R.drawable.ic_brightness_0}};
        for (int[] c : cases) {
            brightness.setProgress(c[0]);
            assertEquals("progress " + c[0], c[1], icon(R.id.iv_brightness));
        }
    }

    @Test
    public void volumeIconShowsEachOfItsFourRanges() {
        // A fixed maximum of 15 makes the ranges concrete: 10 to 15 full, 5 to 9 level 2, 1 to 4
        // level 1, and 0 mute; the pairs test both ends of each range.
        volume.setMax(15);
        int[][] cases = {{15, R.drawable.ic_volume}, {10, R.drawable.ic_volume}, {9, R.drawable.ic_volume_2},
                {5, R.drawable.ic_volume_2}, {4, R.drawable.ic_volume_1}, {1, R.drawable.ic_volume_1},
                {0, R.drawable.ic_volume_mute}};
        for (int[] c : cases) {
            volume.setProgress(c[0]);
            assertEquals("progress " + c[0], c[1], icon(R.id.iv_volume));
        }
    }
}
