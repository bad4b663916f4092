/*
 * Binds FragmentHome's four view fields from an inflated view by id and routes clicks on the
 * message text and the how-to button to onMessageClicked and onHowToClicked through debouncing
 * listeners. unbind clears the fields and detaches both listeners, and a second call throws
 * IllegalStateException because the first call clears the target.
 */
package com.evtatro.whatsapp.status.saver.ui.home;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evtatro.whatsapp.status.downloader.video.image.saver.R;

public class FragmentHome_ViewBinding implements Unbinder {
	private FragmentHome target;

	/**
	 * The clickable views are kept so that unbind can remove their listeners.
	 */
	private View tvMessageView;
	private View btnHowToView;

	public FragmentHome_ViewBinding(final FragmentHome target, View source) {
		this.target = target;

		View view;
		// findRequiredView throws when the id is absent, and the description string names the
		// field and method in that error.
		view = Utils.findRequiredView(source, R.id.tv_message, "field 'tvMessage' and method 'onMessageClicked'");
		target.tvMessage = Utils.castView(view, R.id.tv_message, "field 'tvMessage'", TextView.class);
		tvMessageView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onMessageClicked();
			}
		});

		target.ivEmpty = Utils.findRequiredViewAsType(source, R.id.iv_empty, "field 'ivEmpty'", ImageView.class);

		view = Utils.findRequiredView(source, R.id.btn_how_to, "field 'btnHowTo' and method 'onHowToClicked'");
		target.btnHowTo = Utils.castView(view, R.id.btn_how_to, "field 'btnHowTo'", Button.class);
		btnHowToView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onHowToClicked();
			}
		});

		target.rvList = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'rvList'", RecyclerView.class);
	}

	@Override
	public void unbind() {
		FragmentHome target = this.target;
		// The target is cleared before the views, so a repeated unbind fails here rather than on
		// the views already set to null.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.tvMessage = null;
		target.ivEmpty = null;
		target.btnHowTo = null;
		target.rvList = null;

		tvMessageView.setOnClickListener(null);
		tvMessageView = null;

		btnHowToView.setOnClickListener(null);
		btnHowToView = null;
	}
}
