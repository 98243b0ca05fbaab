/*
 * Shows a horizontal strip of footprints in a RecyclerView, between a fixed start item and a fixed
 * end item. Footprints come from either a list of server details or Realm results of local
 * footprints, and the server list wins whenever it is set. Counting, typing and binding all shift
 * data indices by one for the start item. Each footprint card gets a distance label and a cover or
 * type icon, and every card gets the shared click listener plus a position tag.
 * setSelectedPosition highlights one footprint and refreshes the affected rows.
 */
package com.brivelin.sixfootPro.biz.trip;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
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
import com.brivelin.sixfoot.SixfootApp;
import com.brivelin.sixfoot.http.response.ResponseFootprintDetail;
import com.brivelin.sixfoot.lib.glide.GlideUtils;
import com.brivelin.sixfoot.lib.ui.IconFontTextView;
import com.brivelin.sixfoot.lib.utils.CollectionUtils;
import com.brivelin.sixfootPro.models.RMFootprintTable;
import com.brivelin.sixfootPro.utils.FootprintUtils;
import com.brivelin.sixfootPro.utils.RecordHelper;
import com.brivelin.sixfootPro.utils.TrackDataFormater;

import io.realm.RealmResults;

import java.util.List;

public class FootprintHybridHorizontalAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * When non-null, these replace localFootprints in counting, end detection and binding, even
     * when the list is empty, so the two sources never mix.
     */
    private List<ResponseFootprintDetail> details;
    private static final float[] scratchFloats = new float[2];
    private double latitude;
    private double longitude;
    private int guideSize;
    private int guidePadding;
    private View.OnClickListener clickListener;
    /**
     * Data index of the highlighted footprint, which is its adapter position minus one; -1 means
     * nothing is selected.
     */
    private int selectedPosition = -1;
    private boolean showGuide = false;
    private static final int TYPE_START = 1;
    private static final int TYPE_END = 2;
    private static final int TYPE_FOOTPRINT = 3;
    /**
     * Read only while details is null.
     */
    private RealmResults<RMFootprintTable> localFootprints;


    public FootprintHybridHorizontalAdapter(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
        // Both dimensions are read through the application instance, so construction needs no
        // Context; guidePadding later pads the selected item's frame.
        guideSize = SixfootApp.getInstance2().getResources().getDimensionPixelSize(R.dimen.footprint_guide_size);
        guidePadding = SixfootApp.getInstance2().getResources().getDimensionPixelSize(R.dimen.footprint_guide_padding);
    }


    public void setDetails(List<ResponseFootprintDetail> details) {
        this.details = details;
    }

    public void setLocalFootprints(RealmResults<RMFootprintTable> localFootprints) {
        this.localFootprints = localFootprints;
    }

    /**
     * The end item sits right after the last footprint, at footprint count + 1, or at position 1
     * when both sources are empty. For example, 4 local footprints with null details put the end
     * at 5.
     */
    private boolean isEndPosition(int position) {
        boolean isEmpty = CollectionUtils.isEmpty(details) && CollectionUtils.isEmpty(localFootprints);
        if (isEmpty) {
            return position == 1;
        }
        return (details == null ? (localFootprints.size() + 1 == position) : details.size() + 1 == position);
    }

    @Override
    public int getItemViewType(int position) {
        // The start test runs first, so an empty strip still yields the start at 0 and the end at
        // 1.
        if (position == 0) {
            return TYPE_START;
        }
        if (isEndPosition(position)) {
            return TYPE_END;
        }
        return TYPE_FOOTPRINT;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTPRINT) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pro_record_part_footprint_horizontal, parent, false);
            return new HolderFootprint(view);
        } else {
            if (viewType == TYPE_START) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pro_record_part_footprint_start, parent, false);
                return new HolderStart(view);
            } else {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pro_record_part_footprint_end, parent, false);
                return new HolderEnd(view);
            }
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // View types map one to one onto holder classes in onCreateViewHolder, so the holder's
        // class decides how it is bound.
        if (holder instanceof HolderFootprint) {
            HolderFootprint itemViewHolder = (HolderFootprint) holder;
            // position 0 is the start item, so footprint data is shifted by one
            int dataPosition = position - 1;
            String content_type;
            String thumbnail_url;
            float distance;

            if (details != null) {
                ResponseFootprintDetail detail = details.get(dataPosition);
                // An empty or missing content type from the server is treated as a picture.
                content_type = TextUtils.isEmpty(detail.content_type) ? "pic" : detail.content_type;
                thumbnail_url = detail.thumbnail_url;
                distance = detail.length;
            } else {
                RMFootprintTable localFootprint = localFootprints.get(dataPosition);
                content_type = RecordHelper.getLocalFootprintType(localFootprint.getKind());
                thumbnail_url = FootprintUtils.getLocalFootprintPath(localFootprint);
                // A local footprint with no local file path falls back to its service URL for the
                // thumbnail.
                if (TextUtils.isEmpty(thumbnail_url)) {
                    thumbnail_url = localFootprint.getServiceUrl();
                }
                distance = localFootprint.getDistance();
            }


            // The shared listener can tell items apart by this tag: a footprint carries its
            // adapter position, the start item 0 and the end item -1.
            itemViewHolder.cardView.setTag(com.velneria.ads.R.id.zx, position);
            itemViewHolder.cardView.setOnClickListener(clickListener);

            // Both branches set colour and weight because holders are recycled; without the reset,
            // a reused view would keep the bold highlight.
            if (dataPosition == selectedPosition) {
                itemViewHolder.description.setTextColor(holder.itemView.getResources().getColor(com.velneria.ads.R.color.el));
                itemViewHolder.description.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
            } else {
                itemViewHolder.description.setTextColor(Color.WHITE);
                itemViewHolder.description.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
            }

            String distanceValue = TrackDataFormater.formatDistanceWithUnit(distance);
            itemViewHolder.description.setText(distanceValue);

            // The selected footprint gets guidePadding on all four sides of its frame, and any
            // other footprint is reset to zero for the same recycling reason.
            if (dataPosition == selectedPosition) {
                itemViewHolder.frameItem.setPadding(guidePadding, guidePadding, guidePadding, guidePadding);
            } else {
                itemViewHolder.frameItem.setPadding(0, 0, 0, 0);
            }

            switch (content_type) {
                case "pic":
                    itemViewHolder.ivVideoPlay.setVisibility(View.GONE);
                    itemViewHolder.cover.setVisibility(View.VISIBLE);
                    // Pictures load straight into the cover with a placeholder and bypass Glide's
                    // memory cache.
                    Glide.with(itemViewHolder.cover.getContext())
                            .load(thumbnail_url)
                            .placeholder(R.drawable.default_photo)
                            .skipMemoryCache(true)
                            .into(itemViewHolder.cover);

                    break;
                case "audio":
                    // Audio and text items hide the cover and show only a type icon, while video
                    // shows both the play icon and its thumbnail.
                    itemViewHolder.cover.setVisibility(View.GONE);
                    itemViewHolder.ivVideoPlay.setVisibility(View.VISIBLE);
                    itemViewHolder.ivVideoPlay.setImageResource(R.drawable.icon_footprint_audio);
                    break;
                case "video":
                    itemViewHolder.ivVideoPlay.setVisibility(View.VISIBLE);
                    itemViewHolder.ivVideoPlay.setImageResource(com.velneria.ads.R.drawable.eb);
                    itemViewHolder.cover.setVisibility(View.VISIBLE);
                    GlideUtils.loadImage(thumbnail_url, itemViewHolder.cover);
                    break;
                case "txt":
                    itemViewHolder.ivVideoPlay.setVisibility(View.VISIBLE);
                    itemViewHolder.ivVideoPlay.setImageResource(R.drawable.icon_footprint_text);
                    itemViewHolder.cover.setVisibility(View.GONE);
                    break;
            }

        } else if (holder instanceof HolderStart) {
            HolderStart itemViewHolder = (HolderStart) holder;
            itemViewHolder.cardView.setTag(com.velneria.ads.R.id.zx, 0);
            itemViewHolder.cardView.setOnClickListener(clickListener);
        } else if (holder instanceof HolderEnd) {
            HolderEnd itemViewHolder = (HolderEnd) holder;
            itemViewHolder.cardView.setTag(com.velneria.ads.R.id.zx, -1);
            itemViewHolder.cardView.setOnClickListener(clickListener);
        }

    }

    public void setSelectedPosition(int selectedPosition) {
        // Data index i lives at adapter position i + 1, so the old and new rows are refreshed at
        // shifted positions, and -1 skips the old one. For example, moving the selection from 2 to
        // 5 refreshes positions 3 and 6.
        if (this.selectedPosition != -1) {
            notifyItemChanged(this.selectedPosition + 1);
        }
        this.selectedPosition = selectedPosition;
        notifyItemChanged(this.selectedPosition + 1);
    }

    @Override
    public int getItemCount() {
        // footprints plus the start and end items
        int size = details != null ? details.size() : (localFootprints == null ? 0 : localFootprints.size());
        // For example, 3 details give 5 rows: the start at 0, footprints at 1–3 and the end at 4.
        // With both sources null there are just 2 rows.
        return size + 2;
    }

    static class HolderFootprint extends RecyclerView.ViewHolder {
        ImageView cover;
        TextView description;
        CardView cardView;
        ImageView ivVideoPlay;
        FrameLayout frameItem;
        HolderFootprint(View view) {
            super(view);
            // ButterKnife.bind finds this class's companion ViewBinder and fills the fields above,
            // which stay null until this call returns.
            ButterKnife.bind(this, view);
        }
    }

    static class HolderStart extends RecyclerView.ViewHolder {

        CardView cardView;


        public HolderStart(View itemView) {
            super(itemView);
            // Only cardView is filled here, by the start binder.
            ButterKnife.bind(this, itemView);
        }

    }

    static class HolderEnd extends RecyclerView.ViewHolder {

        CardView cardView;

        TextView description;
        public HolderEnd(View itemView) {
            super(itemView);
            // The end binder fills both cardView and description, and binding is only the card's
            // tag and listener in onBindViewHolder.
            ButterKnife.bind(this, itemView);
        }

    }

    private void setTextWithoutNewlines(String value, IconFontTextView tv) {
        value = value.replace("\n", "");
        tv.setText(value);
    }
}
