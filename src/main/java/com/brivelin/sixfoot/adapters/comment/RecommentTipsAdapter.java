/*
 * Fills one row of a recommended-route list from a RecommentTripsBean. It loads the cover and
 * round avatar images and shows the creator's name and the route's name. It shows the activity
 * name from ConstantHobby, the distance in kilometres with two decimals, the creation date, and
 * the comment and favourite counts. The item is also stored as the tag on the avatar block, so a
 * tap opens the creator's profile by creator_id.
 */
package com.brivelin.sixfoot.adapters.comment;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.base.SixFootBaseAdapter;
import com.brivelin.sixfoot.base.ViewHolder;
import com.brivelin.sixfoot.beans.recommend.RecommentTripsBean;
import com.brivelin.sixfoot.constant.ConstantHobby;
import com.brivelin.sixfoot.lib.glide.GlideUtils;
import com.brivelin.sixfoot.utils.DataUtils;
import com.brivelin.v2.biz.profile.user.UserProfileActivity;

public class RecommentTipsAdapter extends SixFootBaseAdapter<RecommentTripsBean> {
    Context context;

    public RecommentTipsAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public View bindView(int position, View view) {
        ImageView mIV_backGround = (ImageView) ViewHolder.get(view, R.id.iv_recommend_route_pic_bac);
        RecommentTripsBean item = getItem(position);
        ImageView headPhoto = (ImageView) view.findViewById(R.id.iv_recommend_route_headphoto);
        RelativeLayout mRLHeadPhoto = (RelativeLayout) view.findViewById(R.id.rl_recommend_route_headphoto);
        TextView nickname = (TextView) view.findViewById(R.id.tv_recommend_route_nickname);
        TextView title = (TextView) view.findViewById(R.id.tv_recommend_route_title);
        TextView hobbyType_name = (TextView) view.findViewById(R.id.tv_recommend_route_hobbytype_name);
        TextView hobbyType_count = (TextView) view.findViewById(R.id.tv_recommend_route_hobbytype_count);
        TextView hobbytype_dw = (TextView) view.findViewById(R.id.tv_recommend_route_hobbytype_dw);
        TextView dateView = (TextView) view.findViewById(R.id.tv_recommend_route_date);
        TextView comment_times = (TextView) view.findViewById(R.id.tv_recommend_discuss_count);
        TextView favorites = (TextView) view.findViewById(R.id.tv_recommend_store_count);
        // The listener below reads the whole item back from this tag.
        mRLHeadPhoto.setTag(item);
        GlideUtils.loadImage(item.img_url, mIV_backGround);
        GlideUtils.loadRoundImage(item.avatar, headPhoto);

        nickname.setText(item.creator);
        // Dividing by 10, rounding, then dividing by 100 divides by 1000 and keeps two decimals.
        // For example, 12345 becomes 1234.5, rounds to 1235, and shows as 12.35.
        float distance = item.distance / (float) 10;
        distance = Math.round(distance) / (float) 100;
        // item.activity is the lookup key into ConstantHobby.hobbyNames.
        hobbyType_name.setText(ConstantHobby.hobbyNames.get(item.activity) );
        // The value is padded with one space on each side before the separate KM label.
        hobbyType_count.setText(" "+distance+" ");
        hobbytype_dw.setText("KM");
        // create_time is in seconds and is multiplied by 1000L before formatting.
        dateView.setText(DataUtils.formatDate(item.create_time * 1000L));

        // The int counts are joined with an empty string to turn them into text for setText.
        comment_times.setText(item.comment_times + "");
        favorites.setText(item.favorites + "");
        title.setText(item.name);
        mRLHeadPhoto.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                RecommentTripsBean responseTravelBean = (RecommentTripsBean) v.getTag();
                // creator_id is passed straight to the profile screen, with no string parsing step
                // as in the other list adapters.
                UserProfileActivity.Companion.start(context, responseTravelBean.creator_id);
            }
        });
        return view;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_recommend_adapter_route;
    }

}
