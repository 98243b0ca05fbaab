/*
 * Shows a list of YBCommunity circles in a RecyclerView, one inflated row per entry, and reports
 * taps to an OnItemClickListener. setList copies the given entries into the adapter's own list and
 * redraws. After a join succeeds, changeStatus marks that circle as a member so its button icon
 * switches. onBindViewHolder fills each row from the entry at its position. The join button
 * reports the entry's need_apply and id, and the whole row reports only the id.
 */
package com.belvivex.yuebanlib.module.create.publish;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belvivex.yuebanlib.R;
import com.belvivex.yuebanlib.R2;
import com.belvivex.yuebanlib.model.YBCommunity;
import com.belvivex.yuebanlib.utils.YBGlideUtis;
import com.belvivex.yuebanlib.utils.YBSpannableUtil;

import java.util.ArrayList;
import java.util.List;

public class YBCircleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<YBCommunity> mData = null;
    private LayoutInflater mInflater;
    private OnItemClickListener mItemClickListener;

    interface OnItemClickListener {
        void onJoinClick(int status, int id);

        void onItemClick(int id);
    }

    public YBCircleAdapter(Context context) {
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * Passing the adapter's own list back in does nothing. Passing null creates an empty list if
     * there was none and otherwise keeps the old entries without redrawing. Any other list
     * replaces the contents by copying.
     */
    public void setList(List<YBCommunity> list) {
        if (mData == list) {
            return;
        }

        if (mData == null) {
            mData = new ArrayList();
        }

        if (list == null) {
            return;
        }

        if (mData.size() > 0) {
            mData.clear();
        }

        mData.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own list, so changes made through it do not trigger a redraw.
     */
    public List<YBCommunity> getList() {
        return mData;
    }

    public void setItemClickListener(OnItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    /**
     * Needs setList to have been called first. Only the first entry with a matching id is marked,
     * yet the whole list is redrawn even when no entry matches.
     */
    public void changeStatus(int id) {
        for (YBCommunity community : mData) {
            if (community.id == id) {
                community.is_memeber = true;
                break;
            }
        }

        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.yb_item_circle, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;

        YBCommunity item = mData.get(position);
        viewHolder.circleName.setText(item.name);
        // For example, member_cnt 12 gives the text "12人 加入圈子", and the part "12人" is passed with
        // the colour 0xFF333333.
        viewHolder.peopleNum.setText(YBSpannableUtil.getForegroundColorSpan(item.member_cnt + "人 加入圈子", item.member_cnt + "人", 0xFF333333));
        viewHolder.tripNum.setText(YBSpannableUtil.getForegroundColorSpan(item.trip_cnt + "条 行程", item.trip_cnt + "条", 0xFF333333));

        YBGlideUtis.loadRoundedCornersImage(item.gallery_url, viewHolder.circleImage, 2);

        if (item.is_memeber)
            viewHolder.addCircle.setImageResource(R.drawable.yb_icon_added_circle);
        else
            viewHolder.addCircle.setImageResource(R.drawable.yb_icon_add_circle);

        // The lambdas capture this row's item, and binding a recycled holder again replaces them,
        // so taps always report the entry now shown.
        viewHolder.addCircle.setOnClickListener(v -> {
            if (mItemClickListener != null) {
                mItemClickListener.onJoinClick(item.need_apply, item.id);
            }
        });

        viewHolder.itemView.setOnClickListener(v -> {
            if (mItemClickListener != null) {
                mItemClickListener.onItemClick(item.id);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Returns 0 before any list has been set.
        if (mData == null || mData.isEmpty()) {
            return 0;
        }

        return mData.size();
    }

    /**
     * The annotations hold R2 ids, while the binding class looks the views up by the matching R
     * ids.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R2.id.circle_name)
        TextView circleName;
        @BindView(R2.id.people_num)
        TextView peopleNum;
        @BindView(R2.id.trip_num)
        TextView tripNum;
        @BindView(R2.id.circle_image)
        ImageView circleImage;
        @BindView(R2.id.add_circle)
        ImageView addCircle;

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
