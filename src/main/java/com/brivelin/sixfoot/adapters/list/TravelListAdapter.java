/*
 * Binds one travel row for the recommendation lists: cover, author avatar and name, title, date
 * and duration, destination, status, every interest tag and up to three trip links. Tag and trip
 * views are rebuilt on each bind after their containers are cleared, since rows are recycled. The
 * avatar area carries the AuthorBean for RecommendAuthorClickListener and each trip link carries
 * its TripsBean for RecommendTripClickListener, and both use this adapter's context to start
 * screens. Unlike TravelGroupListAdapter it shows all tags, has no bottom section and tags the
 * avatar with the author instead of the whole bean.
 */
package com.brivelin.sixfoot.adapters.list;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.beans.travel.ResponseTravelGroupListBean;
import com.brivelin.sixfoot.common.BaseListAdapter;
import com.brivelin.sixfoot.lib.glide.GlideUtils;
import com.brivelin.sixfoot.showutil.LoadingDialog;
import com.brivelin.sixfoot.utils.DateUtils;

public class TravelListAdapter extends BaseListAdapter<ResponseTravelGroupListBean> {

    /**
     * Read by the two click listeners as the context for starting activities.
     */
    Context context;
    protected LoadingDialog loadingDialog;

    public TravelListAdapter(Context context) {
        super(context);
        this.context = context;
        loadingDialog = new LoadingDialog(this.context, R.style.LodingDialog, this.context.getString(R.string.isLoading));
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public View bindView(int position, View convertView) {

        // author, imgs, tags and trips are read without null checks, so the bean must have them
        // set.
        ResponseTravelGroupListBean data = getItem(position);

        RelativeLayout rlHeadphoto = convertView.findViewById(R.id.rl_travel_item_headphoto);
        ImageView ivTravelItemPicBac = convertView.findViewById(R.id.iv_travel_item_pic_bac);
        ImageView ivTravelItemHeadphoto = convertView.findViewById(R.id.iv_travel_item_headphoto);
        TextView tvTime = convertView.findViewById(R.id.tv_travel_detail_list_date);
        // tvTitle is the location view and shows dest; tvFrom is the title view and shows title.
        TextView tvTitle = convertView.findViewById(R.id.tv_travel_item_location);
        LinearLayout llHobbytype = convertView.findViewById(R.id.ll_travel_item_hobbytype);
        LinearLayout llTrips = convertView.findViewById(R.id.ll_travel_list_item_trips);
        TextView tvFrom = convertView.findViewById(R.id.tv_travel_item_title);
        TextView tvStatus = convertView.findViewById(R.id.tv_travel_list_item_status);
        TextView username = convertView.findViewById(R.id.tv_travel_item_nickname);

        tvFrom.setText(data.title);

        // The first image is the cover; with no images an empty string is passed to GlideUtils.
        String cover = data.imgs.size() > 0 ? data.imgs.get(0) : "";
        GlideUtils.loadImage(cover, ivTravelItemPicBac);
        // RecommendAuthorClickListener casts this tag to AuthorBean, so it must be the author, not
        // the group bean.
        rlHeadphoto.setTag(data.author);

        // Times are seconds scaled to milliseconds; 1000L makes the arithmetic long, so begin 1000
        // and end 4600 give a 3,600,000 ms duration.
        tvTime.setText(DateUtils.formatDate(data.begin_time * 1000L) + "  " + DateUtils.formatDuration((data.end_time - data.begin_time) * 1000L));
        tvTitle.setText(data.dest);
        username.setText(data.author.name);
        tvStatus.setText(data.statusZH);
        GlideUtils.loadRoundImage(data.author.head_img, ivTravelItemHeadphoto);

        // Views added for an earlier item on this recycled row are removed first, or tags and
        // trips would pile up.
        llHobbytype.removeAllViews();
        llTrips.removeAllViews();
        rlHeadphoto.setOnClickListener(new RecommendAuthorClickListener(this));


        // Every tag gets a view here, with no cap.
        for (int i = 0; i < data.tags.size(); i++) {
            TextView tagView = new TextView(context);
            tagView.setTextColor(context.getResources().getColor(R.color.common_white));
            // -2 is WRAP_CONTENT; margin and padding values are pixels, and text size 14 is in
            // scaled pixels.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -2);
            params.setMargins(23, 0, 0, 0);
            tagView.setLayoutParams(params);
            tagView.setTextSize(14);
            tagView.setPadding(35, 2, 35, 2);
            tagView.setGravity(Gravity.CENTER);
            tagView.setBackground(context.getResources().getDrawable(R.drawable.shape_hcircle_white));

            tagView.setText(data.tags.get(i).name);

            llHobbytype.addView(tagView);
        }


        // at most three trips are shown
        int countTrips = data.trips.size() > 3 ? 3 : data.trips.size();

        for (int i = 0; i < countTrips; i++) {

            TextView tagView = new TextView(context);
            tagView.setTextColor(context.getResources().getColor(R.color.common_green));
            tagView.setTextSize(14);

            // -1 is MATCH_PARENT, so trip links fill the width and stack with a 25 px top gap.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
            params.setMargins(0, 25, 0, 0);

            tagView.setLayoutParams(params);
            tagView.setPadding(18, 4, 18, 4);
            tagView.setGravity(Gravity.CENTER);
            tagView.setBackground(context.getResources().getDrawable(R.drawable.shape_hcircle_green));

            tagView.setText(data.trips.get(i).title);

            llTrips.addView(tagView);
            // RecommendTripClickListener reads this tag as a TripsBean to get the trip id.
            tagView.setTag(data.trips.get(i));
            tagView.setOnClickListener(new RecommendTripClickListener(this));
        }


        return convertView;
    }

    @Override
    public int getItemLayoutId() {
        // Row layout whose ids bindView looks up.
        return R.layout.item_recommend_adapter_travel;
    }
}
