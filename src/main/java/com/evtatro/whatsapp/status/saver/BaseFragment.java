package com.evtatro.whatsapp.status.saver;

import android.app.ProgressDialog;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.evtatro.whatsapp.status.downloader.video.image.saver.R;
import com.evtatro.whatsapp.status.saver.config.RemoteConfigManager;

/**
 * Fragment base mirroring ActivityBase's progress dialog helpers and its RemoteConfigManager
 * field.
 */
public class BaseFragment extends Fragment {

    private ProgressDialog progressDialog;
    protected RemoteConfigManager preferences;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // preferences is only set here, so subclasses must call super.onActivityCreated before
        // using it.
        preferences = new RemoteConfigManager(getActivity());
    }

    /***
     * Show progress dialog in a middle using string resource to be displayed
     * @param message : message to be displayed
     */
    protected void showProgressDialogFromResource(int message) {
        showProgressDialog(getString(message));
    }
    /**
     * Each call replaces the stored dialog, which cannot be cancelled, so callers must call
     * dismissProgressDialog.
     */
    protected void showProgressDialog(String message) {
        progressDialog = new ProgressDialog(getActivity(), R.style.ProgressDialog);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(message);
        progressDialog.show();
    }
    protected void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
    }

}
