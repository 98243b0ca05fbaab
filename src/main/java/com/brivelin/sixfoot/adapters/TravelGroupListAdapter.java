/*
 * Binds one travel-group row: author name and avatar, cover image, title, up to three interest
 * tags, up to three trip links, a date and duration line, destination and status. Tag and trip
 * views are built in code on each bind, into two containers that are cleared first because rows
 * are recycled. The avatar area carries the whole group bean as its tag and each trip view carries
 * its trip bean, so TravelAuthorClickListener and TravelTripClickListener can open the matching
 * screen with this adapter's context.
 */
package com.brivelin.sixfoot.adapters;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.beans.travel.ResponseTravelGroupListBean;
import com.brivelin.sixfoot.common.BaseListAdapter;
import com.brivelin.sixfoot.common.ViewHolder;
import com.brivelin.sixfoot.lib.glide.GlideUtils;
import com.brivelin.sixfoot.showutil.LoadingDialog;
import com.brivelin.sixfoot.utils.DateUtils;
import com.brivelin.sixfoot.utils.LogUtils2;

public class TravelGroupListAdapter extends BaseListAdapter<ResponseTravelGroupListBean> {

    /**
     * Read by TravelAuthorClickListener and TravelTripClickListener to start the profile and trip
     * screens.
     */
    Context context;
    protected LoadingDialog loadingDialog;

    public TravelGroupListAdapter(Context context) {
        super(context);
        this.context = context;
        loadingDialog = new LoadingDialog(this.context, R.style.LodingDialog, this.context.getString(R.string.isLoading));
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public View bindView(int position, View convertView) {
        TextView tvUsername = (TextView) convertView.findViewById(R.id.tv_travel_item_nickname);
        TextView tvTime = ViewHolder.findView(convertView, R.id.tv_travel_detail_list_date);
        TextView tvStatus = ViewHolder.findView(convertView, R.id.tv_travel_list_item_status);
        TextView referenceRoute=ViewHolder.findView(convertView, R.id.tv_travellist_reference_route);
        TextView tvTitle = ViewHolder.findView(convertView, R.id.tv_travel_item_title);
        TextView tvLocation = ViewHolder.findView(convertView, R.id.tv_travel_item_location);
        ImageView ivImage = ViewHolder.findView(convertView, R.id.iv_travel_item_pic_bac);
        ImageView ivAvatar = ViewHolder.findView(convertView, R.id.iv_travel_item_headphoto);
        RelativeLayout rlHeadPhoto = ViewHolder.findView(convertView, R.id.rl_travel_item_headphoto);
        LinearLayout llHobbytype = ViewHolder.findView(convertView, R.id.ll_travel_item_hobbytype);
        LinearLayout llBottom = ViewHolder.findView(convertView, R.id.ll_travel_item_bottom);
        LinearLayout llTrips = ViewHolder.findView(convertView, R.id.ll_travel_list_item_trips);


        // The bean's fields are read without null checks, so author, imgs, tags and trips must all
        // be set.
        ResponseTravelGroupListBean data = getItem(position);
        tvUsername.setText(data.author.name);
        tvTitle.setText(data.title);
        // The first image is the cover; with an empty list an empty string is passed to GlideUtils
        // instead.
        String cover = data.imgs.size() > 0 ? data.imgs.get(0) : "";
        GlideUtils.loadImage(cover, ivImage);
        GlideUtils.loadRoundImage(TextUtils.isEmpty(data.author.head_img) ? "" : data.author.head_img, ivAvatar);

        // at most three tags are shown
        int countTags = data.tags.size() > 3 ? 3 : data.tags.size();

        // convertView is reused across positions, so views added for an earlier item are removed
        // before new ones are added.
        llHobbytype.removeAllViews();
        llTrips.removeAllViews();
        // The tag is the whole group bean because TravelAuthorClickListener casts it back to
        // ResponseTravelGroupListBean.
        rlHeadPhoto.setTag(data);


        for (int i = 0; i < countTags; i++) {
            TextView tagView = new TextView(context);
            tagView.setTextColor(context.getResources().getColor(R.color.common_white));
            // -2 is WRAP_CONTENT; margins and padding are in pixels, and setTextSize(14) is in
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


        // Same cap as the tags: with five trips only the first three get views, and with none the
        // loop is skipped.
        int countTrips = data.trips.size() > 3 ? 3 : data.trips.size();

        LogUtils2.debug("countTrips =" + countTrips + "   trips : " + data.trips.size());

        // The bottom section holding the trip links is hidden when the item has no trips.
        if (data.trips.size() <= 0) {
            llBottom.setVisibility(View.GONE);
        } else {
            llBottom.setVisibility(View.VISIBLE);
        }

        for (int i = 0; i < countTrips; i++) {

            referenceRoute.setVisibility(View.VISIBLE);
            TextView tagView = new TextView(context);
            tagView.setTextColor(context.getResources().getColor(R.color.common_green));
            tagView.setTextSize(14);

            // -1 is MATCH_PARENT, so each trip link fills the container's width, stacked with a 25
            // px top gap.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
            params.setMargins(0, 25, 0, 0);

            tagView.setLayoutParams(params);
            tagView.setPadding(18, 4, 18, 4);
            tagView.setGravity(Gravity.CENTER);
            tagView.setBackground(context.getResources().getDrawable(R.drawable.shape_hcircle_green));

            tagView.setText(data.trips.get(i).title);

            llTrips.addView(tagView);
            // TravelTripClickListener reads this tag back as a TripsBean to get the trip id.
            tagView.setTag(data.trips.get(i));
            tagView.setOnClickListener(new TravelTripClickListener(this, data));

        }
        // Times are in seconds and are scaled to milliseconds; the 1000L literal makes the product
        // long. With begin_time 1000 and end_time 4600 the duration passed is 3,600,000 ms.
        tvTime.setText(DateUtils.formatDate(data.begin_time * 1000L) + "  " + DateUtils.formatDuration((data.end_time - data.begin_time) * 1000L));
        tvLocation.setText(data.dest);
        tvStatus.setText(data.statusZH);
        // A new listener is created on each bind; it holds only the adapter, since the bean comes
        // from the clicked view's tag.
        rlHeadPhoto.setOnClickListener(new TravelAuthorClickListener(this));

        return convertView;
    }

    @Override
    public int getItemLayoutId() {
        // Row layout whose ids bindView looks up.
        return R.layout.activity_travel_list_item;
    }
}
