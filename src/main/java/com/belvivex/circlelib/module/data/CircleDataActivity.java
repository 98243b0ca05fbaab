/*
 * Shows a circle's details passed in the intent and loads nothing itself. launch puts the detail
 * into the extras under "detail"; onCreate reads it back under that same key, closes at once if it
 * is missing, then fills the header layout's views. Pictures go through GlideUtils, counts are
 * shown as whole numbers and the trip length with one decimal.
 */
package com.belvivex.circlelib.module.data;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivelin.sixfoot.lib.glide.GlideUtils;
import com.belvivex.circlelib.R;
import com.belvivex.circlelib.base.CircleBaseTitleActivity;
import com.belvivex.circlelib.model.CircleDtail;

import java.text.DecimalFormat;

/**
 * The circle's data page, opened from the detail screen's title bar with the detail already
 * loaded: picture, name, place, description, administrator and counts, in the detail header's
 * layout.
 */
public class CircleDataActivity extends CircleBaseTitleActivity {

    private CircleDtail mCircleDetail;

    public static void launch(Context context, CircleDtail circleDtail) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("detail", circleDtail);
        Intent intent = new Intent(context, CircleDataActivity.class);
        // NEW_TASK lets launch be called with a context that is not an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The detail header layout is reused, so every id looked up below must exist in it.
        setContentView(R.layout.circle_vw_detail_header_item_new);
        Bundle bundle = getIntent().getExtras();
        // Extras are null when started without launch; a null bundle and a missing key both lead
        // to finish below.
        mCircleDetail = bundle == null ? null : (CircleDtail) bundle.getSerializable("detail");
        if (mCircleDetail == null) {
            finish();
            return;
        }
        setTitleMiddle("圈子资料");
        setTitleLeft(R.drawable.circle_back_icon);
        setTitleDivider(R.color.circle_divider_color);

        // The trip length pattern "0.0" always shows one decimal: 3 gives "3.0" and 12.36 gives
        // "12.4".
        GlideUtils.loadImage(mCircleDetail.getGallery_url(), (ImageView) findViewById(R.id.iv_circle_img));
        ((TextView) findViewById(R.id.tv_circle_name)).setText(mCircleDetail.getName());
        ((TextView) findViewById(R.id.tv_address)).setText(mCircleDetail.region);
        ((TextView) findViewById(R.id.tv_circle_desc)).setText(mCircleDetail.getDesc());
        GlideUtils.loadImage(mCircleDetail.getAdminor_avatar(), (ImageView) findViewById(R.id.iv_admin_img));
        ((TextView) findViewById(R.id.tv_admin_name)).setText(mCircleDetail.getAdminor_name());
        ((TextView) findViewById(R.id.tv_member_num)).setText(String.valueOf(mCircleDetail.getMember_cnt()));
        ((TextView) findViewById(R.id.tv_trip_num)).setText(String.valueOf(mCircleDetail.getTrip_cnt()));
        ((TextView) findViewById(R.id.tv_act_num)).setText(String.valueOf(mCircleDetail.getHuodong_cnt()));
        ((TextView) findViewById(R.id.tv_length_num)).setText(new DecimalFormat("0.0").format(mCircleDetail.getTrip_len()));
    }
}
