package com.privedex.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;


import com.sttm.notificationcenterios12.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import prefs.PrefsHelper;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void startShowsStoredSettings() {
        PrefsHelper prefs = PrefsHelper.getInstance(RuntimeEnvironment.getApplication());
        prefs.putInt("floatingview_width", 35);
        prefs.putInt("floatingview_opacity", 80);
        prefs.putInt("bar_position", 1);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals("35%", text(activity, R.id.main_setting_tv_second_width));
        assertEquals("25%", text(activity, R.id.main_setting_tv_second_height));
        assertEquals("80%", text(activity, R.id.main_setting_tv_second_transparent));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cc_pos_left_iv).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.cc_pos_bottom_iv).getVisibility());
        assertEquals("Control Center PRO", text(activity, R.id.tv_app_title));
    }
}
