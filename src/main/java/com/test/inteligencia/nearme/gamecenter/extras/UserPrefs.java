package com.test.inteligencia.nearme.gamecenter.extras;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * The app's stored counters, records, nickname and device id, in one SharedPreferences file.
 * Every activity calls setContext before its first read or write.
 */
public class UserPrefs {

    private static Context context;

    /**
     * Keeps the last context given; any read or write before the first call throws
     * NullPointerException.
     */
    public static void setContext(Context context) {
        UserPrefs.context = context;
    }

    private static SharedPreferences prefs() {
        // The file name "app" is also opened directly by RankingTest.
        return context.getSharedPreferences("app", Context.MODE_PRIVATE);
    }

    /**
     * Returns 0 for a key that was never written.
     */
    public static int getIntPref(String key) {
        return prefs().getInt(key, 0);
    }

    public static void saveIntPref(String key, int value) {
        // commit writes to disk before returning.
        prefs().edit().putInt(key, value).commit();
    }

    public static String getNickname() {
        // A nickname never set reads as "".
        return prefs().getString("nickname", "");
    }

    public static void setNickname(String nickname) {
        prefs().edit().putString("nickname", nickname).commit();
    }

    /**
     * Made once and kept, so the score server knows this device for as long as the app is
     * installed.
     */
    public static synchronized String getDeviceId() {
        String id = prefs().getString("deviceId", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs().edit().putString("deviceId", id).commit();
        }
        return id;
    }
}
