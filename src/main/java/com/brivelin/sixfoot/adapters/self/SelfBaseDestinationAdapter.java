/*
 * Shows a list of destination places, each row with a cover image, a visitor count and a name.
 * setPlaces puts in a new list and calls notifyDataSetChanged. After that, getCount, getItem and
 * getView all read rows from that list through getPlace.
 */
package com.brivelin.sixfoot.adapters.self;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.lib.glide.GlideUtils;
import com.brivelin.sixfoot.lib.net.response.SelfPlacesBean;
import com.brivelin.sixfoot.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class SelfBaseDestinationAdapter extends ArrayAdapter {

    Context context;//当前的context
    private ArrayList<SelfPlacesBean> places = new ArrayList<SelfPlacesBean>();
    public SelfBaseDestinationAdapter(Context context,int resource) {
        super(context,resource);
        this.context = context;
    }

    @Override
    public int getCount() {
        if (places!=null)
            return places.size();
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return getPlace(position);
    }

    /**
     * The argument must not be null, because its size is logged first. It must also be an
     * ArrayList at run time, because it is cast and not copied, so the adapter keeps a reference
     * to the caller's own list.
     */
    public void setPlaces(List<SelfPlacesBean> selfPlacesBeans){
        LogUtils.info("    =    "+selfPlacesBeans.size());
        this.places=(ArrayList<SelfPlacesBean>)selfPlacesBeans;
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    public SelfPlacesBean getPlace(int position){
        if (position>places.size())return null;
        return places.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated only when no recycled view is passed in. Because the parent is
        // null, the layout root's own layout parameters are not applied.
        if (convertView==null)
            convertView= LayoutInflater.from(this.getContext()).inflate(R.layout.item_recommend_adapter_destination_,null);

        // The child views are looked up again on every call, because no holder is kept for
        // recycled rows.
        ImageView ivIeam = (ImageView) convertView.findViewById(R.id.iv_recommend_item_destination);
        TextView tv_been_count = (TextView) convertView.findViewById(R.id.tv_recommend_detsination_beencount);
        TextView tv_name = (TextView) convertView.findViewById(R.id.tv_recommend_detsination_name);

        SelfPlacesBean bean = getPlace(position);
        GlideUtils.loadImage(bean.cover_url,ivIeam);
        // The count is followed by a fixed suffix, so a count of 25 shows as "25 人去过".
        tv_been_count.setText(bean.been_to_count+" 人去过");
        tv_name.setText(bean.name);
        return convertView;
    }
}
