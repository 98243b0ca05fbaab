/*
 * Supplies recommended destinations to a list as an ArrayAdapter. It keeps its own list instead of
 * the adapter's storage, and getCount and getItem read from that list. setData replaces the list
 * and triggers a redraw. Each row shows the destination name and how many people have been there.
 */
package com.brivelin.sixfoot.adapters.comment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.beans.recommend.RecommentDestinationBean;
import com.brivelin.sixfoot.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class RecommentDestinationAdapter extends ArrayAdapter {

    /**
     * This list, not ArrayAdapter's internal one, holds the rows, which is why getCount and
     * getItem are overridden.
     */
    private ArrayList<RecommentDestinationBean> destinations = new ArrayList<>();
    Context context;

    @Override
    public Object getItem(int position) {
        return getDestination(position);
    }

    public RecommentDestinationAdapter(Context context, int resource) {
        super(context, resource);
        this.context = context;
    }

    @Override
    public int getCount() {
        // The count drops to 0 when the list is null, so an empty or null list gives an empty
        // view.
        return destinations != null ? destinations.size() : 0;
    }

    public void setData(List<RecommentDestinationBean> datas) {
        LogUtils.debug("    =    " + datas.size());
        // The caller's list is stored without a copy, and the cast fails with ClassCastException
        // for any List that is not an ArrayList.
        destinations = (ArrayList<RecommentDestinationBean>) datas;
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    public RecommentDestinationBean getDestination(int index) {
        // An index past the end gives null instead of throwing, while a negative index still
        // reaches ArrayList.get and throws.
        if (index >= destinations.size()) {
            return null;
        }
        return destinations.get(index);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflating with a null root means the layout's own root layout params are not applied
            // to the row.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_recommend_adapter_destination_,
                    null);
        }
        ImageView iv_recommend_item_destination = (ImageView) convertView
                .findViewById(R.id.iv_recommend_item_destination);
        TextView mTextView_been = (TextView) convertView.findViewById(R.id.tv_recommend_detsination_beencount);
        TextView mTextView_destinationname = (TextView) convertView.findViewById(R.id.tv_recommend_detsination_name);
        RecommentDestinationBean recommentDestinationBean = getDestination(position);
        // been_to_count is turned into text and followed by a Chinese label, so a count of 12
        // shows as "12 人去过".
        mTextView_been.setText(recommentDestinationBean.been_to_count+""+" 人去过");
        mTextView_destinationname.setText(recommentDestinationBean.name);
        return convertView;
    }

}
