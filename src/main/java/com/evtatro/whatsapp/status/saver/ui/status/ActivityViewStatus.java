/*
 * Shows one status at a time in a swipeable pager and keeps the page fragments in step with which
 * page is current. The activity takes statusType and position from saved state or else from the
 * launching intent. It closes if the matching cached list is absent, then builds a pager whose
 * adapter makes one FragmentViewStatus per index. Page changes go out on the default EventBus as
 * MutableSelection events, and a back press posts a Stub event, so fragments react without holding
 * a reference to the activity. The activity is also the delete and save listener for the tasks its
 * fragments start.
 */
package com.evtatro.whatsapp.status.saver.ui.status;

import android.os.Bundle;
import android.os.Handler;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evtatro.whatsapp.status.downloader.video.image.saver.R;
import com.evtatro.whatsapp.status.saver.ActivityBase;
import com.evtatro.whatsapp.status.saver.config.StatusCache;
import com.evtatro.whatsapp.status.saver.event.MutableSelection;
import com.evtatro.whatsapp.status.saver.event.Stub;
import com.evtatro.whatsapp.status.saver.media.StatusItem;
import com.evtatro.whatsapp.status.saver.util.AppUtils;
import com.evtatro.whatsapp.status.saver.util.DeleteFilesTask;
import com.evtatro.whatsapp.status.saver.util.SaveFilesTask;
import com.evtatro.whatsapp.status.saver.util.ViewPagerFixed;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * Full-screen pager over one cached status list. statusType 0 pages through the statuses, 1
 * through the video statuses, and any other value through the saved statuses. The pager's
 * fragments read that same list by index.
 */
public class ActivityViewStatus extends ActivityBase implements DeleteFilesTask.DeleteListener, SaveFilesTask.SaveListener {

    @BindView(R.id.vp_content)
    ViewPagerFixed vpContent;
    @BindView(R.id.ll_ad_holder_bottom)
    LinearLayout llAdHolderBottom;

    private Handler handler = new Handler();
    private int statusType;
    /**
     * Index of the page last announced as selected; it is saved across recreation and is used to
     * tell that page it lost selection.
     */
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_view_status);
        ButterKnife.bind(this);
        setupToolbar("", false);
        keyboardVisible = true;

        // Restored state wins over the intent, so a recreated screen returns to the page last
        // selected rather than the one first opened; missing intent extras default to 0.
        if (savedInstanceState == null) {
            statusType = getIntent().getIntExtra("status_type", 0);
            position = getIntent().getIntExtra("position", 0);
        } else {
            statusType = savedInstanceState.getInt("status_type");
            position = savedInstanceState.getInt("position");
        }

        // Adapter and fragments index the cached lists without null checks, so the screen closes
        // instead when the list it needs is gone.
        if ((statusType == 0 && StatusCache.getStatuses() == null)
                || (1 == statusType && StatusCache.getVideoStatuses() == null)
                || (statusType != 0 && 1 != statusType && StatusCache.getSavedStatuses() == null)) {
            finish();
            return;
        }

        vpContent.setAdapter(new StatusPagerAdapter(getSupportFragmentManager()));
        vpContent.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                // The deselect must run first: it reads the field while it still holds the old
                // index, and notifyPageSelected then overwrites it. Swiping from page 2 to page 3
                // posts (2, not selected) and then (3, selected).
                notifyPageDeselected(position);
                notifyPageSelected(i);
            }
        });
        // Opens at the restored or requested index.
        vpContent.setCurrentItem(position);

        loadAds();
        AppUtils.incrementViewScreenCount();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("status_type", statusType);
        outState.putInt("position", position);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onHomePressed() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Stub makes every registered fragment pause its video before the screen goes; the
        // interstitial uses the same counter key that loadAds loaded it with.
        EventBus.getDefault().post(new Stub());
        showInterstitialIfNeeded("key_view_screen_count");
        finish();
    }

    @Override
    public void onDeleted() {
        // Deleting the shown status closes the viewer; DeleteFilesTask reaches this through the
        // listener cast in the fragment.
        finish();
    }

    @Override
    public void onSaveResult(boolean success) {

    }

    private void notifyPageSelected(int position) {
        // Stored before posting, so the next page change deselects this page.
        this.position = position;
        MutableSelection selection = new MutableSelection();
        selection.setIndex(position);
        selection.setSelected(true);
        EventBus.getDefault().post(selection);
    }

    private void notifyPageDeselected(int position) {
        MutableSelection selection = new MutableSelection();
        selection.setIndex(position);
        selection.setSelected(false);
        EventBus.getDefault().post(selection);
    }

    private void loadAds() {
        loadInterstitialAd(prefs.getString("interstitial_ad_id_view"), "key_view_screen_count");
        loadBannerAd(llAdHolderBottom, "banner_ad_view_bottom_2", "banner_ad_id_view_bottom_2");
    }

    /**
     * Pages are built from only the type and the index, so each fragment looks up its own item
     * again in StatusCache.
     */
    class StatusPagerAdapter extends FragmentStatePagerAdapter {

        private StatusPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return FragmentViewStatus.newInstance(statusType, position);
        }

        @Override
        public int getCount() {

            // Same type-to-list mapping as onCreate and the fragment; size() is called without a
            // null check and relies on onCreate having passed its check.
            ArrayList<StatusItem> statuses = (statusType == 0 ? StatusCache.getStatuses() : 1 == statusType ? StatusCache.getVideoStatuses() : StatusCache.getSavedStatuses());
            return statuses.size();
        }
    }
}
