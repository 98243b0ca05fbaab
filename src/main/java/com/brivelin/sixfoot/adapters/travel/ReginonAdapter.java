/*
 * Fills a row that holds a single text view with the name of each region bean. SixFootBaseAdapter
 * provides the row view and the item for each position.
 */
package com.brivelin.sixfoot.adapters.travel;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.base.SixFootBaseAdapter;
import com.brivelin.sixfoot.beans.travel.city.ResponseReginBean;

public class ReginonAdapter extends SixFootBaseAdapter<ResponseReginBean>{
    Context context;

    public ReginonAdapter(Context context) {
        super(context);
        this.context=context;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.adapter_item_textview;
    }

    @Override
    public View bindView(int pos, View convertView) {
        // Looks the text view up with findViewById on each bind, unlike the other adapters, which
        // go through ViewHolder.get.
        TextView textView = (TextView) convertView.findViewById(R.id.tv_textview);
        ResponseReginBean item = getItem(pos);
        textView.setText(item.name);
        return convertView;
    }
}
