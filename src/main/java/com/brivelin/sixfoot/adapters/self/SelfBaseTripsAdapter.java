/*
 * Binds trip records into the same route row layout as SelfBaseMoreTripsAdapter, but takes the
 * picture from the sketch thumbnail. For each position handed over by SixFootBaseAdapter, bindView
 * finds the child views with ViewHolder.get and fills in the title, the date and the
 * sport-plus-distance line. It also applies the icon font and sets the favourite and comment
 * counts.
 */
package com.brivelin.sixfoot.adapters.self;

import android.content.Context;
import android.text.TextUtils;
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

public class SelfBaseTripsAdapter extends SixFootBaseAdapter<SelfTripsBean>{
    Context context;

    public SelfBaseTripsAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_selfbase_recommentroute;
    }

    @Override
    public View bindView( int idx,View view) {
        View convertView = view;
        LinearLayout llMain = (LinearLayout) ViewHolder.get(convertView, R.id.activity_selfbase_recommentroute);
        ImageView ivRoute = (ImageView)ViewHolder.get(convertView, R.id.iv_icon_selfbase_route);
        TextView tvRouteTitle = (TextView)ViewHolder.get(convertView, R.id.tv_selfbase_route_title);
        TextView tvRouteDate = (TextView)ViewHolder.get(convertView, R.id.tv_selfbase_route_date);
        TextView tvRouteType = (TextView)ViewHolder.get(convertView, R.id.tv_selfbase_route_type);

        TextView tvLoveIcon = (TextView)ViewHolder.get(convertView, R.id.tv_selfbase_love_icon);
        TextView tvLoveCount = (TextView)ViewHolder.get(convertView, R.id.tv_selfbase_love_count);

        TextView tvGoodIcon = (TextView)ViewHolder.get(convertView, R.id.tv_selfbase_good_icon);
        TextView tvGoodCount = (TextView)ViewHolder.get(convertView, R.id.tv_selfbase_good_count);

        SelfTripsBean selfTrips = getItem(idx);

        tvLoveIcon.setTypeface(FontUtils.getFont(context));
        tvGoodIcon.setTypeface(FontUtils.getFont(context));
        tvRouteTitle.setText(selfTrips.name);
        // create_time holds seconds; multiplying by 1000 turns it into milliseconds for
        // DataUtils.formatDate. A value that does not parse as a long throws.
        tvRouteDate.setText(DataUtils.formatDate(Long.parseLong(selfTrips.create_time)*1000));

        //类型显示
        String acticity = ConstantHobby.hobbyNames.get(selfTrips.activity);
        // A sport code that has no entry in ConstantHobby, or whose entry is empty, becomes "" so
        // the row never shows "null". For example, an unknown code with distance "800" gives "
        // 0.8 KM".
        acticity = TextUtils.isEmpty(acticity)?"":acticity;
        // Distance is shown in kilometres rounded to two decimals. For "1234", 1234 / 10 = 123.4,
        // rounded to 123, then / 100 = 1.23 KM. For "800", 800 / 10 = 80, then / 100 = 0.8 KM.
        tvRouteType.setText(acticity+"  "+ (float) Math.round(Float.parseFloat(selfTrips.distance)/10)/100+" KM");

        LogUtils.debug("--- sketch_thumb_url--"+selfTrips.sketch_thumb_url);

        // The thumbnail URL is logged and then loaded into the row's image view.
        GlideUtils.loadImage(selfTrips.sketch_thumb_url,ivRoute);

        tvLoveCount.setText(selfTrips.favorites);
        tvGoodCount.setText(selfTrips.comment_times);

        return convertView;

    }

}
