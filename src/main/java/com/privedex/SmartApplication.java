package com.privedex;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import base.BaseApplication;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import component.AppComponent;
import component.DaggerAppComponent;

import helper.ActionDefaults;

import io.realm.Realm;

import prefs.PrefsHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;

import app.di.AppModule;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

import util.IconLoader;

import com.privedex.datamodel.AppEntry;
import com.privedex.datamodel.SavedAction;

/**
 * Application that builds the dependency graph and keeps the user's chosen actions, stored as JSON
 * under the "list_key_app" preference and rebuilt into AppEntry objects on demand.
 */
public class SmartApplication extends BaseApplication {

    private AppComponent appComponent;
    private ArrayList<AppEntry> entries = new ArrayList<>();
    private ArrayList<SavedAction> savedItems = new ArrayList<>();

    private PackageManager packageManager;

    CalligraphyConfig calligraphyConfig;

    public ArrayList<AppEntry> getEntries() {
        return entries;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // The graph is built and injected before ActionDefaults.init and getPackageManager, so the
        // injected calligraphyConfig is already set when those steps run.
        appComponent = DaggerAppComponent.builder()
                .appModule(new AppModule(this))
                .build();
        appComponent.inject(this);

        ActionDefaults.init(this);

        packageManager = getPackageManager();
    }

    public AppComponent getAppComponent() {
        return appComponent;
    }

    @Override
    public void onTerminate() {
        Realm realm = Realm.getDefaultInstance();
        realm.close();
        super.onTerminate();
    }

    public void loadSavedItems() {
        entries.clear();

        Type type = new TypeToken<ArrayList<SavedAction>>(){}.getType();
        String storedData = PrefsHelper.getInstance(this).getString("list_key_app", null);
        // A missing key means nothing has been saved yet. The defaults are seeded and written
        // back, so the next load takes the Gson branch.
        if (storedData == null) {
            Log.d("TEST", "INIT List Action");
            seedDefaultItems();
        } else {
            savedItems = new Gson().fromJson(storedData, type);
            Log.d("TEST", "GET List Action KEY " + savedItems.size());
        }
        restoreEntries();
    }

    private void seedDefaultItems() {
        savedItems.clear();
        // Each id seeded here matches a case in restoreEntries. An id without a case is dropped on
        // restore.
        savedItems.add(new SavedAction(1010, "", ""));
        savedItems.add(new SavedAction(1000, "", ""));
        savedItems.add(new SavedAction(1001, "", ""));
        savedItems.add(new SavedAction(1028, "", ""));
        PrefsHelper.getInstance(this).putString("list_key_app", new Gson().toJson(savedItems));
    }

    /**
     * Rebuilds entries from savedItems in saved order. For the fixed ids, the objects come
     * straight from ActionDefaults fields, so the setters below change the objects held by those
     * fields.
     */
    public void restoreEntries() {
        entries.clear();
        for(SavedAction entryItem : savedItems) {
            AppEntry appEntry = null;
            int id = entryItem.getId();
            String packageName = entryItem.getPackageName();
            String activityName = entryItem.getActivityName();
            Log.d("TEST", "Restore " + id + " name: " + packageName + " " + activityName);

            // Get app info entry
            switch (id) {
                case 1010: {
                    appEntry = ActionDefaults.COMPASS_DIAL;
                    appEntry.setPackageName(packageName);
                }
                break;
                case 1001: {
                    appEntry = ActionDefaults.MEASURE_POINT;
                    appEntry.setPackageName(packageName);
                }
                break;
                case 1000: {
                    appEntry = ActionDefaults.MEASURE_LINE;
                    appEntry.setPackageName(packageName);
                }
                break;
                case 1028: {
                    appEntry = ActionDefaults.MEASURE_AREA;
                    appEntry.setPackageName(packageName);
                }
                break;
                case 1021: {
                    appEntry = ActionDefaults.ARTOOL;
                    appEntry.setPackageName(packageName);
                }
                break;
                // Kept only if the package name is non-empty and still installed. An uninstalled
                // package throws NameNotFoundException, leaves applicationInfo null and is
                // skipped.
                case 2000: {
                    // an installed app picked by the user
                    if (!(packageName == null || packageName.equals(""))) {
                        ApplicationInfo applicationInfo = null;
                        try {
                            applicationInfo = packageManager.getApplicationInfo(packageName, 0);
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                        if (applicationInfo != null) {
                            appEntry = new AppEntry(2000,
                                    applicationInfo.loadLabel(packageManager).toString(),
                                    IconLoader.loadIcon(this, packageName, entryItem.getActivityName()),
                                    true,
                                    packageName);
                        }
                    }
                }
                break;
            }

            // Unknown ids and unresolved 2000 entries stay null and are left out, so entries can
            // be shorter than savedItems.
            if (appEntry != null) {
                appEntry.setActivityName(activityName);
                appEntry.setEnabled(true);
                entries.add(appEntry);
            }
        }
        Log.d("TEST", "Restore Action " + entries.size());
    }

    /**
     * Replaces the stored list. Only id, package name and activity name are written, and labels
     * and icons are rebuilt by restoreEntries.
     */
    public void saveEntries(ArrayList<AppEntry> entries) {
        ArrayList<SavedAction> itemList = new ArrayList<>();
        for(AppEntry item : entries) {
            Log.d("TEST", "Save: " + item.getId() + " " + item.getPackageName());
            itemList.add(new SavedAction(item.getId(), item.getPackageName(), item.getActivityName()));
        }
        Log.d("TEST", "Save list size: " + itemList.size());
        PrefsHelper.getInstance(this).putString("list_key_app", new Gson().toJson(itemList));
    }
}
