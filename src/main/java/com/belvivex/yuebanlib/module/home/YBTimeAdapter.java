/*
 * Adapter for an adapter-view list that shows YBTimeBean titles. Selected items get white text on
 * a select-shaped background. Selection is kept in each bean's isSelect flag, and selectOne leaves
 * exactly one flag true before refreshing. createList gives the adapter a new empty ArrayList.
 */
package com.belvivex.yuebanlib.module.home;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvivex.yuebanlib.R;
import com.belvivex.yuebanlib.base.YBBaseListAdapter;
import com.belvivex.yuebanlib.model.YBTimeBean;

import java.util.ArrayList;
import java.util.List;

public class YBTimeAdapter extends YBBaseListAdapter<YBTimeBean> {

    /**
     * Starts at 0; each selectOne clears every item's flag, not only this one. The list must not be
     * empty when selectOne runs.
     */
    private int mSelectPosition;

    public YBTimeAdapter(Context context) {
        super(context);
    }

    @Override
    protected List<YBTimeBean> createList() {
        return new ArrayList<>();
    }

    /**
     * Selecting 2 clears every item's flag, sets item 2's flag and remembers 2.
     */
    public void selectOne(int position) {
        // An out-of-range position throws after every flag is already cleared, which leaves no
        // item selected.
        for (YBTimeBean bean : mData) {
            bean.isSelect = false;
        }
        mData.get(position).isSelect = true;
        mSelectPosition = position;
        notifyDataSetChanged();
    }

    class ViewHolder {
        TextView mTitle;

        public ViewHolder(View view) {
            mTitle = view.findViewById(R.id.tv_title);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A convertView without a tag is inflated fresh, so a ViewHolder is always found through
        // getTag afterwards.
        if (convertView == null || convertView.getTag() == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.yb_select_time_item,parent,false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        YBTimeBean time = mData.get(position);
        viewHolder.mTitle.setText(time.title);
        // Both branches set color and background because a reused view keeps the previous item's
        // look.
        if (time.isSelect){
            viewHolder.mTitle.setTextColor(Color.WHITE);
            viewHolder.mTitle.setBackgroundResource(R.drawable.yb_shape_region_tab_select);
        }else {
            viewHolder.mTitle.setTextColor(Color.parseColor("#666666"));
            viewHolder.mTitle.setBackgroundResource(R.drawable.yb_shape_region_tab_no_select);
        }
        return convertView;
    }
}
