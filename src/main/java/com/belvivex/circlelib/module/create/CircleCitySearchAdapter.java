/*
 * Backs the city search results on the location screen, with one row per matching city from
 * circle_item_city_search. Tapping a row, when the context is that screen, returns the city's name
 * and region id as an OK result and closes the screen. setDatas swaps in a new result list without
 * refreshing, so the caller must call notifyDataSetChanged after each new search.
 */
package com.belvivex.circlelib.module.create;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvivex.circlelib.R;
import com.belvivex.circlelib.model.CircleCityBean;

import java.util.List;

public class CircleCitySearchAdapter extends RecyclerView.Adapter<CircleCitySearchAdapter.ViewHolder> {

    private List<CircleCityBean> mDatas;
    Context mContext;
    private LayoutInflater mInflater;

    public CircleCitySearchAdapter(Context context, List<CircleCityBean> datas) {
        mContext = context;
        mDatas = datas;
        mInflater = LayoutInflater.from(mContext);
    }

    public List<CircleCityBean> getDatas() {
        return mDatas;
    }

    /**
     * Only the reference changes and this is returned for chaining; without a following
     * notifyDataSetChanged the list keeps showing the previous results.
     */
    public CircleCitySearchAdapter setDatas(List<CircleCityBean> datas) {
        this.mDatas = datas;
        return this;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows use the search layout; the parent supplies layout params, while attachToRoot stays
        // false because RecyclerView adds the view itself.
        return new ViewHolder(mInflater.inflate(R.layout.circle_item_city_search, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final CircleCityBean bean = mDatas.get(position);
        holder.tvCity.setText(bean.getCity());

        holder.content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast below is guarded here, so taps under any other context are ignored
                // rather than throwing.
                if (mContext instanceof CircleLocationActivity) {
                    // The keys "name" and "region_id" are what the starting screen reads from the
                    // returned intent, and finish() delivers the result.
                    Intent intent = new Intent();
                    intent.putExtra("name", bean.getCity());
                    intent.putExtra("region_id", bean.getRegion_id());
                    ((CircleLocationActivity) mContext).setResult(Activity.RESULT_OK, intent);
                    ((CircleLocationActivity) mContext).finish();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Returns zero rows for a null list, so a search adapter can be created before any results
        // exist.
        return mDatas != null ? mDatas.size() : 0;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvCity;
        View content;
        ImageView avatar;

        ViewHolder(View itemView) {
            super(itemView);
            tvCity = (TextView) itemView.findViewById(R.id.tvCity);
            content = itemView.findViewById(R.id.content);
        }
    }
}
