/*
 * Wraps a second private SharedPreferences file, separate from PrefsHelper's, for boolean values
 * only; each getInstance call makes a fresh wrapper over the same file, and putBoolean saves with
 * apply.
 */
package prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A second settings store, apart from PrefsHelper's file.
 */
public class PrefsManager {
    private final SharedPreferences preferences;

    private PrefsManager(Context context) {
        preferences = context.getSharedPreferences("control_center_manager", Context.MODE_PRIVATE);
    }

    public static PrefsManager getInstance(Context context) {
        return new PrefsManager(context);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
