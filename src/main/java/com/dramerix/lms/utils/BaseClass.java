/*
 * Application subclass that stores itself in a static context, so the static helpers can reach
 * resources and the private "settings" preferences without a Context argument. Called before
 * onCreate has run, they throw a NullPointerException.
 */
package com.dramerix.lms.utils;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

public class BaseClass extends Application {

    public static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;
    }

    public static class ResourceHelper {

        public static String getString(int id) {
            return appContext.getResources().getString(id);
        }
    }

    public static class SettingsHelper {

        // The percent is the app's own setting, written by OverscanActivity.
        public static int getOverscanPercent() {
            // Reads 0 until the percent has ever been written.
            return getPreferences().getInt("overscan_percent", 0);
        }

        public static void setOverscanPercent(int percent) {
            // apply() writes to disk in the background but updates the in-memory value at once, so
            // the next getOverscanPercent already sees it.
            getPreferences().edit().putInt("overscan_percent", percent).apply();
        }

        private static SharedPreferences getPreferences() {
            return appContext.getSharedPreferences("settings", Context.MODE_PRIVATE);
        }
    }
}
