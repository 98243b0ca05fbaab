/*
 * Shows SelectDestinationProvince entries as text rows in the shared text-row layout, writing each
 * entry's destinationName into the row's text view. bindView sets only that text and applies no
 * colour or icon state.
 */
package com.brivelin.sixfoot.adapters.travel;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.base.SixFootBaseAdapter;
import com.brivelin.sixfoot.base.ViewHolder;
import com.brivelin.sixfoot.beans.travel.SelectDestinationProvince;

public class ZoneListAdapter extends SixFootBaseAdapter<SelectDestinationProvince> {

    public int selectedPosition= 0;

    public ZoneListAdapter(Context context) {
        super(context);
    }

    @Override
    public View bindView(int position, View convertView) {
        TextView tv_textview = (TextView)ViewHolder.get(convertView,R.id.tv_textview);
        TextView tv_selected_icon = (TextView)ViewHolder.get(convertView,R.id.tv_selected_icon);
        RelativeLayout items = (RelativeLayout)ViewHolder.get(convertView, R.id.rl_travel_group_item_select);
        SelectDestinationProvince mSelectDestinationProvince = getItem(position);
        // The name is the only per-item value bound, so rows differ from one another only by their
        // text.
        tv_textview.setText(mSelectDestinationProvince.destinationName);
        return convertView;
    }
    @Override
    public int getLayoutResId() {
        return R.layout.adapter_item_textview;
    }
}
