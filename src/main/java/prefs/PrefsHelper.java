/*
 * Wraps one private SharedPreferences file for reading and writing booleans, ints and strings by
 * key. getInstance builds a new wrapper on each call, but every wrapper opens the same named file,
 * so a value written through one wrapper is read through any other. Each put saves with apply,
 * which changes the in-memory values at once and writes to disk in the background.
 */
package prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings store: one SharedPreferences file.
 */
public class PrefsHelper {
    private final SharedPreferences preferences;

    private PrefsHelper(Context context) {
        preferences = context.getSharedPreferences("control_center_settings", Context.MODE_PRIVATE);
    }

    public static PrefsHelper getInstance(Context context) {
        return new PrefsHelper(context);
    }

    /** Keeps the lock-screen choice in this store. */
    public static void applyLockScreen(Context context, boolean enabled) {
        getInstance(context).putBoolean("is_lock_screen", enabled);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
