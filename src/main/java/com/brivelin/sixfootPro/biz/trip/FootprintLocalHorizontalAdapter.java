/*
 * Feeds a horizontal RecyclerView a row made of one start card, one card per stored footprint and
 * one end card. Adapter positions are shifted by one from footprint indexes: position 0 is the
 * start card, positions 1..n show footprints[position-1], and n+1 is the end card. Every card
 * shares one click listener and carries a tag holding a position number that the listener can
 * read, with 0 for start and -1 for end. setSelectedPosition takes a footprint index, stores it
 * for highlighting and refreshes the affected rows.
 */
package com.brivelin.sixfootPro.biz.trip;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.SixfootApp;
import com.brivelin.sixfoot.lib.ui.IconFontTextView;
import com.brivelin.sixfoot.lib.utils.CollectionUtils;
import com.brivelin.sixfootPro.models.RMFootprintTable;
import com.brivelin.sixfootPro.utils.FootprintUtils;
import com.brivelin.sixfootPro.utils.TrackDataFormater;

import io.realm.RealmResults;

public class FootprintLocalHorizontalAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * May be null or empty; both count as zero footprints.
     */
    private RealmResults<RMFootprintTable> footprints;

    /**
     * Footprint index of the highlighted card, not an adapter position; -1 means none.
     */
    private int selectedPosition = -1;
    private static final float[] tempCoords = new float[2];

    private double lastLatitude;
    private double lastLongitude;

    /**
     * Read once from resources in the constructor.
     */
    private int guideSize;

    private View.OnClickListener clickListener;
    private boolean selectionEnabled = false;

    private static final int TYPE_START = 1;
    private static final int TYPE_END = 2;
    private static final int TYPE_FOOTPRINT = 3;

    public FootprintLocalHorizontalAdapter(RealmResults<RMFootprintTable> footprints, View.OnClickListener listener) {
        this.footprints = footprints;
        this.clickListener = listener;
        this.guideSize = SixfootApp.getInstance2().getResources().getDimensionPixelSize(R.dimen.footprint_guide_size);
    }

    /**
     * Only swaps the list reference. No notify call is made here, so the displayed row changes
     * only when a refresh is triggered elsewhere.
     */
    public void setFootprints(RealmResults<RMFootprintTable> footprints) {
        this.footprints = footprints;
    }

    /**
     * @return true if position represents the footer item
     */
    private boolean isFooterPosition(int position) {
        // With 3 footprints the footer sits at 3+1 = 4; with a null or empty list it sits at 1,
        // right after the start card.
        return CollectionUtils.isEmpty(footprints) ? position == 1 : footprints.size() + 1 == position;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is tested first, so it is always the start card, even when the list is empty.
        if (position == 0) {
            return TYPE_START;
        } else if (isFooterPosition(position)) {
            return TYPE_END;
        } else {
            return TYPE_FOOTPRINT;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTPRINT) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.pro_record_part_footprint_horizontal, parent, false);
            return new HolderFootprint(v);
        } else if (viewType == TYPE_START) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.pro_record_part_footprint_start, parent, false);
            return new HolderStart(v);
        } else {
            // Any type other than footprint or start falls through to the end layout.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.pro_record_part_footprint_end, parent, false);
            return new HolderEnd(v);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof HolderFootprint) {
            HolderFootprint footprintHolder = (HolderFootprint) holder;
            // Shift past the start card, so position 1 maps to footprint 0.
            int index = position - 1;
            RMFootprintTable footprint = footprints.get(index);
            String path = FootprintUtils.getLocalFootprintPath(footprint);
            // A footprint with no local file path shows its remote URL instead.
            path = TextUtils.isEmpty(path) ? footprint.getServiceUrl() : path;
            Glide.with(footprintHolder.cover.getContext())
                    .load(path)
                    .placeholder(R.drawable.default_photo)
                    .skipMemoryCache(true)
                    .into(footprintHolder.cover);

            // The tag is the adapter position, so the first footprint carries 1, while the start
            // card carries 0 and the end card -1.
            footprintHolder.cardView.setTag(com.velneria.ads.R.id.zx, position);
            footprintHolder.cardView.setOnClickListener(clickListener);

            // The highlight check compares the data index, which is the value setSelectedPosition
            // stores.
            if (index == selectedPosition) {
                footprintHolder.description.setTextColor(holder.itemView.getResources().getColor(com.velneria.ads.R.color.el));
                footprintHolder.description.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
            } else {
                footprintHolder.description.setTextColor(holder.itemView.getResources().getColor(com.velneria.ads.R.color.ag));
                footprintHolder.description.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
            }

            String dist =  TrackDataFormater.formatDistanceWithUnit(footprint.getDistance());
            footprintHolder.description.setText(dist);
        } else if (holder instanceof HolderStart) {
            HolderStart startHolder = (HolderStart) holder;
            startHolder.cardView.setTag(com.velneria.ads.R.id.zx, 0);
            startHolder.cardView.setOnClickListener(clickListener);
        } else if (holder instanceof HolderEnd) {
            HolderEnd endHolder = (HolderEnd) holder;
            endHolder.cardView.setTag(com.velneria.ads.R.id.zx, -1);
            endHolder.cardView.setOnClickListener(clickListener);
        }
    }


    public void setSelectedPosition(int position) {
        if (this.selectedPosition != -1) {
            // The old and new indexes are each shifted by one to adapter positions, so moving the
            // selection from 2 to 5 refreshes rows 3 and 6. Passing -1 stores no selection but
            // still refreshes row 0, the start card.
            notifyItemChanged(this.selectedPosition + 1);
        }
        this.selectedPosition = position;
        notifyItemChanged(this.selectedPosition + 1);
    }

    @Override
    public int getItemCount() {
        // Start and end cards are always counted, so an empty list still gives 2.
        int footerCount = 1;
        int startCount = 1;
        int footprinsCount = 0;
        if (!CollectionUtils.isEmpty(footprints)) {
            footprinsCount = footprints.size();
        }
        return startCount + footprinsCount + footerCount;
    }

    private void setTextWithoutNewlines(String text, IconFontTextView iconFontTextView) {
        iconFontTextView.setText(text.replace("\n", ""));
    }

    /**
     * Its three view fields are filled by ButterKnife.bind in the constructor.
     */
    static class HolderFootprint extends RecyclerView.ViewHolder {
        ImageView cover;

        TextView description;

        CardView cardView;

        HolderFootprint(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }
    }

    static class HolderStart extends RecyclerView.ViewHolder {
        CardView cardView;

        public HolderStart(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }
    }

    static class HolderEnd extends RecyclerView.ViewHolder {
        CardView cardView;

        TextView description;

        public HolderEnd(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }
    }
}
