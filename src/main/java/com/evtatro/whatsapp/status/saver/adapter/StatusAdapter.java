/*
 * Shows status media as a grid of tiles and tracks a multi-selection over them. setItems supplies
 * the list and resets the count. Each bind loads a Glide thumbnail and shows either the play icon
 * or the selection overlay. Taps open ActivityViewStatus while nothing is selected and toggle
 * selection otherwise; long presses always toggle. The adapter and its view holders share
 * selectedCount, and every change to it is posted on EventBus as a TabCountEvent tagged with
 * statusType.
 */
package com.evtatro.whatsapp.status.saver.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.evtatro.whatsapp.status.downloader.video.image.saver.R;
import com.evtatro.whatsapp.status.saver.event.TabCountEvent;
import com.evtatro.whatsapp.status.saver.media.MediaFile;
import com.evtatro.whatsapp.status.saver.media.StatusItem;
import com.evtatro.whatsapp.status.saver.ui.status.ActivityViewStatus;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class StatusAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "StatusAdapter";
    private final LayoutInflater inflater;
    /**
     * Tags every posted TabCountEvent and is passed to the viewer as the "status_type" extra, so
     * both know which tab the adapter serves.
     */
    private final int statusType;
    private final Context context;
    /**
     * Stays null until setItems; the count methods treat null as empty, but binding, clicks,
     * getSelectedItems and clearSelection need it set.
     */
    private ArrayList<StatusItem> items;
    /**
     * A zero here makes a tap open the viewer instead of toggling selection.
     */
    private int selectedCount;
    /**
     * Time in milliseconds of the last viewer launch, used to ignore taps within one second of it.
     */
    private long lastClickTime;

    public StatusAdapter(Context context, int statusType) {
        this.context = context;
        this.statusType = statusType;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return (items != null) ? items.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Each item's own type becomes its view type; countVideosUpTo counts items whose type is
        // 1.
        return (items != null) ? items.get(position).getType() : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_status, parent, false);
        // Tile height is half the parent's measured width, e.g. a 1080 px wide list gives 540 px
        // tall tiles.
        view.getLayoutParams().height = parent.getMeasuredWidth() / 2;
        return new StatusViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        StatusViewHolder statusViewHolder = (StatusViewHolder) holder;
        // The item's media must be non-null here, unlike in getSelectedItems, which checks for
        // null.
        MediaFile file = items.get(position).getMedia();

        File f = new File(file.getDirectory() + "/" + file.getFileName());

        // The signature is the file's last-modified time, so Glide's cached thumbnail misses when
        // a file at the same path changes; File.lastModified gives 0 for a missing file.
        RequestOptions requestOptions = new RequestOptions()
                .transform(new CenterCrop())
                .placeholder(R.drawable.bg_placeholder)
                .signature(new ObjectKey(String.valueOf(f.lastModified())));

        Glide
                .with(context)
                .load(file.getDirectory() + "/" + file.getFileName())
                .transition(DrawableTransitionOptions.withCrossFade())
                .apply(requestOptions)
                .into(statusViewHolder.thumbnail);

        // Only unselected names ending in ".mp4" show the play icon, so a selected video shows
        // just the overlay.
        if (file.getFileName().endsWith(".mp4") && !file.isSelected()) {
            statusViewHolder.playIcon.setVisibility(View.VISIBLE);
        } else {
            statusViewHolder.playIcon.setVisibility(View.GONE);
        }

        if (file.isSelected()) {
            statusViewHolder.selectedOverlay.setVisibility(View.VISIBLE);
        } else {
            statusViewHolder.selectedOverlay.setVisibility(View.GONE);
        }
    }

    public void setItems(ArrayList<StatusItem> items) {
        selectedCount = 0;

        // Replacing the list redraws every row and then reports a zero count for this tab.
        this.items = items;
        notifyDataSetChanged();

        EventBus.getDefault().post(new TabCountEvent(selectedCount, statusType));
    }

    /**
     * Runs after the flag has flipped, so the new state decides the step, e.g. selecting a third
     * file moves 2 to 3 and posts 3.
     */
    private void onSelectionChanged(MediaFile mediaFile) {
        if (mediaFile.isSelected()) {
            selectedCount += 1;
        } else {
            selectedCount -= 1;
        }
        EventBus.getDefault().post(new TabCountEvent(selectedCount, statusType));
    }

    public ArrayList<MediaFile> getSelectedItems() {
        ArrayList<MediaFile> selectedItems = new ArrayList<>();

        // Keeps list order and skips items with no media.
        for (StatusItem item : items) {
            if (item.getMedia() != null && item.getMedia().isSelected()) {
                selectedItems.add(item.getMedia());
            }
        }
        return selectedItems;
    }

    /**
     * Unselects every media item, resets the count and reports it. The full redraw hides every
     * overlay and restores play icons.
     */
    public void clearSelection() {
        for (StatusItem item : items) {
            if (item.getMedia() != null && item.getMedia().isSelected()) {
                item.getMedia().setSelected(false);
            }
        }
        selectedCount = 0;
        notifyDataSetChanged();
        EventBus.getDefault().post(new TabCountEvent(selectedCount, statusType));
    }

    /**
     * The holder is its own click and long-click listener, so each row reads its current adapter
     * position when touched.
     */
    class StatusViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        private ImageView thumbnail;
        private ImageView playIcon;
        private LinearLayout selectedOverlay;

        StatusViewHolder(View view) {
            super(view);

            view.setOnClickListener(this);
            view.setOnLongClickListener(this);

            thumbnail = view.findViewById(R.id.iv_thumb);
            playIcon = view.findViewById(R.id.iv_play);
            selectedOverlay = view.findViewById(R.id.ll_selected);
        }

        private void toggleSelection() {
            MediaFile file = items.get(getAdapterPosition()).getMedia();

            file.setSelected(!file.isSelected());
            // The row is rebound first so the overlay and play icon reflect the new flag, then the
            // count is updated and posted.
            notifyItemChanged(getAdapterPosition());
            onSelectionChanged(file);
        }

        @Override
        public void onClick(View v) {
            if (selectedCount == 0) {
                // Taps within 1000 ms of the last launch are dropped, so a double tap opens the
                // viewer once.
                if (System.currentTimeMillis() > lastClickTime + 1000) {
                    Intent intent = new Intent(context, ActivityViewStatus.class);
                    intent.putExtra("status_type", statusType);
                    // The position sent to the viewer is the adapter position minus the type-1
                    // items up to and including it, e.g. types [0,1,0,0] and a tap at 2 send 1.
                    intent.putExtra("position", getAdapterPosition() - countVideosUpTo(getAdapterPosition()));
                    context.startActivity(intent);

                    lastClickTime = System.currentTimeMillis();
                }
            } else {
                toggleSelection();
            }
        }

        @Override
        public boolean onLongClick(View v) {
            toggleSelection();
            // Returning true consumes the long press so no tap follows it.
            return true;
        }
    }

    /* Counts the items of view type 1 from the start up to and including the given position */
    private int countVideosUpTo(int position) {
        int count = 0;
        if (items != null && !items.isEmpty()) {
            // The bound is inclusive, so position must be below the list size.
            for (int i = 0; i <= position; i++) {
                if (1 == items.get(i).getType()) {
                    count++;
                }
            }
        }
        return count;
    }
}
