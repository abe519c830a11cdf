/*
 * Keeps app-wide static state (server addresses, login flag, token, counters) and, at startup,
 * settles the server addresses and seeds notification settings; other code reads these fields
 * directly.
 */
package es.ixvibex.mus;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

public class CustomApplication extends Application {
    public static boolean loggedIn = false;
    public static String host = "http://game-server.example";
    public static String csrfToken = "";
    public static String ws_host = "wss://game-server.example:8018/ws/";
    public static int GENERAL_TRACKER = 0;
    public static int numNotifications = 0;
    // Analytics property id
    private static final String PROPERTY_ID = "UA-XXXXXXXX-X";

    public void onCreate() {
        context = getApplicationContext();
        // The https address replaces the initial http one and becomes the default that a system
        // property may still override.
        host = "https://game-server.example";
        // The system properties mus.host and mus.ws_host, when set, point the app at another server.
        host = System.getProperty("mus.host", host);
        ws_host = System.getProperty("mus.ws_host", ws_host);
        // Enable every notification type unless the user has already chosen
        SharedPreferences pref = getSharedPreferences("notifications", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        // Each key is written only when absent, so choices the user already saved survive
        // restarts.
        if (!pref.contains("resultNotifications")) {
            edit.putBoolean("resultNotifications", true);
        }
        if (!pref.contains("commentNotifications")) {
            edit.putBoolean("commentNotifications", true);
        }
        if (!pref.contains("startNotifications")) {
            edit.putBoolean("startNotifications", true);
        }
        // commit writes synchronously, so the defaults are stored before onCreate returns.
        edit.commit();
    }

    public static Context getCustomAppContext() {
        return context;
    }

    /**
     * Null until onCreate assigns it, so getCustomAppContext returns null if called earlier.
     */
    private static Context context;

    public enum TrackerName {
        APP_TRACKER,
        GLOBAL_TRACKER,
        ECOMMERCE_TRACKER,
    }
}
