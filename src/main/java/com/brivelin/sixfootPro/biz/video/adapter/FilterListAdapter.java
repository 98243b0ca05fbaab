/*
 * Shows the filters listed in a JSON asset as thumbnail-and-name items and highlights the selected
 * one. The constructor parses the filter file with Gson. Binding loads each thumbnail from that
 * filter's asset directory and sets a click handler. The handler records the position, reports the
 * filter directory to the listener and redraws every row.
 */
package com.brivelin.sixfootPro.biz.video.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.SixfootApp;
import com.brivelin.sixfoot.im.utils.FileUtil;
import com.brivelin.sixfoot.lib.utils.GsonSingleton;
import com.brivelin.sixfootPro.biz.video.bean.FilterBean;

import java.io.IOException;
import java.io.InputStream;

public class FilterListAdapter extends RecyclerView.Adapter<FilterListAdapter.FilterItemViewHolder> {
    private FilterBean filterBean;
    /**
     * Index of the highlighted filter. It starts at the first entry.
     */
    private int selectPosition = 0;
    private OnFilterListSelectedListener listSelectedListener;

    public FilterListAdapter() {
        // Parsed once for each adapter instance. getItemCount treats a null parse result as an
        // empty list.
        String filterString = FileUtil.readFile(SixfootApp.getInstance2(), "filters/plsfilters.json");
        filterBean = GsonSingleton.getGson().fromJson(filterString, FilterBean.class);
    }

    @Override
    public FilterItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.filter_item, parent, false);
        return new FilterItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FilterItemViewHolder holder, final int position) {
        final FilterBean.FiltersBean filter = filterBean.getFilters().get(position);
        // The selected row gets the accent colour and every other row gets white. Each bind sets
        // the colour again, so a recycled view does not keep an old highlight.
        if (position == selectPosition) {
            holder.mName.setTextColor(holder.mName.getContext().getResources().getColor(com.velneria.ads.R.color.eY));
        } else {
            holder.mName.setTextColor(Color.WHITE);
        }
        holder.mName.setText(filter.getName());
        try {
            // The thumbnail is read from filters/<dir>/thumb.png in the app assets.
            InputStream open = SixfootApp.getInstance2().getAssets().open("filters/" + filter.getDir() + "/thumb.png");
            Bitmap bitmap = BitmapFactory.decodeStream(open);
            open.close();
            holder.mIcon.setImageBitmap(bitmap);
            holder.mIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is the index captured when the row was bound. notifyDataSetChanged
                    // rebinds every row, so the previous highlight clears.
                    selectPosition = position;
                    if (listSelectedListener != null) {
                        listSelectedListener.onFilterSelected(filter.getDir());
                    }
                    notifyDataSetChanged();
                }
            });
        } catch (IOException e) {
            // When the thumbnail is missing, the recycled view's old image and click handler are
            // cleared, so this filter cannot be selected.
            holder.mIcon.setImageDrawable(null);
            holder.mIcon.setOnClickListener(null);
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return filterBean == null ? 0 : filterBean.getFilters().size();
    }

    static class FilterItemViewHolder extends RecyclerView.ViewHolder {
        public ImageView mIcon;
        public TextView mName;

        public FilterItemViewHolder(View itemView) {
            super(itemView);
            mIcon = itemView.findViewById(R.id.icon);
            mName = itemView.findViewById(R.id.name);
        }
    }

    public interface OnFilterListSelectedListener {
        void onFilterSelected(String path);
    }

    /**
     * Can be set at any time. Clicks made before it is set only move the highlight.
     */
    public void setListSelectedListener(OnFilterListSelectedListener listSelectedListener) {
        this.listSelectedListener = listSelectedListener;
    }
}
