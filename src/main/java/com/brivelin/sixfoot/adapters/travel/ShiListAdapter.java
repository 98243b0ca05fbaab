/*
 * Shows ResponseReginBean regions as text rows, writing each region's name and marking the chosen
 * one. bindView looks up the row's views by id in the layout named by getLayoutResId. It then
 * compares the row's position with the item's selected field, and that one result picks both the
 * text colour and whether the check icon is visible.
 */
package com.brivelin.sixfoot.adapters.travel;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.base.SixFootBaseAdapter;
import com.brivelin.sixfoot.base.ViewHolder;
import com.brivelin.sixfoot.beans.travel.city.ResponseReginBean;

public class ShiListAdapter extends SixFootBaseAdapter<ResponseReginBean> {

    public int selectedPosition= 0;

    public ShiListAdapter(Context context) {
        super(context);
    }

    @Override
    public View bindView(int position, View convertView) {
        TextView tv_textview = (TextView)ViewHolder.get(convertView,R.id.tv_textview);
        ResponseReginBean mResponseReginBean = getItem(position);
        TextView tv_selected_icon = (TextView)ViewHolder.get(convertView,R.id.tv_selected_icon);
        RelativeLayout items = (RelativeLayout)ViewHolder.get(convertView, R.id.rl_travel_group_item_select);
        tv_textview.setText(mResponseReginBean.name);

        // Equality with the position, not a boolean flag, decides the look. The region at position
        // 0 is green with its icon when selected is 0, and grey with no icon for any other value.
        if(position == mResponseReginBean.selected){
            tv_textview.setTextColor(context.getResources().getColor(R.color.common_green));
            tv_selected_icon.setVisibility(View.VISIBLE);
        }else{
            tv_textview.setTextColor(context.getResources().getColor(R.color.grall_fc99999));
            tv_selected_icon.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.adapter_item_textview;
    }
}
