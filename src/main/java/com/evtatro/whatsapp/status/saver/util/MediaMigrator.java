/*
 * Moves files once from the legacy folder into the saved-status folder. migrate() starts the work
 * on a new background thread at most once per process. moveLegacyFiles copies each file, newest
 * first, under a timestamp-prefixed name and keeps its modification time. It deletes the source
 * only after a successful copy, then stores the migrated flag and posts the event on the main
 * thread. Any exception outside the per-file handling ends the move silently.
 */
package com.evtatro.whatsapp.status.saver.util;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.evtatro.whatsapp.status.saver.LApplication;
import com.evtatro.whatsapp.status.saver.config.PrefsHelper;
import com.evtatro.whatsapp.status.saver.event.Placeholder;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;

/**
 * Moves files from STATUS_DIR into SAVED_STATUS_DIR on a background thread, then records the
 * migration and posts Placeholder.
 */
public class MediaMigrator {

    private static final String TAG = "MediaMigrator";
    /**
     * Per process only: it resets on restart, and migrate() doesn't read the stored
     * key_is_media_migrated flag.
     */
    private static boolean migrationStarted = false;

    public static void migrate() {
        if (migrationStarted) {
            return;
        }
        migrationStarted = true;

        // Each call that gets past the flag creates its own single-thread executor, keeping the
        // file work off the caller's thread.
        Executors.newSingleThreadExecutor().execute(new Runnable() {
            @Override
            public void run() {
                runMigration();
            }
        });
    }

    private static void runMigration() {
        moveLegacyFiles();
    }

    private static void moveLegacyFiles() {
        try {
            File oldDir = new File(StoragePaths.STATUS_DIR);
            File newDir = new File(StoragePaths.SAVED_STATUS_DIR);

            // The destination is created even when there is nothing to move.
            if (!newDir.exists()) {
                newDir.mkdirs();
            }

            if (oldDir.exists()) {
                // If listFiles returns null, the resulting exception lands in the outer catch, so
                // neither the preference nor the event is written.
                List<File> files = new ArrayList<>(Arrays.asList(oldDir.listFiles()));

                if (!files.isEmpty()) {

                    Collections.sort(files, new Comparator<File>() {

                        public int compareFiles(File f1, File f2) {
                            long firstModified = f1.lastModified();
                            long secondModified = f2.lastModified();
                            // Comparing by sign avoids narrowing a long difference to int.
                            // Example: f1 at 100 and f2 at 200 give diff 100 and a result of 1,
                            // which puts the newer f2 first.
                            long diff = secondModified - firstModified;

                            if (diff > 0) {
                                return 1;
                            } else if (diff == 0) {
                                return 0;
                            } else {
                                return -1;
                            }
                        }

                        @Override
                        public int compare(File file, File file2) {
                            return compareFiles(file, file2);
                        }
                    });

                    for (File oldFile : files) {
                        // SAVED_STATUS_DIR ends in '/', so a.jpg becomes, for example,
                        // SavedStatus/123456_a.jpg, with the same "<millis>_" prefix that
                        // SaveFilesTask's duplicate check expects.
                        final File newFile = new File(StoragePaths.SAVED_STATUS_DIR + System.currentTimeMillis() + "_" + oldFile.getName());
                        try {
                            AppUtils.copyFile(oldFile.getPath(), newFile.getPath());
                        } catch (Exception e) {
                            // The source stays where it is when its copy fails.
                            continue;
                        }
                        try {
                            // Keeping the original time preserves the files' date order for
                            // anything that sorts by modification time; failures here don't stop
                            // the source from being deleted.
                            newFile.setLastModified(oldFile.lastModified());
                            LApplication.getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(newFile)));
                        } catch (Exception e2) {
                        }
                        oldFile.delete();
                    }
                    // A directory delete succeeds only when the directory is empty, so the folder
                    // stays if any copy failed.
                    oldDir.delete();
                }
            }
            // Also written when the legacy folder was missing or empty.
            PrefsHelper.putBoolean("key_is_media_migrated", true);

            // Posted from the main thread, after the tab that started the migration has
            // registered for it in onStart.
            new Handler(Looper.getMainLooper()).post(() -> EventBus.getDefault().post(new Placeholder()));
        } catch (Exception ignored) {

        }
    }
}
