/*
 * Feeds a list view with recommended destinations, showing each one's name and a been-to count.
 * setDestinations replaces the backing list and notifies the view, and getCount, getItem and
 * getView all read that list instead of ArrayAdapter's own storage.
 */
package com.brivelin.sixfoot.adapters.list;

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
import com.brivelin.sixfoot.beans.recommend.RecommentDestinationBean;
import com.brivelin.sixfoot.utils.LogUtils2;

import java.util.ArrayList;
import java.util.List;

public class DestinationListAdapter extends ArrayAdapter {

    Context context;

    /**
     * Starts empty, so getCount returns 0 before any data is set.
     */
    private ArrayList<RecommentDestinationBean> destinations = new ArrayList<>();

    @Nullable
    @Override
    public Object getItem(int position) {
        // Delegates to getDestination, so positions past the end give null instead of an
        // exception.
        return getDestination(position);
    }

    public DestinationListAdapter(Context context, int resource) {
        super(context, resource);
        this.context = context;
    }

    @Override
    public int getCount() {
        if (destinations != null) {
            return destinations.size();
        }
        return 0;
    }

    public void setDestinations(List<RecommentDestinationBean> destinations) {
        LogUtils2.debug("    =    " + destinations.size());
        // The caller's list is kept, not copied, and must be an ArrayList or the cast throws
        // ClassCastException; a null list fails earlier at size() in the log call.
        this.destinations = (ArrayList<RecommentDestinationBean>) destinations;
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Nullable
    public RecommentDestinationBean getDestination(int position) {
        // Only the upper bound is checked; a negative position still reaches ArrayList.get and
        // throws.
        if (position >= destinations.size()) {
            return null;
        }

        return destinations.get(position);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = convertView;

        if (view == null) {
            // A recycled row is reused; a new one is inflated, without a parent, only when none is
            // passed in.
            view = LayoutInflater.from(getContext()).inflate(R.layout.item_recommend_adapter_destination_, null);
        }

        ImageView image = view.findViewById(R.id.iv_recommend_item_destination);
        TextView beencount = view.findViewById(R.id.tv_recommend_detsination_beencount);
        TextView name = view.findViewById(R.id.tv_recommend_detsination_name);

        RecommentDestinationBean destinationBean = getDestination(position);

        // Expects a position below getCount, since a null bean here would throw.
        beencount.setText(destinationBean.been_to_count + " 人去过");
        name.setText(destinationBean.name);

        return view;
    }


}
