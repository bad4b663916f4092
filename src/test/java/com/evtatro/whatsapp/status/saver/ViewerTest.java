/*
 * Robolectric tests drive the status viewer through the home screen. Each test creates status
 * files with status(...) in the WhatsApp folder or the saved-status folder, starts ActivityHome,
 * and taps a grid cell so that home starts ActivityViewStatus. The tests check that the viewer
 * opens at the tapped position, how image and video pages behave, and what the save, share and
 * delete buttons do. settle() is called after every page change or button press, before anything
 * is asserted.
 */
package com.evtatro.whatsapp.status.saver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.evtatro.whatsapp.status.downloader.video.image.saver.R;
import com.evtatro.whatsapp.status.saver.config.StatusCache;
import com.evtatro.whatsapp.status.saver.ui.home.ActivityHome;
import com.evtatro.whatsapp.status.saver.ui.status.ActivityViewStatus;
import com.evtatro.whatsapp.status.saver.util.StoragePaths;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

public class ViewerTest extends AppTestSupport {

    /**
     * Looks the page up through the support helper page, keyed by the same "position" name that
     * the viewer's intent extra uses.
     */
    private static View viewerPage(ActivityViewStatus viewer, int position) {
        return page(viewer, "position", position);
    }

    /** Opens the viewer as a tap on that cell of that tab does. */
    private static ActivityViewStatus open(ActivityHome home, int tab, int position) {
        // Each call takes the next intent from home's shadow queue of started activities, so a
        // test that opens the viewer twice gets two separate intents.
        cell(tab(home, tab), position).performClick();
        return startViewer(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void tapOpensTheViewerAtThatPosition() throws Exception {
        status(WHATSAPP_DIR, "new.jpg", 2_000_000L);
        // Two images are needed so that cell index 1 exists on tab 0.
        status(WHATSAPP_DIR, "old.jpg", 1_000_000L);
        ActivityHome home = startHome(true);
        cell(tab(home, 0), 1).performClick();
        // A second tap straight after the first starts nothing more, as the assertion below
        // checks.
        cell(tab(home, 0), 1).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertNull("a second tap within a second opens nothing more", shadowOf(home).getNextStartedActivity());
        assertEquals(ActivityViewStatus.class.getName(), intent.getComponent().getClassName());
        // status_type carries the tapped tab index (0 here) and position carries the tapped cell
        // (1).
        assertEquals(0, intent.getIntExtra("status_type", -1));
        assertEquals(1, intent.getIntExtra("position", -1));

        ActivityViewStatus viewer = startViewer(intent);
        // The pager starts on the item named by the "position" extra rather than on item 0.
        assertEquals(1, ((ViewPager) viewer.findViewById(R.id.vp_content)).getCurrentItem());

        // For type 0, clearing only the saved list keeps the viewer open, while clearing
        // StatusCache's statuses list makes it finish straight away.
        StatusCache.setSavedStatuses(null);
        assertFalse("the images viewer needs only the images list", startViewer(intent).isFinishing());
        StatusCache.setStatuses(null);
        assertTrue("closes without its cached list", startViewer(intent).isFinishing());
    }

    @Test
    public void imagesShowAndVideosPlayUntilThePageIsLeftOrTheScreenClosed() throws Exception {
        // One saved image and one saved video, opened from tab 2.
        status(StoragePaths.SAVED_STATUS_DIR, "1_a.jpg", 2_000_000L);
        status(StoragePaths.SAVED_STATUS_DIR, "2_b.mp4", 1_000_000L);
        ActivityViewStatus viewer = open(startHome(true), 2, 0);
        View image = viewerPage(viewer, 0);
        assertEquals(View.VISIBLE, image.findViewById(R.id.iv_status).getVisibility());
        // An image page shows its ImageView and hides the play button.
        assertEquals(View.GONE, image.findViewById(R.id.iv_play).getVisibility());

        ViewPager pager = viewer.findViewById(R.id.vp_content);
        pager.setCurrentItem(1);
        settle();
        View video = viewerPage(viewer, 1);
        VideoView player = video.findViewById(R.id.vv_status);
        // The video page's VideoView is given the path of the saved .mp4 file.
        assertTrue(shadowOf(player).getVideoPath().endsWith("2_b.mp4"));
        video.findViewById(R.id.iv_play).performClick();
        assertTrue(player.isPlaying());
        // After a pause, firing the completion listener starts playback again, so a finished video
        // loops.
        player.pause();
        shadowOf(player).getOnCompletionListener().onCompletion(null);
        assertTrue(player.isPlaying());

        pager.setCurrentItem(0);
        settle();
        // Leaving the video page stops playback and shows the play button again.
        assertFalse(player.isPlaying());
        assertEquals(View.VISIBLE, video.findViewById(R.id.iv_play).getVisibility());

        pager.setCurrentItem(1);
        settle();
        video.findViewById(R.id.iv_play).performClick();
        // Pressing back while a video plays stops it and finishes the viewer.
        viewer.onBackPressed();
        settle();
        assertFalse(player.isPlaying());
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void pageButtonsSaveShareAndDeleteThatStatus() throws Exception {
        File status = status(WHATSAPP_DIR, "a.jpg", 2_000_000L);
        File saved = status(StoragePaths.SAVED_STATUS_DIR, "1_b.jpg", 1_000_000L);
        ActivityHome home = startHome(true);
        ActivityViewStatus viewer = open(home, 0, 0);
        View page = viewerPage(viewer, 0);
        // A page opened from tab 0 hides the delete button.
        assertEquals(View.GONE, page.findViewById(R.id.fab_delete).getVisibility());

        page.findViewById(R.id.fab_save).performClick();
        settle();
        // Saving adds a copy to the saved folder, giving 2 files. The copy's name is digits, an
        // underscore, then the original name.
        List<String> names = names(new File(StoragePaths.SAVED_STATUS_DIR));
        assertEquals(2, names.size());
        assertTrue(names.get(0).matches("\\d+_a\\.jpg"));
        assertEquals(viewer.getString(R.string.success), ShadowToast.getTextOfLatestToast());

        page.findViewById(R.id.fab_share).performClick();
        settle();
        Intent share = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/jpg", share.getType());
        // The share intent carries a file Uri to the original WhatsApp file, not to the saved
        // copy.
        assertEquals(Uri.fromFile(status), share.getParcelableExtra(Intent.EXTRA_STREAM));

        // Position 0 of the saved tab is expected to be 1_b.jpg, because that is the file checked
        // as deleted below.
        ActivityViewStatus savedViewer = open(home, 2, 0);
        View savedPage = viewerPage(savedViewer, 0);
        // Pages from the saved tab hide save and show delete.
        assertEquals(View.GONE, savedPage.findViewById(R.id.fab_save).getVisibility());
        savedPage.findViewById(R.id.fab_delete).performClick();
        settle();
        // Delete asks for confirmation in an AlertDialog. Its positive button removes the file and
        // closes the viewer.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertFalse(saved.exists());
        assertTrue(savedViewer.isFinishing());
    }
}
