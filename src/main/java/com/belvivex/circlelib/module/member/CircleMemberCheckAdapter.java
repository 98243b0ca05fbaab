/*
 * Renders each join request as a RecyclerView row with the applicant's name, avatar, address and
 * trip count, followed by either refuse and confirm buttons or a decided status. This class owns
 * the list: setList replaces it, addList appends to it, and update rewrites one entry after the
 * host reports a successful server call. Button clicks are forwarded as the entry's id through
 * onFunctionListener. If no listener is set, the clicks do nothing.
 */
package com.belvivex.circlelib.module.member;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivelin.sixfoot.lib.glide.GlideUtils;
import com.brivelin.sixfoot.lib.utils.ActivityUtils;
import com.brivelin.sixfoot.lib.utils.UserInfoInstance;
import com.belvivex.circlelib.R;
import com.belvivex.circlelib.model.CircleMemberCheck;
import com.belvivex.circlelib.ui.widget.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class CircleMemberCheckAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Stays null until the first setList or addList; getItemCount treats null as an empty list.
     */
    private List<CircleMemberCheck> mData = null;
    private Context mContext;
    private LayoutInflater mInflater;
    private onFunctionListener mListener;

    public CircleMemberCheckAdapter(Context context) {
        this.mContext = context;
        mInflater = LayoutInflater.from(context);

    }

    public void setListener(onFunctionListener listener) {
        mListener = listener;
    }

    /**
     * Finds the first entry whose id equals uid and sets decision to 1 for confirmed or 0 for
     * refused. It also stores the current user's id as the verifier id, which is what
     * onBindViewHolder checks to show a status instead of buttons. It relies on mData having been
     * filled and on the entry's verifier_dic being non-null.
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
        // Redraws every row, even when no entry matched uid.
        notifyDataSetChanged();
    }

    /**
     * Passing the list already held does nothing, and a null list keeps the current contents
     * without a redraw. Otherwise the entries are copied into the adapter's own list. For example,
     * calling setList with 20 items after 40 are loaded leaves exactly those 20.
     */
    public void setList(List<CircleMemberCheck> list) {
        if (mData == list) {
            return;
        }
        if (mData == null) {
            mData = new ArrayList<>();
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

    public List<CircleMemberCheck> getList() {
        return mData;
    }

    /**
     * Appends after the existing rows; a null list is ignored.
     */
    public void addList(List<CircleMemberCheck> list) {
        if (list == null) {
            return;
        }
        if (mData == null) {
            mData = new ArrayList<>();
        }
        mData.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View view = mInflater.inflate(R.layout.circle_member_check_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int i) {
        // onCreateViewHolder only creates this ViewHolder type, so this check matches every row it
        // creates.
        if (vh instanceof ViewHolder) {
            ViewHolder holder = (ViewHolder) vh;
            final CircleMemberCheck member = mData.get(i);
            holder.mName.setText(member.applicant_dic.name);
            GlideUtils.loadImage(member.applicant_dic.avatar, holder.mHeaderImg);
            // A null or empty address shows the placeholder "无" instead of a blank field.
            if (TextUtils.isEmpty(member.applicant_dic.address)) {
                holder.mProvince.setText("无");
            } else {
                holder.mProvince.setText(member.applicant_dic.address);
            }
            holder.mTripNum.setText(String.valueOf(member.applicant_dic.trip_cnt));

            // Tapping the row opens a personal page keyed by the entry's id as a string, the same
            // id used for refuse and confirm.
            holder.itemView.setOnClickListener(v -> ActivityUtils.openPersonalPageActivity(mContext, String.valueOf(member.id)));

            // A non-zero verifier id marks the request as decided. In that case decision 0 shows
            // grey "已拒绝" and any other value shows green "已确认". For example, after update(uid,
            // true) the row has decision 1 and shows the green text.
            if (member.verifier_dic != null && member.verifier_dic.id != 0) {
                holder.mRefuse.setVisibility(View.GONE);
                holder.mConfirm.setVisibility(View.GONE);
                holder.mStatus.setVisibility(View.VISIBLE);
                if (member.decision == 0) {
                    holder.mStatus.setTextColor(Color.parseColor("#999999"));
                    holder.mStatus.setText("已拒绝");
                } else {
                    holder.mStatus.setTextColor(Color.parseColor("#20C698"));
                    holder.mStatus.setText("已确认");
                }
            } else {
                // Both branches set all three visibilities, because recycled rows may still carry
                // the previous row's state.
                holder.mRefuse.setVisibility(View.VISIBLE);
                holder.mConfirm.setVisibility(View.VISIBLE);
                holder.mStatus.setVisibility(View.GONE);
            }

            // The listeners are set again on every bind so a recycled row reports its current
            // entry's id, not a stale one.
            holder.mRefuse.setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.onClickRefuse(member.id);
                }
            });

            holder.mConfirm.setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.onClickConfirm(member.id);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mData != null ? mData.size() : 0;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        CircleImageView mHeaderImg;
        TextView mName;
        TextView mProvince;
        TextView mTripNum;
        TextView mRefuse;
        TextView mConfirm;
        TextView mStatus;

        ViewHolder(View view) {

            super(view);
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

    /**
     * Implemented by the host screen, which performs the server call for the given entry id.
     */
    interface onFunctionListener {
        void onClickRefuse(long uid);

        void onClickConfirm(long uid);
    }
}
