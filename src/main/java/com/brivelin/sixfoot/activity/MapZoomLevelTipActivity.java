/*
 * Shows a scrolling list explaining map zoom levels from 19 down to 1, each row pairing the level
 * number with an image. onCreate reads the image ids from the zoom_level_tip typed array, builds
 * one ZoomLevelItem per level and passes the list to ZoomLevelAdapter. The adapter's holder binds
 * the text and image in setItem.
 */
package com.brivelin.sixfoot.activity;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.adapters.ItemListAdapter;
import com.brivelin.sixfoot.lib.base.BaseToolbarActivity;

import java.util.ArrayList;
import java.util.List;

public class MapZoomLevelTipActivity extends BaseToolbarActivity {

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        showBack();
        setTitle("地图层级说明");
        // Capacity 19 matches the number of levels added below.
        List<ZoomLevelItem> levelItems = new ArrayList<>(19);
        TypedArray obtainTypedArray = getResources().obtainTypedArray(R.array.zoom_level_tip);
        // Counts down so level 19 is listed first. The array index is the level minus one, so
        // level 19 reads entry 18 and level 1 reads entry 0. An entry that is not a resource gives
        // 0 instead of throwing.
        for (int i = 19; i >= 1; i--) {
            ZoomLevelItem item = new ZoomLevelItem();
            item.zoomLevel = i;
            item.iconResId = obtainTypedArray.getResourceId(i - 1, 0);
            levelItems.add(item);
        }
        // The TypedArray must be recycled after use; by this point the ids are already copied into
        // the items.
        obtainTypedArray.recycle();
        ZoomLevelAdapter adapter = new ZoomLevelAdapter(this, levelItems);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Plain holder for one row: the level number and the drawable id read for it.
     */
    class ZoomLevelItem {
        public int zoomLevel;
        public int iconResId;
    }

    class ZoomLevelAdapter extends ItemListAdapter<ZoomLevelItem> {

        public ZoomLevelAdapter(Context context, List<ZoomLevelItem> dataSet) {
            super(context, dataSet);
        }

        /**
         * Every view type gets the same row holder.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return onCreateItemViewHolder(parent, viewType);
        }

        public ItemListAdapter<ZoomLevelItem>.ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
            View thumbRootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.map_zoom_level_tip_item, parent, false);
            return new ZoomLevelHolder(thumbRootView);
        }

        class ZoomLevelHolder extends ItemListAdapter<ZoomLevelItem>.ItemViewHolder {

            @BindView(R.id.tv_zoom_level)
            TextView tvZoomLevel;
            @BindView(R.id.iv_zoom_level)
            ImageView ivZoomLevel;

            public ZoomLevelHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }

            /**
             * Calls the parent first, then shows the level number and its image.
             */
            @Override
            public void setItem(ZoomLevelItem item) {
                super.setItem(item);
                tvZoomLevel.setText(String.valueOf(item.zoomLevel));
                ivZoomLevel.setImageResource(item.iconResId);
            }

        }

    }

    @Override
    protected int setContentViewWithToolbar() {
        return R.layout.activity_map_zoom_level_tip;
    }
}
