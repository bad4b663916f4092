/*
 * Manages Firebase Remote Config for one activity on the shared FirebaseRemoteConfig instance. The
 * constructor sets the fetch interval; fetchConfig stores the listener, registers in-app defaults
 * and starts fetchAndActivate. A successful fetch goes through onFetchComplete, which records a
 * one-time flag in PrefsHelper and then notifies the listener. The getters read active values,
 * which fall back to the registered defaults for keys with no fetched value.
 */
package com.evtatro.whatsapp.status.saver.config;

import android.app.Activity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.util.HashMap;

/**
 * Wraps Firebase Remote Config for one activity. It registers in-app defaults, starts a fetch, and
 * calls the listener once the fetch task's isSuccessful() check holds.
 */
public class RemoteConfigManager {
    private static final String TAG = "RemoteConfigManager";
    private final Activity activity;
    /**
     * Taken from getInstance, so every manager shares the same settings, defaults and activated
     * values.
     */
    private FirebaseRemoteConfig remoteConfig;
    /**
     * Each fetchConfig call replaces it, so only the most recent listener hears of a completed
     * fetch.
     */
    private ConfigListener listener;

    public RemoteConfigManager(Activity activity) {
        this.activity = activity;

        remoteConfig = FirebaseRemoteConfig.getInstance();

        // 3600 seconds is a one-hour minimum, so fetches within an hour of the last one may be
        // answered from the cache.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder().setMinimumFetchIntervalInSeconds(3600L).build();
        remoteConfig.setConfigSettingsAsync(configSettings);
    }

    /**
     * @Goal : onFetchComplete() method.
     * @Prereq : None.
     * @Params : None.
     * @Return : None.
     */
    private void onFetchComplete() {
        // Set to true on the first successful fetch and never reset here, so later successes leave
        // it as it is.
        if (!PrefsHelper.getBoolean("key_remote_config_fetched_once", false)) {
            PrefsHelper.putBoolean("key_remote_config_fetched_once", true);
        }

        // Guarded because fetchConfig may be given a null listener.
        if (listener != null) {
            listener.onConfigReady();
        }
    }

    public long getLong(String key) {
        return remoteConfig.getLong(key);
    }

    /**
     * @Goal : fetchConfig() method.
     * @Prereq : None.
     * @Params : listener, forceFetch.
     * @Return : None.
     */
    public void fetchConfig(ConfigListener listener, boolean forceFetch) {
        this.listener = listener;
        // The values mix strings, ints and booleans and are read back through the typed getters,
        // e.g. getLong("interstitial_view_frequency") gives 2 until a fetched value replaces it.
        HashMap<String, Object> defaults = new HashMap<>();
        defaults.put("banner_ad_home_bottom", "none");
        defaults.put("banner_ad_home_bottom_2", "none");
        defaults.put("banner_ad_view_bottom", "none");
        defaults.put("banner_ad_view_bottom_2", "none");
        defaults.put("banner_ad_id_home_bottom", "YOUR_BANNER_HOME_BOTTOM_AD_UNIT_ID");
        defaults.put("banner_ad_id_home_bottom_2", "YOUR_BANNER_HOME_BOTTOM_2_AD_UNIT_ID");
        defaults.put("banner_ad_id_view_bottom", "YOUR_BANNER_VIEW_BOTTOM_AD_UNIT_ID");
        defaults.put("banner_ad_id_view_bottom_2", "YOUR_BANNER_VIEW_BOTTOM_2_AD_UNIT_ID");
        defaults.put("interstitial_ad_id_view", "YOUR_INTERSTITIAL_VIEW_AD_UNIT_ID");
        defaults.put("interstitial_ad_id_home", "YOUR_INTERSTITIAL_HOME_AD_UNIT_ID");
        defaults.put("admob_app_id", "YOUR_ADMOB_APP_ID");
        defaults.put("interstitial_view_frequency", 2);
        defaults.put("interstitial_home_frequency_2", 5);
        defaults.put("max_ad_content_rating", "MA");
        defaults.put("ads_targeted_for_children", false);
        defaults.put("feedback_email_id", "feedback@mail.example");
        defaults.put("show_native_ad", false);
        defaults.put("native_ad_id", "YOUR_NATIVE_AD_UNIT_ID");
        defaults.put("ad_id_app_open", "YOUR_APP_OPEN_AD_UNIT_ID");
        defaults.put("ad_app_open_frequency", "YOUR_APP_OPEN_AD_UNIT_ID");
        defaults.put("ad_id_rewarded", "YOUR_REWARDED_AD_UNIT_ID");
        defaults.put("rewarded_ads_removal_hour", 1);
        // 3600000 ms is one hour, the same span as the rewarded_ads_removal_hour default of 1.
        defaults.put("rewarded_ads_removal_duration_millis", 3600000);

        // Defaults are registered before the fetch starts, so keys missing from the server still
        // resolve to these values.
        remoteConfig.setDefaultsAsync(defaults);

        // The callback is tied to the activity's lifecycle. When isSuccessful() is false nothing
        // happens, so the listener is not called.
        remoteConfig.fetchAndActivate().addOnCompleteListener(activity, new OnCompleteListener<Boolean>() {
            @Override
            public void onComplete(Task<Boolean> task) {
                if (task.isSuccessful()) {
                    onFetchComplete();
                }
            }
        });
    }

    public boolean getBoolean(String key) {
        return remoteConfig.getBoolean(key);
    }

    public String getString(String key) {
        return remoteConfig.getString(key);
    }

    /**
     * Called only from onFetchComplete, after a fetch task whose isSuccessful() check holds.
     */
    public interface ConfigListener {
        void onConfigReady();
    }
}
