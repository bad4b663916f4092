/*
 * Base for the app's Robolectric tests. A @Before step puts shared state back to a fixed start,
 * and helpers create status files, start screens and find views in tab or viewer pages. A typical
 * test writes status files, starts a screen with startHome or startViewer, and calls settle after
 * each interaction so queued main-thread work has run before it asserts. Because AsyncTask work
 * runs inline, file work started from the main thread is finished by the time that call returns.
 */
package com.evtatro.whatsapp.status.saver;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ProcessLifecycleOwnerInitializer;
import androidx.recyclerview.widget.RecyclerView;

import com.evtatro.whatsapp.status.saver.config.PrefsHelper;
import com.evtatro.whatsapp.status.saver.ui.home.ActivityHome;
import com.evtatro.whatsapp.status.saver.ui.status.ActivityViewStatus;
import com.evtatro.whatsapp.status.saver.util.StoragePaths;

import butterknife.internal.DebouncingOnClickListener;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Starts every test from the same state: empty storage, default remote config (an empty file),
 * no ads bought, migration done, Robolectric's clock two hours on (past the reward window), and
 * no subscribers left on the bus by an earlier test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {
    /**
     * These are the first entries of the status-folder lists, where tests place files for the
     * regular and the business tabs.
     */
    protected static final String WHATSAPP_DIR = StoragePaths.WHATSAPP_STATUS_DIRS.get(0);
    protected static final String BUSINESS_DIR = StoragePaths.BUSINESS_STATUS_DIRS.get(0);

    /**
     * JUnit creates a fresh temporary folder for each test and deletes it afterwards, so each test
     * has its own config file.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    protected File remoteConfig;

    @Before
    public void resetApp() throws Exception {
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class,
                "com.evtatro.whatsapp.status.downloader.video.image.saver.lifecycle-process");
        ShadowSystemClock.advanceBy(Duration.ofHours(2));
        // Runs AsyncTask background work on the calling thread, so loads, saves and deletes finish
        // before the next line of a test.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // A click disables further clicks until a posted task turns them back on; a test that ends
        // before that task runs would otherwise leave clicks blocked for the next one.
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        // Reads the bus's private subscriber map by reflection. The keys are copied into a list
        // first because unregister removes entries from that same map while it is being walked.
        Map<Object, ?> subscribers = ReflectionHelpers.getField(EventBus.getDefault(), "typesBySubscriber");
        for (Object subscriber : new ArrayList<>(subscribers.keySet())) {
            EventBus.getDefault().unregister(subscriber);
        }
        // Points the remote.config property at this test's file, which config() fills; tests that
        // need a different source set the property again themselves.
        remoteConfig = tmp.newFile("remote.properties");
        System.setProperty("remote.config", remoteConfig.getPath());
        // Purchase status 1 keeps ads off, as ConfigAndAdsTest shows, and tests that need ads set
        // 2.
        PrefsHelper.putInt("key_purchase_status", 1);
        PrefsHelper.putLong("key_reward_ad_millis", 0L);
        // With migration marked done, starting home moves nothing; HomeTest clears this flag when
        // it tests the move.
        PrefsHelper.putBoolean("key_is_media_migrated", true);
        // Removing STATUS_DIR's parent rather than STATUS_DIR itself also clears whatever sits
        // beside it.
        deleteAll(new File(StoragePaths.STATUS_DIR).getParentFile());
        deleteAll(new File(StoragePaths.SAVED_STATUS_DIR));
    }

    /**
     * Works depth-first, deleting children before their folder because File.delete fails on a
     * non-empty directory. Results are ignored, and a missing path does nothing since listFiles
     * then returns null.
     */
    private static void deleteAll(File file) {
        File[] children = file.listFiles();
        if (children != null) for (File child : children) deleteAll(child);
        file.delete();
    }

    /**
     * Each call overwrites the whole file, one key=value line per argument; it takes effect when
     * config is fetched, which is why tests write it before starting a screen.
     */
    protected void config(String... lines) throws Exception {
        Files.write(remoteConfig.toPath(), Arrays.asList(lines));
    }

    protected static File status(String dir, String name, long lastModified) throws Exception {
        File file = new File(dir, name);
        file.getParentFile().mkdirs();
        // The content includes the name, so every file differs and a copy can be checked byte for
        // byte.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(("content of " + name).getBytes());
        }
        // The time is set after the write, since writing would overwrite it; lists sort on it,
        // newest first, so 2_000_000 comes before 1_000_000.
        file.setLastModified(lastModified);
        return file;
    }

    protected static List<String> names(File dir) {
        // A missing folder gives an empty list instead of null, and sorting keeps assertions
        // independent of the listing order.
        String[] names = dir.list();
        List<String> list = names == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(names));
        java.util.Collections.sort(list);
        return list;
    }

    /** Runs what is due on the main looper, frames and the buttons' debounce included. */
    protected static void settle() {
        // idleFor also moves the clock, so delayed posts due within the next 100 ms run as well.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Tries up to 200 times, 25 ms apart, about five seconds. It returns after the limit even
        // if the condition is still false, leaving the caller's assertions to report the failure.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) Thread.sleep(25);
        settle();
    }

    protected static ActivityHome startHome(boolean granted) {
        // Granting before the build makes the check in onCreate pass; without it the activity
        // asks, and the test must answer through onRequestPermissionsResult.
        if (granted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        ActivityHome home = Robolectric.buildActivity(ActivityHome.class).setup().get();
        settle();
        return home;
    }

    protected static ActivityViewStatus startViewer(Intent intent) {
        ActivityViewStatus viewer = Robolectric.buildActivity(ActivityViewStatus.class, intent).setup().get();
        settle();
        return viewer;
    }

    /** The view of the page (a FragmentHome tab or a viewer page) with that index. */
    protected static View page(FragmentActivity activity, String key, int index) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // The -1 default skips fragments whose arguments lack the key, and the first match
            // wins.
            if (fragment.getArguments() != null && fragment.getArguments().getInt(key, -1) == index) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no page " + index);
    }

    protected static View tab(ActivityHome home, int index) {
        return page(home, "tab_index", index);
    }

    protected static View cell(View tab, int position) {
        RecyclerView list = tab.findViewById(com.evtatro.whatsapp.status.downloader.video.image.saver.R.id.rv_list);
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, which
        // ends here in a NullPointerException, so call it after settle.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static int count(View tab) {
        RecyclerView list = tab.findViewById(com.evtatro.whatsapp.status.downloader.video.image.saver.R.id.rv_list);
        return list.getAdapter().getItemCount();
    }
}
