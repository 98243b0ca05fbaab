/*
 * Lists cities as tappable rows and hands the picked one back from the location screen. Each row
 * shows one city name. A tap on a row, when the adapter was built with that screen as its context,
 * sets the screen's result to OK with the city's name and region id, then closes the screen. The
 * backing list can be swapped with setDatas, but the caller must trigger the refresh.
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

public class CircleCityAdapter extends RecyclerView.Adapter<CircleCityAdapter.ViewHolder> {

    private List<CircleCityBean> mDatas;
    Context mContext;
    private LayoutInflater mInflater;

    public CircleCityAdapter(Context context, List<CircleCityBean> datas) {
        mContext = context;
        mDatas = datas;
        mInflater = LayoutInflater.from(mContext);
    }

    public List<CircleCityBean> getDatas() {
        return mDatas;
    }

    /**
     * Only the list reference is replaced, and it returns this for chaining; nothing calls
     * notifyDataSetChanged here, so the caller must do so or stale rows stay on screen.
     */
    public CircleCityAdapter setDatas(List<CircleCityBean> datas) {
        this.mDatas = datas;
        return this;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed so the row's layout params resolve against the list, and
        // attachToRoot is false because RecyclerView attaches the row itself.
        return new ViewHolder(mInflater.inflate(R.layout.circle_item_city, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final CircleCityBean bean = mDatas.get(position);
        holder.tvCity.setText(bean.getCity());

        holder.content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a context that is the location activity gets a result back; with any other
                // context the tap does nothing.
                if (mContext instanceof CircleLocationActivity) {
                    // The result carries the city name under "name" and its region id under
                    // "region_id", then finish() returns them to whoever started the activity for
                    // a result.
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
        // A null list counts as zero rows, so onBindViewHolder is never asked to read from it.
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
