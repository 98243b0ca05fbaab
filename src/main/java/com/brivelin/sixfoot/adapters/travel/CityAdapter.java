/*
 * Shows each region bean's name in a row that holds a single text view, taking the item from the
 * base list adapter by position.
 */
package com.brivelin.sixfoot.adapters.travel;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.beans.travel.city.ResponseReginBean;
import com.brivelin.sixfoot.common.BaseListAdapter;

public class CityAdapter extends BaseListAdapter<ResponseReginBean> {

    Context context;
    public CityAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.adapter_item_textview;
    }

    @Override
    public View bindView(int i, View view) {

        ResponseReginBean bean = getItem(i);
        // Uses findViewById directly rather than ViewHolder.findView, so this lookup runs on every
        // bind.
        TextView textView = (TextView) view.findViewById(R.id.tv_textview);
        textView.setText(bean.name);
        return view;
    }
}
