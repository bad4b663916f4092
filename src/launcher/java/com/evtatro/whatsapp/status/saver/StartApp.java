/*
 * Launches the home screen under Robolectric as a run that prints results instead of asserting
 * them. It first seeds the first status folder from an optional directory, then lets ActivityHome
 * make its real permission request and answers it as granted. It waits for media migration and
 * finally prints each tab's title with either its visible message or its item count. Order matters
 * here: files must be in place before the activity is built, and the grant must come before the
 * main looper is drained, so that the tabs load with access.
 */
package com.evtatro.whatsapp.status.saver;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ProcessLifecycleOwnerInitializer;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.evtatro.whatsapp.status.downloader.video.image.saver.R;
import com.evtatro.whatsapp.status.saver.config.PrefsHelper;
import com.evtatro.whatsapp.status.saver.ui.home.ActivityHome;
import com.evtatro.whatsapp.status.saver.ui.home.FragmentHome;
import com.evtatro.whatsapp.status.saver.util.StoragePaths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Starts the app in its host, Robolectric: LApplication and ActivityHome from the manifest, the
 * storage permission granted as a user would, status files copied from the folder named by the
 * system property "status.dir" into the first status folder. Prints what each tab shows.
 * Run: mvn -B -q test -Dtest=StartApp -Dstatus.dir=/path/to/folder
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Sets up the process lifecycle initializer under this authority before any activity is
        // built, so lifecycle-aware start-up code has an owner to observe.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class,
                "com.evtatro.whatsapp.status.downloader.video.image.saver.lifecycle-process");
        String from = System.getProperty("status.dir");
        // listFiles returns null when the property is absent or the path is not a readable
        // directory, and both cases skip seeding; an empty directory gives an empty array and
        // copies nothing.
        File[] given = from == null ? null : new File(from).listFiles();
        if (given != null) {
            File statusDir = new File(StoragePaths.WHATSAPP_STATUS_DIRS.get(0));
            statusDir.mkdirs();
            for (File file : given) {
                // REPLACE_EXISTING lets repeated runs overwrite files an earlier run left in the
                // status folder instead of failing.
                Files.copy(file.toPath(), new File(statusDir, file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        }

        ActivityHome home = Robolectric.buildActivity(ActivityHome.class).setup().get();
        // Takes the permission the activity actually asked for in onCreate instead of naming one
        // here, so the grant always matches the request.
        String asked = shadowOf(home).getLastRequestedPermission().requestedPermissions[0];
        shadowOf(home.getApplication()).grantPermissions(asked);
        // 101 is the request code ActivityHome passes to requestStoragePermission; granting on the
        // shadow first means later permission checks pass, not only this callback.
        home.onRequestPermissionsResult(101, new String[]{asked}, new int[]{PackageManager.PERMISSION_GRANTED});
        // Polls up to 100 times at 50 ms, about five seconds, for the migration flag; if it never
        // turns true the run goes on anyway.
        for (int i = 0; i < 100 && !PrefsHelper.getBoolean("key_is_media_migrated", false); i++) {
            Thread.sleep(50);
        }
        // Drains queued main-thread work such as tab loading and adapter updates, so the views
        // read below are current.
        shadowOf(Looper.getMainLooper()).idle();

        ViewPager pager = home.findViewById(R.id.vp_tabs);
        for (Fragment tab : home.getSupportFragmentManager().getFragments()) {
            if (!(tab instanceof FragmentHome)) continue;
            // Each tab fragment carries its pager position in tab_index; a visible message such as
            // the empty or permission text is printed in place of the count.
            int index = tab.getArguments().getInt("tab_index");
            RecyclerView list = tab.getView().findViewById(R.id.rv_list);
            TextView message = tab.getView().findViewById(R.id.tv_message);
            System.out.println(pager.getAdapter().getPageTitle(index) + ": "
                    + (message.getVisibility() == View.VISIBLE ? message.getText() : list.getAdapter().getItemCount() + " item(s)"));
        }
    }
}
