/*
 * Shows one recommended trip as a card and opens the trip detail screen when it is tapped. The
 * card holds a nickname, title, description, a date, duration and distance line, an avatar and a
 * track sketch image. The item is supplied through newInstance or setItem before the view is
 * created. Views are bound with Butter Knife in onCreateView, filled in onViewCreated and unbound
 * in onDestroyView. With no item, the views stay empty and no click listener is set.
 */
package com.brivelin.sixfoot.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfootPro.biz.trip.v2.TripDetailActivityV2;
import com.brivelin.sixfoot.http.response.ResponseRecommendTripItem;
import com.brivelin.sixfoot.lib.base.BaseFragment;
import com.brivelin.sixfoot.lib.glide.GlideUtils;
import com.brivelin.sixfoot.utils.DateTimeUtils;
import com.brivelin.sixfoot.utils.DistanceFormatter;
import com.brivelin.sixfoot.views.RatioImageView;

import java.util.Date;

public class RecommendTripFragment extends BaseFragment {


    @BindView(R.id.tv_recommend_trip_short_tip)
    TextView tvRecommendTripShortTip;
    @BindView(R.id.tv_recommend_trip_description)
    TextView tvRecommendTripDescription;
    @BindView(R.id.iv_recommend_trip_cover)
    RatioImageView ivRecommendTripCover;
    @BindView(R.id.iv_avatar)
    ImageView ivAvatar;
    @BindView(R.id.tv_nickname)
    TextView tvNickname;
    @BindView(R.id.tv_info)
    TextView tvInfo;

    /**
     * Kept only in this field, not in the fragment arguments, so a fragment the system recreates
     * starts with item null and shows an empty card.
     */
    private ResponseRecommendTripItem item;

    public void setItem(ResponseRecommendTripItem item) {
        this.item = item;
    }

    public static RecommendTripFragment newInstance(ResponseRecommendTripItem item){
        RecommendTripFragment fragment = new RecommendTripFragment();
        fragment.setItem(item);
        return fragment;
    }
    Unbinder unbinder;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.part_place_detail_block_3, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (item != null) {
            // Every line in this block reads item.trip, so a non-null item must also have a
            // non-null trip.
            DistanceFormatter distanceFormatter = new DistanceFormatter(getActivity());
            tvNickname.setText(item.trip.user_nickname);
            tvRecommendTripShortTip.setText(item.title);
            tvRecommendTripDescription.setText(item.description);
            String info = buildInfoText(distanceFormatter);
            tvInfo.setText(info);

            GlideUtils.loadImage(item.trip.user_avatar_url,ivAvatar);

            Glide.with(this).load(item.trip.track_sketch_url).into(ivRecommendTripCover);


        }
        // The click listener is attached only when an item exists, so openTripDetail, which reads
        // item.trip.id, runs only with an item.
        if (item != null) {
            view.setOnClickListener(this::onContentClick);
        }
    }

    private void onContentClick(View view) {
        openTripDetail();
    }

    private void openTripDetail(){
        TripDetailActivityV2.start(getActivity(),item.trip.id,false);
    }
    private String buildInfoText(DistanceFormatter distanceFormatter) {
        // trip.length is scaled by 1000 before formatting. For example, 2.5 becomes 2500.0.
        String distanceStr = distanceFormatter.formatDistanceWithUnit(item.trip.length * 1000.0F);
        // occur_time is in seconds. Multiplying by the long 1000L gives milliseconds for Date
        // without int overflow, for example 1,600,000,000 s becomes 1,600,000,000,000 ms.
        String dateStr = DateTimeUtils.formatDate(new Date(item.trip.occur_time * 1000L));
        String durationStr = DateTimeUtils.formatDurationCn(item.trip.duration);

        // Joins the parts with single spaces in the order date, duration, distance.
        String infoText = new StringBuffer().append(dateStr).append(" ").append(durationStr).append(" ").append(distanceStr).toString();

        return infoText;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbinder is assigned in onCreateView, so this depends on that having run for this view.
        unbinder.unbind();
    }
}
