/*
 * Hosts the three status tabs and keeps the toolbar menu in step with the selection of whichever
 * tab is on screen. Tabs report their selection size as a TabCountEvent on the event bus, which
 * the activity stores in selectedCount before rebuilding the menu. Switching tabs, finishing a
 * save or delete, or pressing back with a selection posts an IntWrapper with the current position
 * and resets the count to zero. The bus registration lasts only from onStart to onStop, so events
 * posted while the screen is stopped are never seen here.
 */
package com.evtatro.whatsapp.status.saver.ui.home;

import android.os.Bundle;
import android.view.Menu;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.evtatro.whatsapp.status.downloader.video.image.saver.R;
import com.evtatro.whatsapp.status.saver.ActivityBase;
import com.evtatro.whatsapp.status.saver.LApplication;
import com.evtatro.whatsapp.status.saver.config.PrefsHelper;
import com.evtatro.whatsapp.status.saver.event.EmptyMarker;
import com.evtatro.whatsapp.status.saver.event.IntWrapper;
import com.evtatro.whatsapp.status.saver.event.TabCountEvent;
import com.evtatro.whatsapp.status.saver.util.AppUtils;
import com.evtatro.whatsapp.status.saver.util.DeleteFilesTask;
import com.evtatro.whatsapp.status.saver.util.SaveFilesTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Launcher screen: three FragmentHome tabs (0 images, 1 videos, 2 saved) in a pager, with the
 * save / share / delete actions for the selection of the tab on screen.
 */
public class ActivityHome extends ActivityBase implements DeleteFilesTask.DeleteListener, SaveFilesTask.SaveListener {
    /**
     * Indexed by pager position, and its length sets the adapter's page count, so adding a title
     * adds a tab.
     */
    private static final int[] TAB_TITLES = {R.string.tab_images, R.string.tab_videos, R.string.tab_saved};

    private ViewPager vpTabs;
    /**
     * Selection size of the tab on screen as last reported; zero means no action menu is inflated
     * and back leaves the screen.
     */
    private int selectedCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_home);
        setupToolbar(getString(R.string.app_name), false);

        // Stored before the tabs load, so they list the business folders when that client is there.
        PrefsHelper.putBoolean("key_business", AppUtils.isPackageInstalled("com.whatsapp.w4b", getPackageManager()));

        vpTabs = findViewById(R.id.vp_tabs);
        // All three tabs stay alive, so each list is cached for the viewer.
        vpTabs.setOffscreenPageLimit(2);
        vpTabs.setAdapter(new TabsAdapter(getSupportFragmentManager()));
        // Switching tabs drops the selection, so the menu never offers actions on items of a tab
        // that is no longer shown.
        vpTabs.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                clearSelection();
            }
        });
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(vpTabs);

        // Asks for storage access under request code 101, the code the permission result comes
        // back with.
        LApplication.requestStoragePermission(this, 101, true);

        // Counts this visit before the interstitial is loaded against key_home_screen_count, the
        // counter showInterstitialIfNeeded later compares with the frequency.
        AppUtils.incrementHomeScreenCount();
        loadInterstitialAd(prefs.getString("interstitial_ad_id_home"), "key_home_screen_count");
        loadBannerAd(findViewById(R.id.ll_ad_holder_bottom), "banner_ad_home_bottom_2", "banner_ad_id_home_bottom_2");
        showNativeAd();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The activity is registered only while started, so it holds no bus reference and takes no
        // selection events while stopped; it unregisters before super.onStop, the reverse of the
        // order used here.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // With nothing selected no menu is inflated at all, so findItem on the toolbar menu
        // returns null.
        if (selectedCount > 0) {
            getMenuInflater().inflate(R.menu.menu_home, menu);
            // The saved tab offers delete instead of save, as the viewer does.
            boolean savedTab = 2 == vpTabs.getCurrentItem();
            menu.findItem(R.id.action_download).setVisible(!savedTab);
            menu.findItem(R.id.action_delete).setVisible(savedTab);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onEvent(TabCountEvent event) {
        // Counts from tabs that are not on screen are ignored; this relies on status types 0, 1
        // and 2 matching the tab positions.
        if (event.getStatusType() == vpTabs.getCurrentItem()) {
            selectedCount = event.getCount();
            // invalidateOptionsMenu makes onCreateOptionsMenu run again with the new count.
            invalidateOptionsMenu();
        }
    }

    private void clearSelection() {
        // Posts the current pager index so the matching tab can drop its marks, and zeroes the
        // count here directly instead of waiting for a TabCountEvent.
        EventBus.getDefault().post(new IntWrapper(vpTabs.getCurrentItem()));
        selectedCount = 0;
        invalidateOptionsMenu();
    }

    /** After a save or a delete every tab reloads, so the saved tab shows the change. */
    private void reloadTabs() {
        clearSelection();
        EventBus.getDefault().post(new EmptyMarker());
    }

    /**
     * Runs whether or not the save succeeded, so a failed save also clears the selection and
     * reloads the tabs.
     */
    @Override
    public void onSaveResult(boolean success) {
        reloadTabs();
    }

    @Override
    public void onDeleted() {
        reloadTabs();
    }

    @Override
    public void onBackPressed() {
        // Back first cancels a selection. Only with nothing selected does it try the native ad,
        // and when showLoadedNativeAd returns true the activity stays open.
        if (selectedCount > 0) {
            clearSelection();
        } else if (!showLoadedNativeAd()) {
            showInterstitialIfNeeded("key_home_screen_count");
            finish();
        }
    }

    /**
     * Builds each FragmentHome from its position; because the offscreen limit keeps all three
     * pages alive, each tab is normally created once.
     */
    class TabsAdapter extends FragmentStatePagerAdapter {

        private TabsAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return FragmentHome.newInstance(position);
        }

        @Override
        public int getCount() {
            return TAB_TITLES.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The position must be 0 to 2, or the array lookup throws.
            return getString(TAB_TITLES[position]);
        }
    }
}
