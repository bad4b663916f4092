/*
 * Application subclass that stores itself in a static field during onCreate, so getContext and
 * getInstance return the application object, and null before onCreate runs. Startup calls f.a,
 * replaces the StrictMode VM policy, initialises MobileAds with test device IDs, creates an
 * AppOpenManager and revokes MoPub consent. The static requestStoragePermission checks, and
 * optionally requests, write-storage access on behalf of an activity.
 */
package com.evtatro.whatsapp.status.saver;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.StrictMode;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.c.a.a.a.d;
import com.c.a.a.a.f;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.mopub.common.MoPub;
import com.evtatro.whatsapp.status.saver.util.AppOpenManager;
import com.evtatro.whatsapp.status.saver.util.StoragePaths;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LApplication extends Application {

    private static final String TAG = "LApplication";
    private static LApplication instance = null;

    private AppOpenManager appOpenManager;

    public static Context getContext() {
        return instance;
    }

    /**
     * Only request code 101 checks WRITE_EXTERNAL_STORAGE; any other code leaves the list empty
     * and returns true. When the permission is missing it returns false, and if askPermission is
     * set the result later reaches the activity's onRequestPermissionsResult.
     */
    public static boolean requestStoragePermission(final Activity context, int requestCode, boolean askPermission) {
        List<String> permissionsNeeded = new ArrayList<>();
        if(requestCode == 101 && ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (permissionsNeeded.isEmpty()) return true;
        if (askPermission) {
            String[] permissions = permissionsNeeded.toArray(new String[0]);
            ActivityCompat.requestPermissions(context, permissions, requestCode);
        }
        return false;
    }

    public static LApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Assigned first so that code running later in startup can use getContext.
        instance = this;

        f.a(new d.a_2(this).a());

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        // A policy built from an empty builder enables no VM violation checks.
        StrictMode.setVmPolicy(builder.build());
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // Ad requests from the listed device IDs are served as test ads.
        RequestConfiguration requestConfiguration = new RequestConfiguration.Builder()
                .setTestDeviceIds(Arrays.asList(StoragePaths.TEST_DEVICE_IDS))
                .build();
        MobileAds.setRequestConfiguration(requestConfiguration);
        appOpenManager = new AppOpenManager();

        try {
            // Any exception from the consent call is swallowed, so startup still completes.
            MoPub.getPersonalInformationManager().revokeConsent();
        }catch (Exception ignored){

        }
    }
}
