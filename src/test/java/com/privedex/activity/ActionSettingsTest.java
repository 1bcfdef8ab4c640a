/*
 * Drives the action settings screen through Robolectric: it opens ControllCenterSettingActivity,
 * lays out its RecyclerView so that rows exist, taps rows, drags them with the adapter's touch
 * callback, and then reloads the saved entries from SmartApplication to check what was stored. The
 * list shows the selected entries first, then a separator row, then the unselected built-in
 * actions and launcher apps. One launcher app, Notes, is installed before each test.
 */
package com.privedex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.privedex.SmartApplication;
import com.privedex.TestApps;
import com.privedex.datamodel.AppEntry;
import com.privedex.datamodel.AppInfo;
import com.privedex.service.ControlCenterService;
import com.sttm.notificationcenterios12.R;

import adapter.ControlCenterAdapter;
import adapter.AdapterTouchCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;
import java.util.List;

import prefs.PrefsHelper;

@RunWith(RobolectricTestRunner.class)
public class ActionSettingsTest {
    private SmartApplication app;

    @Before
    public void setUp() {
        app = (SmartApplication) RuntimeEnvironment.getApplication();
        // AsyncTask work runs at once on the calling thread, so data loaded in the background is
        // in place by the time setup returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Reports the draw-over-other-apps permission as granted for every test.
        ShadowSettings.setCanDrawOverlays(true);
        TestApps.installLauncherApp("com.example.notes", "com.example.notes.Main", "Notes");
    }

    private static ControllCenterSettingActivity open(Intent intent) {
        ControllCenterSettingActivity activity = Robolectric.buildActivity(ControllCenterSettingActivity.class, intent)
                .setup().get();
        // Runs work posted to the main thread, so the list holds its rows before a test reads
        // them.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static RecyclerView list(ControllCenterSettingActivity activity) {
        return activity.findViewById(R.id.cc_setting_recyclerview);
    }

    /** The row at the position, laid out. */
    private static View row(ControllCenterSettingActivity activity, int position) {
        RecyclerView list = list(activity);
        // Measuring and laying out the list at 480 by 4000 pixels makes the RecyclerView bind a
        // holder for each row that fits; with no layout, findViewHolderForAdapterPosition returns
        // null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps the row at the position, as the user does. */
    private static void tap(ControllCenterSettingActivity activity, int position) {
        row(activity, position).performClick();
    }

    /** The labels of the selected entries, before the separator. */
    private static List<String> shown(ControllCenterSettingActivity activity) {
        List<String> rows = new ArrayList<>();
        ControlCenterAdapter adapter = (ControlCenterAdapter) list(activity).getAdapter();
        // Walks from position 0 while the adapter reports the row as selected, so the walk stops
        // at the first unselected row, which is the separator.
        for (int i = 0; adapter.isSelected(i); i++) {
            rows.add(label(activity, i));
        }
        return rows;
    }

    private static String label(ControllCenterSettingActivity activity, int position) {
        return ((TextView) row(activity, position).findViewById(R.id.item_label)).getText().toString();
    }

    /**
     * Reloads the stored entries into the application and returns their ids in stored order.
     */
    private List<Integer> savedIds() {
        app.loadSavedItems();
        List<Integer> ids = new ArrayList<>();
        for (AppEntry entry : app.getEntries()) {
            ids.add(entry.getId());
        }
        return ids;
    }

    @Test
    public void chooseReorderAndRestoreActions() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.cc_action_setting_container).performClick();
        // Opens the settings screen with the very intent that MainActivity started, as the tap
        // would on a device.
        ControllCenterSettingActivity activity = open(shadowOf(main).getNextStartedActivity());

        List<String> expected = new ArrayList<>();
        expected.add("Compass dial");
        expected.add("Measure line");
        expected.add("Measure point");
        expected.add("Measure area");
        // The default selection order is compass dial, line, point, area, which differs from the
        // order of ActionDefaults' fields.
        assertEquals(expected, shown(activity));
        // the separator at 4, then the built-in AR tool, then the launcher app
        assertFalse(((ControlCenterAdapter) list(activity).getAdapter()).isSelected(4));
        assertEquals("AR tool", label(activity, 5));
        assertEquals("Notes", label(activity, 6));
        // Forgets the services started so far, so the check below sees only the start caused by
        // the taps.
        shadowOf(app).clearStartedServices();

        // Tapping Notes first raises the selection to five, which lets the tap on row 0 remove
        // compass dial and leave four; in the other order the removal would be refused, as the
        // next test shows.
        tap(activity, 6);
        tap(activity, 0);
        expected.remove(0);
        expected.add("Notes");
        assertEquals(expected, shown(activity));
        // The change restarts ControlCenterService with ACTION_START.
        assertEquals(ControlCenterService.ACTION_START, shadowOf(app).getNextStartedService().getAction());

        // drag the app's row to the top and drop it
        RecyclerView list = list(activity);
        AdapterTouchCallback drag = new AdapterTouchCallback((ControlCenterAdapter) list.getAdapter());
        // After the taps Notes sits at position 3; this moves it up one step at a time to 0,
        // laying the list out again before each move so that the holders match the new positions.
        for (int from = 3; from > 0; from--) {
            row(activity, 0);
            drag.onMove(list, list.findViewHolderForAdapterPosition(from), list.findViewHolderForAdapterPosition(from - 1));
        }
        drag.clearView(list, list.findViewHolderForAdapterPosition(0));

        List<Integer> ids = savedIds();
        // The launcher app is stored with id 2000 and now comes first, followed by measure line at
        // 1000; a size of four shows compass dial stayed out.
        assertEquals(2000, (int) ids.get(0));
        assertEquals(1000, (int) ids.get(1));
        assertEquals(4, ids.size());
        assertEquals("com.example.notes", app.getEntries().get(0).getPackageName());
        assertEquals("Notes", app.getEntries().get(0).getLabel());
    }

    @Test
    public void selectionKeepsBetweenFourAndEightEntries() {
        ControllCenterSettingActivity activity = open(new Intent());
        tap(activity, 0);
        // With exactly four selected, tapping the first row removes nothing.
        assertEquals(4, shown(activity).size());

        for (int i = 0; i < 3; i++) {
            // Three more apps make four launcher apps, with AR tool enough unselected rows to fill
            // the selection to eight.
            TestApps.installLauncherApp("com.example.app" + i, "com.example.app" + i + ".Main", "App " + i);
        }
        activity = open(new Intent());
        for (int added = 0; added < 4; added++) {
            // Each tap moves the row at this position into the selection and pushes the separator
            // down by one, so the next free row is at 5, 6, 7 and 8 in turn.
            tap(activity, 5 + added);  // the first available row, after the separator
        }
        assertEquals(8, shown(activity).size());
        // At eight selected the separator sits at 8 and row 9 is the first unselected row; tapping
        // it must change nothing, and storage also keeps eight.
        String next = label(activity, 9);
        tap(activity, 9);
        assertEquals(8, shown(activity).size());
        assertEquals(next, label(activity, 9));
        assertEquals(8, savedIds().size());
    }

    @Test
    public void firstStartStoresTheDefaultActions() {
        // Nothing is stored under list_key_app before the first load.
        assertNull(PrefsHelper.getInstance(app).getString("list_key_app", null));
        List<Integer> ids = savedIds();
        // The first load writes the four default action ids in this order.
        assertEquals(List.of(1010, 1000, 1001, 1028), ids);
        assertTrue(PrefsHelper.getInstance(app).getString("list_key_app", "").contains("1028"));
    }

    @Test
    public void allAppsPickGivesTheSlotThatApp() {
        Intent intent = new Intent().putExtra("all_app_title", "Notes").putExtra("index_click", 1);
        PausedExecutorService background = new PausedExecutorService();
        // This test swaps in a paused executor, so the grid's background loading waits until
        // runAll.
        ShadowPausedAsyncTask.overrideExecutor(background);
        AllAppActivity activity = Robolectric.buildActivity(AllAppActivity.class, intent).setup().get();
        GridView grid = activity.findViewById(R.id.app_app_gv_icon);
        background.runAll();
        // the loaded apps join the grid's list on the main thread only
        assertEquals(0, grid.getAdapter().getCount());
        shadowOf(Looper.getMainLooper()).idle();
        int notes = 0;
        // Finds the grid position of Notes, which depends on the other apps that the package
        // manager reports.
        while (!((AppInfo) grid.getAdapter().getItem(notes)).getPackageName().equals("com.example.notes")) {
            notes++;
        }

        // With index_click 1, the tap replaces the second stored slot: it keeps its id 1000 while
        // its package and activity become the tapped app's, and the picker closes.
        grid.performItemClick(grid.getAdapter().getView(notes, null, grid), notes, 0);

        assertTrue(activity.isFinishing());
        app.loadSavedItems();
        AppEntry slot = app.getEntries().get(1);
        assertEquals(1000, slot.getId());
        assertEquals("com.example.notes", slot.getPackageName());
        assertEquals("com.example.notes.Main", slot.getActivityName());
    }
}
