/*
 * Static helpers shared across the app: copying a file, checking whether a package is installed,
 * bumping usage counters kept through PrefsHelper, and deciding whether app-open ads may be shown.
 * The ad check combines a test-environment probe, a rewarded ad-free window read from remote
 * config and a stored purchase status.
 */
package com.evtatro.whatsapp.status.saver.util;

import android.content.pm.PackageManager;
import android.provider.Settings;

import com.google.android.gms.ads.AdRequest;
import com.evtatro.whatsapp.status.saver.LApplication;
import com.evtatro.whatsapp.status.saver.config.PrefsHelper;
import com.evtatro.whatsapp.status.saver.config.RemoteConfigManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AppUtils {

    /**
     * Copies in 1 KB chunks. A failure is logged and thrown on to the caller, a partial copy is
     * removed, and both streams are closed either way.
     */
    public static void copyFile(String fromPath, String toPath) throws IOException {
        InputStream in = null;
        OutputStream out = null;

        try {
            in = new FileInputStream(fromPath);
            out = new FileOutputStream(toPath);

            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();
            out.flush();
            out.close();
        } catch (Exception e) {
            ErrorLogger.logError(e);
            if (out != null) {
                // The target exists only if its stream was opened, so when opening the source
                // fails there is nothing to delete.
                new File(toPath).delete();
            }
            // Java's precise rethrow lets the caught Exception pass the IOException-only throws
            // clause, since the try block throws no other checked exception.
            throw e;
        } finally {
            if (in != null) in.close();
            if (out != null) out.close();
        }
    }

    public static boolean isPackageInstalled(String packageName, PackageManager packageManager) {
        try {
            // NameNotFoundException is the only sign of absence; flags 0 asks for no extra package
            // details.
            packageManager.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Read, increment, write with a default of 0, so the first call stores 1; the two counters
     * below work the same way.
     */
    public static void incrementHomeScreenCount() {
        PrefsHelper.putInt("key_home_screen_count", PrefsHelper.getInt("key_home_screen_count", 0) + 1);
    }

    public static void incrementViewScreenCount() {
        PrefsHelper.putInt("key_view_screen_count", PrefsHelper.getInt("key_view_screen_count", 0) + 1);
    }

    public static void incrementAppResumeCount() {
        PrefsHelper.putInt("key_app_resume_count", PrefsHelper.getInt("key_app_resume_count", 0) + 1);
    }

    /**
     * No ads on Firebase Test Lab or while a rewarded ad-removal period is running;
     * otherwise depends on the stored purchase status.
     */
    public static boolean shouldShowAppOpenAds(RemoteConfigManager remoteConfig) {

        if (isFirebaseTestLab()) {
            return false;
        }

        long rewardedAdsTimeMillis = PrefsHelper.getLong("key_reward_ad_millis", 0L);

        // Example: a reward earned at time T with a duration of 86,400,000 ms keeps ads off until
        // T + 86,400,000 inclusive; with no reward stored, T is 0 and the window has long passed.
        if (System.currentTimeMillis() <= rewardedAdsTimeMillis + remoteConfig.getLong("rewarded_ads_removal_duration_millis")) {
            return false;
        }

        // Only a stored value of exactly 2 allows ads; with nothing stored, the default 1 yields
        // false.
        return 2 == PrefsHelper.getInt("key_purchase_status", 1);
    }

    public static boolean isFirebaseTestLab() {
        try {
            // Only the exact string "true" counts; a missing setting gives null, which equals()
            // rejects, and any exception during the lookup also means not in Test Lab.
            return "true".equals(Settings.System.getString(LApplication.getContext().getContentResolver(), "firebase.test.lab"));
        } catch (Exception e) {
            return false;
        }
    }

    public static AdRequest buildAdRequest() {
        // A default request with no extras, built in one place for ad loads such as
        // AppOpenManager's.
        return new AdRequest.Builder().build();
    }
}
