/*
 * Binds a list of YBRegion entries to city rows in a RecyclerView, showing each region's name.
 * When the adapter was built with a YBLocationActivity as its context, tapping a row stores the
 * name in shared preferences, hands the name and region_id back to that activity as an OK result,
 * and closes it.
 */
package com.belvivex.yuebanlib.module.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brivelin.sixfoot.lib.utils.EasySharePreference;
import com.belvivex.yuebanlib.R;
import com.belvivex.yuebanlib.model.YBRegion;

import java.util.List;

public class YBCityAdapter extends RecyclerView.Adapter<YBCityAdapter.ViewHolder> {

    private List<YBRegion> mDatas;
    private Context mContext;
    private LayoutInflater mInflater;


    public YBCityAdapter(Context context, List<YBRegion> datas) {
        this.mContext = context;
        this.mDatas = datas;
        mInflater = LayoutInflater.from(context);
    }

    public List<YBRegion> getDatas() {
        return mDatas;
    }

    /**
     * Swaps the backing list by reference and returns the adapter for chaining. It does not call
     * notifyDataSetChanged, so the visible rows change only once the caller notifies.
     */
    public YBCityAdapter setDatas(List<YBRegion> datas) {
        mDatas = datas;
        return this;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.yb_item_city, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final YBRegion cityBean = mDatas.get(position);
        //赋值：城市
        holder.tvCity.setText(cityBean.name);
        //设置点击监听
        holder.itemView.setOnClickListener(v -> {
            // In any other context the tap does nothing. The saved "yb_address" value and the
            // result extras are written before finish(), so they are in place when the activity
            // closes.
            if (mContext instanceof YBLocationActivity) {
                EasySharePreference.saveStr(mContext, "yb_address", cityBean.name);

                Intent intent = new Intent();
                intent.putExtra("name", cityBean.name);
                intent.putExtra("region_id", cityBean.region_id);
                ((YBLocationActivity)mContext).setResult(Activity.RESULT_OK, intent);
                ((YBLocationActivity) mContext).finish();

            }
        });

    }


    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return mDatas != null ? mDatas.size() : 0;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvCity;
        TextView mAddress;

        ViewHolder(View itemView) {
            super(itemView);
            tvCity = (TextView) itemView.findViewById(R.id.tvCity);
        }
    }


}
