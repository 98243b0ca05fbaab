/*
 * Shows member avatars in a RecyclerView followed by one extra trailing item. setList copies the
 * given members into the adapter's own list, and getItemCount reports one more than its size.
 * onBindViewHolder loads a round avatar for each real position and the more icon for the final
 * one.
 */
package com.belvivex.yuebanlib.module.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brivelin.sixfoot.lib.glide.GlideUtils;
import com.belvivex.yuebanlib.R;
import com.belvivex.yuebanlib.R2;
import com.belvivex.yuebanlib.model.YBMember;

import java.util.ArrayList;
import java.util.List;

public class YBMemberHeadAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private LayoutInflater mInflater;
    private List<YBMember> mData = null;

    public YBMemberHeadAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }


    /**
     * Returns early for the same list instance or for null; a null call still leaves an empty
     * backing list, so later binds don't hit a null mData.
     */
    public void setList(List<YBMember> data) {
        if (mData == data) {
            return;
        }
        if (mData == null) {
            mData = new ArrayList<>();
        }
        if (data == null) {
            return;
        }
        if (mData.size() > 0) {
            mData.clear();
        }
        mData.addAll(data);
        notifyDataSetChanged();
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.yb_item_member_head, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final ViewHolder viewHolder = (ViewHolder) holder;
        // The extra last item shows the "more" icon
        if (mData.size()!=position){
            YBMember ybMember = mData.get(position);
            YBMember.MemberBean member = ybMember.member;
            // member must be non-null for every item, since its head_img is read directly.
            GlideUtils.loadRoundAvatarImage(member.head_img,viewHolder.userHeader);
        }else {
            viewHolder.userHeader.setImageResource(R.drawable.yb_icon_more_head);
        }

    }


    @Override
    public int getItemCount() {
        // An unset or empty list shows nothing at all, not a lone more item.
        if (mData == null || mData.isEmpty()) {
            return 0;
        }
        return mData.size() + 1;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R2.id.iv_user_header)
        ImageView userHeader;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this,view);
        }
    }
}
