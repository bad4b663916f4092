/*
 * Deletes a list of media files on a background thread while a non-cancelable progress dialog
 * shows how many have been handled. The AsyncTask callbacks split the work. onPreExecute builds
 * the dialog on the UI thread. doInBackground removes each file and asks the media scanner to
 * rescan its path. onPostExecute then dismisses the dialog, shows a toast and notifies the
 * listener.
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
import java.util.ArrayList;

public class DeleteFilesTask extends AsyncTask<Void, Integer, Void> {

    private final Activity activity;
    private final DeleteListener listener;
    private ArrayList<MediaFile> files;
    private ProgressDialog progressDialog;

    public DeleteFilesTask(Activity activity, ArrayList<MediaFile> files, DeleteListener listener) {
        this.activity = activity;
        this.files = files;
        this.listener = listener;
    }

    protected Void deleteFiles(Void... args) {
        MediaFile file;
        int i = 0;
        while (i < files.size()) {
            file = files.get(i);
            File realFile = new File(file.getDirectory(), file.getFileName());
            // A file that is already gone is skipped but still counts toward progress.
            if (realFile.exists()) {
                realFile.delete();
            }

            // Pre-increment publishes 1 through files.size(), matching the dialog maximum; with 3
            // files the bar goes 1, 2, 3.
            publishProgress(++i);

            try {
                // Rescanning the removed path lets the media index drop it; any failure is ignored
                // so the loop continues.
                activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(realFile)));
            } catch (Exception e) {
            }
        }

        return null;
    }

    @Override
    protected Void doInBackground(Void... params) {
        return deleteFiles(params);
    }

    @Override
    protected void onPostExecute(Void result) {
        onDeleteFinished(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        progressDialog = new ProgressDialog(activity, R.style.ProgressDialog);
        progressDialog.setIndeterminate(false);
        progressDialog.setTitle("Deleting...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCancelable(false);
        progressDialog.setMax(files.size());
        // A null format hides the "current/max" text, leaving the bar and the percentage.
        progressDialog.setProgressNumberFormat(null);
        progressDialog.show();

    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        updateProgress(values);
    }

    protected void onDeleteFinished(Void v) {
        // Runs on the UI thread through onPostExecute, after the loop has gone through every file.
        progressDialog.dismiss();

        ToastHelper.showShortToastResource(R.string.deleted);

        listener.onDeleted();
    }

    protected void updateProgress(Integer... progress) {
        super.onProgressUpdate(progress);
        progressDialog.setProgress(progress[0]);
    }

    public interface DeleteListener {
        void onDeleted();
    }
}
