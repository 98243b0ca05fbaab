/*
 * RecyclerView adapter over a Realm query of collected footprints, where each row stores its
 * footprint as JSON that is parsed again on every bind. An edit-mode flag shows checkboxes and
 * turns row clicks into selection toggles kept in selectedIds. Outside edit mode, clicks go to the
 * listener supplied by the host. Each row view carries footprint and trip id tags, so the host's
 * click and long-click listeners can tell rows apart, and the host reads and clears the selection
 * list directly.
 */
package com.brivelin.sixfootPro.biz.trip;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.http.response.ResponseFootprintDetail;
import com.brivelin.sixfoot.lib.glide.GlideUtils;
import com.brivelin.sixfoot.lib.ui.IconFontTextView;
import com.brivelin.sixfoot.lib.utils.DateTimeUtils;
import com.brivelin.sixfoot.lib.utils.GsonSingleton;
import com.brivelin.sixfootPro.models.RMCollectedFootprintTable;

import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

public class FootprintCollectedAdapter extends RecyclerView.Adapter {
    /**
     * Null until setResults is called; getItemCount reports 0 in that case.
     */
    private RealmResults<RMCollectedFootprintTable> results;
    private boolean editMode;
    /**
     * Table-row ids picked in edit mode; kept across edit-mode toggles and cleared only by the
     * host.
     */
    private List<Long> selectedIds = new ArrayList<>();
    private View.OnLongClickListener longClickListener;
    private View.OnClickListener clickListener;

    public FootprintHolder createFootprintHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pro_footprint_collected_item, parent, false);
        return new FootprintHolder(view);
    }

    public void bindFootprint(FootprintHolder holder, int position) {
        final RMCollectedFootprintTable experientialFootprintTable = results.get(position);
        // Parses the row's JSON every time the row is bound, so scrolling reparses rows as they
        // come back on screen.
        ResponseFootprintDetail footprintDetail = GsonSingleton.getGson().fromJson(experientialFootprintTable.getJsonInfo(), ResponseFootprintDetail.class);

        GlideUtils.loadImage(footprintDetail.gallery_url, holder.cover);

        holder.tvName.setText(footprintDetail.title);
        holder.tvTripName.setText(String.format("来自：%s", footprintDetail.trip_title));
        // occurtime is in seconds and is scaled to milliseconds, e.g. 1600000000 becomes
        // 1600000000000; the L suffix forces long math so the product cannot overflow an int.
        String dateTime = DateTimeUtils.getMMDDDateTime(footprintDetail.occurtime * 1000L);
        holder.tvCollectedDate.setTextWithIcon(holder.itemView.getContext().getResources().getString(R.string.iconDate, dateTime));
        holder.tvLocation.setTextWithIcon(holder.itemView.getContext().getResources().getString(R.string.iconLocationNameWithText, footprintDetail.place_name));

        // Every bind sets both visibility and checked state, because a recycled holder may still
        // show another row's state.
        holder.ivCheckbox.setVisibility(editMode ? View.VISIBLE : View.GONE);
        // Selection is keyed on the table row id, not on the footprint id parsed from the JSON.
        holder.ivCheckbox.setChecked(selectedIds.contains(experientialFootprintTable.getId()));
        // These tags are read back by the host's listeners, e.g. the footprintId tag in the
        // fragment's click and long-click handlers.
        holder.itemView.setTag(R.id.footprintId, Long.valueOf(footprintDetail.id));
        holder.itemView.setTag(R.id.tripId, Long.valueOf(footprintDetail.trip_id));
        holder.itemView.setOnLongClickListener(longClickListener);
        // A fresh lambda per bind captures the current row and holder, replacing the one left by
        // any earlier row.
        holder.itemView.setOnClickListener(v -> {
            onItemClick(experientialFootprintTable, holder , v);
        });
    }

    /**
     * In edit mode, a click toggles the row's id in selectedIds and updates only this checkbox,
     * without rebinding. Otherwise the click goes to the listener from setOnItemClickListener,
     * which must be set by then.
     */
    private void onItemClick(RMCollectedFootprintTable collected, FootprintHolder footprintHolder, View v) {
        if (editMode) {
            if (selectedIds.contains(collected.getId())) {
                selectedIds.remove(collected.getId());
            } else {
                selectedIds.add(collected.getId());
            }

            footprintHolder.ivCheckbox.setChecked(selectedIds.contains(collected.getId()));
        } else {
            clickListener.onClick(v);
        }
    }
    public RealmResults<RMCollectedFootprintTable> getResults() {
        return results;
    }


    @Override
    public int getItemCount() {
        return results == null ? 0 : results.size();
    }

    public void setOnItemClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Returns the live list rather than a copy, so changes made by the caller change the selection
     * itself.
     */
    public List<Long> getSelectedIds() {
        return selectedIds;
    }

    public void setResults(RealmResults<RMCollectedFootprintTable> results) {
        this.results = results;
        // Full refresh, because the whole result set is replaced.
        notifyDataSetChanged();
    }

    public void setOnItemLongClickListener(View.OnLongClickListener onItemLongClickListener) {
        this.longClickListener = onItemLongClickListener;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        // Rebinds every row so all checkboxes appear or hide; the selection itself is not cleared.
        notifyDataSetChanged();
    }

    public boolean isEditMode() {
        return editMode;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder always returns a FootprintHolder.
        bindFootprint((FootprintHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createFootprintHolder(parent, viewType);
    }

    static class FootprintHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.cover)
        ImageView cover;
        @BindView(R.id.tvName)
        TextView tvName;
        @BindView(R.id.tvDateTime)
        IconFontTextView tvCollectedDate;
        @BindView(R.id.tvLocation)
        IconFontTextView tvLocation;
        @BindView(R.id.tvTripName)
        TextView tvTripName;
        @BindView(R.id.ivCheckbox)
        CheckBox ivCheckbox;

        public FootprintHolder(View itemView) {
            super(itemView);
            // Fills the annotated view fields from itemView through ButterKnife.
            ButterKnife.bind(this, itemView);
        }
    }

}
