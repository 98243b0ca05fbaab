/*
 * Shows a read-only preview of an outing the user has just created, then publishes it. launch
 * passes a YBCreateResult under the "result" key. onCreate binds the views, builds a
 * YBDetailPresenter and calls initView, which reads that result and asks the presenter for the
 * full detail by its id. The presenter answers through updateView, which fills every section and
 * stores the detail in mDetail for the trip click handler. The publish button sends the same id to
 * the presenter, and submitSuccess moves on to YBResultActivity.
 */
package com.belvivex.yuebanlib.module.create.publish;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brivelin.sixfoot.lib.base.BaseToolbarActivity;
import com.brivelin.sixfoot.lib.glide.GlideUtils;
import com.brivelin.sixfoot.lib.utils.ActivityUtils;
import com.brivelin.sixfoot.lib.utils.DateTimeUtils;
import com.brivelin.sixfoot.richeditor.RichEditor;
import com.belvivex.yuebanlib.R;
import com.belvivex.yuebanlib.R2;
import com.belvivex.yuebanlib.model.YBCreateResult;
import com.belvivex.yuebanlib.model.YBDetail;
import com.belvivex.yuebanlib.module.detail.YBDetailContract;
import com.belvivex.yuebanlib.module.detail.YBDetailPresenter;
import com.belvivex.yuebanlib.module.detail.comment.YBCommentAdapter;
import com.belvivex.yuebanlib.module.home.YBMemberHeadAdapter;
import com.belvivex.yuebanlib.module.member.YBActMemberActivity;
import com.belvivex.circlelib.utils.CircleActivityUtil;
import com.belvivex.circlelib.utils.CircleDateUtil;
import com.belvivex.yuebanlib.utils.YBGlideUtis;

import java.text.DecimalFormat;
import java.text.ParseException;

public class YBPreviewActivity extends BaseToolbarActivity implements YBDetailContract.View {

    /**
     * ButterKnife sets the fields below when bind runs in onCreate, so they are null until then.
     * Unbinding clears them again.
     */
    @BindView(R2.id.iv_image)
    ImageView ivImage;
    @BindView(R2.id.tv_way)
    TextView tvWay;
    @BindView(R2.id.tv_title)
    TextView tvTitle;
    @BindView(R2.id.iv_user_header)
    ImageView ivUserHeader;
    @BindView(R2.id.tv_user_name)
    TextView tvUserName;
    @BindView(R2.id.tv_card_status)
    TextView tvCardStatus;
    @BindView(R2.id.tv_go_time)
    TextView tvGoTime;
    @BindView(R2.id.tv_go_day)
    TextView tvGoDay;
    @BindView(R2.id.tv_act_start_place)
    TextView tvActStartPlace;
    @BindView(R2.id.tv_people_limit)
    TextView tvPeopleLimit;
    @BindView(R2.id.tv_way_name)
    TextView tvWayName;
    @BindView(R2.id.tv_way_distance)
    TextView tvWayDistance;
    @BindView(R2.id.tv_way_time)
    TextView tvWayTime;
    @BindView(R2.id.recycle_people)
    RecyclerView recyclePeople;
    @BindView(R2.id.tv_total_people)
    TextView tvTotalPeople;
    @BindView(R2.id.tv_sure_people)
    TextView tvSurePeople;
    @BindView(R2.id.act_people_layout)
    LinearLayout actPeopleLayout;
    @BindView(R2.id.recycle_comment)
    RecyclerView recycleComment;
    @BindView(R2.id.act_way_layout)
    LinearLayout actWayLayout;
    @BindView(R2.id.empty_comment)
    TextView emptyComment;
    @BindView(R2.id.iv_budget)
    ImageView ivBudget;
    @BindView(R2.id.html_text)
    RichEditor mHtmlTextView;
    @BindView(R2.id.tv_budget)
    TextView tvBudget;
    @BindView(R2.id.rl_budget)
    RelativeLayout rlBudget;
    @BindView(R2.id.comment_list_layout)
    View commentLayout;

    /**
     * Read from the intent in initView. Its id drives the detail fetch, the member list screen and
     * publish, so clicks assume initView got past its null check.
     */
    private YBCreateResult mResult;
    /**
     * Null until updateView receives a non-null detail. The trip click handler reads it.
     */
    private YBDetail mDetail;

    private YBDetailContract.Presenter mPresenter;

    /**
     * The "result" key written here must match the key initView reads back.
     */
    public static void launch(Context context, YBCreateResult result) {
        Intent intent = new Intent(context, YBPreviewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("result", result);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected int setContentViewWithToolbar() {
        return R.layout.yb_activity_preview;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showBack();
        setTitle("约伴预览");
        // Binding runs before initView so the view fields are set by the time the presenter calls
        // updateView.
        ButterKnife.bind(this);

        // The detail presenter serves both loading (getDetail) and publishing (publish) on this
        // screen. Its results come back through the YBDetailContract.View methods below.
        mPresenter = new YBDetailPresenter(this);

        initView();
    }

    private void initView() {
        // This assumes the intent carries an extras bundle, which launch always adds. A null
        // "result" closes the screen instead of fetching anything.
        mResult = getIntent().getExtras().getParcelable("result");

        if (mResult == null) {
            finish();
            return;
        }

        // The dialog is opened here, and hideLoading dismisses it when the presenter calls it.
        showLoading();
        mPresenter.getDetail(mResult.id);
    }

    @OnClick({R2.id.act_people_layout, R2.id.tv_publish, R2.id.act_way_click_layout})
    public void onClick(View view) {
        // Clicks arrive through the listeners that the binding class sets on three views. Each
        // view is told apart by its id.
        if (view.getId() == R.id.act_people_layout) {
            //人员名单
            YBActMemberActivity.launch(this, mResult.id, true);
        } else if (view.getId() == R.id.tv_publish) {
            //发布
            showLoading();
            // The publish outcome comes back through submitSuccess, which receives the new result.
            mPresenter.publish(mResult.id);
        } else if (view.getId() == R.id.act_way_click_layout) {
            // Opens the first trip bound to the outing, using the detail stored by updateView.
            ActivityUtils.openTripDetailActivity(this, mDetail.trips.get(0).id);
        }
    }

    @Override
    public void showEmpty() {

    }

    @SuppressLint("SetTextI18n")
    @Override
    public void updateView(YBDetail detail) {
        // A null detail leaves the screen as it was and leaves mDetail unchanged.
        if (detail == null) {
            return;
        }

        // The comment section is always hidden in the preview. The comment list further down is
        // still filled, but stays invisible.
        commentLayout.setVisibility(View.GONE);

        mDetail = detail;

        //封面图片
        if (detail.imgs != null && !detail.imgs.isEmpty()) {
            // The first image becomes the cover with corner radius 2. With no images, an empty
            // path is passed instead, so the image view is still loaded and not left with stale
            // content.
            YBGlideUtis.loadRoundedCornersImage(detail.imgs.get(0), ivImage, 2);
        } else {
            YBGlideUtis.loadRoundedCornersImage("", ivImage, 2);
        }

        //目的地
        tvWay.setText(detail.dest);

        tvTitle.setText(detail.title);

        //头像
        GlideUtils.loadRoundAvatarImage(detail.author.head_img, ivUserHeader);
        //昵称
        tvUserName.setText(detail.author.name);

        //状态
        if (detail.status == 1) {
            tvCardStatus.setBackgroundResource((R.drawable.yb_shape_card_status_bg_1));
            tvCardStatus.setTextColor(Color.parseColor("#FC4B4B"));
        } else if (detail.status == 2) {
            tvCardStatus.setBackgroundResource((R.drawable.yb_shape_card_status_bg_2));
            tvCardStatus.setTextColor(Color.parseColor("#00BC71"));
        } else if (detail.status == 3) {
            tvCardStatus.setBackgroundResource((R.drawable.yb_shape_card_status_bg_3));
            tvCardStatus.setTextColor(Color.parseColor("#999999"));
        }
        tvCardStatus.setText(detail.statusZH);

        //预算
        if (detail.budget != null && detail.budget.equals("AA")) {
            ivBudget.setVisibility(View.VISIBLE);
            rlBudget.setVisibility(View.GONE);
        } else {
            ivBudget.setVisibility(View.GONE);
            rlBudget.setVisibility(View.VISIBLE);
            //显示不下
            if (detail.budget != null && detail.budget.length() > 4) {
                tvBudget.setText("9999+");
            } else {
                tvBudget.setText(detail.budget);
            }

        }

        //活动开始时间
        String date = "";
        try {
            // begin_time is multiplied by 1000L, turning seconds into milliseconds, before
            // formatting as month/day. If formatting throws ParseException, date stays empty.
            date = CircleDateUtil.longToString(detail.begin_time * 1000L, "MM/dd");
        } catch (ParseException e) {
            e.printStackTrace();
        }
        tvGoTime.setText(date);

        //活动天数
        int time = (int) ((detail.end_time - detail.begin_time) / 60 / 60 / 24);
        if (time > 0) {
            date = time + "天";
        } else {
            date = DateTimeUtils.getBestReadableTimeForChart(detail.end_time - detail.begin_time);
        }
        tvGoDay.setText(date);

        //集合地
        tvActStartPlace.setText(detail.start_place);

        //名额
        tvPeopleLimit.setText(detail.member_cnt + "人");

        //绑定的轨迹
        if (detail.trips != null && !detail.trips.isEmpty()) {
            actWayLayout.setVisibility(View.VISIBLE);
            tvWayName.setText(detail.trips.get(0).title);
            DecimalFormat mFormat = new DecimalFormat("0.0");
            tvWayDistance.setText(mFormat.format(detail.trips.get(0).length) + "公里");
            tvWayTime.setText(DateTimeUtils.getBestReadableTimeForChart(detail.trips.get(0).duration));
        } else {
            actWayLayout.setVisibility(View.GONE);
        }

        //报名人列表
        recyclePeople.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        YBMemberHeadAdapter headAdapter = new YBMemberHeadAdapter(this);
        recyclePeople.setAdapter(headAdapter);
        // Both member counts come from detail.members, so this block expects members to be
        // present.
        headAdapter.setList(detail.members.data);
        tvTotalPeople.setText("已有" + detail.members.members_cnt + "人报名");
        tvSurePeople.setText(detail.members.passed_members_cnt + "人确认");

        // Disabling the editor makes the HTML description display-only. The padding is 20 pixels
        // on the left and right.
        mHtmlTextView.setPadding(20, 0, 20, 0);
        mHtmlTextView.setEnabled(false);
        mHtmlTextView.setHtml(detail.desc);

        //评论列表
        if (detail.comments != null && !detail.comments.isEmpty()) {
            recycleComment.setVisibility(View.VISIBLE);
            emptyComment.setVisibility(View.GONE);

            recycleComment.setLayoutManager(new LinearLayoutManager(this));
            YBCommentAdapter commentAdapter = new YBCommentAdapter(this);
            recycleComment.setAdapter(commentAdapter);
            commentAdapter.setList(detail.comments);
        } else {
            recycleComment.setVisibility(View.GONE);
            emptyComment.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void followSuccess() {

    }

    @Override
    protected void onDestroy() {
        // The null check covers the case where onCreate never reached presenter creation.
        // destroyView detaches this view from the presenter before the activity goes away.
        if (mPresenter != null) {
            mPresenter.destroyView();
        }
        super.onDestroy();
    }

    @Override
    public void submitSuccess(YBCreateResult result) {
        // Opens the result screen, calls CircleActivityUtil's finishActivity, then closes this preview
        // so back does not return here.
        YBResultActivity.launch(this, result);
        CircleActivityUtil.getStance().finishActivity();
        finish();
    }

    /**
     * Both loading callbacks map onto the base activity's dialog, so the presenter controls when
     * it opens and closes.
     */
    @Override
    public void showLoading() {
        showLoadingDialog();
    }

    @Override
    public void hideLoading() {
        dismissLoadingDialog();
    }

    @Override
    public void uploadSuccess() {

    }
}
