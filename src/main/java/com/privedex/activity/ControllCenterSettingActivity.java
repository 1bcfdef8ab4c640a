/*
 * Lets the user choose and order the entries shown in a control center and saves that choice
 * through the application object. onCreate loads the saved entries as the selected list, attaches
 * a drag-enabled adapter to a single display list, and starts a background task. That task gathers
 * launcher activities and installed apps that are not already selected. The display list holds the
 * selected entries, a null separator, then the sorted available entries. Every toggle moves an
 * entry across the separator, rebuilds the list, and persists the part above the separator.
 */
package com.privedex.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.RelativeLayout;

import com.sttm.notificationcenterios12.R;
import com.privedex.SmartApplication;
import com.privedex.datamodel.AppEntry;

import adapter.ControlCenterAdapter;

import helper.InstalledAppsProvider;

import adapter.AdapterTouchCallback;
import adapter.DragStartListener;

import util.ConfigNotifier;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

public class ControllCenterSettingActivity extends Activity implements DragStartListener {

    /**
     * Puts entries whose type is not 2000 before those of type 2000, and orders entries on the
     * same side by activity name. For example, an entry of another type named "z" sorts before a
     * type-2000 entry named "a".
     */
    class AppOrderComparator
            implements Comparator {
        @Override
        public int compare(Object first, Object second) {
            return compareItems((AppEntry) first, (AppEntry) second);
        }

        public int compareItems(AppEntry first, AppEntry second) {
            if (first.getType() != 2000 && second.getType() == 2000)
                return -1;
            if (first.getType() == 2000 && second.getType() != 2000)
                return 1;
            else
                return first.getActivityName().compareTo(second.getActivityName());
        }
    }


    /**
     * Raw-typed task: its three callbacks cast their arguments to Void and forward to the typed
     * helpers below.
     */
    class LoadAppsTask extends AsyncTask {
        @Override
        protected Object doInBackground(Object params[]) {
            return loadLaunchableApps((Void[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            finishLoading((Void) result);
        }

        @Override
        protected void onProgressUpdate(Object values[]) {
            updateProgress((Void[]) values);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Runs off the main thread. Each launcher activity becomes an unselected type-2000 entry,
         * and it is added to availableApps only if selectedApps does not already contain it. That
         * check relies on AppEntry's equals.
         */
        protected Void loadLaunchableApps(Void params[]) {
            PackageManager packagemanager = getApplicationContext().getPackageManager();
            Intent intent = new Intent(Intent.ACTION_MAIN, null);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            ArrayList resolveInfos = (ArrayList) getApplicationContext().getPackageManager().queryIntentActivities(intent, 0);
            for (Iterator iterator = resolveInfos.iterator(); iterator.hasNext(); ) {
                ResolveInfo resolveinfo = (ResolveInfo) iterator.next();
                AppEntry appentry = new AppEntry();
                appentry.setType(2000);
                appentry.setLabel(resolveinfo.loadLabel(packagemanager).toString());
                appentry.setIcon(resolveinfo.loadIcon(packagemanager));
                appentry.setPackageName(resolveinfo.activityInfo.packageName);
                appentry.setActivityName(resolveinfo.activityInfo.name);
                appentry.setSelected(false);
                if (!ControllCenterSettingActivity.this.containsApp(ControllCenterSettingActivity.this.selectedApps, appentry)) {
                    ControllCenterSettingActivity.this.availableApps.add(appentry);
                    // updateProgress only calls the base method, so this publish changes nothing
                    // on screen. The list first appears in finishLoading.
                    publishProgress(new Void[0]);
                }
            }

            return null;
        }

        protected void updateProgress(Void values[]) {
            super.onProgressUpdate(values);
        }

        /**
         * Runs on the main thread after the scan. It adds the entries from InstalledAppsProvider
         * that are not selected, sorts everything available, builds the display list, and then
         * hides the loading view.
         */
        protected void finishLoading(Void result) {
            super.onPostExecute(result);
            ArrayList installedApps = InstalledAppsProvider.getInstalledApps();
            Iterator iterator = installedApps.iterator();

            while (iterator.hasNext()) {
                AppEntry appentry = (AppEntry) iterator.next();
                if (!ControllCenterSettingActivity.this.containsApp(ControllCenterSettingActivity.this.selectedApps, appentry))
                    ControllCenterSettingActivity.this.availableApps.add(appentry);
            }

            Collections.sort(ControllCenterSettingActivity.this.availableApps, new AppOrderComparator());
            ControllCenterSettingActivity.this.rebuildDisplayList();
            ControllCenterSettingActivity.this.adapter.notifyDataSetChanged();
            ControllCenterSettingActivity.this.loadingContainer.setVisibility(View.GONE);
        }

    }

    private boolean containsApp(ArrayList list, AppEntry appentry) {
        return list.contains(appentry);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_cc_setting);
        loadingContainer = findViewById(R.id.loading_container);
        app = (SmartApplication) getApplicationContext();
        // Must run before the task is started below, because the task filters out whatever
        // selectedApps holds at that point.
        app.loadSavedItems();
        selectedApps = app.getEntries();
        adapter = new ControlCenterAdapter(this, this, displayedApps);
        recyclerView = findViewById(R.id.cc_setting_recyclerview);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        touchHelper = new ItemTouchHelper(new AdapterTouchCallback(adapter));
        touchHelper.attachToRecyclerView(recyclerView);
        new LoadAppsTask().execute(new Void[0]);
    }

    /**
     * Called through the DragStartListener interface to begin dragging the given row with the
     * attached touch helper.
     */
    @Override
    public void startDrag(RecyclerView.ViewHolder holder) {
        touchHelper.startDrag(holder);
    }

    // Selected entries, then a null separator, then the available entries.
    public void rebuildDisplayList() {
        // The list is cleared and refilled in place, not replaced, because the adapter holds this
        // same object. Callers must notify the adapter afterwards. For example, selected [A,B] and
        // available [C] give [A,B,null,C].
        displayedApps.clear();
        Iterator iterator = selectedApps.iterator();
        do {
            if (!iterator.hasNext())
                break;
            AppEntry appentry1 = (AppEntry) iterator.next();
            displayedApps.add(appentry1);
        } while (true);
        displayedApps.add(null);
        Iterator iterator1 = availableApps.iterator();
        do {
            if (!iterator1.hasNext())
                break;
            AppEntry appentry = (AppEntry) iterator1.next();
            displayedApps.add(appentry);
        } while (true);
    }

    /**
     * Reads displayedApps in its current order, so any reordering of that list carries into the
     * result. Entries before the null are marked selected and returned, and entries after it are
     * marked unselected. For example, [A,null,C] returns [A] and leaves C unselected. With no null
     * present, every entry counts as selected.
     */
    public ArrayList collectSelected() {
        ArrayList selected = new ArrayList();
        boolean afterSeparator = false;
        Iterator iterator = displayedApps.iterator();
        do {
            if (!iterator.hasNext())
                break;
            AppEntry appentry = (AppEntry) iterator.next();
            if (appentry == null) {
                afterSeparator = true;
            } else if (afterSeparator) {
                appentry.setSelected(false);
            } else {
                appentry.setSelected(true);
                selected.add(appentry);
            }
        } while (true);
        return selected;
    }

    /**
     * Replaces selectedApps with the order taken from the display list, then persists it and
     * reports the change through ConfigNotifier.
     */
    public void saveSelection() {
        selectedApps = collectSelected();
        app.saveEntries(selectedApps);
        ConfigNotifier.notifyChanged(this);
    }

    /**
     * Positions from 0 up to the selected count are handled as the selected section. A tap there
     * is refused while 4 or fewer entries are selected. A tap below is refused while 8 or more are
     * selected. For example, with 5 selected, removing one leaves 4, so the next removal returns
     * early. Removed entries are re-sorted into the available list, while added ones go to the end
     * of the selection.
     */
    public void toggleItem(int i) {
        AppEntry appentry = (AppEntry) displayedApps.get(i);
        if (i <= getSelectedCount()) {
            if (selectedApps.size() <= 4)
                return;
            appentry.setSelected(false);
            availableApps.add(appentry);
            selectedApps.remove(appentry);
            Collections.sort(availableApps, new AppOrderComparator());
            rebuildDisplayList();
        } else {
            if (selectedApps.size() >= 8)
                return;
            appentry.setSelected(true);
            selectedApps.add(appentry);
            availableApps.remove(appentry);
            rebuildDisplayList();
        }
        adapter.notifyDataSetChanged();
        saveSelection();
    }

    public int getSelectedCount() {
        return selectedApps.size();
    }

    private RelativeLayout loadingContainer;
    private SmartApplication app;
    private ControlCenterAdapter adapter;
    private RecyclerView recyclerView;
    private ItemTouchHelper touchHelper;
    /**
     * Replaced in onCreate by the application's saved entries. This empty list only stands until
     * then.
     */
    private ArrayList selectedApps = new ArrayList();
    private ArrayList displayedApps = new ArrayList();
    private ArrayList availableApps = new ArrayList();

}
