/*
 * Shows a two-row list of members: position 0 holds members waiting for confirmation and position
 * 1 holds confirmed members, each row being a title plus a nested ListView driven by its own inner
 * adapter. The setters copy the caller's lists into this adapter's own lists and notify both the
 * outer adapter and the matching inner one; binding a row hands that list to the inner adapter.
 * Only the waiting section shows selection icons, and tapping one of its rows toggles that member
 * and passes the whole selection to the listener. remove and addMember edit the waiting list by
 * user id.
 */
package com.belvivex.yuebanlib.module.member;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brivelin.sixfoot.lib.glide.GlideUtils;
import com.belvivex.yuebanlib.R;
import com.belvivex.yuebanlib.base.YBBaseListAdapter;
import com.belvivex.yuebanlib.model.YBMember;

import java.util.ArrayList;
import java.util.List;

public class YBMemberAdminAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_WAIT = 1;
    private static final int TYPE_MEMBER = 2;
    /**
     * Both lists stay null until a setter is given a non-null list or addMember creates the member
     * list, and getItemCount depends on that.
     */
    private List<YBMember> mWaitData = null;
    private List<YBMember> mMemberData = null;
    private Context mContext = null;
    private LayoutInflater mInflater = null;

    /**
     * There is one inner adapter per section, reused on every bind. MemberHolder's constructor
     * swaps mMemberAdapter for a new instance, so later notifications reach whichever instance is
     * current.
     */
    MemberAdapter mWaitAdapter = null;
    MemberAdapter mMemberAdapter = null;

    private OnItemClickListener mItemClickListener = null;

    public YBMemberAdminAdapter(Context context){
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mWaitAdapter = new MemberAdapter(mContext);
        mMemberAdapter = new MemberAdapter(mContext);
    }

    public void setWaitList(List<YBMember> data){
        // Example: with no list yet, setWaitList(null) returns here because both values are null,
        // so mWaitData stays null. A later setWaitList(listOfThree) creates the internal list,
        // copies the three members in and notifies.
        if(mWaitData == data){
            return;
        }
        if(mWaitData == null){
            mWaitData = new ArrayList<>();
        }
        // A null argument after the first list keeps the previous contents instead of clearing
        // them.
        if(data == null){
            return;
        }
        if(mWaitData.size() > 0){
            mWaitData.clear();
        }
        // Members are copied into this adapter's own list, so later adds or removals on the
        // caller's list are not seen. The inner adapter is notified too because it draws the rows.
        mWaitData.addAll(data);
        notifyDataSetChanged();
        mWaitAdapter.notifyDataSetChanged();
    }

    public void setMemberList(List<YBMember> data){
        if(mMemberData == data){
            return;
        }
        if(mMemberData == null){
            mMemberData = new ArrayList<>();
        }
        if(data == null){
            return;
        }
        if(mMemberData.size() > 0){
            mMemberData.clear();
        }
        mMemberData.addAll(data);
        notifyDataSetChanged();
        mMemberAdapter.notifyDataSetChanged();
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }

    /**
     * Drops the first waiting member whose user id matches, and does nothing if none matches.
     * mWaitData must already exist, because the loop reads it without a null check.
     */
    public void remove(int user_id){
        for (YBMember member : mWaitData) {
            if(member.member.id == user_id){
                mWaitData.remove(member);
                // The break is required: after removing from the list, continuing the for-each
                // loop would throw ConcurrentModificationException.
                break;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Moves the first waiting member with this id to the end of the confirmed list, creating that
     * list if needed. Only the outer adapter is notified; the rebind that follows passes both
     * lists to the inner adapters again.
     */
    public void addMember(int user_id){
        for (YBMember member : mWaitData) {
            if(member.member.id == user_id){
                if(mMemberData == null) {
                    mMemberData = new ArrayList<>();
                }
                mMemberData.add(member);
                mWaitData.remove(member);
                break;
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Both view types inflate the same section layout. Only the holder class differs, and it
        // decides which inner adapter the nested list uses.
        if(viewType == TYPE_WAIT){
            View view = mInflater.inflate(R.layout.yb_item_member_admin_view,parent,false);
            WaitViewHolder holder = new WaitViewHolder(view);
            return holder;
        }else if(viewType == TYPE_MEMBER){
            View view = mInflater.inflate(R.layout.yb_item_member_admin_view,parent,false);
            MemberHolder holder = new MemberHolder(view);
            return holder;
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof WaitViewHolder){
            WaitViewHolder waitViewHolder = (WaitViewHolder) holder;
            waitViewHolder.section.setText(mContext.getString(R.string.yb_wait_confirm));
            // The inner adapter receives the current waiting list on every bind, which is how
            // changes from setWaitList and addMember reach the nested list.
            mWaitAdapter.setList(mWaitData);
            // Each tap toggles the tapped member and reports the full selection, which is the same
            // list object that getSelectList returns, not just the tapped member.
            waitViewHolder.memberList.setOnItemClickListener((parent, view, position1, id) -> {
                mWaitAdapter.selectOne(position1);
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(mWaitAdapter.getSelectList());
                }
            });

        }else if(holder instanceof MemberHolder){
            MemberHolder memberHolder = (MemberHolder)holder;
            memberHolder.section.setText(mContext.getString(R.string.yb_confirmed));
            mMemberAdapter.setList(mMemberData);

        }
    }

    @Override
    public int getItemCount() {
        // Once either list exists, both section rows are shown, even if one of the two lists is
        // still null or empty.
        if(mWaitData == null && mMemberData == null){
            return 0;
        }
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        if(position == 0){
            return TYPE_WAIT;
        }else {
            return TYPE_MEMBER;
        }
    }

    /**
     * Holder for position 0. It attaches the shared waiting adapter to its list and turns on the
     * selection icons, which only this section shows.
     */
    class WaitViewHolder extends RecyclerView.ViewHolder{
        @BindView(R.id.tv_section)
        TextView section;
        @BindView(R.id.list_member)
        ListView memberList;

        public WaitViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
            memberList.setAdapter(mWaitAdapter);
            mWaitAdapter.setShowStatus(true);
        }
    }

    class MemberHolder extends RecyclerView.ViewHolder{

        @BindView(R.id.tv_section)
        TextView section;
        @BindView(R.id.list_member)
        ListView memberList;

        public MemberHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
            mMemberAdapter = new MemberAdapter(mContext);
            memberList.setAdapter(mMemberAdapter);
        }
    }

    class MemberAdapter extends YBBaseListAdapter<YBMember> {

        private boolean isShowStatus = false;
        private List<YBMember> selectMember = new ArrayList<>();

        public MemberAdapter(Context context) {
            super(context);
        }

        @Override
        protected List<YBMember> createList() {
            return new ArrayList<>();
        }

        public void setShowStatus(boolean isShowStatus){
            this.isShowStatus = isShowStatus;
        }

        /**
         * The member's isSelect flag and its presence in selectMember are flipped together so the
         * two stay in step, and the redraw then updates the member's icon.
         */
        private void selectOne(int position) {
            if (mData.get(position).isSelect) {
                mData.get(position).isSelect = false;
                selectMember.remove(mData.get(position));
            } else {
                mData.get(position).isSelect = true;
                selectMember.add(mData.get(position));
            }
            notifyDataSetChanged();
        }

        public List<YBMember> getSelectList(){
            return selectMember;
        }

        /**
         * Empties the selection list and resets the isSelect flag of each member that was in it.
         */
        public void clearList() {
            if (selectMember != null) {
                for (YBMember member : selectMember) {
                    member.isSelect = false;
                }
                selectMember.clear();
                notifyDataSetChanged();
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A recycled row that has no holder tag is inflated again like a new one, so every
            // returned view carries a ViewHolder tag.
            if (convertView == null || convertView.getTag() == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.yb_item_member_view, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            YBMember member = mData.get(position);

            // When status is off, the icon is made INVISIBLE rather than GONE, so it still takes
            // up its space in the row.
            if(isShowStatus) {
                holder.status.setVisibility(View.VISIBLE);
                if(member.isSelect){
                    holder.status.setImageResource(R.drawable.yb_icon_member_select);
                }else {
                    holder.status.setImageResource(R.drawable.yb_icon_member_no_select);
                }
            } else holder.status.setVisibility(View.INVISIBLE);
            YBMember.MemberBean user = member.member;

            GlideUtils.loadRoundAvatarImage(user.head_img, holder.userHeader);
            holder.userName.setText(user.name);
            if(member.phone == null || TextUtils.isEmpty(member.phone)){
                // filler text keeps the row height while the phone view is hidden
                holder.userPhone.setText("12345678910");
                holder.userPhone.setVisibility(View.INVISIBLE);
            }else {
                holder.userPhone.setText(member.phone);
                holder.userPhone.setVisibility(View.VISIBLE);
            }
            return convertView;
        }

        class ViewHolder {
            @BindView(R.id.iv_user_header)
            ImageView userHeader;
            @BindView(R.id.tv_user_name)
            TextView userName;
            @BindView(R.id.tv_phone)
            TextView userPhone;
            @BindView(R.id.iv_status)
            ImageView status;

            public ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }
        }
    }

    /**
     * Receives the waiting adapter's live selection list after every tap in the waiting section.
     */
    interface OnItemClickListener {
        void onItemClick(List<YBMember> datas);
    }
    /**
     * Only the waiting section keeps a selection, so only its adapter is cleared.
     */
    public void clearList(){
        if(mWaitAdapter != null){
            mWaitAdapter.clearList();
        }
    }
}
