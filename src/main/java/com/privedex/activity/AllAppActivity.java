package com.privedex.activity;

import adapter.AppGridAdapter;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sttm.notificationcenterios12.R;
import com.privedex.SmartApplication;
import com.privedex.datamodel.AppEntry;
import com.privedex.datamodel.AppInfo;

import java.util.ArrayList;

import util.ConfigNotifier;

/**
 * Lets the user choose a launcher app for the saved action at position "index_click" and saves the
 * choice.
 */
public class AllAppActivity extends Activity {
    private RelativeLayout loadingContainer;
    private GridView appGrid;

    private ArrayList<AppEntry> items = new ArrayList<>();
    private AppGridAdapter adapter;
    private ArrayList<AppInfo> appInfos = new ArrayList<>();// lay tat ca cac app duoc cai dat trong may
    private SmartApplication app;

    @Override
    protected void onCreate(
            Bundle savedInstanceState
    ) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_all_app);

        app = (SmartApplication) this.getApplicationContext();
        // Reloads from preferences, so items is the application's own entries list and the edits
        // below change it in place.
        app.loadSavedItems();
        items = app.getEntries();

        this.loadingContainer = this.findViewById(R.id.loading_container);

        String title = getIntent().getStringExtra("all_app_title");
        // Defaults to -1 when the extra is absent. A click needs a valid index into items.
        int correctIndex = getIntent().getIntExtra("index_click", -1);
        if (title != null) {
            TextView titleView = findViewById(R.id.tv_app_title);
            titleView.setText("Choose " + title + " app");
        }

        appGrid = this.findViewById(R.id.app_app_gv_icon);

        // The adapter shares appInfos, which the task appends to and then notifies.
        adapter = new AppGridAdapter(this, R.layout.custom_action_layout, this.appInfos);
        this.appGrid.setAdapter(this.adapter);

        new AllAppActivity.LoadAppsTask().execute();

        appGrid.setOnItemClickListener((parent, clickedView, position, id) -> {

            // position indexes appInfos, which grows only on the UI thread in onProgressUpdate, so
            // it matches the grid shown.
            items.get(correctIndex).setPackageName(appInfos.get(position).getPackageName());
            items.get(correctIndex).setActivityName(appInfos.get(position).getActivityName());
            app.saveEntries(items);

            ConfigNotifier.notifyChanged(AllAppActivity.this);

            finish();
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    class LoadAppsTask extends AsyncTask<Void, AppInfo, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(final Void... params) {
            final PackageManager packageManager = AllAppActivity.this.getApplicationContext().getPackageManager();


            Intent intent = new Intent(Intent.ACTION_MAIN, null);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            // Each launcher activity gives one AppInfo, so an app with several of them appears
            // several times.
            ArrayList<ResolveInfo> resolveInfos = (ArrayList<ResolveInfo>) AllAppActivity
                    .this.getApplicationContext()
                    .getPackageManager()
                    .queryIntentActivities(intent, 0);

            for (final ResolveInfo resolveInfo : resolveInfos) {

                AppInfo info = new AppInfo();
                info.setLabel(resolveInfo.loadLabel(packageManager).toString());
                info.setIcon(resolveInfo.loadIcon(packageManager));
                info.setPackageName(resolveInfo.activityInfo.packageName);
                info.setActivityName(resolveInfo.activityInfo.name);


                // Published one at a time so the grid fills while loading, with list changes made
                // on the UI thread.
                publishProgress(info);
            }

            return null;
        }


        @Override
        protected void onProgressUpdate(final AppInfo... values) {
            super.onProgressUpdate(values);
            AllAppActivity.this.appInfos.add(values[0]);
            AllAppActivity.this.adapter.notifyDataSetChanged();
        }

        @Override
        protected void onPostExecute(final Void aVoid) {
            super.onPostExecute(aVoid);
            // The loading view is hidden only after every app has been published.
            AllAppActivity.this.loadingContainer.setVisibility(View.GONE);
        }
    }

}
