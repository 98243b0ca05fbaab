/*
 * A RecyclerView adapter for the plain member list. It copies each new list into its own list, and
 * binds a row per member showing avatar, name and a masked phone number. Row taps have no effect.
 */
package com.belvivex.yuebanlib.module.member;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brivelin.sixfoot.lib.glide.GlideUtils;
import com.belvivex.yuebanlib.R;
import com.belvivex.yuebanlib.R2;
import com.belvivex.yuebanlib.model.YBMember;

import java.util.ArrayList;
import java.util.List;

public class YBMemberAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private  Context mContext;
    private LayoutInflater mInflater;
    /**
     * Stays null until the first setList call; getItemCount treats null as zero rows.
     */
    private List<YBMember> mData = null;

    public YBMemberAdapter(Context context) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(mContext);
    }

    public void setList(List<YBMember> list) {
        // Passing the same list object is a no-op, and so is null when no list was set yet.
        if (mData == list) {
            return;
        }

        if (mData == null) {
            mData = new ArrayList<>();
        }

        // A null list keeps the rows already shown and sends no change notice.
        if (list == null) {
            return;
        }

        if (mData.size() > 0) {
            mData.clear();
        }
        // The entries are copied into mData, so later changes to the caller's list do not affect
        // the rows.
        mData.addAll(list);
        notifyDataSetChanged();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.yb_item_member_view, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder( RecyclerView.ViewHolder holder,  int position) {

        final ViewHolder viewHolder = (ViewHolder) holder;
        final YBMember temp = mData.get(position);

        YBMember.MemberBean member = temp.member;
        GlideUtils.loadRoundAvatarImage(member.head_img, viewHolder.userHeader);
        viewHolder.userName.setText(member.name);

        // When there is no phone, the view is made INVISIBLE instead of GONE, so it keeps its
        // space in the row.
        if (temp.phone == null || TextUtils.isEmpty(temp.phone)) {
            viewHolder.userPhone.setText("12345678910");
            viewHolder.userPhone.setVisibility(View.INVISIBLE);
        } else {
            // mask the middle four digits of the phone number
            String phone = temp.phone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
            viewHolder.userPhone.setText(phone);
            viewHolder.userPhone.setVisibility(View.VISIBLE);
        }

        // The listener is empty, so tapping a row has no effect.
        viewHolder.itemView.setOnClickListener(view -> {

        });
    }

    @Override
    public int getItemCount() {
        if (mData != null) {
            return mData.size();
        }
        return 0;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R2.id.iv_user_header)
        ImageView userHeader;
        @BindView(R2.id.tv_user_name)
        TextView userName;
        @BindView(R2.id.tv_phone)
        TextView userPhone;
        @BindView(R2.id.iv_status)
        ImageView status;

        public ViewHolder(View itemView) {
            super(itemView);
            // Binds the four annotated fields to views found in itemView.
            ButterKnife.bind(this, itemView);
        }
    }
}
