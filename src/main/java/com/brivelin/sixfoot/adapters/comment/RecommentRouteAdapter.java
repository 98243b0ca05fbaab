/*
 * Fills one row of a recommended-travel list from a ResponseTravelGroupListBean. It shows the
 * title, cover image, date and duration, destination, author's name and avatar, and status. It
 * adds white chips for all of the item's tags and green chips for up to three trips. Tapping the
 * avatar block opens the author's profile, and tapping a trip chip opens that trip's detail. In
 * both cases the tapped view's tag says which object to open.
 */
package com.brivelin.sixfoot.adapters.comment;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.base.SixFootBaseAdapter;
import com.brivelin.sixfoot.beans.travel.AuthorBean;
import com.brivelin.sixfoot.beans.travel.ResponseTravelGroupListBean;
import com.brivelin.sixfoot.beans.travel.TripsBean;
import com.brivelin.sixfoot.lib.glide.GlideUtils;
import com.brivelin.sixfoot.showutil.LoadingDialog;
import com.brivelin.sixfoot.utils.DataUtils;
import com.brivelin.sixfootPro.biz.trip.v2.TripDetailActivityV2;
import com.brivelin.v2.biz.profile.user.UserProfileActivity;

public class RecommentRouteAdapter extends SixFootBaseAdapter<ResponseTravelGroupListBean> {
    Context context;
    protected LoadingDialog loadingDialog;

    public RecommentRouteAdapter(Context context) {
        super(context);
        this.context = context;
        // The loading dialog is built once for each adapter from the dialog style and the loading
        // string.
        loadingDialog = new LoadingDialog(context, R.style.LodingDialog, context.getString(R.string.isLoading));
    }

    @Override
    public View bindView(int position, View mView) {
        // The item is read first because every line below depends on it.
        ResponseTravelGroupListBean item = getItem(position);
        RelativeLayout mRLHeadPhoto = (RelativeLayout) mView.findViewById(R.id.rl_travel_item_headphoto);
        ImageView mIV_backGround = (ImageView) mView.findViewById(R.id.iv_travel_item_pic_bac);
        ImageView headPhoto = (ImageView) mView.findViewById(R.id.iv_travel_item_headphoto);
        TextView dateView = (TextView) mView.findViewById(R.id.tv_travel_detail_list_date);
        TextView location = (TextView) mView.findViewById(R.id.tv_travel_item_location);
        LinearLayout mLLHobby = (LinearLayout) mView.findViewById(R.id.ll_travel_item_hobbytype);
        LinearLayout mlinearLayout = (LinearLayout) mView.findViewById(R.id.ll_travel_list_item_trips);
        TextView title = (TextView) mView.findViewById(R.id.tv_travel_item_title);
        TextView status = (TextView) mView.findViewById(R.id.tv_travel_list_item_status);
        TextView nickname = (TextView) mView.findViewById(R.id.tv_travel_item_nickname);
        title.setText(item.title);
        // An item with no images gets an empty URL instead of an index error.
        GlideUtils.loadImage((item.imgs.size() > 0) ? item.imgs.get(0) : "", mIV_backGround);
        // Only the author is stored as the tag, so the listener below casts the tag to AuthorBean.
        mRLHeadPhoto.setTag(item.author);
        // begin_time and end_time are in seconds and are multiplied by 1000L into milliseconds, so
        // a 7200-second span gives a 7,200,000 ms duration.
        dateView.setText(DataUtils.formatDate(item.begin_time * 1000L) + "  " + DataUtils.formatDuration((item.end_time - item.begin_time) * 1000L));
        location.setText(item.dest);
        nickname.setText(item.author.name);
        status.setText(item.statusZH);

        // head_img goes to the loader as it is, without the empty check used in TravelListAdapter.
        GlideUtils.loadRoundImage(item.author.head_img, headPhoto);


        // Both chip containers are emptied because recycled rows still hold the previous item's
        // chips.
        mLLHobby.removeAllViews();
        mlinearLayout.removeAllViews();
        mRLHeadPhoto.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AuthorBean responseTravelBean = (AuthorBean) v.getTag();
                // The author id is parsed into a long, and a non-numeric id throws
                // NumberFormatException when the block is tapped.
                UserProfileActivity.Companion.start(context, Long.parseLong(responseTravelBean.id));
            }
        });
        // Unlike the trips below, tags are not capped, so every tag on the item becomes a chip.
        for (int i = 0; i < item.tags.size(); i++) {
            TextView tv = new TextView(context);
            tv.setTextColor(context.getResources().getColor(R.color.common_white));
            LinearLayout.LayoutParams layoutParams =
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(23, 0, 0, 0);
            tv.setLayoutParams(layoutParams);
            tv.setTextSize(14);
            tv.setPadding(35, 2, 35, 2);
            tv.setGravity(Gravity.CENTER);
            tv.setBackground(context.getResources().getDrawable(R.drawable.shape_hcircle_white));
            tv.setText(item.tags.get(i).name);
            mLLHobby.addView(tv);
        }


        // Trips are capped at three, so an item with 4 trips shows 3 chips and one with 0 shows
        // none.
        int countTripsBean = item.trips.size() > 3 ? 3 : item.trips.size();
        for (int i = 0; i < countTripsBean; i++) {
            final TextView tripstv = new TextView(context);
            tripstv.setTextColor(context.getResources().getColor(R.color.common_green));
            tripstv.setTextSize(14);
            LinearLayout.LayoutParams layoutParams =
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, 25, 0, 0);
            tripstv.setLayoutParams(layoutParams);
            tripstv.setPadding(18, 4, 18, 4);
            tripstv.setGravity(Gravity.CENTER);
            tripstv.setBackground(context.getResources().getDrawable(R.drawable.shape_hcircle_green));
            tripstv.setText(item.trips.get(i).title);
            mlinearLayout.addView(tripstv);
            // The trip is kept on its own chip, so the one shared listener body opens the trip
            // that was tapped.
            tripstv.setTag(item.trips.get(i));
            tripstv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TripsBean tb = (TripsBean) v.getTag();
                    TripDetailActivityV2.start(context, tb.id, false);
                }
            });

        }
        // The row view passed in is returned after it has been filled in place.
        return mView;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_recommend_adapter_travel;
    }

}
