/*
 * Creates the process-wide PreferenceStore when the Application starts and hands it out
 * statically. The store is built over the private preferences file named from the package plus
 * "_preferences".
 */
package app;

import android.app.Application;
import android.content.Context;

/**
 * The application: holds the one PreferenceStore over the app's SharedPreferences.
 */
public class TheApp extends Application {
    private static PreferenceStore preferences;

    @Override
    public void onCreate() {
        super.onCreate();
        preferences = new PreferenceStore(getSharedPreferences(getPackageName() + "_preferences", Context.MODE_PRIVATE));
    }

    /**
     * Returns null until onCreate has run.
     */
    public static PreferenceStore getPreferences() {
        return preferences;
    }
}
