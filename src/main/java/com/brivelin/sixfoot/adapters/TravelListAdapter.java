/*
 * Fills one row of a travel-group list from a ResponseTravelGroupListBean. It shows the author's
 * name and round avatar, a cover image, up to three tag chips and up to three tappable trip chips.
 * It also shows the date and duration, the destination and the status. Begin and end times are
 * multiplied by 1000L before formatting, so a 1000 to 4600 span becomes a 3,600,000 ms duration.
 * Tapping a trip chip opens its trip detail, and tapping the avatar block opens the author's
 * profile, each through the tag stored on the tapped view.
 */
package com.brivelin.sixfoot.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.base.SixFootBaseAdapter;
import com.brivelin.sixfoot.base.ViewHolder;
import com.brivelin.sixfoot.beans.travel.ResponseTravelGroupListBean;
import com.brivelin.sixfoot.beans.travel.TripsBean;
import com.brivelin.sixfoot.lib.glide.GlideUtils;
import com.brivelin.sixfoot.showutil.LoadingDialog;
import com.brivelin.sixfoot.utils.DataUtils;
import com.brivelin.sixfoot.utils.LogUtils;
import com.brivelin.sixfootPro.biz.trip.v2.TripDetailActivityV2;
import com.brivelin.v2.biz.profile.user.UserProfileActivity;

public class TravelListAdapter extends SixFootBaseAdapter<ResponseTravelGroupListBean> {
    private Context context;
    protected LoadingDialog loadingDialog;
    public TravelListAdapter(Context mContext) {
        super(mContext);
        this.context=mContext;
        loadingDialog=new LoadingDialog(context,R.style.LodingDialog,
                context.getString(R.string.isLoading));
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_travel_list_item;
    }

    @Override
    public View bindView(int position, View view) {
        View mView = view;
        TextView nicknameView = (TextView) mView.findViewById(R.id.tv_travel_item_nickname);
        TextView dateView = (TextView) ViewHolder.get(mView, R.id.tv_travel_detail_list_date);
        TextView statusView = (TextView) ViewHolder.get(mView, R.id.tv_travel_list_item_status);
        TextView reference = (TextView) ViewHolder.get(mView, R.id.tv_travellist_reference_route);
        TextView title = (TextView) ViewHolder.get(mView, R.id.tv_travel_item_title);
        TextView location = (TextView) ViewHolder.get(mView, R.id.tv_travel_item_location);
        ImageView mIV_backGround = (ImageView) ViewHolder.get(mView, R.id.iv_travel_item_pic_bac);
        ImageView headPhoto = (ImageView) ViewHolder.get(mView, R.id.iv_travel_item_headphoto);
        RelativeLayout mRLHeadPhoto = (RelativeLayout) ViewHolder.get(mView, R.id.rl_travel_item_headphoto);
        LinearLayout mLLHobby = (LinearLayout) ViewHolder.get(view, R.id.ll_travel_item_hobbytype);
        LinearLayout linearLayout_trips = (LinearLayout) ViewHolder.get(view, R.id.ll_travel_item_bottom);
        LinearLayout mlinearLayout = (LinearLayout) ViewHolder.get(view, R.id.ll_travel_list_item_trips);
        // The item is read only after every view has been found, so each setter below writes into
        // the row view passed in for this position.
        ResponseTravelGroupListBean item = getItem(position);
        nicknameView.setText(item.author.name);
        title.setText(item.title);

        /**
         * <p>
         * 显示封面
         */
        GlideUtils.loadImage((item.imgs.size() > 0) ? item.imgs.get(0) : "", mIV_backGround);
        /**
         * <p>
         * 头像显示 判空预防
         */
        String headUrl = "";
        // An empty or null head_img is replaced by an empty URL, so the round-image loader never
        // gets a null.
        if (!TextUtils.isEmpty(item.author.head_img)) {
            headUrl = item.author.head_img;
        }
        GlideUtils.loadRoundImage(headUrl, headPhoto);

        /**
         * <p>
         * 显示Tagbean
         */
        int countTagbean = item.tags.size() > 3 ? 3 : item.tags.size();
        // Rows are recycled, so the chips added for an earlier item have to be removed before new
        // ones are added. Without this, the chips would pile up on every rebind.
        mLLHobby.removeAllViews();
        mlinearLayout.removeAllViews();
        // The click listener added further down reads the author from this tag. Because the tag is
        // set on every bind, a recycled row opens the profile of its current item.
        mRLHeadPhoto.setTag(item);
        // countTagbean caps the chips at three, so an item with 5 tags shows its first 3 and one
        // with 2 shows both.
        for (int i = 0; i < countTagbean; i++) {
            TextView tv = new TextView(context);
            tv.setTextColor(context.getResources().getColor(R.color.common_white));
            LinearLayout.LayoutParams layoutParams =
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
            // setMargins and setPadding take raw pixels, while setTextSize(14) is in scaled units,
            // so the chip spacing does not scale with screen density.
            layoutParams.setMargins(23,0,0,0);
            tv.setLayoutParams(layoutParams);
            tv.setTextSize(14);
            tv.setPadding(35,2,35,2);
            tv.setGravity(Gravity.CENTER);
            tv.setBackground(context.getResources().getDrawable(R.drawable.shape_hcircle_white));
            tv.setText(item.tags.get(i).name);
            mLLHobby.addView(tv);
        }
        /**
         * <p>
         * 显示TripBean
         */
        int countTripsBean = item.trips.size() > 3 ? 3 : item.trips.size();
        LogUtils.debug("countTrips =" + countTripsBean + "   trips : " + item.trips.size());
        // The bottom trips bar is hidden when the item has no trips and shown otherwise, so a
        // recycled row does not keep the previous item's visibility.
        if (item.trips.size()<=0){
            linearLayout_trips.setVisibility(View.GONE);
        }else
            linearLayout_trips.setVisibility(View.VISIBLE);
        for (int i = 0; i < countTripsBean; i++) {
            // The reference label is made visible only when this loop runs, which means only when
            // the item has at least one trip.
            reference.setVisibility(View.VISIBLE);
            final TextView tripstv = new TextView(context);
            tripstv.setTextColor(context.getResources().getColor(R.color.common_green));
            tripstv.setTextSize(14);
            LinearLayout.LayoutParams layoutParams =
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, 25, 0, 0);
            tripstv.setLayoutParams(layoutParams);
            tripstv.setPadding(18,4,18,4);
            tripstv.setGravity(Gravity.CENTER);
            tripstv.setBackground(context.getResources().getDrawable(R.drawable.shape_hcircle_green));
            tripstv.setText(item.trips.get(i).title);
            mlinearLayout.addView(tripstv);
            // Each chip carries its own TripsBean as its tag, so the listener finds the right trip
            // from the clicked view rather than from the loop index.
            tripstv.setTag(item.trips.get(i));
            tripstv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TripsBean tb = (TripsBean) v.getTag();
                    // The trip's id is passed to the detail screen, together with a false flag.
                    TripDetailActivityV2.start(context, tb.id, false);

                }
            });

        }
        /**
         * <p>
         * 显示日期
         */
        dateView.setText(DataUtils.formatDate(item.begin_time * 1000L) + "  " +
                DataUtils.formatDuration((item.end_time - item.begin_time) * 1000L));

        location.setText(item.dest);
        statusView.setText(item.statusZH);


        // A non-numeric author id makes Long.parseLong throw when the avatar is tapped.
        mRLHeadPhoto.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ResponseTravelGroupListBean responseTravelBean = (ResponseTravelGroupListBean) v.getTag();
                UserProfileActivity.Companion.start(context, Long.parseLong(responseTravelBean.author.id));

            }
        });
        // The same view object that was passed in is returned, so the base adapter gets back the
        // row it supplied.
        return mView;
    }

}
