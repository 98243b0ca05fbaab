/*
 * Feeds a RecyclerView with a start card, one card per saved footprint and an end card, taking the
 * footprint rows from a Realm result set. Adapter positions are offset by one from footprint
 * indexes: getItemViewType and getItemCount account for the two fixed cards, while
 * onBindViewHolder subtracts one to reach the footprint. Every card carries a position tag and
 * uses the owning RecordMapFragment, reached through a weak reference, as its click listener.
 * setSelectedPosition stores a footprint index and refreshes the affected rows, so the selected
 * distance label is drawn in the accent colour and bold.
 */
package com.brivelin.sixfootPro.biz.record.footprint;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.lib.ui.IconFontTextView;
import com.brivelin.sixfoot.lib.utils.CollectionUtils;
import com.brivelin.sixfootPro.biz.record.RecordMapFragment;
import com.brivelin.sixfootPro.models.RMFootprintTable;
import com.brivelin.sixfootPro.utils.FootprintUtils;
import com.brivelin.sixfootPro.utils.RecordHelper;
import com.brivelin.sixfootPro.utils.TrackDataFormater;

import io.realm.RealmResults;

import java.lang.ref.WeakReference;

public class RecordFootprintHorizontalAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_START = 1;
    private static final int TYPE_END = 2;
    private static final int TYPE_FOOTPRINT = 3;
    private static final float[] tempPoint = new float[2];
    /**
     * Held weakly so the adapter does not keep the fragment alive; get() may return null, and the
     * listener calls then pass null.
     */
    private WeakReference<RecordMapFragment> fragmentRef;
    /**
     * Index into footprints, not an adapter position; -1 means nothing is selected.
     */
    private int selectedPosition = -1;
    private boolean selectable = false;
    private int guideSize;
    private double longitude;
    private double latitude;
    private RealmResults<RMFootprintTable> footprints;

    /**
     * guideSize stays 0 if the fragment reference is already empty at construction.
     */
    public RecordFootprintHorizontalAdapter(RealmResults<RMFootprintTable> footprints, RecordMapFragment recordMapFragment) {
        this.footprints = footprints;
        fragmentRef = new WeakReference<>(recordMapFragment);
        if (fragmentRef.get() != null) {
            guideSize = fragmentRef.get().getContext().getResources().getDimensionPixelSize(R.dimen.footprint_guide_size);
        }
    }

    /**
     * Swaps the data set without notifying the RecyclerView, so the caller has to trigger a
     * refresh before the new rows appear.
     */
    public void setFootprints(RealmResults<RMFootprintTable> footprints) {
        this.footprints = footprints;
    }

    /**
     * The end card sits just after the last footprint. With 3 footprints, positions 1 to 3 are
     * footprints and 4 is the end; with none, the end follows the start at position 1.
     */
    private boolean isEndPosition(int position) {
        if (CollectionUtils.isEmpty(footprints)) {
            return position == 1;
        } else {
            return footprints.size() + 1 == position;
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_START;
        } else {
            if (isEndPosition(position)) {
                return TYPE_END;
            } else {
                return TYPE_FOOTPRINT;
            }
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than footprint or start falls through to the end layout.
        if (viewType == TYPE_FOOTPRINT) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pro_record_part_footprint_horizontal, parent, false);
            return new RecordFootprintHorizontalAdapter.HolderFootprint(view);
        } else if (viewType == TYPE_START) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pro_record_part_footprint_start, parent, false);
            return new RecordFootprintHorizontalAdapter.HolderStart(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pro_record_part_footprint_end, parent, false);
            return new RecordFootprintHorizontalAdapter.HolderEnd(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof RecordFootprintHorizontalAdapter.HolderFootprint) {
            RecordFootprintHorizontalAdapter.HolderFootprint holderFootprint = (RecordFootprintHorizontalAdapter.HolderFootprint) holder;
            // Converts the adapter position to a footprint index: adapter position 3 reads
            // footprints.get(2), and the tag below adds the one back so it stores 3.
            position = position - 1;
            final RMFootprintTable footprint = footprints.get(position);
            final String footprintType = RecordHelper.getLocalFootprintType(footprint.getKind());

            holderFootprint.cardView.setTag(position + 1);
            // Start, footprint and end cards all share the fragment as listener; their tags (0,
            // the adapter position, or -1) tell them apart.
            holderFootprint.cardView.setOnClickListener(fragmentRef.get());

            // Both branches set colour and typeface, so a recycled holder never keeps a previous
            // row's selection style.
            if (position == selectedPosition) {
                holderFootprint.description.setTextColor(holder.itemView.getResources().getColor(R.color.colorAccent));
                holderFootprint.description.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
            } else {
                holderFootprint.description.setTextColor(Color.WHITE);
                holderFootprint.description.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
            }
            String dis = TrackDataFormater.formatDistanceWithUnit(footprint.getDistance());
            holderFootprint.description.setText(dis);
            // Pictures and videos load the local file into the cover, while text and audio hide
            // the cover and show only an icon. Video keeps both views visible, showing the play
            // icon together with the thumbnail.
            switch (footprintType) {
                case "pic":
                    holderFootprint.ivVideoPlay.setVisibility(View.GONE);
                    holderFootprint.cover.setVisibility(View.VISIBLE);
                    // Glide loads the local file with a default photo as placeholder and skips its
                    // memory cache for this request.
                    Glide.with(holderFootprint.cover.getContext())
                            .load(FootprintUtils.getLocalFootprintPath(footprint))
                            .placeholder(R.drawable.default_photo)
                            .skipMemoryCache(true)
                            .into(holderFootprint.cover);
                    break;
                case "txt":
                    holderFootprint.ivVideoPlay.setVisibility(View.VISIBLE);
                    holderFootprint.ivVideoPlay.setImageResource(R.drawable.icon_footprint_text);
                    holderFootprint.cover.setVisibility(View.GONE);
                    break;

                case "video":
                    holderFootprint.ivVideoPlay.setVisibility(View.VISIBLE);
                    holderFootprint.ivVideoPlay.setImageResource(R.drawable.icon_play_video);
                    holderFootprint.cover.setVisibility(View.VISIBLE);
                    Glide.with(holderFootprint.cover.getContext())
                            .load(FootprintUtils.getLocalFootprintPath(footprint))
                            .placeholder(R.drawable.default_photo)
                            .skipMemoryCache(true)
                            .into(holderFootprint.cover);
                    break;
                case "audio":
                    holderFootprint.cover.setVisibility(View.GONE);
                    holderFootprint.ivVideoPlay.setVisibility(View.VISIBLE);
                    holderFootprint.ivVideoPlay.setImageResource(R.drawable.icon_footprint_audio);
                    break;
                default:
            }
        } else if (holder instanceof RecordFootprintHorizontalAdapter.HolderStart) {
            RecordFootprintHorizontalAdapter.HolderStart holderStart = (RecordFootprintHorizontalAdapter.HolderStart) holder;
            holderStart.cardView.setTag(0);
            holderStart.cardView.setOnClickListener(fragmentRef.get());

        } else if (holder instanceof RecordFootprintHorizontalAdapter.HolderEnd) {
            RecordFootprintHorizontalAdapter.HolderEnd holderEnd = (RecordFootprintHorizontalAdapter.HolderEnd) holder;
            holderEnd.cardView.setTag(-1);
            holderEnd.cardView.setOnClickListener(fragmentRef.get());
        }
    }

    public void setSelectedPosition(int position) {
        // Refreshes the old row before moving the selection so that its bold accent style is
        // cleared. For example, moving from index 2 to 4 refreshes adapter positions 3 and then 5.
        // Passing -1 clears the selection but still refreshes position 0, the start card.
        if (this.selectedPosition != -1) {
            notifyItemChanged(selectedPosition + 1);
        }
        this.selectedPosition = position;
        notifyItemChanged(selectedPosition + 1);
    }

    @Override
    public int getItemCount() {
        // Two fixed cards plus one per footprint: 5 footprints give 7 items, and an empty set
        // gives 2.
        return CollectionUtils.isEmpty(footprints) ? 2 : (footprints.size() + 2);
    }

    private void setTextWithoutNewlines(String s, IconFontTextView status) {
        status.setText(s.replace("\n", ""));
    }

    /**
     * These fields are filled by ButterKnife.bind through the matching ViewBinder, so renaming one
     * here needs the same change there.
     */
    static class HolderFootprint extends RecyclerView.ViewHolder {
        ImageView cover;
        TextView description;
        CardView cardView;
        ImageView ivVideoPlay;
        FrameLayout frameItem;

        HolderFootprint(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    static class HolderStart extends RecyclerView.ViewHolder {
        CardView cardView;

        public HolderStart(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    static class HolderEnd extends RecyclerView.ViewHolder {
        CardView cardView;
        TextView description;

        public HolderEnd(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
