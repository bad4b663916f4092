/*
 * Holds the folder paths the app reads status media from and writes saved copies to. Two lists
 * give candidate status folders for the standard and business editions of the messaging app. They
 * cover the classic external-storage layout, the Android/media layout and several cloned-app
 * layouts. Two single paths name the saved-copy folder and the legacy folder that MediaMigrator
 * empties.
 */
package com.evtatro.whatsapp.status.saver.util;

import android.os.Environment;

import java.util.ArrayList;

/**
 * Fixed storage locations, built once at class load, most from the external storage root.
 */
public class StoragePaths {
    
    /**
     * Double-brace initialization builds a mutable anonymous ArrayList subclass; final fixes only
     * the reference. Each entry ends in '/'.
     */
    public static final ArrayList<String> WHATSAPP_STATUS_DIRS = new ArrayList<String>() {{
        add(Environment.getExternalStorageDirectory().getAbsolutePath() + "/WhatsApp/Media/.Statuses/");
        add(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/media/com.whatsapp/WhatsApp/Media/.Statuses/");

        add(Environment.getExternalStorageDirectory().getAbsolutePath() + "/parallel_lite/0/WhatsApp/Media/.Statuses/");
        add(Environment.getExternalStorageDirectory().getAbsolutePath() + "/parallel_intl/0/WhatsApp/Media/.Statuses/");

        add(Environment.getExternalStorageDirectory().getAbsolutePath() + "/GBWhatsApp/Media/.Statuses/");
        add(Environment.getExternalStorageDirectory().getAbsolutePath() + "/DualApp/WhatsApp/Media/.Statuses/");
        // A fixed absolute path, not built from the external storage root.
        add("/storage/emulated/999/WhatsApp/Media/.Statuses/");
    }};
    public static final ArrayList<String> BUSINESS_STATUS_DIRS = new ArrayList<String>() {{
        add(Environment.getExternalStorageDirectory().getAbsolutePath() + "/WhatsApp Business/Media/.Statuses/");
        add(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/media/com.whatsapp.w4b/WhatsApp Business/Media/.Statuses/");

        add(Environment.getExternalStorageDirectory().getAbsolutePath() + "/parallel_lite/0/WhatsApp Business/Media/.Statuses/");
        add(Environment.getExternalStorageDirectory().getAbsolutePath() + "/parallel_intl/0/WhatsApp Business/Media/.Statuses/");

        // The same folder also appears in WHATSAPP_STATUS_DIRS.
        add(Environment.getExternalStorageDirectory().getAbsolutePath() + "/GBWhatsApp/Media/.Statuses/");
        add(Environment.getExternalStorageDirectory().getAbsolutePath() + "/DualApp/WhatsApp Business/Media/.Statuses/");
        add("/storage/emulated/999/WhatsApp Business/Media/.Statuses/");
    }};
    /**
     * Ends in '/', which MediaMigrator's name concatenation relies on.
     */
    public static final String SAVED_STATUS_DIR = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/SavedStatus/";
    /**
     * Has no trailing slash; concatenating the File uses its path string.
     */
    public static final String STATUS_DIR = Environment.getExternalStorageDirectory() + "/WhatsAppStatus";
    public static final String[] TEST_DEVICE_IDS = new String[]{
            "93911F7FC5BC4C148BE28A3EA3B988F1", "3356858BDAF7155902D7347DD3256DDD", "CF2817F314FC9C491C00496C266B65EF",
            "CB77DD29D2B240F22D6CB921C0A17F19", "300741202254F305D90710E163C82A5E", "896CAFF70FB54968E131A2BB911A92B3",
            "74900109AFA58A0CE0F5CDEA43A7FF71", "2CA1F85A66AADF9A50ED85B4C4B91478", "A0308C96FA45D032F4B9551E592BB3FE",
            "64AC43D2E59D7B6A3DB0DECC1ACDA1A9", "5D41943C969C0D260113F6B2B0E4F3D4", "B6488DB5152F8DE18DAB92CBCC02D43F",
    };
}
