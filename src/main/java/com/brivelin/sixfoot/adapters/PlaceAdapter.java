/*
 * Shows places as cards in a RecyclerView, each with a cover image, a name and a visited count.
 * createPlaceHolder inflates fragment_place_item into a PlaceHolder, whose constructor sizes the
 * image and the gray view from the screen width once. bindData then fills the texts and loads the
 * cover through GlideUtils each time a holder is bound.
 */
package com.brivelin.sixfoot.adapters;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.http.response.ResponsePlaceItem;
import com.brivelin.sixfoot.lib.glide.GlideUtils;

import java.util.List;

public class PlaceAdapter extends RecyclerListAdapter {

    /**
     * Read only in the PlaceHolder constructor, so disablePeopleVisited affects holders created
     * after the call; existing holders keep their visibility.
     */
    private boolean showPeopleVisited = true;

    public PlaceAdapter(Context context, List data) {
        super(context, data);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createPlaceHolder(parent, viewType);
    }

    public RecyclerListAdapter<ResponsePlaceItem>.ViewHolder createPlaceHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_place_item, parent, false);
        return new PlaceHolder(view);
    }

    public void disablePeopleVisited() {
        this.showPeopleVisited = false;
    }

    class PlaceHolder extends RecyclerListAdapter<ResponsePlaceItem>.ViewHolder {
        ImageView ivBg;
        TextView tvPlaceName;
        TextView tvPlacePeopleVisited;
        RelativeLayout rlPlaceItem;
        View viewGray;


        // 图片宽高 占屏幕的比例
        static final float widthRatio = 0.75f;

        public PlaceHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
            int width = dm.widthPixels;

            int padding = rlPlaceItem.getPaddingLeft() + rlPlaceItem.getPaddingRight();
            // 调整图片宽高 一比例 显示
            int height = (int) ((width / 2 - padding) * widthRatio);

            // The image and the gray view get the same computed height, written into their
            // existing layout params.
            ivBg.getLayoutParams().height = height;
            viewGray.getLayoutParams().height = height;

            tvPlacePeopleVisited.setVisibility(showPeopleVisited ? View.VISIBLE : View.GONE);
        }

        @Override
        public void bindData(ResponsePlaceItem data) {
            super.bindData(data);
            tvPlaceName.setText(data.name);
            // been_to_count fills the people_visited_count format string.
            tvPlacePeopleVisited.setText(getContext().getString(R.string.people_visited_count, data.been_to_count));

            GlideUtils.loadImage(data.cover_url, ivBg);
        }
    }
}
