/*
 * Tests remote config loading, the rules that gate ads, banner sizing, the frequency counting for
 * interstitial and app-open ads, start-up library setup and a few public helpers. Most checks run
 * through an ActivityHowToUse screen, which supplies the base activity's prefs and ad loaders.
 * Each test sets purchase status and config lines before starting the screen or manager, because
 * they read them when they start.
 */
package com.evtatro.whatsapp.status.saver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;

import com.c.a.a.a.f;
import com.evtatro.whatsapp.status.saver.config.PrefsHelper;
import com.evtatro.whatsapp.status.saver.config.RemoteConfigManager;
import com.evtatro.whatsapp.status.saver.ui.home.ActivityHowToUse;
import com.evtatro.whatsapp.status.saver.util.AppOpenManager;
import com.evtatro.whatsapp.status.saver.util.AppUtils;
import com.evtatro.whatsapp.status.saver.util.StoragePaths;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.mopub.common.MoPub;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

public class ConfigAndAdsTest extends AppTestSupport {

    /**
     * A plain screen that exposes the base activity's methods; settle lets its start-up posts run
     * first.
     */
    private static ActivityHowToUse screen() {
        ActivityHowToUse screen = Robolectric.buildActivity(ActivityHowToUse.class).setup().get();
        settle();
        return screen;
    }

    @Test
    public void remoteConfigKeepsDefaultsTakesFetchedValuesAndTellsTheListener() throws Exception {
        // Only two keys are given here, so every other key must come back as its built-in default.
        config("banner_ad_view_bottom_2=banner", "interstitial_view_frequency=7");
        ActivityHowToUse screen = screen();
        RemoteConfigManager remote = new RemoteConfigManager(screen);
        boolean[] told = {false};
        remote.fetchConfig(() -> told[0] = true, false);
        settle();
        // The listener fires only once the fetch has been handled on the looper, hence settle
        // before the check.
        assertTrue(told[0]);
        assertTrue(PrefsHelper.getBoolean("key_remote_config_fetched_once", false));
        assertEquals("banner", remote.getString("banner_ad_view_bottom_2"));
        assertEquals(7, remote.getLong("interstitial_view_frequency"));
        // banner_ad_home_bottom_2 is not in the file, so its default none is returned; the same
        // holds for 5 and false below.
        assertEquals("none", remote.getString("banner_ad_home_bottom_2"));
        assertEquals(5, remote.getLong("interstitial_home_frequency_2"));
        assertFalse(remote.getBoolean("show_native_ad"));

        // A path to a file that does not exist makes the fetch fail, and then the listener must
        // not be called.
        System.setProperty("remote.config", new File(tmp.getRoot(), "missing").getPath());
        told[0] = false;
        remote.fetchConfig(() -> told[0] = true, false);
        settle();
        assertFalse(told[0]);
    }

    @Test
    public void adsOnlyForPurchaseStatusTwoOutsideTheRewardWindow() {
        ActivityHowToUse screen = screen();
        // Purchase status 1 from the shared setup gives false, and 2 gives true.
        assertFalse(AppUtils.shouldShowAppOpenAds(screen.prefs));
        PrefsHelper.putInt("key_purchase_status", 2);
        assertTrue(AppUtils.shouldShowAppOpenAds(screen.prefs));
        // The test-lab system setting set to true turns ads off even with purchase status 2.
        Settings.System.putString(screen.getContentResolver(), "firebase.test.lab", "true");
        assertFalse(AppUtils.shouldShowAppOpenAds(screen.prefs));
        Settings.System.putString(screen.getContentResolver(), "firebase.test.lab", "false");
        // A reward time one second ago falls inside the window, so ads stay off; the setup's value
        // of 0 falls outside it.
        PrefsHelper.putLong("key_reward_ad_millis", System.currentTimeMillis() - 1000);
        assertFalse(AppUtils.shouldShowAppOpenAds(screen.prefs));
    }

    @Test
    public void bannerSizeFollowsRemoteConfig() throws Exception {
        // The four keys map to the four size values the loader handles: banner, smart_banner,
        // adaptive_banner and none.
        config("size_banner=banner", "size_smart=smart_banner", "size_adaptive=adaptive_banner", "size_none=none");
        ActivityHowToUse screen = screen();
        LinearLayout unpaid = new LinearLayout(screen);
        // Purchase status is still 1, so nothing is added to the holder.
        screen.loadBannerAd(unpaid, "size_banner", "banner_ad_id_view_bottom_2");
        assertEquals(0, unpaid.getChildCount());

        PrefsHelper.putInt("key_purchase_status", 2);
        String[] keys = {"size_banner", "size_smart", "size_adaptive", "size_none"};
        LinearLayout[] holders = new LinearLayout[keys.length];
        for (int i = 0; i < keys.length; i++) {
            holders[i] = new LinearLayout(screen);
            screen.loadBannerAd(holders[i], keys[i], "banner_ad_id_view_bottom_2");
        }
        settle();
        // Each loaded banner is added as the holder's only child.
        AdView banner = (AdView) holders[0].getChildAt(0);
        assertSame(AdSize.BANNER, banner.getAdSize());
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertSame(AdSize.SMART_BANNER, ((AdView) holders[1].getChildAt(0)).getAdSize());
        DisplayMetrics metrics = screen.getResources().getDisplayMetrics();
        // The adaptive size uses the screen width in dp, pixels divided by density and truncated;
        // for example 1080 px at density 2.625 gives 411.
        assertEquals((int) (metrics.widthPixels / metrics.density), ((AdView) holders[2].getChildAt(0)).getAdSize().getWidth());
        assertEquals(0, holders[3].getChildCount());
    }

    @Test
    public void interstitialShowsOnceItsScreenCountReachesTheFrequency() {
        PrefsHelper.putInt("key_purchase_status", 2);
        ActivityHowToUse screen = screen();
        screen.loadInterstitialAd("id", "key_home_screen_count");
        settle();
        // Count 4 is below the default home frequency of 5, so nothing shows; one increment makes
        // 5, the ad shows and the count resets to 0.
        PrefsHelper.putInt("key_home_screen_count", 4);
        assertFalse(screen.showInterstitialIfNeeded("key_home_screen_count"));
        AppUtils.incrementHomeScreenCount();
        assertTrue(screen.showInterstitialIfNeeded("key_home_screen_count"));
        assertEquals(0, PrefsHelper.getInt("key_home_screen_count", -1));
        PrefsHelper.putInt("key_view_screen_count", 2);
        assertFalse(screen.showInterstitialIfNeeded("key_view_screen_count"));

        // The ad is tied to the key it was loaded with, so a different key shows nothing while
        // key_view_screen_count now shows.
        screen.loadInterstitialAd("id", "key_view_screen_count");
        settle();
        assertFalse(screen.showInterstitialIfNeeded("key_other_count"));
        assertTrue(screen.showInterstitialIfNeeded("key_view_screen_count"));
    }

    @Test
    public void appOpenAdLoadsAndShowsOnceStartsPassTheFrequency() throws Exception {
        PrefsHelper.putInt("key_purchase_status", 2);
        config("show_app_open_ads=true", "ad_app_open_frequency=2");
        screen();
        AppOpenManager manager = ReflectionHelpers.getField(RuntimeEnvironment.getApplication(), "appOpenManager");
        // With frequency 2, the first two starts only count up. The third start passes the
        // frequency and loads an ad, and the fourth shows it, resets the count to 0 and uses the
        // ad up.
        PrefsHelper.putInt("key_app_resume_count", 0);
        manager.onStart();
        manager.onStart();
        settle();
        assertFalse(manager.isAdAvailable());
        manager.onStart();
        settle();
        assertTrue(manager.isAdAvailable());
        manager.onStart();
        assertEquals(0, PrefsHelper.getInt("key_app_resume_count", -1));
        assertFalse(manager.isAdAvailable());
    }

    @Test
    public void startUpConfiguresTheAdsAndPrivacyLibraries() {
        // Checks the application's start-up work: test device ids are set on the mobile ads SDK,
        // MoPub is told not to collect personal information, and the app-open manager exists.
        assertEquals(Arrays.asList(StoragePaths.TEST_DEVICE_IDS), MobileAds.getRequestConfiguration().getTestDeviceIds());
        assertFalse(MoPub.getPersonalInformationManager().canCollectPersonalInformation());
        assertSame(RuntimeEnvironment.getApplication(), f.a().a());
        assertNotNull(ReflectionHelpers.getField(RuntimeEnvironment.getApplication(), "appOpenManager"));
    }

    @Test
    public void publicHelpers() throws Exception {
        ActivityHowToUse screen = screen();
        ShadowBuild.setManufacturer("samsung");
        ShadowBuild.setModel("SM-G991B");
        String info = screen.getDeviceInfo();
        // The manufacturer is capitalised and put before the model; when the model already starts
        // with the manufacturer, as in the second case, it is not repeated.
        assertTrue(info, info.startsWith("-----\nSamsung SM-G991B\nAndroid ") && info.endsWith("(35)\n-----\n"));
        ShadowBuild.setManufacturer("Google");
        ShadowBuild.setModel("Google Pixel 8");
        assertTrue(screen.getDeviceInfo().startsWith("-----\nGoogle Pixel 8\n"));

        File from = status(tmp.getRoot().getPath(), "from.jpg", 1_000L);
        File to = new File(tmp.getRoot(), "to.jpg");
        // Comparing Arrays.toString of both files checks that the bytes are copied unchanged and
        // gives readable output on failure.
        AppUtils.copyFile(from.getPath(), to.getPath());
        assertEquals(Arrays.toString(Files.readAllBytes(from.toPath())), Arrays.toString(Files.readAllBytes(to.toPath())));
        File nowhere = new File(tmp.getRoot(), "nowhere.jpg");
        // A missing source throws IOException and leaves no empty target file behind.
        assertThrows(IOException.class, () -> AppUtils.copyFile(new File(tmp.getRoot(), "missing.jpg").getPath(), nowhere.getPath()));
        assertFalse(nowhere.exists());

        // The app's own package is installed under Robolectric; the business client's package is
        // not unless a test installs it.
        assertTrue(AppUtils.isPackageInstalled(screen.getPackageName(), screen.getPackageManager()));
        assertFalse(AppUtils.isPackageInstalled("com.whatsapp.w4b", screen.getPackageManager()));
    }
}
