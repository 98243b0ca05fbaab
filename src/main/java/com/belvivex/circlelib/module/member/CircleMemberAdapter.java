/*
 * Renders a circle's member details as one header row followed by one row per ordinary member. The
 * header shows the circle admin and, in a nested non-scrolling list, any deputy admins; the rows
 * after it show members. setData stores the detail object, copies its members into mMemberData and
 * refreshes. When the admin flag and a listener are both set, member rows offer remove and appoint
 * buttons and deputy rows offer a cancel button. Each of these buttons reports the user id through
 * onFunctionListener.
 */
package com.belvivex.circlelib.module.member;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivelin.sixfoot.lib.glide.GlideUtils;
import com.brivelin.sixfoot.lib.utils.ActivityUtils;
import com.belvivex.circlelib.R;
import com.belvivex.circlelib.base.CircleBaseListAdapter;
import com.belvivex.circlelib.model.CircleMember;
import com.belvivex.circlelib.model.CircleMemberDetail;
import com.belvivex.circlelib.ui.widget.CircleImageView;
import com.belvivex.circlelib.ui.widget.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

public class CircleMemberAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Row type ids: the header sits at position 0 and every later position is a member.
     */
    private static final int TYPE_HEADER = 1;
    private static final int TYPE_ITEM = 2;

    public static final int LOADING_MORE = 1;
    public static final int NO_MORE = 2;

    private int load_more_status = LOADING_MORE;

    /**
     * Adapter-owned copy of the member rows, filled by setMemberList. Item positions read from it,
     * while the count comes from mData.members.
     */
    private List<CircleMember> mMemberData = null;

    private Context mContext;

    private LayoutInflater mInflater;

    private onFunctionListener mOnFunctionListener;

    private boolean isAdmin;

    /**
     * Latest detail object from the server. It is null until the first setData, which keeps the
     * list empty.
     */
    private CircleMemberDetail mData;

    public CircleMemberAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    public void setAdmin(boolean isAdmin) {
        this.isAdmin = isAdmin;
    }

    public void setOnFuntionListener(onFunctionListener listener) {
        mOnFunctionListener = listener;
    }

    /**
     * A null detail is ignored, so the previous data stays shown.
     */
    public void setData(CircleMemberDetail data) {
        mData = data;
        if (mData != null) {
            setMemberList(data.members);
            notifyDataSetChanged();
        }
    }

    /**
     * Returns early when handed the list it already holds. The first call creates the copy even
     * when data is null. After that, a null list leaves the existing rows unchanged.
     */
    private void setMemberList(List<CircleMember> data) {
        if (mMemberData == data) {
            return;
        }
        if (mMemberData == null) {
            mMemberData = new ArrayList<>();
        }

        if (data == null) {
            return;
        }
        if (mMemberData.size() > 0) {
            mMemberData.clear();
        }
        mMemberData.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Only the two types from getItemViewType reach here.
        if (viewType == TYPE_ITEM) {
            View view = mInflater.inflate(R.layout.circle_member_item, viewGroup, false);
            return new ItemViewHolder(view);
        } else if (viewType == TYPE_HEADER) {
            View view = mInflater.inflate(R.layout.circle_member_header, viewGroup, false);
            return new HeaderViewHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        if (viewHolder instanceof ItemViewHolder) {

            ItemViewHolder vh = (ItemViewHolder) viewHolder;
            // Position 0 is the header, so member rows are shifted by one: with three members,
            // positions 1 to 3 read indexes 0 to 2.
            final CircleMember item = mMemberData.get(i - 1);

            GlideUtils.loadImage(item.avatar, vh.mHeaderImg);
            // Tapping the row opens that member's personal page by id.
            vh.mContainer.setOnClickListener(v ->
                    ActivityUtils.openPersonalPageActivity(mContext, String.valueOf(item.id)));
            vh.mName.setText(item.name);

            // An empty or null address falls back to a fixed placeholder text.
            if (TextUtils.isEmpty(item.address)) {
                vh.mProvince.setText("无");
            } else {
                vh.mProvince.setText(item.address);
            }

            vh.mTripNum.setText(String.valueOf(item.trip_cnt));

            // The remove and appoint buttons are made visible and wired only in admin mode with a
            // listener set.
            if (isAdmin && mOnFunctionListener != null) {
                vh.mRemove.setVisibility(View.VISIBLE);
                vh.mFuAdmin.setVisibility(View.VISIBLE);

                vh.mRemove.setOnClickListener(v -> mOnFunctionListener.removeMember(item.id));
                vh.mFuAdmin.setOnClickListener(v -> mOnFunctionListener.appoint(item.id));
            }

        } else if (viewHolder instanceof HeaderViewHolder) {

            HeaderViewHolder vh = (HeaderViewHolder) viewHolder;

            final CircleMember item = mData.adminor;
            // Without an admin the header binding stops here, and its views keep whatever they
            // showed before.
            if (item == null) {
                return;
            }

            GlideUtils.loadImage(item.avatar, vh.mHeaderImg);
            vh.mContainer.setOnClickListener(v ->
                    ActivityUtils.openPersonalPageActivity(mContext, String.valueOf(item.id)));
            vh.mName.setText(item.name);
            if (TextUtils.isEmpty(item.address)) {
                vh.mProvince.setText("无");
            } else {
                vh.mProvince.setText(item.address);
            }
            vh.mTripNum.setText(String.valueOf(item.trip_cnt));

            // The deputy label and list are hidden when there are no deputies, and the members
            // label is hidden when there are no members.
            if (mData.deputy_adminor == null || mData.deputy_adminor.isEmpty()) {
                vh.mFuAdmin.setVisibility(View.GONE);
                vh.mListView.setVisibility(View.GONE);
            } else {
                vh.mFuAdmin.setVisibility(View.VISIBLE);
                vh.mListView.setVisibility(View.VISIBLE);
                vh.mAdapter.setList(mData.deputy_adminor);
            }
            if (mData.members == null || mData.members.isEmpty()) {
                vh.mMember.setVisibility(View.GONE);
            } else {
                vh.mMember.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Holds the header views: admin details, the deputy and member labels, and the nested deputy
     * list.
     */
    class HeaderViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout mContainer;
        CircleImageView mHeaderImg;
        TextView mName;
        TextView mProvince;
        TextView mTripNum;
        TextView mFuAdmin;
        TextView mMember;
        NoScrollListView mListView;
        AdminAdapter mAdapter;

        public HeaderViewHolder(View view) {
            super(view);

            mContainer = (RelativeLayout) view.findViewById(R.id.rl_container);
            mHeaderImg = (CircleImageView) view.findViewById(R.id.iv_header);
            mName = (TextView) view.findViewById(R.id.tv_name);
            mProvince = (TextView) view.findViewById(R.id.tv_province);
            mTripNum = (TextView) view.findViewById(R.id.tv_trip_num);

            mFuAdmin = (TextView) view.findViewById(R.id.tv_fu_admin);
            mMember = (TextView) view.findViewById(R.id.tv_member);

            mListView = (NoScrollListView) view.findViewById(R.id.list_fu_admin);
            // Each header keeps its own deputy list adapter, which onBindViewHolder refills
            // through setList.
            mAdapter = new AdminAdapter(mContext);
            mListView.setAdapter(mAdapter);


        }
    }

    /**
     * Member row views, including the remove and appoint buttons used in admin mode.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout mContainer;
        CircleImageView mHeaderImg;
        TextView mName;
        TextView mProvince;
        TextView mTripNum;

        TextView mRemove;
        TextView mFuAdmin;

        public ItemViewHolder(View view) {
            super(view);

            mContainer = (RelativeLayout) view.findViewById(R.id.content);
            mHeaderImg = (CircleImageView) view.findViewById(R.id.iv_header);
            mName = (TextView) view.findViewById(R.id.tv_name);
            mProvince = (TextView) view.findViewById(R.id.tv_province);
            mTripNum = (TextView) view.findViewById(R.id.tv_trip_num);

            mRemove = (TextView) view.findViewById(R.id.tv_remove);
            mFuAdmin = (TextView) view.findViewById(R.id.tv_admin);
        }
    }


    /**
     * One header row plus each member: three members give 4 rows, a null member list gives 1, and
     * no data gives 0.
     */
    @Override
    public int getItemCount() {
        if (mData != null) {
            return (mData.members != null ? mData.members.size() + 1 : 1);
        }
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_HEADER;
        } else {
            return TYPE_ITEM;
        }
    }

    /**
     * List adapter for the deputy admins inside the header. Its rows reuse the member row fields
     * with a cancel action.
     */
    class AdminAdapter extends CircleBaseListAdapter<CircleMember> {

        public AdminAdapter(Context context) {
            super(context);
        }

        @Override
        protected List<CircleMember> createList() {
            return new ArrayList<>();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A recycled view is reused only if it carries a ViewHolder tag, which the ViewHolder
            // constructor sets.
            if (convertView != null && convertView.getTag() != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.circle_member_item_normal, parent, false);
                holder = new ViewHolder(convertView);
            }

            final CircleMember item = mData.get(position);

            holder.mName.setText(item.name);
            GlideUtils.loadImage(item.avatar, holder.mHeaderImg);
            holder.mContainer.setOnClickListener(v -> ActivityUtils.openPersonalPageActivity(mContext, String.valueOf(item.id)));

            if (TextUtils.isEmpty(item.address)) {
                holder.mProvince.setText("无");
            } else {
                holder.mProvince.setText(item.address);
            }

            holder.mTripNum.setText(String.valueOf(item.trip_cnt));

            // The row's remove button is relabelled as cancel. In admin mode with a listener it
            // revokes the deputy's status by id; otherwise it is hidden.
            holder.mRemove.setText("取消");

            if (isAdmin && mOnFunctionListener != null) {
                holder.mRemove.setVisibility(View.VISIBLE);
                holder.mRemove.setOnClickListener(v -> mOnFunctionListener.removeAdmin(item.id));
            } else {
                holder.mRemove.setVisibility(View.GONE);
            }


            return convertView;
        }

        class ViewHolder {

            RelativeLayout mContainer;
            CircleImageView mHeaderImg;
            TextView mName;
            TextView mProvince;
            TextView mTripNum;
            TextView mRemove;

            ViewHolder(View view) {
                mContainer = (RelativeLayout) view.findViewById(R.id.ll_container);
                mHeaderImg = (CircleImageView) view.findViewById(R.id.iv_header);
                mName = (TextView) view.findViewById(R.id.tv_name);
                mProvince = (TextView) view.findViewById(R.id.tv_province);
                mTripNum = (TextView) view.findViewById(R.id.tv_trip_num);

                mRemove = (TextView) view.findViewById(R.id.tv_remove);

                view.setTag(this);
            }
        }
    }

    /**
     * Callbacks the host implements to act on a row, each given the user id of the tapped member
     * or deputy.
     */
    interface onFunctionListener {
        void removeMember(long id);
        void appoint(long id);
        void removeAdmin(long id);
    }

}
