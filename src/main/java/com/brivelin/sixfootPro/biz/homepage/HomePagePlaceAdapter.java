/*
 * Feeds a RecyclerView with place cards built from a list of TargetDataBean items. The
 * RecyclerView callbacks hand off to the public createPlaceHolder and bindPlaceHolder methods.
 * Each bound row gets its cover image, title and visit-count subtitle. All rows share one click
 * listener, and each row's tag holds its item's link data so the listener can tell the rows apart.
 */
package com.brivelin.sixfootPro.biz.homepage;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.lib.glide.GlideUtils;
import com.brivelin.sixfootPro.beans.MainPageBean.TargetDataBean;

import java.util.List;
import java.util.Locale;

public class HomePagePlaceAdapter extends RecyclerView.Adapter<HomePagePlaceAdapter.PlaceHolder> {

    private final List<TargetDataBean> items;
    private final View.OnClickListener clickListener;


    public HomePagePlaceAdapter(List<TargetDataBean> items, View.OnClickListener clickListener) {
        this.items = items;
        this.clickListener = clickListener;
    }

    @Override
    public PlaceHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        return createPlaceHolder(parent, i);
    }

    @Override
    public void onBindViewHolder(@NonNull PlaceHolder placeHolder, int i) {
        bindPlaceHolder(placeHolder, i);
    }

    public PlaceHolder createPlaceHolder(ViewGroup parent, int viewType){
        return new PlaceHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.pro_main_fragment_recommend_place_item, parent, false));
    }

    public void bindPlaceHolder(PlaceHolder holder, int position){
        // Each item needs at least one image and a non-null extend object; an empty image list
        // throws IndexOutOfBoundsException at get(0).
        TargetDataBean bean = items.get(position);
        GlideUtils.loadImage(bean.getImgs().get(0), holder.ivCover);
        holder.tvTitle.setText(bean.getTitle());
        holder.tvSubtitle.setText(String.format(Locale.getDefault(), "%s人去过", bean.getExtend().getFinal_been_to_count()));
        holder.itemView.setOnClickListener(clickListener);
        // The tag is reset on every bind because a recycled holder keeps the tag of the row it
        // showed before.
        holder.itemView.setTag(bean.getLink_data());
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView never asks to bind a position from it.
        return items == null? 0: items.size();
    }

    static class PlaceHolder extends RecyclerView.ViewHolder {
        ImageView ivCover;
        TextView tvTitle;
        TextView tvSubtitle;

        public PlaceHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
