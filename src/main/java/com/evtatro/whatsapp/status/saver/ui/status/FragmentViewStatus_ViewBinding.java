/*
 * Connects FragmentViewStatus's fields and its click and touch methods to views in the inflated
 * layout. Each view is found by id, a required lookup throws if the view is absent, and castView
 * checks the type. The play button and the three action buttons get a DebouncingOnClickListener,
 * which filters rapid repeat clicks. Both the video view and the root layout send touches to
 * onScreenClicked, so a tap on either one reaches the controller toggle.
 */
package com.evtatro.whatsapp.status.saver.ui.status;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.VideoView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import uk.co.senab.photoview.PhotoView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.evtatro.whatsapp.status.downloader.video.image.saver.R;

public class FragmentViewStatus_ViewBinding implements Unbinder {
    private FragmentViewStatus target;

    /**
     * These references are kept only so that unbind can remove the listeners set here.
     */
    private View viewVvStatus;
    private View viewIvPlay;
    private View viewFabSave;
    private View viewFabShare;
    private View viewFabDelete;
    private View viewRlRoot;

    public FragmentViewStatus_ViewBinding(final FragmentViewStatus target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.vv_status, "field 'vvStatus' and method 'onScreenClicked'");
        target.vvStatus = Utils.castView(view, R.id.vv_status, "field 'vvStatus'", VideoView.class);
        viewVvStatus = view;
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
              // Passing on onScreenClicked's result keeps ACTION_DOWN consumed, so the ACTION_UP
              // that follows reaches the same view.
              return target.onScreenClicked(v, event);
            }
        });
        target.ivStatus = Utils.findRequiredViewAsType(source, R.id.iv_status, "field 'ivStatus'", PhotoView.class);
        view = Utils.findRequiredView(source, R.id.iv_play, "field 'ivPlay' and method 'onPlayClicked'");
        target.ivPlay = Utils.castView(view, R.id.iv_play, "field 'ivPlay'", ImageView.class);
        viewIvPlay = view;
        // Each button click forwards to the matching fragment method, which posts its index-tagged
        // event or starts the video.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onPlayClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.fab_save, "field 'fabSave' and method 'onSaveClicked'");
        target.fabSave = Utils.castView(view, R.id.fab_save, "field 'fabSave'", FloatingActionButton.class);
        viewFabSave = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSaveClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.fab_share, "field 'fabShare' and method 'onShareClicked'");
        target.fabShare = Utils.castView(view, R.id.fab_share, "field 'fabShare'", FloatingActionButton.class);
        viewFabShare = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onShareClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.fab_delete, "field 'fabDelete' and method 'onDeleteClicked'");
        target.fabDelete = Utils.castView(view, R.id.fab_delete, "field 'fabDelete'", FloatingActionButton.class);
        viewFabDelete = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onDeleteClicked();
            }
        });
        target.llOptions = Utils.findRequiredViewAsType(source, R.id.ll_options, "field 'llOptions'", LinearLayout.class);
        // rl_root has no field; it is looked up only to attach its touch listener.
        view = Utils.findRequiredView(source, R.id.rl_root, "method 'onScreenClicked'");
        viewRlRoot = view;
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
              return target.onScreenClicked(v, event);
            }
        });
    }

    @Override
    public void unbind() {
        // Reading the target and then nulling it makes a second unbind throw instead of touching
        // fields that are already cleared.
        FragmentViewStatus target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.vvStatus = null;
        target.ivStatus = null;
        target.ivPlay = null;
        target.fabSave = null;
        target.fabShare = null;
        target.fabDelete = null;
        target.llOptions = null;

        // Listeners are removed so that the views stop calling into the fragment after unbind.
        viewVvStatus.setOnTouchListener(null);
        viewVvStatus = null;
        viewIvPlay.setOnClickListener(null);
        viewIvPlay = null;
        viewFabSave.setOnClickListener(null);
        viewFabSave = null;
        viewFabShare.setOnClickListener(null);
        viewFabShare = null;
        viewFabDelete.setOnClickListener(null);
        viewFabDelete = null;
        viewRlRoot.setOnTouchListener(null);
        viewRlRoot = null;
    }
}
