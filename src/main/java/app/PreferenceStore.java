/*
 * Wraps one SharedPreferences so callers read and write string settings and can subscribe to their
 * changes. TheApp builds the single instance at startup. Writes use apply(), so the new value is
 * readable at once and reaches disk later.
 */
package app;

import android.content.SharedPreferences;

/**
 * String settings of the app, such as the bookmarks JSON under "pref_bookmarks".
 */
public class PreferenceStore {
    private final SharedPreferences sharedPreferences;

    public PreferenceStore(SharedPreferences sharedPreferences) {
        this.sharedPreferences = sharedPreferences;
    }

    /**
     * defaultValue is returned only when the key has never been written.
     */
    public String getString(String key, String defaultValue) {
        return sharedPreferences.getString(key, defaultValue);
    }

    public void putString(String key, String value) {
        sharedPreferences.edit().putString(key, value).apply();
    }

    public void registerListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        sharedPreferences.registerOnSharedPreferenceChangeListener(listener);
    }

    public void unregisterListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        sharedPreferences.unregisterOnSharedPreferenceChangeListener(listener);
    }
}
