/*
 * Lists one tab of status media in a two-column grid: tab 0 reads .jpg files and tab 1 reads .mp4
 * files from the status directories, adding the business directories when the "key_business"
 * preference is true, while any other index reads both types from the saved directory. The tab
 * index comes from the newInstance arguments or the saved state, and onSaveInstanceState writes it
 * back under the same key. onActivityCreated records the storage permission and calls refreshView,
 * which builds the adapter and does the first load. After that, onStart and EventBus events
 * received between onStart and onStop trigger reloads, clear the selection or change the
 * permission state. Menu actions delete, save or share the adapter's selected items; the delete
 * and save tasks cast the host activity to their listener types, so a host that does not implement
 * them gets a ClassCastException.
 */
package com.evtatro.whatsapp.status.saver.ui.home;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evtatro.whatsapp.status.downloader.video.image.saver.R;
import com.evtatro.whatsapp.status.saver.BaseFragment;
import com.evtatro.whatsapp.status.saver.LApplication;
import com.evtatro.whatsapp.status.saver.adapter.StatusAdapter;
import com.evtatro.whatsapp.status.saver.event.Blank;
import com.evtatro.whatsapp.status.saver.event.EmptyMarker;
import com.evtatro.whatsapp.status.saver.event.IntWrapper;
import com.evtatro.whatsapp.status.saver.event.MutableSelection;
import com.evtatro.whatsapp.status.saver.event.Placeholder;
import com.evtatro.whatsapp.status.saver.event.SelectionState;
import com.evtatro.whatsapp.status.saver.config.PrefsHelper;
import com.evtatro.whatsapp.status.saver.config.StatusCache;
import com.evtatro.whatsapp.status.saver.media.MediaFile;
import com.evtatro.whatsapp.status.saver.media.StatusItem;
import com.evtatro.whatsapp.status.saver.util.DeleteFilesTask;
import com.evtatro.whatsapp.status.saver.util.MediaMigrator;
import com.evtatro.whatsapp.status.saver.util.SaveFilesTask;
import com.evtatro.whatsapp.status.saver.util.StoragePaths;
import com.evtatro.whatsapp.status.saver.util.ToastHelper;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FragmentHome extends BaseFragment {
	// region Constants
	private static final String TAG = "FragmentHome";
	// endregion

	// region Views
	@BindView(R.id.btn_how_to)
	Button btnHowTo;

	@BindView(R.id.iv_empty)
	ImageView ivEmpty;

	@BindView(R.id.rv_list)
	RecyclerView rvList;

	@BindView(R.id.tv_message)
	TextView tvMessage;
	// endregion

	// region Fields
	private boolean hasStoragePermission;
	/**
	 * Stays null until setupRecyclerView runs, which happens only with storage permission; onStart
	 * checks it for null to decide whether to reload.
	 */
	private StatusAdapter adapter;
	/**
	 * Kept so that a second delete request while the dialog is still showing is ignored rather
	 * than stacking dialogs.
	 */
	private AlertDialog deleteDialog;
	/**
	 * 0 selects images, 1 videos, and any other value the saved folder; 2 also picks the
	 * saved-status empty message and the how-to button.
	 */
	private int tabIndex;
	// endregion

	// region Methods
	private void openAppSettings() {
		// If no activity handles the app-details screen, it falls back to the general list of
		// installed applications.
		try {
			Intent intent = new Intent();
			intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
			Uri uri = Uri.parse("package:" + getActivity().getPackageName());
			intent.setData(uri);
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			startActivity(new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS));
		}
	}
	// endregion

	// region Factory
	public static FragmentHome newInstance(int tabIndex) {
		// The index goes into the arguments, which the system keeps when it recreates the
		// fragment.
		FragmentHome fragment = new FragmentHome();

		Bundle args = new Bundle();
		args.putInt("tab_index", tabIndex);
		fragment.setArguments(args);

		return fragment;
	}
	// endregion

	// region Delete status
	private void showDeleteDialog() {
		if (null != deleteDialog && deleteDialog.isShowing()) {
			return;
		}

		// create and show the dialog
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogLight);
		builder.setMessage(R.string.confirm_delete);
		// The selection is read when Delete is tapped, not when the dialog is built, so it matches
		// what the user saw while confirming.
		builder.setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// start async deletion task
				new DeleteFilesTask(getActivity(), adapter.getSelectedItems(), (DeleteFilesTask.DeleteListener) getActivity()).execute();
			}
		});
		// A null listener means Cancel only dismisses the dialog.
		builder.setNegativeButton(R.string.cancel, null);

		// show the confirmation dialog
		deleteDialog = builder.create();
		deleteDialog.show();
	}
	// endregion

	// region Share status
	private void shareStatuses() {
		// create share intent
		Intent shareIntent = new Intent();
		shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
		shareIntent.setType("*/*");
		shareIntent.putExtra(Intent.EXTRA_TEXT, "Shared via \"Status Saver for WhatsApp\"\n\n"
				+ "Download the app from here:\n"
				+ "http://app.example/download/");
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Shared via \"Status Saver for WhatsApp!\"");

		// populate list of uris
		ArrayList<Uri> uris = new ArrayList<>();
		// Each selected item becomes a file URI from its directory plus "/" plus its name, for
		// example directory "/d" and name "a.jpg" give "/d/a.jpg".
		for (MediaFile status : adapter.getSelectedItems()) {
			String path = status.getDirectory() + "/" + status.getFileName();
			File file = new File(path);
			uris.add(Uri.fromFile(file));
		}

		// add uris to share intent
		try {
			shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
			startActivity(shareIntent);
		} catch (Exception ignore) {
			ToastHelper.showLongToastResource(R.string.something_went_wrong);
		}
	}
	// endregion

	// region UI methods
	private void refreshView() {
		// With permission, the message views are hidden and the grid is rebuilt; without it, only
		// the message is shown, and tapping it asks for permission again.
		if (hasStoragePermission) {
			tvMessage.setVisibility(View.GONE);
			ivEmpty.setVisibility(View.GONE);
			btnHowTo.setVisibility(View.GONE);

			setupRecyclerView();

			boolean migrated = PrefsHelper.getBoolean("key_is_media_migrated", false);
			// Only the video tab starts the one-time migration, so the other tabs do not start it
			// as well; the progress dialog is dismissed in onEvent(Placeholder).
			if (!migrated && 1 == tabIndex) {
				showProgressDialogFromResource(R.string.updating_app);
				MediaMigrator.migrate();
			}
		} else {
			tvMessage.setVisibility(View.VISIBLE);
			ivEmpty.setVisibility(View.GONE);
			btnHowTo.setVisibility(View.GONE);
		}
	}

	/**
	 * Each call creates a fresh adapter, so every refreshView with permission replaces the
	 * previous adapter and its selection.
	 */
	private void setupRecyclerView() {
		// show recycler view
		rvList.setVisibility(View.VISIBLE);

		// set adapter
		adapter = new StatusAdapter(getActivity(), tabIndex);
		rvList.setAdapter(adapter);
		rvList.setLayoutManager(new GridLayoutManager(getActivity(), 2));

		// load statuses
		loadStatuses();
	}

	private void loadStatuses() {
		// variables
		boolean isBusiness;
		// Only an initial capacity for the lists below; they grow past 8 as needed.
		int imageCount = 8;

		ArrayList<StatusItem> statuses = new ArrayList<>(imageCount);
		ArrayList<StatusItem> cache = new ArrayList<>(imageCount);
		List<String> statusDirs = new ArrayList<>();
		FilenameFilter filter = null;

		if (0 == tabIndex) {
			// we want .jpg files
			statusDirs.addAll(StoragePaths.WHATSAPP_STATUS_DIRS);

			isBusiness = PrefsHelper.getBoolean("key_business", false);
			if (isBusiness) {
				statusDirs.addAll(StoragePaths.BUSINESS_STATUS_DIRS);
			}

			filter = new JpgFilter();
		} else if (1 == tabIndex) {
			// we want .mp4 files
			statusDirs.addAll(StoragePaths.WHATSAPP_STATUS_DIRS);

			isBusiness = PrefsHelper.getBoolean("key_business", false);
			if (isBusiness) {
				statusDirs.addAll(StoragePaths.BUSINESS_STATUS_DIRS);
			}

			filter = new Mp4Filter();
		} else {
			// we want .jpg and .mp4 files
			statusDirs.add(StoragePaths.SAVED_STATUS_DIR);
			filter = new JpgMp4Filter();
		}

		// listFiles returns null for a missing or unreadable folder, which is skipped, and an
		// exception for one folder is swallowed so the others still load.
		for (String statusDir : statusDirs) {
			try {
				File dir = new File(statusDir);
				File[] files = dir.listFiles(filter);

				if (null != files) {
					for (File file : files) {
						StatusItem status = new StatusItem();
						status.setType(0);

						MediaFile media = new MediaFile();
						media.setFileName(file.getName());
						media.setDirectory(statusDir);
						media.setLastModified(file.lastModified());

						status.setMedia(media);

						// The same StatusItem goes into both lists, so they share items but are
						// separate lists, and sorting one does not reorder the other.
						statuses.add(status);
						cache.add(status);
					}
				}
			} catch (Exception e) {
				// do nothing
			}
		}

		// sort by last modified date, newest first
		Collections.sort(statuses, new Comparator<StatusItem>() {
			@Override
			public int compare(StatusItem item1, StatusItem item2) {
				// The arguments are reversed so that larger timestamps come first: times 200 and
				// 100 sort as 200, then 100.
				return Long.compare(item2.getMedia().getLastModified(), item1.getMedia().getLastModified());
			}
		});

		Collections.sort(cache, new Comparator<StatusItem>() {
			@Override
			public int compare(StatusItem item1, StatusItem item2) {
				return Long.compare(item2.getMedia().getLastModified(), item1.getMedia().getLastModified());
			}
		});

		// The sorted copy is stored in the StatusCache slot that matches this tab.
		if (0 == tabIndex) {
			StatusCache.setStatuses(cache);
		} else if (1 == tabIndex) {
			StatusCache.setVideoStatuses(cache);
		} else {
			StatusCache.setSavedStatuses(cache);
		}

		adapter.setItems(statuses);

		// The empty state is decided after setItems, from the adapter's own count.
		if (0 == adapter.getItemCount()) {
			if  (2 == tabIndex) {
				tvMessage.setText(getString(R.string.no_saved_status));
				btnHowTo.setVisibility(View.VISIBLE);
				ivEmpty.setImageResource(R.drawable.tray_arrow_down);
			} else {
				tvMessage.setText(getString(R.string.empty));
				btnHowTo.setVisibility(View.GONE);
				ivEmpty.setImageResource(R.drawable.image_filter_tilt_shift);
			}

			ivEmpty.setVisibility(View.VISIBLE);
			tvMessage.setVisibility(View.VISIBLE);
		} else {
			tvMessage.setVisibility(View.GONE);
			ivEmpty.setVisibility(View.GONE);
			btnHowTo.setVisibility(View.GONE);
		}

		// Blank is posted after every load, including loads that find nothing.
		EventBus.getDefault().post(new Blank());
	}
	// endregion

	// region Fragment lifecycle
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The menu actions all act on the adapter's current selection; the result still comes from
		// super.
		switch (item.getItemId()) {
			case R.id.action_delete:
				showDeleteDialog();
				break;
			case R.id.action_download:
				// The host activity must implement SaveListener to receive the save results.
				SaveFilesTask task = new SaveFilesTask(getActivity(), adapter.getSelectedItems(), (SaveFilesTask.SaveListener) getActivity());
				task.execute();
				break;
			case R.id.action_share:
				shareStatuses();
				break;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_home, container, false);
		ButterKnife.bind(this, view);

		// get tab index
		Bundle args = null == savedInstanceState ? getArguments() : savedInstanceState;
		tabIndex = args.getInt("tab_index");

		// Without this call onOptionsItemSelected would not be called for this fragment.
		setHasOptionsMenu(true);

		return view;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putInt("tab_index", tabIndex);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The boolean returned by the request is taken as the current permission state; request
		// code 101 is reused in onMessageClicked.
		hasStoragePermission = LApplication.requestStoragePermission(getActivity(), 101, false);
		refreshView();
	}

	@Override
	public void onStart() {
		super.onStart();

		// register bus event listeners
		EventBus.getDefault().register(this);

		// Reloads on each return to the foreground so that new files appear; it is skipped while
		// no adapter exists.
		if (null != adapter) {
			loadStatuses();
		}
	}

	@Override
	public void onStop() {
		super.onStop();

		// unregister bus event listeners
		EventBus.getDefault().unregister(this);
	}
	// endregion

	// region Bus event receivers
	@Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
	public void onEvent(Placeholder placeholder) {
		// Dismisses any progress dialog, such as the migration one, and reloads only the saved
		// tab; any exception is swallowed.
		try {
			dismissProgressDialog();

			if (2 == tabIndex) {
				loadStatuses();
			}
		} catch (Exception e) {
			// Do nothing
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
	public void onEvent(MutableSelection event) {
	}

	@Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
	public void onEvent(IntWrapper item) {
		// Clears the adapter's selection when an IntWrapper event arrives.
		adapter.clearSelection();
	}

	@Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
	public void onEvent(SelectionState state) {
		// The event's granted flag replaces the stored permission state, and refreshView then
		// shows either the grid or the message.
		hasStoragePermission = state.isGranted();
		refreshView();
	}

	@Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
	public void onEvent(EmptyMarker marker) {
		// Every tab that is registered at the time reloads its files.
		loadStatuses();
	}
	// endregion

	// region Listeners
	@OnClick
	void onHowToClicked() {
		Intent intent = new Intent(getActivity(), ActivityHowToUse.class);
		startActivity(intent);
	}

	@OnClick
	void onMessageClicked() {
		if (!hasStoragePermission) {
			// The rationale check only exists from API 23; on older versions the value is false,
			// so the app settings open instead.
			boolean shouldShowRationale = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
					&& shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE);

			// When no rationale is due, including after a permanent denial, the settings page is
			// the only place left to grant permission.
			if (shouldShowRationale) {
				LApplication.requestStoragePermission(getActivity(), 101, true);
			} else {
				openAppSettings();
			}
		}
	}
	// endregion

	// region Inner classes
	private class JpgFilter implements FilenameFilter {
		// region FilenameFilter implementation
		@Override
		public boolean accept(File dir, String filename) {
			// The match is case-sensitive on the suffix, so "a.JPG" is not listed.
			return filename.endsWith(".jpg");
		}
		// endregion
	}

	private class Mp4Filter implements FilenameFilter {
		// region FilenameFilter implementation
		@Override
		public boolean accept(File dir, String filename) {
			return filename.endsWith(".mp4");
		}
		// endregion
	}

	private class JpgMp4Filter implements FilenameFilter {
		// region FilenameFilter implementation
		@Override
		public boolean accept(File dir, String filename) {
			// The saved tab accepts both suffixes; as in the other filters, case must match
			// exactly.
			return filename.endsWith(".jpg") || filename.endsWith(".mp4");
		}
		// endregion
	}
	// endregion
}
