/*
 * Shows commercial activity entries in a RecyclerView. Each row inflates circle_activity_item,
 * loads an image through GlideUtils, and fills the tag, destination and title text, with a fixed
 * label put in front of the title. setList replaces the whole list and clearData empties it, and
 * both trigger a full refresh. Each holder keeps a copy of its inflated margins, so binding can
 * give the last row 10dp side margins and put the original margins back when that view is reused
 * at another position. Tapping a row opens a web view at the entry's detail URL with the current
 * user's id appended.
 */
package com.belvivex.circlelib.module.detail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivelin.sixfoot.lib.glide.GlideUtils;
import com.brivelin.sixfoot.lib.utils.ActivityUtils;
import com.brivelin.sixfoot.lib.utils.UserInfoInstance;
import com.belvivex.circlelib.R;
import com.belvivex.circlelib.model.CircleLvye;
import com.belvivex.circlelib.utils.CirclePixelUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 商业活动
 */

public class CircleLvyeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Stays null until setList is called. Until then getItemCount reports 0 and clearData does
     * nothing.
     */
    private List<CircleLvye> mData = null;
    private Context mContext;
    private LayoutInflater mInflater;

    public CircleLvyeAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Copies the entries into the adapter's own list instead of keeping the caller's list. Passing
     * back the list from getList is the same reference, so it returns at once. Passing null only
     * makes sure an empty backing list exists; it keeps the current rows and does not refresh.
     */
    public void setList(List<CircleLvye> d) {
        if (mData == d) {
            return;
        }
        if (mData == null) {
            mData = new ArrayList<>();
        }
        if (d == null) {
            return;
        }
        if (mData.size() > 0) {
            mData.clear();
        }
        mData.addAll(d);
        notifyDataSetChanged();
    }

    /**
     * Returns the live backing list, so changes made through it skip notifyDataSetChanged.
     */
    public List<CircleLvye> getList() {
        return mData;
    }

    /**
     * Clears the list in place and refreshes. Before the first setList there is nothing to clear.
     */
    public void clearData() {
        if (mData == null) {
            return;
        }
        mData.clear();
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.circle_activity_item, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder itemHolder = (ItemViewHolder) holder;
        CircleLvye item = mData.get(position);
        // A null entry leaves the recycled view as it was: its old text, image, margins and click
        // listener stay.
        if (item == null) {
            return;
        }

        // Only the final position gets 10dp side margins. The item view's existing layout params
        // are changed in place; other positions get the inflated margins back.
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) itemHolder.itemView.getLayoutParams();
        if (position == mData.size() - 1) {
            params.setMargins(CirclePixelUtil.dp2px(10), 0, CirclePixelUtil.dp2px(10), 0);
        } else {
            params.setMargins(itemHolder.mMarginLeft, itemHolder.mMarginTop, itemHolder.mMarginRight, itemHolder.mMarginBottom);
        }

        GlideUtils.loadImage(item.activeimgUrl, itemHolder.mBgImg);
        itemHolder.mTag.setText(item.activeLabel);
        itemHolder.mAddress.setText(item.activeDest);
        itemHolder.mName.setText(String.format("【商业】%s", item.activeTitle));

        // The URL is built by plain concatenation, for example detail URL "…?uid=" plus user id 42
        // gives "…?uid=42".
        itemHolder.itemView.setOnClickListener(view -> ActivityUtils.openWebViewWithSixfootFunctions(mContext, item.activeDetailURL + UserInfoInstance.instance.getUserInfo().user_id, "活动详情"));
    }


    @Override
    public int getItemCount() {
        if (mData != null) {
            return mData.size();
        }
        return 0;
    }


    class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView mBgImg;
        TextView mTag, mAddress, mName;
        /**
         * Read once at construction from the freshly inflated params, before any binding changes
         * them, so they keep the layout's own margins.
         */
        int mMarginLeft, mMarginTop, mMarginRight, mMarginBottom;

        public ItemViewHolder(View itemView) {
            super(itemView);
            // The cast works because the view was inflated with the RecyclerView as parent, which
            // gives it RecyclerView.LayoutParams.
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) itemView.getLayoutParams();
            mMarginLeft = lp.leftMargin;
            mMarginTop = lp.topMargin;
            mMarginRight = lp.rightMargin;
            mMarginBottom = lp.bottomMargin;
            mBgImg = itemView.findViewById(R.id.iv_activity_img);
            mTag = itemView.findViewById(R.id.tv_tag);
            mAddress = itemView.findViewById(R.id.tv_address);
            mName = itemView.findViewById(R.id.tv_desc);
        }
    }
}
