/*
 * Shows SelectDate items as text rows and marks the chosen one. bindView fills each row from the
 * layout named by getLayoutResId: it writes the item's date, and from the item's selected field it
 * colours the text and shows or hides the check icon. The Context kept by the constructor serves
 * only to resolve those two colours.
 */
package com.brivelin.sixfoot.adapters.travel;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.base.SixFootBaseAdapter;
import com.brivelin.sixfoot.base.ViewHolder;
import com.brivelin.sixfoot.beans.travel.SelectDate;

public class SelectDateAdapter extends SixFootBaseAdapter<SelectDate> {

    Context context;
    public int selectedPosition= 0;

    public SelectDateAdapter(Context ccontext) {
        super(ccontext);
        this.context = ccontext;
        selectedPosition=0;
    }

    @Override
    public View bindView(final int position, final View convertView) {
        TextView tv_textview = (TextView)ViewHolder.get(convertView,R.id.tv_textview);
        TextView tv_selected_icon = (TextView)ViewHolder.get(convertView,R.id.tv_selected_icon);
        SelectDate mSelectDate = getItem(position);
        tv_textview.setText(mSelectDate.date);
        // A row counts as chosen only when its item's selected value equals the row's own
        // position. For example, the item at position 2 turns green with the icon shown when
        // selected is 2, and stays grey with the icon gone when selected is 0.
        if(position == mSelectDate.selected){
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
