/*
 * Shows the apps that declare a receiver for media button broadcasts and stores the user's choice
 * in preferences. onCreate binds a list to an adapter over musicApps and starts a task. The task
 * collects receivers in the background, then sorts them by label on the main thread, copies them
 * into musicApps, and highlights the row matching the saved package. A tap writes that row's
 * label, package and activity name to preferences and closes the screen.
 */
package com.privedex.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sttm.notificationcenterios12.R;
import com.privedex.SmartApplication;
import com.privedex.datamodel.AppInfo;

import adapter.MusicAppAdapter;

import prefs.PrefsHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class MusicAppActivity extends Activity {

    class LoadMusicAppsTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... unused) {
            loadMediaReceivers(unused);
            return null;
        }

        /**
         * Queries broadcast receivers for ACTION_MEDIA_BUTTON, so an app can appear once for each
         * matching receiver it declares.
         */
        protected void loadMediaReceivers(Void... unused) {
            PackageManager pm = getApplicationContext().getPackageManager();
            Intent mediaButtonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
            ArrayList<ResolveInfo> appsList = (ArrayList<ResolveInfo>) getApplicationContext().getPackageManager().queryBroadcastReceivers(mediaButtonIntent, 0);
            for (ResolveInfo ri : appsList) {
                AppInfo info = new AppInfo();
                info.setLabel(ri.loadLabel(pm).toString());
                info.setIcon(ri.loadIcon(pm));
                info.setPackageName(ri.activityInfo.packageName);
                info.setActivityName(ri.activityInfo.name);
                // Results go straight into foundApps from the background thread.
                foundApps.add(info);
            }
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            updateProgress(values);
        }

        protected void updateProgress(Void... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(Void result) {
            finishLoading(result);
        }

        /**
         * Main-thread completion. It sorts by label and then copies the entries in that order, so
         * n is also the row index in musicApps, which starts empty.
         */
        protected void finishLoading(Void result) {
            super.onPostExecute(result);
            Collections.sort(foundApps, new NameComparator());
            for (int n = 0; n < foundApps.size(); n++) {
                AppInfo info = foundApps.get(n);
                musicApps.add(info);
                // savedPackage is set later in onCreate, but this callback runs on the main thread
                // only after onCreate has returned, so the value is in place. With several
                // receivers from the saved package, setSelectedPosition is called once per match.
                if (savedPackage.equals(info.getPackageName())) {
                    adapter.setSelectedPosition(n);
                }
            }
            adapter.notifyDataSetChanged();
            loadingContainer.setVisibility(View.GONE);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            foundApps.clear();
        }
    }

    /**
     * pos indexes musicApps directly. The three preference keys written here are the same ones
     * onCreate reads back.
     */
    class ItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
            // put data to preferences
            PrefsHelper.getInstance(MusicAppActivity.this).putString("music_app_name", musicApps.get(pos).getLabel());
            PrefsHelper.getInstance(MusicAppActivity.this).putString("music_app_package", musicApps.get(pos).getPackageName());
            PrefsHelper.getInstance(MusicAppActivity.this).putString("music_app_activity", musicApps.get(pos).getActivityName());
            // quit
            finish();
        }
    }

    /**
     * Uses String.compareTo, which is case-sensitive, so "Zing" sorts before "apple".
     */
    class NameComparator implements Comparator<AppInfo> {
        @Override
        public int compare(AppInfo a, AppInfo b) {
            return a.getLabel().compareTo(b.getLabel());
        }
    }

    /**
     * Backing list of the adapter. It is filled only in finishLoading, while foundApps is the
     * scratch list written by the background thread.
     */
    private ArrayList<AppInfo> musicApps = new ArrayList<AppInfo>();
    private ArrayList<AppInfo> foundApps = new ArrayList<AppInfo>();

    private SmartApplication app;

    private RelativeLayout loadingContainer;

    private ListView listView;
    private MusicAppAdapter adapter;

    private String savedName;

    @Override
    protected void onResume() {
        super.onResume();
    }
    private String savedPackage;
    private String savedActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_app);

        app = (SmartApplication) getApplicationContext();
        app.loadSavedItems();
        loadingContainer = findViewById(R.id.loading_container);

        TextView tvAppTitle = findViewById(R.id.tv_app_title);
        tvAppTitle.setText("Choose music app");

        listView = findViewById(R.id.app_app_gv_icon);
        adapter = new MusicAppAdapter(this, R.layout.custom_music_app_layout, musicApps);
        listView.setAdapter(adapter);

        new LoadMusicAppsTask().execute();

        // The empty-string default means no row matches when nothing has been saved yet.
        savedName = PrefsHelper.getInstance(this).getString("music_app_name", "");
        savedPackage = PrefsHelper.getInstance(this).getString("music_app_package", "");
        savedActivity = PrefsHelper.getInstance(this).getString("music_app_activity", "");

        listView.setOnItemClickListener(new ItemClickListener());
    }
}
