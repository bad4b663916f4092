/*
 * Shows a static how-to-use screen whose toolbar is titled from the how_to_use string, and routes
 * the toolbar's home action to onBackPressed so it behaves like the Back key.
 */
package com.evtatro.whatsapp.status.saver.ui.home;

import android.os.Bundle;

import com.evtatro.whatsapp.status.downloader.video.image.saver.R;
import com.evtatro.whatsapp.status.saver.ActivityBase;

public class ActivityHowToUse extends ActivityBase {
	// region Activity lifecycle
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_how_to_use);
		setupToolbar(getString(R.string.how_to_use), true);
	}
	// endregion

	// region ActivityBase overrides
	@Override protected void onHomePressed() {
		onBackPressed();
	}
	// endregion
}
