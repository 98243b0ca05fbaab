/*
 * Binds trip records into rows of a shared route layout: a cover image, a title, the creation
 * date, the sport name with the distance, and the favourite and comment counts. SixFootBaseAdapter
 * supplies the row view and the item for each position and calls bindView. bindView looks up the
 * child views with ViewHolder.get and fills them from the SelfTripsBean at that position.
 */
package com.brivelin.sixfoot.adapters.self;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.base.SixFootBaseAdapter;
import com.brivelin.sixfoot.base.ViewHolder;
import com.brivelin.sixfoot.constant.ConstantHobby;
import com.brivelin.sixfoot.lib.glide.GlideUtils;
import com.brivelin.sixfoot.lib.net.response.SelfTripsBean;
import com.brivelin.sixfoot.lib.utils.FontUtils;
import com.brivelin.sixfoot.utils.DataUtils;
import com.brivelin.sixfoot.utils.LogUtils;

public class SelfBaseMoreTripsAdapter extends SixFootBaseAdapter<SelfTripsBean>{
    Context context;

    public SelfBaseMoreTripsAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_selfbase_recommentroute;
    }

    @Override
    public View bindView(int pos, View convertView) {
        LinearLayout llMain = (LinearLayout)ViewHolder.get(convertView, R.id.activity_selfbase_recommentroute);
        ImageView ivRoute = (ImageView)ViewHolder.get(convertView, R.id.iv_icon_selfbase_route);
        TextView tvRouteTitle = (TextView)ViewHolder.get(convertView, R.id.tv_selfbase_route_title);
        TextView tvRouteDate = (TextView)ViewHolder.get(convertView, R.id.tv_selfbase_route_date);
        TextView tvRouteType = (TextView)ViewHolder.get(convertView, R.id.tv_selfbase_route_type);

        TextView tvLoveIcon = (TextView)ViewHolder.get(convertView, R.id.tv_selfbase_love_icon);
        TextView tvLoveCount = (TextView)ViewHolder.get(convertView, R.id.tv_selfbase_love_count);

        TextView tvGoodIcon = (TextView)ViewHolder.get(convertView, R.id.tv_selfbase_good_icon);
        TextView tvGoodCount = (TextView)ViewHolder.get(convertView, R.id.tv_selfbase_good_count);

        final SelfTripsBean selfTrips = getItem(pos);

        // Both icon views get the FontUtils typeface on every bind, so recycled rows get it too.
        tvLoveIcon.setTypeface(FontUtils.getFont(context));
        tvGoodIcon.setTypeface(FontUtils.getFont(context));
        tvRouteTitle.setText(selfTrips.name);
        // create_time is parsed as a whole number of seconds and multiplied by 1000 to give
        // milliseconds before formatting. A non-numeric value throws NumberFormatException.
        tvRouteDate.setText(DataUtils.formatDate(Long.parseLong(selfTrips.create_time)*1000));
        // Turns metres into kilometres with two decimals: "12345" / 10 = 1234.5, rounded to 1235,
        // / 100 = 12.35 KM. A missing sport name is shown as an empty string.
        Object hobbyName = ConstantHobby.hobbyNames.get(selfTrips.activity);
        tvRouteType.setText((hobbyName == null ? "" : hobbyName)+"  "+ (float) Math.round(Float.parseFloat(selfTrips.distance)/10)/100+" KM");

        // This adapter takes its image from cover_image, while SelfBaseTripsAdapter fills the same
        // layout from sketch_thumb_url.
        LogUtils.debug("--- cover_image--"+selfTrips.cover_image);

        GlideUtils.loadImage(selfTrips.cover_image,ivRoute);

        // Both counts are passed straight from the bean to setText, with no formatting.
        tvLoveCount.setText(selfTrips.favorites);
        tvGoodCount.setText(selfTrips.comment_times);
        return convertView;

    }
}
