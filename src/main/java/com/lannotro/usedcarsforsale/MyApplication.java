/*
 * Application subclass that opens one private SharedPreferences file on start and offers typed
 * save and read helpers over it, plus a text helper.
 */
package com.lannotro.usedcarsforsale;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the country, the signed-in user and the last ad-click time in SharedPreferences.
 */
public class MyApplication extends Application {

    private static MyApplication mInstance;
    public SharedPreferences preferences;

    @Override
    public void onCreate() {
        super.onCreate();
        // Before onCreate runs, getInstance returns null.
        mInstance = this;
        preferences = getSharedPreferences("used_cars", Context.MODE_PRIVATE);
    }

    public static synchronized MyApplication getInstance() {
        return mInstance;
    }

    public void saveCountryDetail(String id, String name, String flag) {
        // apply writes in the background, so a read right after sees the new values in memory
        // while the disk write may still be pending.
        preferences.edit().putString("coun_id", id).putString("coun_name", name).putString("coun_flag", flag).apply();
    }

    public String getCountryName() {
        // Each getter falls back to empty text, false or 0 when nothing was saved.
        return preferences.getString("coun_name", "");
    }

    public void saveLogin(String userId, String userName) {
        preferences.edit().putBoolean("is_login", true).putString("user_id", userId).putString("user_name", userName).apply();
    }

    public boolean getIsLogin() {
        return preferences.getBoolean("is_login", false);
    }

    public String getUserId_2() {
        return preferences.getString("user_id", "");
    }

    public String getUserName() {
        return preferences.getString("user_name", "");
    }

    public void saveLastTime(long time) {
        preferences.edit().putLong("last_time", time).apply();
    }

    public long getLastTime() {
        return preferences.getLong("last_time", 0);
    }

    public String ucFirst(String text) {
        // Upper-cases only the first character, so blue becomes Blue, and empty text comes back
        // unchanged.
        return text.isEmpty() ? text : text.substring(0, 1).toUpperCase() + text.substring(1);
    }
}
