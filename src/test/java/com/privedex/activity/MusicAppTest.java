/*
 * Tests the music player picker. Fake apps that answer ACTION_MEDIA_BUTTON are installed,
 * MusicAppActivity is opened, and its rows are read through the list adapter. Picking a row should
 * store the app's name, package and receiver, then close the screen, and reopening should mark
 * that row. The app list is loaded by an AsyncTask, which these tests run inline.
 */
package com.privedex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.privedex.TestApps;
import com.sttm.notificationcenterios12.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import prefs.PrefsHelper;

@RunWith(RobolectricTestRunner.class)
public class MusicAppTest {

    @Before
    public void setUp() {
        // This makes AsyncTask work run at once on the calling thread, so the list is filled
        // without a background thread. It must happen before `open` is called.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private static ListView open() {
        MusicAppActivity activity = Robolectric.buildActivity(MusicAppActivity.class).setup().get();
        // Idling runs the result delivery posted to the main looper, which hands the loaded apps
        // to the list.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.findViewById(R.id.app_app_gv_icon);
    }

    private static View row(ListView list, int position) {
        // A null convertView makes the adapter build a fresh row, so rows can be read without the
        // list laying them out.
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void pickIsStoredAndMarkedOnReopen() {
        Intent mediaButton = new Intent(Intent.ACTION_MEDIA_BUTTON);
        TestApps.install("com.example.zed", "com.example.zed.MediaReceiver", "Zed Player", mediaButton);
        TestApps.install("com.example.beat", "com.example.beat.MediaReceiver", "Beat Box", mediaButton);

        ListView list = open();
        assertEquals(2, list.getAdapter().getCount());
        // "Beat Box" is installed second but shown first, so the rows follow the labels rather
        // than install order.
        assertEquals("Beat Box", ((TextView) row(list, 0).findViewById(R.id.item_label)).getText().toString());
        // Clicks position 1, which is "Zed Player" by the order checked above.
        list.performItemClick(row(list, 1), 1, 1);

        PrefsHelper prefs = PrefsHelper.getInstance(list.getContext());
        assertEquals("Zed Player", prefs.getString("music_app_name", ""));
        assertEquals("com.example.zed", prefs.getString("music_app_package", ""));
        assertEquals("com.example.zed.MediaReceiver", prefs.getString("music_app_activity", ""));
        // The list's context is the activity itself, so it can be checked for finishing.
        assertTrue(((MusicAppActivity) list.getContext()).isFinishing());

        list = open();
        // A new activity marks the stored pick: row 1, "Zed Player", is checked and row 0 is not.
        assertTrue(((RadioButton) row(list, 1).findViewById(R.id.item_selected)).isChecked());
        assertFalse(((RadioButton) row(list, 0).findViewById(R.id.item_selected)).isChecked());
    }

    @Test
    public void noMediaAppsGiveAnEmptyList() {
        ListView list = open();
        assertEquals(0, list.getAdapter().getCount());
        // The loading view is a sibling of the list, and it is hidden even when no app was found.
        assertEquals(View.GONE, ((View) list.getParent()).findViewById(R.id.loading_container).getVisibility());
    }
}
