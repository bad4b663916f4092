// Stand-in for the Google Mobile Ads SDK's InterstitialAd (not served here): a load answers on the
// main looper with an ad; showing it renders nothing.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

public class InterstitialAd {
    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onAdLoaded(new InterstitialAd()));
    }

    /**
     * Displays nothing, unlike the SDK, which shows a full-screen ad.
     */
    public void show(Activity activity) {
    }
}
