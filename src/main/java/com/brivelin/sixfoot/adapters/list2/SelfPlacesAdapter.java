/*
 * Adapts a list of place beans to an ArrayAdapter. setPlaces swaps in the backing list and
 * triggers a redraw. getCount and getItem read from that list instead of from the ArrayAdapter's
 * own storage. getView inflates or reuses a row and fills it with the place's cover image, visit
 * count and name.
 */
package com.brivelin.sixfoot.adapters.list2;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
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

public class SelfPlacesAdapter extends ArrayAdapter {

    /**
     * Backing list read by getCount, getPlace and getView. It starts empty so counting works
     * before setPlaces is called. setPlaces then replaces it with the caller's own list object,
     * because a cast does not copy.
     */
    private ArrayList<SelfPlacesBean> places = new ArrayList<>();

    Context context;

    @Override
    public int getCount() {
        if (places != null) {
            return places.size();
        }
        return 0;
    }

    /**
     * The argument is cast to ArrayList on assignment, so callers pass an ArrayList.
     * notifyDataSetChanged makes the attached view query getCount and getView again.
     */
    public void setPlaces(List<SelfPlacesBean> places) {
        LogUtils.debug("    =    " + places.size());
        this.places = (ArrayList<SelfPlacesBean>) places;
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Nullable
    public SelfPlacesBean getPlace(int position) {
        if (position > places.size()) return null;
        return places.get(position);
    }

    public SelfPlacesAdapter(Context context, int resource) {
        super(context, resource);
        this.context = context;
    }

    @Nullable
    @Override
    public Object getItem(int position) {
        return getPlace(position);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A null convertView means there is no row to recycle, so the layout is inflated.
        // Otherwise the earlier row is reused and only its contents are rewritten below.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext())
                    .inflate(R.layout.item_recommend_adapter_destination_, null);
        }
        ImageView iv = (ImageView) convertView.findViewById(R.id.iv_recommend_item_destination);
        TextView tv_been_count = (TextView) convertView.findViewById(R.id.tv_recommend_detsination_beencount);
        TextView tv_name = (TextView) convertView.findViewById(R.id.tv_recommend_detsination_name);

        SelfPlacesBean temp = getPlace(position);
        GlideUtils.loadImage(temp.cover_url, iv);
        // String concatenation turns the count into text, so a count of 42 is shown as 42 followed
        // by the fixed label.
        tv_been_count.setText(temp.been_to_count + " 人去过");
        tv_name.setText(temp.name);
        return convertView;
    }
}
