/*
 * Renders trip entries into the route row layout. For each position, bindView looks up the row's
 * views and takes the trip bean from the base adapter. It then writes the trip's name, formatted
 * creation date, sport type with distance, cover image, and the favorites and comment counts. The
 * two icon text views are drawn in the typeface returned by FontUtils for this adapter's context.
 */
package com.brivelin.sixfoot.adapters.list2;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.common.BaseListAdapter;
import com.brivelin.sixfoot.common.ViewHolder;
import com.brivelin.sixfoot.constants.SportTypes;
import com.brivelin.sixfoot.lib.glide.GlideUtils;
import com.brivelin.sixfoot.lib.net.response.SelfTripsBean;
import com.brivelin.sixfoot.lib.utils.FontUtils;
import com.brivelin.sixfoot.utils.DateUtils;
import com.brivelin.sixfoot.utils.LogUtils;

public class SelfTripsAdapter extends BaseListAdapter<SelfTripsBean> {

    Context context;

    public SelfTripsAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.activity_selfbase_recommentroute;
    }

    @Override
    public View bindView(int position, View itemView) {

        LinearLayout temp = (LinearLayout)ViewHolder.findView(itemView, R.id.activity_selfbase_recommentroute);
        ImageView imageview = (ImageView) ViewHolder.findView(itemView,R.id.iv_icon_selfbase_route);
        TextView title = (TextView) ViewHolder.findView(itemView,R.id.tv_selfbase_route_title);
        TextView date = (TextView) ViewHolder.findView(itemView,R.id.tv_selfbase_route_date);
        TextView type = (TextView) ViewHolder.findView(itemView,R.id.tv_selfbase_route_type);
        TextView lovetext = (TextView) ViewHolder.findView(itemView, R.id.tv_selfbase_love_icon);
        TextView lovecount = (TextView) ViewHolder.findView(itemView,R.id.tv_selfbase_love_count);
        TextView goodtext = (TextView) ViewHolder.findView(itemView,R.id.tv_selfbase_good_icon);
        TextView goodcount = (TextView) ViewHolder.findView(itemView,R.id.tv_selfbase_good_count);

        SelfTripsBean bean = getItem(position);
        lovetext.setTypeface(FontUtils.getFont(context));
        goodtext.setTypeface(FontUtils.getFont(context));
        title.setText(bean.name);
        // create_time is parsed as a whole number and multiplied by 1000 before formatting, which
        // turns seconds into milliseconds. A non-numeric string throws NumberFormatException.
        date.setText(DateUtils.formatDate(Long.parseLong(bean.create_time)*1000));
        // Divides the distance by 1000 and keeps two decimals. For example, "12345" / 10 = 1234.5,
        // Math.round gives 1235, and 1235 / 100 as a float gives 12.35, shown as "12.35 KM".
        float distance = (float)(Math.round(Float.parseFloat(bean.distance)/10))/100;
        // The sport name is looked up by the activity value, then joined with two spaces and the
        // distance text.
        type.setText(SportTypes.sportTypeNames.get(bean.activity)+"  "+distance + " KM");

        LogUtils.verbose("--- cover_image--" + bean.cover_image);
        GlideUtils.loadImage(bean.cover_image, imageview);
        // favorites and comment_times go straight to setText as they are, with no formatting.
        lovecount.setText(bean.favorites);
        goodcount.setText(bean.comment_times);


        return itemView;
    }


}
