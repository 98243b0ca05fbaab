/*
 * Feeds footprint rows to a RecyclerView from one of two sources: a Realm result set of stored
 * footprints or a list of ResponseFootprintDetail objects. Whenever the Realm results hold items
 * they take precedence, and getItemCount and onBindViewHolder apply the same order so counts and
 * rows agree. Each bound row carries its position in the view tag and sends clicks to the owning
 * fragment. Every mutating method refreshes the whole list with notifyDataSetChanged.
 */
package com.brivelin.sixfootPro.biz.trip;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.http.response.ResponseFootprintDetail;
import com.brivelin.sixfoot.lib.ui.RatioImageView;
import com.brivelin.sixfoot.lib.utils.CollectionUtils;
import com.brivelin.sixfoot.lib.utils.DateTimeUtils;
import com.brivelin.sixfootPro.models.RMFootprintTable;
import com.brivelin.sixfootPro.utils.FootprintUtils;
import com.brivelin.sixfootPro.utils.TrackDataFormater;

import io.realm.RealmResults;

import java.lang.ref.WeakReference;
import java.util.List;

public class TripDetailFootprintAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private RealmResults<RMFootprintTable> footprintResults;

    private List<ResponseFootprintDetail> detailList;

    /**
     * The fragment is held weakly, so the adapter alone does not keep it alive. Clicks are wired
     * only while it still exists.
     */
    private final WeakReference<TripDetailFootprintFragment> fragmentRef;

    public TripDetailFootprintAdapter(TripDetailFootprintFragment fragment) {
        fragmentRef = new WeakReference<>(fragment);
    }

    /**
     * Copies the title onto every entry with a matching id, and only in detailList; Realm rows are
     * untouched. The list is refreshed even when detailList is null.
     */
    public void updateFootprintTitle(ResponseFootprintDetail footprintDetail) {
        if (detailList != null) {
            for (ResponseFootprintDetail detail : detailList) {
                if (detail.id == footprintDetail.id) {
                    detail.title = footprintDetail.title;
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * The position indexes detailList, and List.remove throws when it is out of range. While
     * footprintResults has items, the rows come from there instead, so the removal is not visible.
     */
    public void removeItem(int position) {
        if (detailList != null) {
            detailList.remove(position);
        }
        notifyDataSetChanged();
    }

    /**
     * Stores the caller's list itself rather than a copy.
     */
    public void setDetailList(List<ResponseFootprintDetail> detailList) {
        this.detailList = detailList;
        notifyDataSetChanged();
    }

    public void setFootprintResults(RealmResults<RMFootprintTable> results) {
        this.footprintResults = results;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pro_record_part_footprint, parent, false);
        return new HolderFootprint(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        HolderFootprint holderFootprint = (HolderFootprint) holder;
        if (!CollectionUtils.isEmpty(footprintResults)) {
            // The position is valid here only because getItemCount counted the same Realm results.
            RMFootprintTable footprintTable = footprintResults.get(position);
            // Prefer the local photo file, fall back to the uploaded one
            String path = FootprintUtils.getLocalFootprintPath(footprintTable);
            if (TextUtils.isEmpty(path)) {
                path = footprintTable.getServiceUrl();
            }
            // The placeholder shows while loading. skipMemoryCache(true) keeps this image out of
            // Glide's in-memory cache.
            Glide.with(holderFootprint.itemView.getContext())
                    .load(path)
                    .placeholder(R.drawable.default_photo)
                    .skipMemoryCache(true).into(holderFootprint.cover);
            String distanceStr = TrackDataFormater.formatDistanceWithUnit(footprintTable.getDistance());
            holderFootprint.place.setText(distanceStr);
            holderFootprint.description.setText(footprintTable.getDescription());
            holderFootprint.startTime.setText(DateTimeUtils.getYYYYMMDDHHMMDateTime(footprintTable.getTime()));
        } else if (!CollectionUtils.isEmpty(detailList)) {
            ResponseFootprintDetail detail = detailList.get(position);
            Glide.with(holderFootprint.itemView.getContext())
                    .load(detail.gallery_url)
                    .skipMemoryCache(true).placeholder(R.drawable.default_photo)
                    .into(holderFootprint.cover);
            holderFootprint.place.setText(TrackDataFormater.formatDistanceWithUnit(detail.length));
            holderFootprint.description.setText(detail.title);
            // occurtime is multiplied by a long literal, so 1600000000 becomes 1600000000000
            // without int overflow, while the Realm branch passes getTime unchanged.
            holderFootprint.startTime.setText(DateTimeUtils.getYYYYMMDDHHMMDateTime(detail.occurtime * 1000L));
        }
        // If the fragment is gone, the row keeps whatever tag and listener it had from an earlier
        // bind.
        if (fragmentRef.get() == null) {
            return;
        }
        // The tag lets the fragment's onClick find the row. Because removals rebind every row,
        // tags stay equal to current positions.
        holderFootprint.itemView.setTag(position);
        holderFootprint.itemView.setOnClickListener(fragmentRef.get());
    }

    @Override
    public int getItemCount() {
        // The same precedence as onBindViewHolder applies; zero is returned when neither source
        // has items.
        if (!CollectionUtils.isEmpty(footprintResults)) {
            return footprintResults.size();
        }
        if (!CollectionUtils.isEmpty(detailList)) {
            return detailList.size();
        }
        return 0;
    }

    /**
     * Holds one row's views, filled by the matching binder when the holder is constructed.
     */
    static class HolderFootprint extends RecyclerView.ViewHolder {
        RatioImageView cover;
        TextView startTime;
        TextView place;
        TextView description;

        HolderFootprint(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
