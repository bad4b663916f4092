/*
 * Drives ActivityHome end to end under Robolectric. It covers the permission flow, tab listing and
 * order, empty-state messages, selection and the toolbar actions it enables, saving, sharing,
 * deleting, the one-time move of the old saved folder and the native ad shown on back. Each test
 * writes status files with known modified times and starts home with or without the storage grant.
 * It then works through views and the toolbar menu, calling settle after each step so posted work,
 * menu rebuilds and toasts are in place before it asserts.
 */
package com.evtatro.whatsapp.status.saver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.evtatro.whatsapp.status.downloader.video.image.saver.R;
import com.evtatro.whatsapp.status.saver.config.PrefsHelper;
import com.evtatro.whatsapp.status.saver.config.StatusCache;
import com.evtatro.whatsapp.status.saver.media.StatusItem;
import com.evtatro.whatsapp.status.saver.ui.home.ActivityHome;
import com.evtatro.whatsapp.status.saver.ui.home.ActivityHowToUse;
import com.evtatro.whatsapp.status.saver.util.MediaMigrator;
import com.evtatro.whatsapp.status.saver.util.StoragePaths;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HomeTest extends AppTestSupport {
    /**
     * The one permission home requests; it is used both as the requested array and for grants.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Menu items are looked up on the toolbar's menu, where the items from onCreateOptionsMenu
     * appear.
     */
    private static Menu menu(ActivityHome home) {
        return ((Toolbar) home.findViewById(R.id.toolbar)).getMenu();
    }

    private static List<String> cachedNames(List<StatusItem> items) {
        List<String> names = new ArrayList<>();
        for (StatusItem item : items) names.add(item.getMedia().getFileName());
        return names;
    }

    @Test
    public void permissionAnswerShowsTheMessageOrTheList() throws Exception {
        status(WHATSAPP_DIR, "a.jpg", 1_000_000L);
        // Started without the grant, home requests storage access while it is being created.
        ActivityHome home = startHome(false);
        assertEquals(STORAGE[0], shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);

        // A denial shows the allow_permissions text both in tab 0's message and as a toast.
        home.onRequestPermissionsResult(101, STORAGE, new int[]{PackageManager.PERMISSION_DENIED});
        settle();
        TextView message = tab(home, 0).findViewById(R.id.tv_message);
        assertEquals(View.VISIBLE, message.getVisibility());
        assertEquals(home.getString(R.string.allow_permissions), message.getText().toString());
        assertEquals(home.getString(R.string.allow_permissions), ShadowToast.getTextOfLatestToast());

        // Granting on the shadow first matters, because the tab lists files only once the
        // permission check passes; then the message hides and the one file is counted.
        shadowOf(home.getApplication()).grantPermissions(STORAGE);
        home.onRequestPermissionsResult(101, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED});
        settle();
        assertEquals(View.GONE, message.getVisibility());
        assertEquals(1, count(tab(home, 0)));
    }

    @Test
    public void tappingTheMessageAsksAgainOrOpensTheAppSettings() {
        // Without a rationale, a tap on the message opens the app's details page in settings; once
        // a rationale is set, the tap asks for the permission again.
        ActivityHome home = startHome(false);
        ShadowActivity.PermissionsRequest first = shadowOf(home).getLastRequestedPermission();
        tab(home, 0).findViewById(R.id.tv_message).performClick();
        settle();
        // The package: URI picks this app's details page.
        Intent settings = shadowOf(home).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals(Uri.parse("package:" + home.getPackageName()), settings.getData());

        shadowOf(home.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[0], true);
        tab(home, 0).findViewById(R.id.tv_message).performClick();
        settle();
        assertNotSame(first, shadowOf(home).getLastRequestedPermission());
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(home).getNextStartedActivity().getAction());
    }

    @Test
    public void listsNewestFirstWithTheBusinessFoldersWhenThatClientIsInstalled() throws Exception {
        // The times fix the expected order, newest first: business 3,000,000, new 2,000,000, clip
        // 1,500,000 and old 1,000,000.
        status(WHATSAPP_DIR, "old.jpg", 1_000_000L);
        status(WHATSAPP_DIR, "new.jpg", 2_000_000L);
        status(WHATSAPP_DIR, "clip.mp4", 1_500_000L);
        status(BUSINESS_DIR, "business.jpg", 3_000_000L);

        ActivityHome home = startHome(true);
        // The cache holds the image list, new.jpg before old.jpg; the video is counted in tab 1
        // instead, and business.jpg is absent while the business client is not installed.
        assertEquals(Arrays.asList("new.jpg", "old.jpg"), cachedNames(StatusCache.getStatuses()));
        assertEquals(1, count(tab(home, 1)));
        assertEquals(View.GONE, tab(home, 0).findViewById(R.id.tv_message).getVisibility());

        PackageInfo business = new PackageInfo();
        business.packageName = "com.whatsapp.w4b";
        // Once that package is installed, a new home stores key_business as true in onCreate, and
        // its list puts business.jpg, the newest, first.
        shadowOf(home.getPackageManager()).installPackage(business);
        startHome(true);
        assertEquals(Arrays.asList("business.jpg", "new.jpg", "old.jpg"), cachedNames(StatusCache.getStatuses()));
    }

    @Test
    public void emptyTabsShowTheirMessagesAndTheSavedOneLeadsToHowToUse() {
        ActivityHome home = startHome(true);
        TextView images = tab(home, 0).findViewById(R.id.tv_message);
        // An empty images tab shows the empty text with no how-to button; only the saved tab
        // offers that button.
        assertEquals(home.getString(R.string.empty), images.getText().toString());
        assertEquals(View.GONE, tab(home, 0).findViewById(R.id.btn_how_to).getVisibility());
        TextView saved = tab(home, 2).findViewById(R.id.tv_message);
        assertEquals(home.getString(R.string.no_saved_status), saved.getText().toString());
        View howTo = tab(home, 2).findViewById(R.id.btn_how_to);
        assertEquals(View.VISIBLE, howTo.getVisibility());

        howTo.performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(ActivityHowToUse.class.getName(), intent.getComponent().getClassName());
        ActivityHowToUse howToUse = Robolectric.buildActivity(ActivityHowToUse.class, intent).setup().get();
        // The up button finishes the how-to screen.
        shadowOf(howToUse).clickMenuItem(android.R.id.home);
        assertTrue(howToUse.isFinishing());
    }

    @Test
    public void selectingShowsTheActionsAndBackClearsTheSelection() throws Exception {
        status(WHATSAPP_DIR, "a.jpg", 2_000_000L);
        status(WHATSAPP_DIR, "b.jpg", 1_000_000L);
        ActivityHome home = startHome(true);
        assertNull(menu(home).findItem(R.id.action_download));

        // A long click starts the selection on the first cell; a plain click then adds the second
        // cell instead of opening the viewer, which the null started activity confirms.
        cell(tab(home, 0), 0).performLongClick();
        settle();
        cell(tab(home, 0), 1).performClick();
        settle();
        assertTrue(menu(home).findItem(R.id.action_download).isVisible());
        assertTrue(menu(home).findItem(R.id.action_share).isVisible());
        assertFalse(menu(home).findItem(R.id.action_delete).isVisible());
        assertEquals(View.VISIBLE, cell(tab(home, 0), 1).findViewById(R.id.ll_selected).getVisibility());
        assertNull(shadowOf(home).getNextStartedActivity());

        // With a selection, back clears it and keeps the screen open; the menu goes away and the
        // marks hide.
        home.onBackPressed();
        settle();
        assertFalse(home.isFinishing());
        assertNull(menu(home).findItem(R.id.action_download));
        assertEquals(View.GONE, cell(tab(home, 0), 1).findViewById(R.id.ll_selected).getVisibility());
    }

    @Test
    public void savingCopiesTheSelectionOnceAndReloadsTheSavedTab() throws Exception {
        status(WHATSAPP_DIR, "a.jpg", 1_000_000L);
        ActivityHome home = startHome(true);

        cell(tab(home, 0), 0).performLongClick();
        settle();
        menu(home).performIdentifierAction(R.id.action_download, 0);
        settle();
        List<String> saved = names(new File(StoragePaths.SAVED_STATUS_DIR));
        assertEquals(1, saved.size());
        // A saved name is a number, an underscore and then the original name.
        assertTrue(saved.get(0).matches("\\d+_a\\.jpg"));
        assertEquals(home.getString(R.string.success), ShadowToast.getTextOfLatestToast());
        // After the save the saved tab reloads and lists the copy, and the selection is cleared.
        assertEquals(1, count(tab(home, 2)));
        assertNull(menu(home).findItem(R.id.action_download));

        // gone.jpg is newer, but the list on screen was loaded before it existed, so the next long
        // click still picks a.jpg; the save after it reloads the tabs and moves gone.jpg to
        // position 0.
        File gone = status(WHATSAPP_DIR, "gone.jpg", 2_000_000L);
        cell(tab(home, 0), 0).performLongClick();
        settle();
        menu(home).performIdentifierAction(R.id.action_download, 0);
        settle();
        // Saving a.jpg a second time adds no copy and shows already_saved instead.
        assertEquals(saved, names(new File(StoragePaths.SAVED_STATUS_DIR)));
        assertEquals(home.getString(R.string.already_saved), ShadowToast.getTextOfLatestToast());

        // A status that expired between the listing and the save is an error, not a success.
        cell(tab(home, 0), 0).performLongClick();
        settle();
        gone.delete();
        menu(home).performIdentifierAction(R.id.action_download, 0);
        settle();
        assertEquals(saved, names(new File(StoragePaths.SAVED_STATUS_DIR)));
        assertEquals(home.getString(R.string.error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sharingSendsTheSelectedFiles() throws Exception {
        File a = status(WHATSAPP_DIR, "a.jpg", 2_000_000L);
        File b = status(WHATSAPP_DIR, "b.jpg", 1_000_000L);
        ActivityHome home = startHome(true);
        cell(tab(home, 0), 0).performLongClick();
        settle();
        cell(tab(home, 0), 1).performClick();
        settle();

        menu(home).performIdentifierAction(R.id.action_share, 0);
        Intent share = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        assertEquals(Arrays.asList(Uri.fromFile(a), Uri.fromFile(b)), share.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void deletingFromTheSavedTabAsksFirst() throws Exception {
        File saved = status(StoragePaths.SAVED_STATUS_DIR, "1_a.jpg", 1_000_000L);
        ActivityHome home = startHome(true);
        ((ViewPager) home.findViewById(R.id.vp_tabs)).setCurrentItem(2);
        settle();
        // Tab 2 is put on screen first because a TabCountEvent from a tab that is not current is
        // ignored, and on the saved tab the menu shows delete instead of save.
        cell(tab(home, 2), 0).performLongClick();
        settle();
        assertTrue(menu(home).findItem(R.id.action_delete).isVisible());
        assertFalse(menu(home).findItem(R.id.action_download).isVisible());

        menu(home).performIdentifierAction(R.id.action_delete, 0);
        // Delete only opens a confirmation, and the file stays until the positive button is
        // pressed.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(saved.exists());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertFalse(saved.exists());
        assertEquals(home.getString(R.string.deleted), ShadowToast.getTextOfLatestToast());
        TextView message = tab(home, 2).findViewById(R.id.tv_message);
        // With its only file gone, the saved tab falls back to its empty message.
        assertEquals(home.getString(R.string.no_saved_status), message.getText().toString());
    }

    @Test
    public void theVideosTabMovesTheOldFolderOnce() throws Exception {
        // Clears both the stored flag and the static guard, so the migration runs again in this
        // test.
        PrefsHelper.putBoolean("key_is_media_migrated", false);
        ReflectionHelpers.setStaticField(MediaMigrator.class, "migrationStarted", false);
        // Files in STATUS_DIR are the old layout; after the move the folder itself is gone and
        // each file sits in the saved folder under the number_name form.
        status(StoragePaths.STATUS_DIR, "old.jpg", 1_000_000L);
        status(StoragePaths.STATUS_DIR, "old.mp4", 2_000_000L);

        ActivityHome home = startHome(true);
        // The test waits on the flag itself rather than only draining the looper.
        waitFor(() -> PrefsHelper.getBoolean("key_is_media_migrated", false));
        settle();
        assertFalse(new File(StoragePaths.STATUS_DIR).exists());
        List<String> moved = names(new File(StoragePaths.SAVED_STATUS_DIR));
        assertEquals(2, moved.size());
        assertTrue(moved.get(0).matches("\\d+_old\\.(jpg|mp4)") && moved.get(1).matches("\\d+_old\\.(jpg|mp4)"));
        assertEquals(2, count(tab(home, 2)));
        // The dialog shown for the move is no longer showing by the end.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // A file that cannot be copied (a plain file stands where the saved folder should be) stays.
        PrefsHelper.putBoolean("key_is_media_migrated", false);
        ReflectionHelpers.setStaticField(MediaMigrator.class, "migrationStarted", false);
        File kept = status(StoragePaths.STATUS_DIR, "kept.jpg", 3_000_000L);
        File savedDir = new File(StoragePaths.SAVED_STATUS_DIR);
        for (File file : savedDir.listFiles()) file.delete();
        // With a plain file in place of the saved folder every copy fails; the migration still
        // sets its flag and closes its dialog, and the source file stays where it was.
        assertTrue(savedDir.delete() && savedDir.createNewFile());
        startHome(true);
        waitFor(() -> PrefsHelper.getBoolean("key_is_media_migrated", false));
        assertTrue(kept.exists());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void backShowsTheLoadedNativeAdWhoseExitLeaves() throws Exception {
        // With purchase status 1 no native ad loads, so back finishes at once.
        ActivityHome noAds = startHome(true);
        noAds.onBackPressed();
        assertTrue(noAds.isFinishing());

        PrefsHelper.putInt("key_purchase_status", 2);
        config("show_native_ad=true");
        // This is a fresh home with ads on and show_native_ad true. Back shows the loaded native
        // ad in a dialog instead of finishing, and that dialog's positive button then leaves the
        // screen.
        ActivityController<ActivityHome> controller = Robolectric.buildActivity(ActivityHome.class).setup();
        settle();
        ActivityHome home = controller.get();
        home.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog.findViewById(R.id.native_ads_template));
        assertTrue(dialog.isShowing());
        assertFalse(home.isFinishing());
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(home.isFinishing());
    }
}
