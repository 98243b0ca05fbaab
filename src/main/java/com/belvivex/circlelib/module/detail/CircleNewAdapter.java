/*
 * Feeds a RecyclerView in which position 0 is a header built from a CircleDtail and every later
 * position shows one CircleTargetOther from mData, shifted by one. getItemViewType returns the
 * header type at 0 and otherwise the item's own data_type, which onCreateViewHolder maps to the
 * activity or trip layout; onBindViewHolder then dispatches on the holder class. setDetail and
 * setList both feed the same refresh, but setList only notifies once a detail is present. Item
 * clicks check the detail's authority: for "adminor" with a listener set, the listener gets the
 * item; otherwise a detail screen chosen by data_type opens.
 */
package com.belvivex.circlelib.module.detail;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivelin.sixfoot.lib.glide.GlideUtils;
import com.brivelin.sixfoot.lib.utils.ActivityUtils;
import com.brivelin.sixfoot.lib.utils.DateTimeUtils;
import com.brivelin.sixfoot.lib.utils.ToastGlobal;
import com.belvivex.circlelib.R;
import com.belvivex.circlelib.model.CircleDtail;
import com.belvivex.circlelib.model.CircleTargetOther;
import com.belvivex.circlelib.module.member.CircleMemberActivity;
import com.belvivex.circlelib.ui.view.CirclePulishDialog;
import com.belvivex.circlelib.ui.widget.CircleImageView;
import com.belvivex.circlelib.utils.CircleActivityUtils;
import com.belvivex.circlelib.utils.CirclePixelUtil;
import com.belvivex.circlelib.utils.CircleStatusBarCompat;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 圈子详情页的分页展示
 */
public class CircleNewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View types; TYPE_ACTIVITY and TYPE_TRIP are compared with each item's raw data_type returned
     * from getItemViewType, so 2 and 3 must match the codes in the data.
     */
    public static final int TYPE_HEADER = 1;
    public static final int TYPE_ACTIVITY = 2;
    public static final int TYPE_TRIP = 3;

    private boolean isShowed;

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Stays null until setList or addList runs; adapter position p shows mData index p - 1.
     */
    private List<CircleTargetOther> mData = null;

    private OnItemOperationListener mOnItemOperationListener;
    private DecimalFormat decimalFormat;

    /**
     * Source of the header and of the authority checked in every click handler; while null the
     * header row stays unbound.
     */
    private CircleDtail mCircleDetail;

    private CirclePulishDialog mDialog;

    /**
     * Admin callback: top receives is_toped, item_type receives data_type and circleOfficeId
     * receives the item's link_data.
     */
    interface OnItemOperationListener {
        void onItemOperation(long id, int top, int item_type, String circleOfficeId);
    }

    public CircleNewAdapter(Context context) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        // One decimal place, e.g. 5 becomes "5.0" and 12.34 becomes "12.3".
        decimalFormat = new DecimalFormat("0.0");
    }

    public void setOnItemOperationListener(OnItemOperationListener onItemOperationListener) {
        mOnItemOperationListener = onItemOperationListener;
    }

    /**
     * Always notifies, which binds the header and also shows rows stored by an earlier setList
     * that skipped its own notify.
     */
    public void setDetail(CircleDtail circleDtail) {
        mCircleDetail = circleDtail;
        notifyDataSetChanged();
    }

    /**
     * Passing the list already held returns at once, and null keeps the current rows; otherwise
     * the contents are copied into the adapter's own ArrayList.
     */
    public void setList(List<CircleTargetOther> list) {
        if (this.mData == list)
            return;
        if (this.mData == null)
            this.mData = new ArrayList<CircleTargetOther>();
        if (list == null)
            return;
        if (this.mData.size() > 0) {
            this.mData.clear();
        }
        this.mData.addAll(list);

        // Without a detail no refresh happens here; the new rows appear on the next setDetail.
        if (mCircleDetail != null) {
            notifyDataSetChanged();
        }
    }

    public List<CircleTargetOther> getList() {
        return mData;
    }

    /**
     * Appends and refreshes whether or not a detail is set; a null list is ignored.
     */
    public void addList(List<CircleTargetOther> list) {
        if (list != null) {
            if (this.mData == null)
                this.mData = new ArrayList<CircleTargetOther>();
            this.mData.addAll(list);

            notifyDataSetChanged();
        }
    }

    /**
     * Expects setList or addList to have run first; removes only the first item with a matching id
     * and shows the "已移除" toast.
     */
    public void removeTarget(long id) {
        for (CircleTargetOther other : mData) {
            if (other.id == id) {
                mData.remove(other);
                ToastGlobal.showToast("已移除");
                // Leaving the loop straight after remove means the for-each iterator is not
                // advanced over the changed list.
                break;
            }
        }
        // Runs even when no id matched, so a miss only redraws.
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any other view type, such as 0 from a null item, returns null here, so each item's
        // data_type must be 2 or 3.
        if (viewType == TYPE_TRIP) {
            View v = mInflater.inflate(R.layout.circle_detail_item_trip, parent, false);
            return new TripViewHolder(v);
        } else if (viewType == TYPE_ACTIVITY) {
            View v = mInflater.inflate(R.layout.circle_detail_item_act, parent, false);
            return new ActivityViewHolder(v);
        } else if (viewType == TYPE_HEADER) {
            View v = mInflater.inflate(R.layout.circle_vw_detail_header_item_new, parent, false);
            return new HeaderViewHolder(v);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TripViewHolder) {
            // Minus one skips the header row at position 0.
            CircleTargetOther other = mData.get(position - 1);
            initTrip(((TripViewHolder) holder), other);
        } else if (holder instanceof ActivityViewHolder) {
            CircleTargetOther other = mData.get(position - 1);
            initActivity((ActivityViewHolder) holder, other);
        } else if (holder instanceof HeaderViewHolder) {
            // Nothing is bound until setDetail supplies data.
            if (mCircleDetail == null)
                return;
            HeaderViewHolder hdHolder = (HeaderViewHolder) holder;
            updateView(hdHolder, mCircleDetail);
        }
    }

    @Override
    public int getItemCount() {
        // One extra row for the header, e.g. 4 items give 5 rows; with no list the header alone is
        // shown.
        return (mData != null) ? mData.size() + 1 : 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0)
            return TYPE_HEADER;

        // A null item falls back to type 0.
        int data_type = 0;
        if (mData != null && mData.get(position - 1) != null)
            data_type = mData.get(position - 1).data_type;
        return data_type;
    }

    private void initTrip(TripViewHolder holderRef, final CircleTargetOther other) {
        // Only the first target_data entry is shown for an item.
        final CircleTargetOther.TargetDataBean bean = other.target_data.get(0);
        if (bean == null)
            return;
        GlideUtils.loadImage(bean.extend.creator.creator_avatar, holderRef.mHeaderImg);
        if (bean.imgs != null && !bean.imgs.isEmpty()) {
            GlideUtils.loadImage(bean.imgs.get(0), holderRef.mBigImg);
        } else {
            // With no images the call still runs with an empty string, so the view is not left
            // untouched from an earlier binding.
            GlideUtils.loadImage("", holderRef.mBigImg);
        }
        holderRef.mAdminName.setText(bean.extend.creator.creator_name);
        holderRef.mTitle.setText(bean.title);
        // createat is in seconds; the long multiplier keeps the millisecond value from overflowing
        // int.
        holderRef.mDate.setText(DateTimeUtils.getMMDDDateTime(bean.extend.createat * 1000L));
        List<String> strings = Arrays.asList(mContext.getResources().getStringArray(R.array.trackSportTypeValue));
        // The activity code is looked up in trackSportTypeValue and the same index reads the label
        // from trackSportTypeNoIcon, so both arrays must stay in the same order.
        int position = strings.indexOf(bean.extend.activity);
        if (position < 0) {
            String type = bean.extend.activity;
            // Unknown codes show "其它", e.g. length 5 gives "其它  5.0km".
            holderRef.mDistance.setText(String.format("%s  %s", "其它", decimalFormat.format(bean.extend.length) + "km"));
        } else {
            String type = mContext.getResources().getStringArray(R.array.trackSportTypeNoIcon)[position];
            holderRef.mDistance.setText(String.format("%s  %s", type, decimalFormat.format(bean.extend.length) + "km"));
        }
        holderRef.mLikeNum.setText(String.valueOf(bean.extend.favorite_times));
        holderRef.mCommentNum.setText(String.valueOf(bean.extend.comment_times));
        holderRef.mViewsNum.setText(String.valueOf(bean.extend.view_times));
        holderRef.itemView.setOnClickListener(view -> {
            // Admins with a listener get the callback and the default navigation is skipped;
            // without a listener admins fall through to it.
            if (mCircleDetail != null && mCircleDetail.getAuthority() != null && mCircleDetail.getAuthority().equals("adminor")) {
                if (mOnItemOperationListener != null) {
                    mOnItemOperationListener.onItemOperation(other.id, other.is_toped, other.data_type, bean.link_data);
                    return;
                }
            }
            // link_data is parsed as an Integer for activities and as a Long for trips, so it must
            // hold a number or the parse throws.
            if (other.data_type == 2) {//活动入口
                CircleActivityUtils.openYueBanDetailActivity(mContext, Integer.valueOf(bean.link_data));
            } else {
                ActivityUtils.openTripDetailActivity(mContext, Long.valueOf(bean.link_data));
            }
        });
    }

    private void initActivity(ActivityViewHolder holderRef, final CircleTargetOther other) {
        final CircleTargetOther.TargetDataBean bean = other.target_data.get(0);
        if (bean == null)
            return;
        GlideUtils.loadImage(bean.extend.creator.creator_avatar, holderRef.mHeaderImg);
        if (bean.imgs != null && !bean.imgs.isEmpty()) {
            GlideUtils.loadImage(bean.imgs.get(0), holderRef.mBigImg);
        } else {
            GlideUtils.loadImage("", holderRef.mBigImg);
        }
        holderRef.mAdminName.setText(bean.extend.creator.creator_name);
        holderRef.mTitle.setText(bean.title);
        holderRef.mMemberNum.setText(String.format("已报%s人", bean.extend.member_cnt));
        String startTime = DateTimeUtils.getMMDDDateTime(bean.extend.begin_time * 1000L);
        // Whole days from the second timestamps, e.g. a 172800-second gap gives 2 and "2天";
        // anything under a day gives 0 and uses the readable duration instead.
        int length = (int) ((bean.extend.end_time - bean.extend.begin_time) / 60 / 60 / 24);
        if (length > 0) {
            holderRef.mDistance.setText(startTime + "  " + length + "天");
        } else {
            String time = DateTimeUtils.getBestReadableTimeForChart(bean.extend.end_time - bean.extend.begin_time);
            holderRef.mDistance.setText(startTime + "  " + time);
        }
        holderRef.itemView.setOnClickListener(view -> {
            if (mCircleDetail != null && mCircleDetail.getAuthority() != null && mCircleDetail.getAuthority().equals("adminor")) {
                if (mOnItemOperationListener != null) {
                    mOnItemOperationListener.onItemOperation(other.id, other.is_toped, other.data_type, bean.link_data);
                    return;
                }
            }
            if (other.data_type == 2) {//活动入口
                CircleActivityUtils.openYueBanDetailActivity(mContext, Integer.valueOf(bean.link_data));
            } else {
                ActivityUtils.openTripDetailActivity(mContext, Long.valueOf(bean.link_data));
            }
        });
    }

    /**
     * 设置头部数据
     *
     * @param header
     * @param dtail
     */
    private void updateView(HeaderViewHolder header, CircleDtail dtail) {
        // Width -1 is MATCH_PARENT; height is the status bar plus 226dp so the content clears the
        // status bar.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, CircleStatusBarCompat.getStatusBarHeight(mContext) + CirclePixelUtil.dp2px(226.0F));
        header.mContent.setLayoutParams(params);
        GlideUtils.loadImage(dtail.getGallery_url(), header.mCircleImg);
        header.mCircleName.setText(dtail.getName());
        header.mCircleDesc.setText(dtail.getDesc());
        header.mAddress.setText(dtail.region);
        GlideUtils.loadImage(dtail.getAdminor_avatar(), header.mAdminImg);
        header.mAdminName.setText(dtail.getAdminor_name());
        // Any non-empty authority counts as joined and shows the green icon.
        if (mCircleDetail.getAuthority() != null && !mCircleDetail.getAuthority().equals("")) {
            header.mJoinStatus.setImageResource(R.drawable.circle_icon_circle_green);
        } else {
            header.mJoinStatus.setImageResource(R.drawable.circle_icon_circle_white);
        }
        if (mCircleDetail.getAuthority() != null) {
            mCircleDetail.getAuthority().equals("");
        }

        // With no members the list and count keep whatever a previous binding set.
        if (dtail.getCircleMembers() != null && dtail.getCircleMembers().size() > 0) {//成员
            header.mMemberAdapter.setList(dtail.getCircleMembers());
            header.mMemberNum.setText(String.valueOf(dtail.getMember_cnt()));
        }
        // Only the first announcement is shown; with none the whole notice row is hidden.
        if (dtail.getAnnouncement() != null && dtail.getAnnouncement().size() > 0) {//公告
            header.mNoticeLayout.setVisibility(View.VISIBLE);
            header.mTvNotice.setText(dtail.getAnnouncement().get(0).getDesc());
        } else {
            header.mNoticeLayout.setVisibility(View.GONE);
        }
        header.mTripNum.setText(String.valueOf(dtail.getTrip_cnt()));
        header.mActNum.setText(String.valueOf(dtail.getHuodong_cnt()));
        DecimalFormat df = new DecimalFormat("0.0");
        header.mLengthNum.setText(df.format(dtail.getTrip_len()));

        isShowed = true;

        // Authority is read from mCircleDetail at click time, so a later setDetail changes whether
        // the member screen allows editing.
        header.mMemberLayout.setOnClickListener(view -> {//查看成员信息
            boolean isCanEdit = false;
            if (mCircleDetail.getAuthority() != null && mCircleDetail.getAuthority().equals("adminor")) {
                isCanEdit = true;
            }
            CircleMemberActivity.launch(mContext, mCircleDetail.getId(), isCanEdit);
        });

        // Reads the first announcement at click time; the row is only visible when one exists.
        header.mNoticeLayout.setOnClickListener(view -> {//查看公告
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setMessage(mCircleDetail.getAnnouncement().get(0).getDesc());
            builder.setPositiveButton("确定", (di, i) -> {
            });
            builder.show();
        });

        // Opens the member screen on touch-down and returns false so the list still receives the
        // gesture and can scroll.
        header.mMemberList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    boolean isCanEdit = false;
                    if (mCircleDetail.getAuthority() != null && mCircleDetail.getAuthority().equals("adminor")) {
                        isCanEdit = true;
                    }
                    CircleMemberActivity.launch(mContext, mCircleDetail.getId(), isCanEdit);
                }
                return false;
            }
        });

        // A new horizontal CircleLvyeAdapter is built on every header bind with data; with none,
        // an existing adapter is only cleared.
        if (mCircleDetail.lvye_data != null && !mCircleDetail.lvye_data.isEmpty()) {
            LinearLayoutManager manager = new LinearLayoutManager(mContext);
            manager.setOrientation(LinearLayoutManager.HORIZONTAL);
            header.mActList.setLayoutManager(manager);
            header.mLvyeAdapter = new CircleLvyeAdapter(mContext);
            header.mActList.setAdapter(header.mLvyeAdapter);
            header.mLvyeAdapter.setList(mCircleDetail.lvye_data);
        } else if (header.mLvyeAdapter != null) {
            header.mLvyeAdapter.clearData();
        }
    }

    /**
     * Holds the header views; the member adapter is built once in the constructor and reused by
     * updateView, while mLvyeAdapter is created later in updateView.
     */
    class HeaderViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout mContent;
        ImageView mCircleImg;
        TextView mCircleName;
        TextView mAddress;
        TextView mCircleDesc;
        CircleImageView mAdminImg;
        TextView mAdminName;
        RecyclerView mMemberList;
        TextView mMemberNum;
        LinearLayout mMemberLayout;
        ImageView mJoinCircle;
        ImageView mJoinStatus;

        TextView mTvNotice;
        LinearLayout mNoticeLayout;

        TextView mTripNum;
        TextView mActNum;
        TextView mLengthNum;
        RecyclerView mActList;

        CircleMemberAdapter mMemberAdapter;
        CircleLvyeAdapter mLvyeAdapter;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            mContent = (RelativeLayout) itemView.findViewById(R.id.r1);
            mCircleImg = (ImageView) itemView.findViewById(R.id.iv_circle_img);
            mCircleName = (TextView) itemView.findViewById(R.id.tv_circle_name);
            mAddress = (TextView) itemView.findViewById(R.id.tv_address);
            mCircleDesc = (TextView) itemView.findViewById(R.id.tv_circle_desc);
            mAdminImg = (CircleImageView) itemView.findViewById(R.id.iv_admin_img);
            mAdminName = (TextView) itemView.findViewById(R.id.tv_admin_name);
            mMemberList = (RecyclerView) itemView.findViewById(R.id.recycle_member);
            mMemberNum = (TextView) itemView.findViewById(R.id.tv_member_num);
            mMemberLayout = (LinearLayout) itemView.findViewById(R.id.ll_member);
            mJoinCircle = (ImageView) itemView.findViewById(R.id.iv_join);
            mJoinStatus = (ImageView) itemView.findViewById(R.id.iv_join_status);
            mTvNotice = (TextView) itemView.findViewById(R.id.tv_notice);
            mNoticeLayout = (LinearLayout) itemView.findViewById(R.id.ll_notice);
            mTripNum = (TextView) itemView.findViewById(R.id.tv_trip_num);
            mActNum = (TextView) itemView.findViewById(R.id.tv_act_num);
            mLengthNum = (TextView) itemView.findViewById(R.id.tv_length_num);
            mActList = itemView.findViewById(R.id.recycle_act);

            LinearLayoutManager manager = new LinearLayoutManager(mContext);
            manager.setOrientation(LinearLayoutManager.HORIZONTAL);
            mMemberList.setLayoutManager(manager);
            mMemberAdapter = new CircleMemberAdapter(mContext);
            mMemberList.setAdapter(mMemberAdapter);
        }
    }

    /**
     * Views of the trip row; mTime is looked up but never set by initTrip.
     */
    class TripViewHolder extends RecyclerView.ViewHolder {
        ImageView mHeaderImg;
        ImageView mBigImg;
        TextView mAdminName;
        TextView mTime;
        TextView mTitle;
        TextView mDistance;
        TextView mDate;
        TextView mLikeNum;
        TextView mCommentNum;
        TextView mViewsNum;

        public TripViewHolder(View itemView) {
            super(itemView);
            mHeaderImg = itemView.findViewById(R.id.iv_create_header);
            mBigImg = itemView.findViewById(R.id.iv_trip_image);
            mAdminName = itemView.findViewById(R.id.tv_create_name);
            mTime = itemView.findViewById(R.id.tv_time);
            mTitle = itemView.findViewById(R.id.tv_desc);
            mDistance = itemView.findViewById(R.id.tv_distance);
            mDate = itemView.findViewById(R.id.tv_date);
            mLikeNum = itemView.findViewById(R.id.tv_like_num);
            mCommentNum = itemView.findViewById(R.id.tv_comment_num);
            mViewsNum = itemView.findViewById(R.id.tv_view_num);
        }
    }

    /**
     * Views of the activity row, sharing ids with the trip layout plus a member count.
     */
    class ActivityViewHolder extends RecyclerView.ViewHolder {
        ImageView mHeaderImg;
        ImageView mBigImg;
        TextView mAdminName;
        TextView mTime;
        TextView mTitle;
        TextView mDistance;
        TextView mDate;
        TextView mMemberNum;

        public ActivityViewHolder(View itemView) {
            super(itemView);
            mHeaderImg = itemView.findViewById(R.id.iv_create_header);
            mBigImg = itemView.findViewById(R.id.iv_trip_image);
            mAdminName = itemView.findViewById(R.id.tv_create_name);
            mTime = itemView.findViewById(R.id.tv_time);
            mTitle = itemView.findViewById(R.id.tv_desc);
            mDistance = itemView.findViewById(R.id.tv_distance);
            mDate = itemView.findViewById(R.id.tv_date);
            mMemberNum = itemView.findViewById(R.id.tv_member_num);
        }
    }
}
