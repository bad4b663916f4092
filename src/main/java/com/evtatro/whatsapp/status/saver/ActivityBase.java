/*
 * Base activity that the app's screens share. On creation it builds a RemoteConfigManager and
 * starts a config fetch. It turns permission results into SelectionState events on the EventBus,
 * and it offers toolbar, progress-dialog and device-info helpers. Every ad helper returns early
 * unless AppUtils.shouldShowAppOpenAds(prefs) allows ads. The native ad needs an order:
 * showNativeAd builds a hidden dialog and starts the load, then showLoadedNativeAd shows the
 * dialog only once the load has set nativeAdLoaded. Interstitials are cached one at a time by
 * loadInterstitialAd and shown by showInterstitialIfNeeded once a stored counter reaches its
 * configured threshold.
 */
package com.evtatro.whatsapp.status.saver;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;
import com.evtatro.whatsapp.status.downloader.video.image.saver.R;
import com.evtatro.whatsapp.status.saver.config.PrefsHelper;
import com.evtatro.whatsapp.status.saver.config.RemoteConfigManager;
import com.evtatro.whatsapp.status.saver.event.SelectionState;
import com.evtatro.whatsapp.status.saver.util.AppUtils;
import com.evtatro.whatsapp.status.saver.util.ToastHelper;

import org.greenrobot.eventbus.EventBus;

public class ActivityBase extends AppCompatActivity implements RemoteConfigManager.ConfigListener {
    /**
     * At most one cached interstitial. The load callback sets it, and a failed load or a show
     * clears it; while it is non-null, loadInterstitialAd will not start another load.
     */
    private InterstitialAd interstitialAd;
    /**
     * Set true by either load callback and read by showLoadedNativeAd. showNativeAd resets it to
     * false, so an ad from an earlier attempt is never shown.
     */
    private boolean nativeAdLoaded;
    /**
     * Created at the end of showNativeAd, before the ad has finished loading; the loaded ad is
     * placed into this dialog's inflated view.
     */
    private AlertDialog nativeAdDialog;
    private boolean nativeAdLoading;
    protected RemoteConfigManager prefs;
    protected boolean keyboardVisible;
    protected InputMethodManager inputMethodManager;
    /**
     * Guards against starting a second interstitial load while one is still in flight.
     */
    private boolean interstitialLoading;
    /**
     * Only the most recently shown dialog is referenced, so dismissProgressDialog closes that one.
     */
    private ProgressDialog progressDialog;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity passes itself as the ConfigListener. onConfigReady is empty here, so
        // subclasses override it to react to fetched config.
        prefs = new RemoteConfigManager(this);
        prefs.fetchConfig(this, false);
        // Uses the application context from LApplication, which is set in Application.onCreate and
        // so is available before any activity is created.
        inputMethodManager = (InputMethodManager) LApplication.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up/home button calls the onHomePressed hook, and the item is still passed
        // on to super.
        if (item.getItemId() == android.R.id.home) {
            onHomePressed();
        }
        return super.onOptionsItemSelected(item);
    }

    protected void onHomePressed() {}

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // True only when every result is granted; an empty grantResults array (an interrupted
        // request) counts as not granted.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                break;
            }
        }
        // The request code travels inside SelectionState so that subscribers can tell which
        // request finished, for example code 101 from LApplication.requestStoragePermission.
        if (granted) {
            EventBus.getDefault().post(new SelectionState(requestCode, true));
        } else {
            ToastHelper.showLongToastResource(R.string.allow_permissions);
            EventBus.getDefault().post(new SelectionState(requestCode, false));
        }
    }

    @Override
    public void onConfigReady() {

    }

    protected void showNativeAd(){
        if(!AppUtils.shouldShowAppOpenAds(prefs)) return;
        // Leaves a visible dialog alone rather than rebuilding it under the user.
        if (this.nativeAdDialog != null && this.nativeAdDialog.isShowing()) {
            return;
        }

        if (!prefs.getBoolean("show_native_ad")) {
            return;
        }

        // From here until a load callback fires, showLoadedNativeAd returns false.
        nativeAdLoading = true;
        nativeAdLoaded = false;
        final View dialogView = getLayoutInflater().inflate(R.layout.dialog_native_ads, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogLight);
        builder.setView(dialogView);
        // A null listener means the button only dismisses the dialog; the positive button instead
        // finishes the activity.
        builder.setNegativeButton(R.string.close, null);
        builder.setPositiveButton(R.string.exit_app, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                finish();
            }
        });




        String nativeAdId = prefs.getString("native_ad_id");
        AdLoader.Builder adLoaderBuilder = new AdLoader.Builder(this, nativeAdId)
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd unifiedNativeAd) {
                        // The ad is rendered into the dialog's template as soon as it arrives,
                        // even though the dialog is not yet on screen.
                        NativeTemplateStyle styles = new NativeTemplateStyle.Builder().build();
                        TemplateView template = dialogView.findViewById(R.id.native_ads_template);
                        template.setStyles(styles);
                        template.setNativeAd(unifiedNativeAd);
                        nativeAdLoaded = true;
                        nativeAdLoading = false;
                    }
                });

        AdLoader adLoader = adLoaderBuilder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                super.onAdFailedToLoad(adError);
                // On failure nativeAdLoaded stays false, so this dialog is never shown for the
                // attempt.
                nativeAdLoaded = false;
                nativeAdLoading = false;
            }

            @Override
            public void onAdLoaded() {
                nativeAdLoaded = true;
                nativeAdLoading = false;
            }
        }).build();
        adLoader.loadAd(AppUtils.buildAdRequest());

        nativeAdDialog = builder.create();
        // Back presses and outside taps cannot close the dialog, so the user must pick one of its
        // two buttons.
        nativeAdDialog.setCancelable(false);

    }

    protected boolean showLoadedNativeAd(){
        if(!AppUtils.shouldShowAppOpenAds(prefs)) return false;
        // Shows the dialog only when it exists, is not already showing and its ad has loaded; it
        // returns true only in that case.
        if (nativeAdDialog != null && !nativeAdDialog.isShowing()) {
            if(nativeAdLoaded){
                nativeAdDialog.show();
                return true;
            }
        }
        return false;
    }

    protected void setupToolbar(String title, boolean backButton) {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(title);
        setSupportActionBar(toolbar);
        if (backButton) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
    }


    protected void loadInterstitialAd(String adId, String prefKey) {
        if(!AppUtils.shouldShowAppOpenAds(prefs)) return;
        if (interstitialLoading || interstitialAd != null) return;
        interstitialLoading = true;

        InterstitialAd.load(this, adId, AppUtils.buildAdRequest(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                super.onAdLoaded(ad);
                interstitialLoading = false;
                interstitialAd = ad;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                super.onAdFailedToLoad(adError);
                interstitialLoading = false;
                interstitialAd = null;
            }
        });
    }

    protected boolean showInterstitialIfNeeded(String prefKey) {
        if(!AppUtils.shouldShowAppOpenAds(prefs)) return false;
        if (interstitialAd == null) {
            return false;
        }

        // Only two counter keys are recognised, and any other key returns false without showing.
        // For example, if interstitial_view_frequency is 3 and the stored key_view_screen_count is
        // 3, the ad is shown, the cache is cleared and the counter is reset to 0. A threshold of 0
        // shows the ad whenever one is cached.
        long condition = 0;
        if (prefKey.equals("key_view_screen_count")) {
            condition = prefs.getLong("interstitial_view_frequency");
        } else if (prefKey.equals("key_home_screen_count")) {
            condition = prefs.getLong("interstitial_home_frequency_2");
        } else {
            return false;
        }
        if (PrefsHelper.getInt(prefKey, 0) >= condition) {
            interstitialAd.show(this);
            // The ad is used up, so loadInterstitialAd must run again before the next show.
            interstitialAd = null;
            PrefsHelper.putInt(prefKey, 0);
            return true;
        }
        return false;
    }




    protected void loadBannerAd(LinearLayout viewGroup, String sizeKey, String idKey) {
        if(!AppUtils.shouldShowAppOpenAds(prefs)) return;
        AdSize bannerAdSize = null;
        // The remote size string picks the banner size; any value other than the three known ones
        // leaves the size null and no banner is added.
        if (prefs.getString(sizeKey).equals("banner")) {
            bannerAdSize = AdSize.BANNER;
        } else if (prefs.getString(sizeKey).equals("smart_banner")) {
            bannerAdSize = AdSize.SMART_BANNER;
        } else if (prefs.getString(sizeKey).equals("adaptive_banner")) {
            bannerAdSize = getAdaptiveAdSize();
        }

        if (bannerAdSize == null) {
            return;
        }

        // A container that already holds exactly one child is treated as already carrying the
        // banner, which stops repeated calls from adding duplicates.
        if (1 == viewGroup.getChildCount()) {
            // we already have a view
            return;
        }

        final AdView adView = new AdView(this);
        adView.setAdSize(bannerAdSize);
        adView.setAdUnitId(prefs.getString(idKey));
        // Kept hidden until the load succeeds, so a failed load leaves no empty space.
        adView.setVisibility(View.GONE);

        //attach
        viewGroup.addView(adView);

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adView.setVisibility(View.VISIBLE);
            }
        });
        adView.loadAd(AppUtils.buildAdRequest());
    }


    private AdSize getAdaptiveAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts the screen width to dp, truncating. For example, 1080 px at density 2.75 gives
        // 392.7, which becomes 392.
        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }


    protected void setToolbarTitle(String title) {
        ((Toolbar) findViewById(R.id.toolbar)).setTitle(title);
    }


    private String capitalize(String s) {
        // Null or empty input yields "". Otherwise only the first character is uppercased, so
        // "samsung" becomes "Samsung".
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    public String getDeviceInfo() {
        StringBuilder msg = new StringBuilder();
        msg.append("-----\n");

        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // The prefix check is case-sensitive. For example, manufacturer "Google" with model "Pixel
        // 5" gives "Google Pixel 5", and the whole result reads "-----\nGoogle Pixel 5\nAndroid
        // 12(31)\n-----\n".
        if (model.startsWith(manufacturer)) {
            msg.append(capitalize(model));
        } else {
            msg.append(capitalize(manufacturer)).append(" ").append(model);
        }
        msg.append("\n");


        msg.append("Android ").append(Build.VERSION.RELEASE)
                .append("(").append(String.valueOf(Build.VERSION.SDK_INT)).append(")")
                .append("\n");


        msg.append("-----\n");

        return msg.toString();
    }

    /***
     * Show progress dialog in a middle using string resource to be displayed
     *
     * @param message : message to be displayed
     */
    protected void showProgressDialogById(int message) {
        showProgressDialog(getString(message));
    }

    protected void showProgressDialog(String message) {
        // The dialog is indeterminate and cannot be cancelled by the user, so callers must call
        // dismissProgressDialog.
        progressDialog = new ProgressDialog(this, R.style.ProgressDialog);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    protected void dismissProgressDialog() {
        // Does nothing if no dialog was ever shown or if it was already dismissed.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

}
