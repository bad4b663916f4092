/*
 * Shows a full-screen app-open ad from the Google Mobile Ads SDK when the app returns to the
 * foreground often enough. The constructor hooks into both per-activity callbacks and the process
 * lifecycle. Each activity start stores the activity and builds a fresh remote config. Each
 * process start bumps a stored resume counter and, once past the configured frequency, shows a
 * cached ad or requests one. A loaded ad counts as usable until it is dismissed or is four hours
 * old.
 */
package com.evtatro.whatsapp.status.saver.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.format.DateUtils;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.evtatro.whatsapp.status.saver.LApplication;
import com.evtatro.whatsapp.status.saver.config.PrefsHelper;
import com.evtatro.whatsapp.status.saver.config.RemoteConfigManager;

import java.util.Date;

public class AppOpenManager implements Application.ActivityLifecycleCallbacks, LifecycleObserver {

    private static final String TAG = "AppOpenManager";
    /**
     * Static, so every instance shares this flag; it is set when the ad actually appears and
     * cleared on dismissal or on a failure to show.
     */
    private static boolean isShowingAd = false;
    private AppOpenAd appOpenAd = null;
    private Activity currentActivity;
    /**
     * Wall-clock time of the last successful load; 0 until an ad has loaded.
     */
    private long loadTimeMillis = 0;
    /**
     * Null until the first activity starts; the ad checks below treat null as no ads.
     */
    protected RemoteConfigManager remoteConfig;

    public AppOpenManager() {
        // Both registrations last for the life of the process; nothing here unregisters them.
        LApplication.getInstance().registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    /**
     * Example with hours = 4: an ad loaded 3.5 h ago gives 12,600,000 < 14,400,000 ms, so true;
     * one loaded exactly 4 h ago is not less, so false.
     */
    private boolean wasLoadedWithinHours(long hours) {
        long dateDifference = (new Date()).getTime() - this.loadTimeMillis;
        long hoursInMilli = hours * DateUtils.HOUR_IN_MILLIS;
        return dateDifference < hoursInMilli;
    }

    /**
     * All three conditions must hold; the null check comes first so no remote lookup runs before
     * an activity has started.
     */
    private boolean canShowAds() {
        return remoteConfig != null
                && remoteConfig.getBoolean("show_app_open_ads")
                && AppUtils.shouldShowAppOpenAds(remoteConfig);
    }

    public void showAdIfAvailable() {

        // If an ad is already on screen or no fresh ad is cached, this requests one instead;
        // loadAd itself returns early when a usable ad is cached.
        if (isShowingAd || !isAdAvailable()) {
            loadAd();
            return;
        }

        FullScreenContentCallback fullScreenContentCallback =
                new FullScreenContentCallback() {

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Dropping the shown ad forces a new load before the next display.
                        appOpenAd = null;
                        isShowingAd = false;
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // The ad is kept, so a later resume can try it again while it is still
                        // fresh.
                        isShowingAd = false;
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        isShowingAd = true;
                        // Resets the counter that onStart compares with ad_app_open_frequency, so
                        // counting resumes toward the next ad starts over.
                        PrefsHelper.putInt("key_app_resume_count", 0);
                    }
                };

        appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
        appOpenAd.show(this.currentActivity);
    }

    public void loadAd() {
        // canShowAds also guarantees remoteConfig is non-null for the getString below.
        if (isAdAvailable() || !canShowAds()) {
            return;
        }

        AppOpenAd.AppOpenAdLoadCallback loadCallback =
                new AppOpenAd.AppOpenAdLoadCallback() {

                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        super.onAdLoaded(ad);
                        appOpenAd = ad;
                        // Starts the four-hour freshness window that isAdAvailable checks.
                        loadTimeMillis = (new Date()).getTime();
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Nothing is retried here; the next showAdIfAvailable call issues another
                        // request.
                        super.onAdFailedToLoad(loadAdError);
                    }
                };

        AdRequest request = AppUtils.buildAdRequest();

        String adId = remoteConfig.getString("ad_id_app_open");

        AppOpenAd.load(LApplication.getInstance(), adId, request, AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);
    }

    public boolean isAdAvailable() {
        return appOpenAd != null && wasLoadedWithinHours(4) && remoteConfig != null;
    }

    /**
     * LifecycleObserver methods
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        // Counted on every foreground start, even before remote config exists, so early resumes
        // still add up.
        AppUtils.incrementAppResumeCount();

        if (remoteConfig == null) {
            return;
        }

        // The counter is incremented first, so with a frequency of 3, starts one to three are
        // skipped and the fourth (count 4 > 3) tries an ad.
        if (PrefsHelper.getInt("key_app_resume_count", 0) > remoteConfig.getLong("ad_app_open_frequency")) {
            showAdIfAvailable();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        this.currentActivity = activity;
        // Each activity start replaces the previous config object with a new one.
        remoteConfig = new RemoteConfigManager(activity);
        remoteConfig.fetchConfig(null, false);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Points the activity used by show at the one now in front.
        this.currentActivity = activity;
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Clears the reference for whichever activity is destroyed; the next start or resume sets
        // it again.
        currentActivity = null;
    }
}
