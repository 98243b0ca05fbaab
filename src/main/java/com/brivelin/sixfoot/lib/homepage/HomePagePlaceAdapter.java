/*
 * Recycler adapter for recommended places. Each row shows the item's first image, title and
 * been-to count. All rows share one click listener from the caller, and each row's link data is
 * set as its tag so the listener can tell rows apart.
 */
package com.brivelin.sixfoot.lib.homepage;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brivelin.sixfoot.lib.R;
import com.brivelin.sixfoot.lib.glide.GlideUtils;

import java.util.List;
import java.util.Locale;

public class HomePagePlaceAdapter extends RecyclerView.Adapter<HomePagePlaceAdapter.PlaceHolder> {
    private List<MainPageBean.TargetDataBean> list;
    private View.OnClickListener onClickListener;

    public HomePagePlaceAdapter(List<MainPageBean.TargetDataBean> list, View.OnClickListener onClickListener) {
        this.list = list;
        this.onClickListener = onClickListener;
    }

    @Override
    public PlaceHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View loadView = LayoutInflater.from(parent.getContext()).inflate(R.layout.pro_main_fragment_recommend_place_item, parent, false);
        return new PlaceHolder(loadView);
    }

    @Override
    public void onBindViewHolder(PlaceHolder holder, int position) {
        MainPageBean.TargetDataBean bean = list.get(position);
        // Each item must have at least one image and non-null extend data.
        GlideUtils.loadImage(bean.getImgs().get(0), holder.ivCover);
        holder.tvTitle.setText(bean.getTitle());
        // Example: a count of 12 renders as "12人去过"; %s prints the value's string form whatever
        // its type.
        holder.tvSubtitle.setText(String.format(Locale.getDefault(), "%s人去过", bean.getExtend().getFinal_been_to_count()));
        holder.itemView.setOnClickListener(onClickListener);
        // Set on every bind because holders are reused across positions.
        holder.itemView.setTag(bean.getLink_data());
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    /**
     * ButterKnife fills its fields in the constructor.
     */
    static class PlaceHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.ivCover)
        ImageView ivCover;

        @BindView(R.id.tvTitle)
        TextView tvTitle;

        @BindView(R.id.tvSubtitle)
        TextView tvSubtitle;

        public PlaceHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
