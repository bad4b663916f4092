/*
 * Copies selected media files into the saved-status folder on a background thread, skipping any
 * whose name already appears there. onPreExecute shows a non-cancelable progress dialog and
 * creates the folder. doInBackground snapshots the existing .jpg and .mp4 names once, then copies
 * each new file under a "<millis>_" prefix and requests a media scan, stopping at the first failed
 * copy. onSaveFinished picks a toast and tells the listener. savedCount and hasError carry the
 * outcome from the background pass to that UI-thread callback.
 */
package com.evtatro.whatsapp.status.saver.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import com.evtatro.whatsapp.status.downloader.video.image.saver.R;
import com.evtatro.whatsapp.status.saver.media.MediaFile;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;

public class SaveFilesTask extends AsyncTask<Void, Integer, Void> {

    private final Activity activity;
    private final SaveListener listener;
    private ArrayList<MediaFile> files;
    private ProgressDialog progressDialog;
    /**
     * Written in doInBackground and read in onPostExecute; AsyncTask orders those two steps, so no
     * extra synchronization is used.
     */
    private int savedCount;
    private boolean hasError;

    public SaveFilesTask(Activity activity, ArrayList<MediaFile> files, SaveListener listener) {
        this.activity = activity;
        this.files = files;
        this.listener = listener;
    }

    private ArrayList<String> listExistingFiles() {
        ArrayList<String> result = new ArrayList<>(8);

        FilenameFilter filter = new StatusFilenameFilter();

        // A missing or unreadable folder gives null, which leaves the list empty so nothing counts
        // as saved.
        File[] arr = (new File(StoragePaths.SAVED_STATUS_DIR)).listFiles(filter);

        if (arr != null) {
            for (File f : arr) {
                result.add(f.getName());
            }
        }
        return result;
    }

    private boolean isAlreadySaved(MediaFile mFile, ArrayList<String> existingFiles) {
        // Example: an existing 123456_clip.mp4 matches a MediaFile named clip.mp4.
        for (String file : existingFiles) {
            // Saved copies carry a "<millis>_" prefix before the original name
            if (file.endsWith(mFile.getFileName())) {
                return true;
            }
        }
        return false;
    }

    protected Void saveFiles(Void... args) {
        MediaFile file;
        // Taken once, before any copy, so files saved during this run aren't in it.
        ArrayList<String> existingFiles = listExistingFiles();

        for (int i = 0; i < files.size(); i++) {
            file = files.get(i);
            if (isAlreadySaved(file, existingFiles)) {
                continue;
            }
            // SAVED_STATUS_DIR already ends in '/', so this path contains '//', which the file
            // system reads as a single separator.
            String savedPath = StoragePaths.SAVED_STATUS_DIR + "/" + System.currentTimeMillis() + "_" + file.getFileName();
            try {
                AppUtils.copyFile(file.getDirectory() + "/" + file.getFileName(), savedPath);
                savedCount++;
                // Only copies advance the bar: with 5 files of which 2 were already saved, it ends
                // at 3 of 5.
                publishProgress(savedCount);
            } catch (Exception e) {
                // The first failed copy ends the loop; earlier copies stay, and copyFile has
                // already removed the partial target.
                hasError = true;
                return null;
            }

            try {
                activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(savedPath))));
            } catch (Exception e) {
            }
        }

        return null;
    }

    @Override
    protected Void doInBackground(Void... params) {
        return saveFiles(params);
    }

    @Override
    protected void onPostExecute(Void result) {
        onSaveFinished(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        progressDialog = new ProgressDialog(activity, R.style.ProgressDialog);
        progressDialog.setIndeterminate(false);
        progressDialog.setTitle("Saving...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCancelable(false);
        progressDialog.setMax(files.size());
        progressDialog.setProgressNumberFormat(null);
        progressDialog.show();

        // Created on the UI thread before doInBackground starts, so the copies have a target.
        File saveDirectory = new File(StoragePaths.SAVED_STATUS_DIR);
        if (!saveDirectory.exists()) {
            saveDirectory.mkdirs();
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        updateProgress(values);
    }

    protected void onSaveFinished(Void result) {
        progressDialog.dismiss();

        // An error outranks the other outcomes; if every file was already saved, savedCount is 0
        // and the listener still gets true.
        if (hasError) {
            ToastHelper.showLongToastResource(R.string.error);
        } else if (savedCount == 0) {
            ToastHelper.showLongToastResource(R.string.already_saved);
        } else {
            ToastHelper.showShortToastResource(R.string.success);
        }

        listener.onSaveResult(!hasError);
    }

    protected void updateProgress(Integer... progress) {
        super.onProgressUpdate(progress);
        progressDialog.setProgress(progress[0]);
    }

    public interface SaveListener {
        void onSaveResult(boolean success);
    }

    private class StatusFilenameFilter implements FilenameFilter {

        @Override
        public boolean accept(File file, String s) {
            // Only these two extensions count as existing saves.
            return s.endsWith(".jpg") || s.endsWith(".mp4");
        }
    }
}
