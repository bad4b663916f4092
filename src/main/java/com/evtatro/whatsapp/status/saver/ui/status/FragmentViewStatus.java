/*
 * Shows one status file, either an image or an .mp4 video, and handles its save, share and delete
 * actions. Created with a status type and an index, it fetches its MediaFile from the same
 * StatusCache list the pager counts. It loads the file into a zoomable image view and, for videos,
 * prepares a VideoView with a MediaController that plays once the play button is tapped. The
 * action buttons don't act directly: each posts an event carrying the page index, every fragment
 * registered on the EventBus receives it, and only the one whose index matches runs the share,
 * dialog or save. Deselection and Stub events from the host pause playback.
 */
package com.evtatro.whatsapp.status.saver.ui.status;

import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTouch;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.evtatro.whatsapp.status.downloader.video.image.saver.R;
import com.evtatro.whatsapp.status.saver.config.StatusCache;
import com.evtatro.whatsapp.status.saver.event.Count;
import com.evtatro.whatsapp.status.saver.event.Counter;
import com.evtatro.whatsapp.status.saver.event.MutableSelection;
import com.evtatro.whatsapp.status.saver.event.Stub;
import com.evtatro.whatsapp.status.saver.event.Tally;
import com.evtatro.whatsapp.status.saver.media.MediaFile;
import com.evtatro.whatsapp.status.saver.media.StatusItem;
import com.evtatro.whatsapp.status.saver.util.DeleteFilesTask;
import com.evtatro.whatsapp.status.saver.util.SaveFilesTask;
import com.evtatro.whatsapp.status.saver.util.ToastHelper;

import uk.co.senab.photoview.PhotoView;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FragmentViewStatus extends Fragment implements MediaPlayer.OnCompletionListener, MediaPlayer.OnInfoListener {

    private static final String TAG = "FragmentViewStatus";
    @BindView(R.id.vv_status)
    VideoView vvStatus;
    @BindView(R.id.iv_status)
    PhotoView ivStatus;
    @BindView(R.id.iv_play)
    ImageView ivPlay;
    @BindView(R.id.fab_save)
    FloatingActionButton fabSave;
    @BindView(R.id.fab_share)
    FloatingActionButton fabShare;
    @BindView(R.id.fab_delete)
    FloatingActionButton fabDelete;
    @BindView(R.id.ll_options)
    LinearLayout llOptions;

    private Handler handler = new Handler();
    /**
     * Kept so that a second delete tap while the dialog is open doesn't stack another dialog.
     */
    private AlertDialog dialog;
    /**
     * Created in showStatus only for .mp4 files and null for images.
     */
    private MediaController mediaController;
    /**
     * Set in onActivityCreated; stopPlayback and the event handlers dereference it, so they rely
     * on that having run.
     */
    private MediaFile statusFile;
    private int statusType;
    private int position;
    /**
     * The option bar's bottom margin before the controller first pushed it up; 0 means it has not
     * been captured yet.
     */
    private int savedBottomMargin;

    /**
     * Hides the controller three seconds after a tap shows it; each tap removes and reposts it, so
     * only the latest schedule counts.
     */
    private Runnable hideControlsTask = new Runnable() {
        @Override
        public void run() {
            if (mediaController != null && mediaController.isShowing()) {
                mediaController.hide();
            }
        }
    };

    /**
     * Only the type and the index travel in the arguments, which survive recreation, so the item
     * itself is fetched again from StatusCache.
     */
    public static FragmentViewStatus newInstance(int statusType, int position) {

        FragmentViewStatus fragment = new FragmentViewStatus();
        Bundle args = new Bundle();
        args.putInt("status_type", statusType);
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.fragment_view_status, container, false);
        ButterKnife.bind(this, view);

        // Read here because onActivityCreated and the event handlers need both values once the
        // view exists.
        statusType = getArguments().getInt("status_type");
        position = getArguments().getInt("position");

        setHasOptionsMenu(true);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);


        // Same type mapping as the host's adapter, so index N here is page N there.
        ArrayList<StatusItem> statuses = (statusType == 0 ? StatusCache.getStatuses() : 1 == statusType ? StatusCache.getVideoStatuses() : StatusCache.getSavedStatuses());
        statusFile = statuses.get(position).getMedia();

        // Only type 2 gets delete in place of save; any other value, including 0 and 1, gets save;
        // share is shown for every type.
        if (2 == statusType) {
            fabDelete.setVisibility(View.VISIBLE);
            fabShare.setVisibility(View.VISIBLE);
            fabSave.setVisibility(View.GONE);
        } else {
            fabDelete.setVisibility(View.GONE);
            fabShare.setVisibility(View.VISIBLE);
            fabSave.setVisibility(View.VISIBLE);
        }

        showStatus();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration lasts from onStart to onStop, so only fragments in that range answer the
        // index-tagged events, and the index checks keep other pages from acting on them.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
        // Pauses any video and brings back its preview when the fragment leaves the started state.
        stopPlayback();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Starting again on completion makes a video loop until something pauses it.
        onPlayClicked();
    }

    @OnClick
    void onDeleteClicked() {
        // Posts instead of acting, so delete takes the same index-matched onEvent path as save and
        // share.
        EventBus.getDefault().post(new Counter(position));
    }

    @OnClick
    void onPlayClicked() {
        vvStatus.start();
    }

    @OnClick
    void onSaveClicked() {
        EventBus.getDefault().post(new Tally(position));
    }

    @OnClick
    void onShareClicked() {
        EventBus.getDefault().post(new Count(position));
    }

    @OnTouch
    boolean onScreenClicked(View v, MotionEvent e) {

        // Returning true on ACTION_DOWN lets the view receive the matching ACTION_UP. On UP the
        // controller toggles only for a video whose play button is hidden, which onInfo does once
        // frames render. It is shown with timeout 0 so its own timer never hides it, and
        // hideControlsTask hides it after 3 s. Other actions return false.
        switch (e.getAction()) {

            case MotionEvent.ACTION_DOWN:
                return true;

            case MotionEvent.ACTION_UP:

                handler.removeCallbacks(hideControlsTask);
                if (mediaController != null && ivPlay.getVisibility() != View.VISIBLE) {

                    if (mediaController.isShown()) {
                        mediaController.hide();
                    } else {
                        handler.postDelayed(hideControlsTask, DateUtils.SECOND_IN_MILLIS * 3);
                        mediaController.show(0);
                    }
                }
                return true;
        }
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onEvent(Count event) {

        if (event.getPosition() == position) {
            shareStatus();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onEvent(Counter event) {
        if (event.getPosition() == position) {
            showDeleteConfirmation();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onEvent(Tally event) {
        if (event.getPosition() == position) {
            // Saves just this file; the host must implement SaveFilesTask.SaveListener for the
            // cast to hold, and ActivityViewStatus does.
            ArrayList<MediaFile> statusFiles = new ArrayList<>();
            statusFiles.add(statusFile);
            SaveFilesTask saveFilesTask = new SaveFilesTask(getActivity(), statusFiles, (SaveFilesTask.SaveListener) getActivity());
            saveFilesTask.execute();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onEvent(Stub event) {
        // The host posts this on back press, so every registered fragment pauses, not only the
        // current one.
        stopPlayback();
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onEvent(MutableSelection selection) {
        // Only the deselected side matters: leaving a page pauses its video, and a selected event
        // needs no action.
        if (selection.getIndex() == position && !selection.isSelected()) {
            stopPlayback();
        }
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {

        // The first video frame is on screen, so the preview image and play button can go
        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            hideMediaViews();
            return true;
        }
        return false;
    }

    private void showDeleteConfirmation() {

        if (dialog != null && dialog.isShowing()) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogLight);
        builder.setMessage(R.string.confirm_delete);
        builder.setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ArrayList<MediaFile> statusFiles = new ArrayList<>();
                statusFiles.add(statusFile);
                // The object from getActivity() must implement DeleteFilesTask.DeleteListener, or this cast
                // throws ClassCastException.
                DeleteFilesTask deleteFilesTask = new DeleteFilesTask(getActivity(), statusFiles, (DeleteFilesTask.DeleteListener) getActivity());
                deleteFilesTask.execute();
            }
        });
        // A null listener makes Cancel simply dismiss the dialog.
        builder.setNegativeButton(R.string.cancel, null);
        dialog = builder.create();
        dialog.show();
    }

    /**
     * Registered only on API 28 and later, where addOnUnhandledKeyEventListener exists; back on
     * key up closes the screen and hides the controller.
     */
    private boolean handleKeyEvent(View v, KeyEvent event) {

        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_UP) {
            getActivity().onBackPressed();
            mediaController.hide();
        }

        // Consume every unhandled key event
        return true;
    }

    private void stopPlayback() {

        if (vvStatus.isPlaying()) {
            vvStatus.pause();
        }

        if (mediaController != null) {
            mediaController.hide();
        }

        // For an .mp4 the preview image and play button come back over the paused video; images
        // skip this because showStatus already hid their play button.
        if (statusFile.getFileName().endsWith(".mp4")) {
            showMediaViews();
        }
    }

    private void showStatus() {

        File statusPath = new File(statusFile.getDirectory() + "/" + statusFile.getFileName());

        // The file's modification time is the Glide signature, so a file replaced at the same path
        // is loaded again instead of being drawn from Glide's cache. For an .mp4 the same path
        // feeds the preview image.
        RequestOptions options = new RequestOptions()
                .transform(new FitCenter())
                .signature(new ObjectKey(String.valueOf(statusPath.lastModified())));

        Glide.with(getActivity())
                .load(statusPath.getPath())
                .transition(DrawableTransitionOptions.withCrossFade())
                .apply(options)
                .into(ivStatus);

        if (statusFile.getFileName().endsWith(".mp4")) {
            showMediaViews();

            mediaController = new MediaController(getActivity()) {

                // Back presses that reach the controller while it has focus are forwarded to the
                // host once, on key up.
                @Override
                public boolean dispatchKeyEvent(KeyEvent event) {
                    if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                            && event.getAction() == KeyEvent.ACTION_UP) {
                        getActivity().onBackPressed();
                    }
                    return super.dispatchKeyEvent(event);
                }
            };

            // Keep the option buttons above the media controller while it is shown
            mediaController.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View view) {

                    // Example: an original margin of 16 px and a controller measured at 120 px
                    // lift the bar to 120 while the controller is attached and return it to 16 on
                    // detach. Only the first attach stores the original, because savedBottomMargin
                    // is no longer 0 after that.
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) llOptions.getLayoutParams();

                    if (savedBottomMargin == 0) {
                        savedBottomMargin = lp.bottomMargin;
                    }

                    lp.bottomMargin = mediaController.getMeasuredHeight();
                    llOptions.setLayoutParams(lp);
                }

                @Override
                public void onViewDetachedFromWindow(View view) {

                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) llOptions.getLayoutParams();
                    lp.bottomMargin = savedBottomMargin;
                    llOptions.setLayoutParams(lp);
                }
            });

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                mediaController.addOnUnhandledKeyEventListener(this::handleKeyEvent);
            }

            // Only the path is set here; playback waits for onPlayClicked.
            vvStatus.setVideoPath(statusFile.getDirectory() + "/" + statusFile.getFileName());

            vvStatus.setMediaController(mediaController);
            // Completion restarts the video, and the info listener hides the preview once frames
            // render.
            vvStatus.setOnCompletionListener(FragmentViewStatus.this);
            vvStatus.setOnInfoListener(FragmentViewStatus.this);
            // Zoom stays on for images only; for a video the image view just shows the preview
            // that covers the player.
            ivStatus.setZoomable(false);

        } else {
            // Images never show a play button, and with mediaController null, taps on the screen
            // do nothing.
            ivPlay.setVisibility(View.GONE);
        }
    }

    private void showMediaViews() {

        ivStatus.setVisibility(View.VISIBLE);
        ivPlay.setVisibility(View.VISIBLE);
    }

    private void hideMediaViews() {

        ivStatus.setVisibility(View.GONE);
        ivPlay.setVisibility(View.GONE);
    }

    private void shareStatus() {

        try {
            File statusPath = new File(statusFile.getDirectory(), statusFile.getFileName());

            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(statusPath));
            // Any name that doesn't end in .jpg is sent as video/mp4.
            sendIntent.setType(statusFile.getFileName().endsWith(".jpg") ? "image/jpg" : "video/mp4");
            sendIntent.putExtra(Intent.EXTRA_TEXT, "Shared via \"Status Saver for WhatsApp\"\n\nDownload the app from here:\n" + "http://apps.example/get/");
            startActivity(sendIntent);
        } catch (Exception e) {
            // Any failure while building or starting the share, such as no app being able to
            // receive it, shows a generic toast instead of crashing.
            ToastHelper.showLongToastResource(R.string.something_went_wrong);
        }
    }
}
