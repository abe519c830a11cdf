/*
 * Keeps one shared instance that stores a launch counter in the private "AppPreferences"
 * preferences file, so that every screen asking for it reads and writes the same counter.
 */
package es.ixvibex.mus.activities;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Preferencias de la aplicación: cuenta las veces que se abre la pantalla de salas.
 */
public class AppPreferences {
    private static final String PREFS_NAME = "AppPreferences";
    private static final String LAUNCH_COUNT = "launch_count";

    private static AppPreferences instance;
    private final SharedPreferences prefs;

    private AppPreferences(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static AppPreferences getInstance(Context context) {
        if (instance == null) {
            // Holding the application context rather than the caller's means the static instance
            // never keeps a finished screen alive.
            instance = new AppPreferences(context.getApplicationContext());
        }
        return instance;
    }

    public void incrementLaunchCount() {
        // A missing key reads as 0, so the first call on an empty file stores 1. apply() updates
        // the in-memory value at once and writes it to disk in the background.
        prefs.edit().putInt(LAUNCH_COUNT, prefs.getInt(LAUNCH_COUNT, 0) + 1).apply();
    }
}
