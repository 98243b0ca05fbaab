/*
 * Renders the same trip beans into the same route row layout as the trip list. It differs in two
 * ways: it shows each trip's sketch thumbnail instead of the cover image, and it writes an empty
 * sport name when the lookup yields nothing. bindView finds the row views and applies the
 * FontUtils typeface to the two icon text views. It then fills in the title, date,
 * type-and-distance text, thumbnail and the two counts.
 */
package com.brivelin.sixfoot.adapters.list2;

import android.content.Context;
import android.text.TextUtils;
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

public class SelfTripsSketchAdapter extends BaseListAdapter<SelfTripsBean> {

    Context context;

    public SelfTripsSketchAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.activity_selfbase_recommentroute;
    }

    @Override
    public View bindView(int position, View itemView) {

        LinearLayout temp = (LinearLayout) ViewHolder.findView(itemView, R.id.activity_selfbase_recommentroute);
        ImageView imageview = (ImageView) ViewHolder.findView(itemView,R.id.iv_icon_selfbase_route);
        TextView title = (TextView) ViewHolder.findView(itemView,R.id.tv_selfbase_route_title);
        TextView date = (TextView) ViewHolder.findView(itemView,R.id.tv_selfbase_route_date);
        TextView type = (TextView) ViewHolder.findView(itemView,R.id.tv_selfbase_route_type);
        TextView lovetext = (TextView) ViewHolder.findView(itemView,R.id.tv_selfbase_love_icon);
        TextView lovecount = (TextView) ViewHolder.findView(itemView,R.id.tv_selfbase_love_count);
        TextView goodtext = (TextView) ViewHolder.findView(itemView,R.id.tv_selfbase_good_icon);
        TextView goodcount = (TextView) ViewHolder.findView(itemView,R.id.tv_selfbase_good_count);

        SelfTripsBean bean = getItem(position);
        lovetext.setTypeface(FontUtils.getFont(context));
        goodtext.setTypeface(FontUtils.getFont(context));
        title.setText(bean.name);
        // The creation time string is parsed and multiplied by 1000 to turn seconds into
        // milliseconds for formatting. Non-numeric text throws NumberFormatException.
        date.setText(DateUtils.formatDate(Long.parseLong(bean.create_time)*1000));
        // Same rounding as the trip list. For example, "5004" / 10 = 500.4, Math.round gives 500,
        // and 500 / 100 gives 5.0, shown as "5.0 KM".
        float distance = (float)(Math.round(Float.parseFloat(bean.distance)/10))/100;

        String atype = SportTypes.sportTypeNames.get(bean.activity);
        // TextUtils.isEmpty treats null and the empty string alike. A missing sport name therefore
        // becomes "", and the text starts with the two spaces rather than the word null.
        if(TextUtils.isEmpty(atype)){
            atype = "";
        }

        type.setText(atype+ "  "+distance + " KM");

        LogUtils.verbose("--- sketch_thumb_url--"+bean.sketch_thumb_url);
        GlideUtils.loadImage(bean.sketch_thumb_url,imageview);
        // The favorites and comment counts are shown exactly as the bean holds them.
        lovecount.setText(bean.favorites);
        goodcount.setText(bean.comment_times);


        return itemView;
    }


}
