package com.evtatro.whatsapp.status.saver.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.evtatro.whatsapp.status.saver.LApplication;

/**
 * Static access to the app's private preferences file. Every getter and putter here uses appPrefs.
 */
public class PrefsHelper {

    /**
     * Both stores are created when the class first loads, so LApplication's context must already
     * be available then.
     */
    private static SharedPreferences appPrefs = LApplication.getContext().getSharedPreferences("com.evtatro.whatsapp.status.downloader.video.image.saver", Context.MODE_PRIVATE);
    private static SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(LApplication.getContext());

    /**
     * @Goal : putInt() method.
     * @Prereq : None.
     * @Params : prefName, int value.
     * @Return : None.
     */
    public static void putInt(String prefName, int value) {
        // apply() updates memory at once and writes to disk in the background. A following get
        // sees the value, but a crash before the write can lose it.
        SharedPreferences.Editor editor = appPrefs.edit();
        editor.putInt(prefName, value);
        editor.apply();
    }

    /**
     * @Goal : putLong() method.
     * @Prereq : None.
     * @Params : prefName, long value.
     * @Return : None.
     */
    public static void putLong(String prefName, long value) {
        SharedPreferences.Editor editor = appPrefs.edit();
        editor.putLong(prefName, value);
        editor.apply();
    }

    /**
     * @Goal : putBoolean() method.
     * @Prereq : None.
     * @Params : prefName, boolean value.
     * @Return : None.
     */
    public static void putBoolean(String prefName, boolean value) {
        SharedPreferences.Editor editor = appPrefs.edit();
        editor.putBoolean(prefName, value);
        editor.apply();
    }

    /**
     * @Goal : getInt() method.
     * @Prereq : None.
     * @Params : prefName, defaultValue.
     * @Return : appPrefs.getInt(prefName, defaultValue).
     */
    public static int getInt(String prefName, int defaultValue) {
        // A missing key returns defaultValue. A key stored under another type throws
        // ClassCastException.
        return appPrefs.getInt(prefName, defaultValue);
    }

    /**
     * @Goal : getLong() method.
     * @Prereq : None.
     * @Params : prefName, defaultValue.
     * @Return : appPrefs.getLong(prefName, defaultValue).
     */
    public static long getLong(String prefName, long defaultValue) {
        return appPrefs.getLong(prefName, defaultValue);
    }

    /**
     * @Goal : getBoolean() method.
     * @Prereq : None.
     * @Params : prefName, defaultValue.
     * @Return : appPrefs.getBoolean(prefName, defaultValue).
     */
    public static boolean getBoolean(String prefName, boolean defaultValue) {
        return appPrefs.getBoolean(prefName, defaultValue);
    }
}
