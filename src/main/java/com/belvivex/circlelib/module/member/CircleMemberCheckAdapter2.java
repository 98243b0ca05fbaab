/*
 * Builds the same join-request row on CircleBaseListAdapter instead of RecyclerView, reading the
 * base class's mData and mContext. getView reuses a row whose tag holds a ViewHolder and otherwise
 * inflates a new one. It then fills the row and switches between buttons and a status as
 * CircleMemberCheckAdapter does. This version differs in three ways: the address is shown without
 * a placeholder, the row itself has no click action, and update is the only list-changing method
 * defined here.
 */
package com.belvivex.circlelib.module.member;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivelin.sixfoot.lib.glide.GlideUtils;
import com.brivelin.sixfoot.lib.utils.UserInfoInstance;
import com.belvivex.circlelib.R;
import com.belvivex.circlelib.base.CircleBaseListAdapter;
import com.belvivex.circlelib.model.CircleMemberCheck;
import com.belvivex.circlelib.ui.widget.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class CircleMemberCheckAdapter2 extends CircleBaseListAdapter<CircleMemberCheck> {

    private onFunctionListener mListener;

    public CircleMemberCheckAdapter2(Context context) {
        super(context);
    }

    public void setListener(onFunctionListener listener) {
        mListener = listener;
    }

    /**
     * Marks the first entry with a matching id as confirmed (1) or refused (0) and records the
     * current user as verifier, which switches that row to a status on the next getView. It needs
     * mData to be filled and the entry's verifier_dic to be non-null.
     */
    public void update(long uid, boolean confirmed) {
        for (CircleMemberCheck circleMember : mData) {
            if (uid == circleMember.id) {
                if (confirmed) {
                    circleMember.decision = 1;
                    circleMember.verifier_dic.id = UserInfoInstance.instance.getUserInfo().user_id;

                } else {
                    circleMember.decision = 0;
                    circleMember.verifier_dic.id = UserInfoInstance.instance.getUserInfo().user_id;
                }

                break;
            }
        }
        notifyDataSetChanged();
    }

    @Override
    protected List<CircleMemberCheck> createList() {
        return new ArrayList<>();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Rows without a tag are inflated again. The ViewHolder constructor tags the view, so
        // every row inflated here can be reused later.
        if (convertView == null || convertView.getTag() == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.circle_member_check_item, parent, false);

            viewHolder = new ViewHolder(convertView);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final CircleMemberCheck member = mData.get(position);
        viewHolder.mName.setText(member.applicant_dic.name);
        GlideUtils.loadImage(member.applicant_dic.avatar, viewHolder.mHeaderImg);

        // Unlike the RecyclerView adapter, an empty address is shown as it is, with no
        // placeholder.
        viewHolder.mProvince.setText(member.applicant_dic.address);
        viewHolder.mTripNum.setText(String.valueOf(member.applicant_dic.trip_cnt));

        // A non-zero verifier id means the request is decided. Then decision 0 shows grey "已拒绝"
        // and any other value shows green "已确认"; otherwise the buttons come back, because
        // convertView may hold another row's state.
        if (member.verifier_dic != null && member.verifier_dic.id != 0) {
            viewHolder.mRefuse.setVisibility(View.GONE);
            viewHolder.mConfirm.setVisibility(View.GONE);
            viewHolder.mStatus.setVisibility(View.VISIBLE);
            if (member.decision == 0) {
                viewHolder.mStatus.setTextColor(Color.parseColor("#999999"));
                viewHolder.mStatus.setText("已拒绝");
            } else {
                viewHolder.mStatus.setTextColor(Color.parseColor("#20C698"));
                viewHolder.mStatus.setText("已确认");
            }
        } else {

            viewHolder.mRefuse.setVisibility(View.VISIBLE);
            viewHolder.mConfirm.setVisibility(View.VISIBLE);
            viewHolder.mStatus.setVisibility(View.GONE);
        }

        // Click listeners are replaced on every call so a reused row forwards the id of the entry
        // now at this position.
        viewHolder.mRefuse.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onClickRefuse(member.id);
            }
        });

        viewHolder.mConfirm.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onClickConfirm(member.id);
            }
        });

        return convertView;
    }

    class ViewHolder {

        CircleImageView mHeaderImg;
        TextView mName;
        TextView mProvince;
        TextView mTripNum;
        TextView mRefuse;
        TextView mConfirm;
        TextView mStatus;

        ViewHolder(View view) {

            mHeaderImg = view.findViewById(R.id.iv_header);
            mName = view.findViewById(R.id.tv_name);
            mProvince = view.findViewById(R.id.tv_province);
            mTripNum = view.findViewById(R.id.tv_trip_num);
            mRefuse = view.findViewById(R.id.tv_refuse);
            mConfirm = view.findViewById(R.id.tv_confirm);
            mStatus = view.findViewById(R.id.tv_check_status);
            view.setTag(this);
        }
    }

    interface onFunctionListener {
        void onClickRefuse(long uid);

        void onClickConfirm(long uid);
    }
}
