/*
 * Binds one recommended-route row: cover image, creator avatar and name, title, sport type name,
 * distance in kilometres, creation date, and comment and favorite counts. The avatar area gets the
 * row's bean as its tag and a RouteAuthorClickListener, which opens the creator's profile through
 * this adapter's context.
 */
package com.brivelin.sixfoot.adapters.list;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.beans.recommend.RecommentTripsBean;
import com.brivelin.sixfoot.common.BaseListAdapter;
import com.brivelin.sixfoot.common.ViewHolder;
import com.brivelin.sixfoot.constants.SportTypes;
import com.brivelin.sixfoot.lib.glide.GlideUtils;
import com.brivelin.sixfoot.utils.DateUtils;

public class RouteListAdapter extends BaseListAdapter<RecommentTripsBean> {


    /**
     * Read by RouteAuthorClickListener to start the profile screen.
     */
    Context context;

    public RouteListAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public View bindView(int position, View convertView) {


        ImageView iv_recommend_route_pic_bac = ViewHolder.findView(convertView, R.id.iv_recommend_route_pic_bac);
        RecommentTripsBean data = getItem(position);

        ImageView iv_recommend_route_headphoto = convertView.findViewById(R.id.iv_recommend_route_headphoto);
        RelativeLayout rl_recommend_route_headphoto = convertView.findViewById(R.id.rl_recommend_route_headphoto);
        TextView tv_recommend_route_nickname = convertView.findViewById(R.id.tv_recommend_route_nickname);
        TextView tv_recommend_route_title = convertView.findViewById(R.id.tv_recommend_route_title);
        TextView tv_recommend_route_hobbytype_name = convertView.findViewById(R.id.tv_recommend_route_hobbytype_name);
        TextView tv_recommend_route_hobbytype_count = convertView.findViewById(R.id.tv_recommend_route_hobbytype_count);
        TextView tv_recommend_route_hobbytype_dw = convertView.findViewById(R.id.tv_recommend_route_hobbytype_dw);
        TextView tv_recommend_route_date = convertView.findViewById(R.id.tv_recommend_route_date);
        TextView tv_recommend_discuss_count = convertView.findViewById(R.id.tv_recommend_discuss_count);
        TextView tv_recommend_store_count = convertView.findViewById(R.id.tv_recommend_store_count);

        // RouteAuthorClickListener casts this tag to RecommentTripsBean to find creator_id.
        rl_recommend_route_headphoto.setTag(data);

        GlideUtils.loadImage(data.img_url, iv_recommend_route_pic_bac);
        GlideUtils.loadRoundImage(data.avatar, iv_recommend_route_headphoto);



        tv_recommend_route_nickname.setText(data.creator);

        // metres to kilometres, two decimals
        float dis = Math.round(data.distance / 10.0F) / 100.0F;
        // The activity code is looked up in SportTypes.sportTypeNames to get the shown name.
        tv_recommend_route_hobbytype_name.setText(SportTypes.sportTypeNames.get(data.activity));

        // With distance 12345 the rounding gives round(1234.5) = 1235, then 12.35; 12300 gives
        // 12.3, since float to string drops trailing zeros. Spaces pad the number on both sides.
        tv_recommend_route_hobbytype_count.setText(" "+dis + " ");
        tv_recommend_route_hobbytype_dw.setText("KM");

        // create_time is in seconds and is scaled to milliseconds in long arithmetic before
        // formatting.
        tv_recommend_route_date.setText(DateUtils.formatDate(data.create_time * 1000L));
        // Appending to "" turns the numeric counts into strings for setText.
        tv_recommend_discuss_count.setText(data.comment_times+"");
        tv_recommend_store_count.setText(data.favorites+"");
        tv_recommend_route_title.setText(data.name);

        rl_recommend_route_headphoto.setOnClickListener(new RouteAuthorClickListener(this));

        return convertView;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_recommend_adapter_route;
    }
}
