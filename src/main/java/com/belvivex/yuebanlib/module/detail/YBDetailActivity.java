/*
 * Shows the details of one activity, identified by an integer cid from the launch intent, and lets
 * the user act on it. onCreate binds the views, creates the presenter and makes the status bar
 * translucent. initView then reads cid, wires the app-bar and pull-to-refresh listeners and asks
 * the presenter for the detail. The presenter answers through the View callbacks, chiefly
 * updateView, which stores the model in mDetail and fills every section. Click handlers use
 * mDetail and mCid to open other screens or to ask the presenter to follow, apply or upload;
 * picked images come back through onActivityResult, and uploadSuccess reloads the detail.
 */
package com.belvivex.yuebanlib.module.detail;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.appbar.AppBarLayout;
import com.belvivex.circlelib.utils.CircleGlideEngine;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.brivelin.sixfoot.lib.base.BaseActivity;
import com.brivelin.sixfoot.lib.glide.GlideUtils;
import com.brivelin.sixfoot.lib.net.response.ResponseUserInfo;
import com.brivelin.sixfoot.lib.utils.ActivityUtils;
import com.brivelin.sixfoot.lib.utils.DateTimeUtils;
import com.brivelin.sixfoot.lib.utils.UserInfoInstance;
import com.brivelin.sixfoot.lib.webview.WebViewWithToolBarActivity;
import com.brivelin.sixfoot.richeditor.RichEditor;
import com.belvivex.yuebanlib.R;
import com.belvivex.yuebanlib.R2;
import com.belvivex.yuebanlib.base.YBCollapsingToolbarLayoutState;
import com.belvivex.yuebanlib.model.YBCreateResult;
import com.belvivex.yuebanlib.model.YBDetail;
import com.belvivex.yuebanlib.module.create.edit.YBEditActivity;
import com.belvivex.yuebanlib.module.detail.comment.YBCommentAdapter;
import com.belvivex.yuebanlib.module.detail.comment.YBCommentListActivity;
import com.belvivex.yuebanlib.module.home.YBMemberHeadAdapter;
import com.belvivex.yuebanlib.module.member.YBActMemberActivity;
import com.belvivex.circlelib.utils.CircleAppUtil;
import com.belvivex.circlelib.utils.CircleDateUtil;
import com.belvivex.yuebanlib.utils.YBGlideUtis;
import com.belvivex.circlelib.utils.CircleStatusBarCompat;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class YBDetailActivity extends BaseActivity implements YBDetailContract.View {

    @BindView(R2.id.appBar)
    AppBarLayout appBar;
    @BindView(R2.id.tv_card_status)
    TextView tvCardStatus;
    @BindView(R2.id.tv_budget)
    TextView tvBudget;
    @BindView(R2.id.iv_budget)
    ImageView ivBudget;
    @BindView(R2.id.rl_budget)
    RelativeLayout rlBudget;
    @BindView(R2.id.tv_go_time)
    TextView tvGoTime;
    @BindView(R2.id.tv_go_day)
    TextView tvGoDay;
    @BindView(R2.id.tv_act_start_place)
    TextView tvActStartPlace;
    @BindView(R2.id.tv_people_limit)
    TextView tvPeopleLimit;
    @BindView(R2.id.iv_image)
    ImageView ivImage;
    @BindView(R2.id.iv_back)
    ImageView ivBack;
    @BindView(R2.id.tv_top_title)
    TextView tvTopTitle;
    @BindView(R2.id.iv_share)
    ImageView ivShare;
    @BindView(R2.id.tv_title)
    TextView tvTitle;
    @BindView(R2.id.iv_user_header)
    ImageView ivUserHeader;
    @BindView(R2.id.tv_user_name)
    TextView tvUserName;
    @BindView(R2.id.tv_way)
    TextView tvWay;
    @BindView(R2.id.html_text_view)
    RichEditor mHtmlTextView;
    @BindView(R2.id.recycle_comment)
    RecyclerView recycleComment;
    @BindView(R2.id.recycle_people)
    RecyclerView recyclePeople;
    @BindView(R2.id.tv_total_people)
    TextView tvTotalPeople;
    @BindView(R2.id.tv_sure_people)
    TextView tvSurePeople;
    @BindView(R2.id.iv_act_image)
    ImageView ivActImage;
    @BindView(R2.id.act_image_num)
    TextView actImageNum;
    @BindView(R2.id.iv_user_header2)
    ImageView ivUserHeader2;
    @BindView(R2.id.tv_user_name2)
    TextView tvUserName2;
    @BindView(R2.id.tv_way2)
    TextView tvWay2;
    @BindView(R2.id.ll_view_status_bar)
    View viewStatusBar;
    @BindView(R2.id.swipe_layout)
    SwipeRefreshLayout refreshLayout;
    @BindView(R2.id.act_way_layout)
    LinearLayout actWayLayout;
    @BindView(R2.id.tv_way_name)
    TextView tvWayName;
    @BindView(R2.id.tv_way_distance)
    TextView tvWayDistance;
    @BindView(R2.id.tv_way_time)
    TextView tvWayTime;
    @BindView(R2.id.empty_comment)
    TextView emptyComment;
    @BindView(R2.id.act_people_layout)
    LinearLayout actPeopleLayout;
    @BindView(R2.id.follow_user)
    ImageView followUser;
    @BindView(R2.id.act_image_layout)
    LinearLayout actImageLayout;
    @BindView(R2.id.image_upload)
    TextView imageUpload;
    @BindView(R2.id.tv_join_now)
    TextView tvJoinNow;
    @BindView(R2.id.comment_layout)
    RelativeLayout commentLayout;
    @BindView(R2.id.edit_activity)
    TextView editActivity;

    /**
     * Activity id read from the "cid" extra, or 0 when there are no extras or the key is absent;
     * every presenter call and every launched screen uses it.
     */
    private int mCid;
    private YBDetailContract.Presenter mPresenter;
    /**
     * Null until the first non-null updateView; isAdmin and several click branches read its
     * author, images and trips.
     */
    private YBDetail mDetail;
    /**
     * Last toolbar look that was applied; it starts as null, so the first offset callback always
     * applies one of the looks.
     */
    private YBCollapsingToolbarLayoutState state;

    /**
     * Replaced wholesale by each picker result.
     */
    private List<LocalMedia> selectList = new ArrayList<>();

    /**
     * Cached image URLs for the big-image viewer; updateView clears it so a reload forces a
     * rebuild on the next tap.
     */
    private ArrayList<CharSequence> charSequences = new ArrayList<>();

    /**
     * Stores cid under "cid", the same key initView reads back, then starts the screen from the
     * given context.
     */
    public static void launch(Context context, int cid) {
        Bundle bundle = new Bundle();
        bundle.putInt("cid", cid);
        Intent intent = new Intent(context, YBDetailActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yb_activity_detail);

        // Must follow setContentView, because binding looks views up in the inflated layout, and
        // must precede setStatusBar and initView, which use bound views.
        ButterKnife.bind(this);

        // Created before initView, because initView immediately calls getDetail on it.
        mPresenter = new YBDetailPresenter(this);

        setStatusBar();

        initView();
    }

    private void initView() {
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            mCid = bundle.getInt("cid", 0);
        }
        Log.e("test", mCid + "");
        // Sizes the placeholder view to the status bar height so content drawn under the
        // translucent bar lines up; the parent must accept LinearLayout.LayoutParams.
        viewStatusBar.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CircleStatusBarCompat.getStatusBarHeight(this)));

        initAppbarListener();
        initSwipeRefresh();

        // The dialog stays up until hideLoading is called.
        showLoading();
        mPresenter.getDetail(mCid);
    }

    private void initSwipeRefresh() {
        // Returns early if the view was not bound, so the listener and colours are never set.
        if (refreshLayout == null) {
            return;
        }
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull re-requests the same detail without the dialog; hideLoading stops the
                // spinner.
                mPresenter.getDetail(mCid);
            }
        });
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_orange_light,
                android.R.color.holo_red_light, android.R.color.holo_green_light);
    }

    private void setStatusBar() {
        // KitKat and later get a translucent status bar so the header image can sit beneath it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // On MIUI the translucent flag is kept and only the layout flags are set; elsewhere
            // the flag is cleared and the bar is drawn by the window in transparent, giving the
            // same full-screen layout.
            if (CircleAppUtil.isMIUI()) {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            } else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
            }
        }
    }

    private void initAppbarListener() {
        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

                // The offset is 0 when fully expanded and negative while collapsing, so
                // pull-to-refresh only works at the very top and doesn't fight the scroll.
                if (verticalOffset >= 0) {
                    refreshLayout.setEnabled(true);
                } else {
                    refreshLayout.setEnabled(false);
                }

                // Maps the offset to a look, e.g. with a total scroll range of 400: 0 is expanded,
                // -400 or beyond is collapsed, -1 to -200 hits the half-range branch, and -201 to
                // -399 falls to the last branch; each branch acts only when the state changes, so
                // icons aren't reset on every pixel.
                if (verticalOffset == 0) {
                    if (state != YBCollapsingToolbarLayoutState.EXPANDED) {
                        //修改状态标记为展开
                        CircleAppUtil.StatusBarNightMode(YBDetailActivity.this);
                        state = YBCollapsingToolbarLayoutState.EXPANDED;
                        // White back and share icons with the title hidden are used over the
                        // header image.
                        ivBack.setImageResource(R.drawable.yb_icon_detail_back_white);
                        tvTopTitle.setVisibility(View.INVISIBLE);
                        ivShare.setImageResource(R.drawable.yb_icon_share_white);
                    }
                } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                    if (state != YBCollapsingToolbarLayoutState.COLLAPSED) {
                        //设置折叠时SystemBar的颜色
                        CircleAppUtil.StatusBarLightMode(YBDetailActivity.this);
                        // Once collapsed, the icons switch to black and the title shows in the
                        // bar.
                        ivBack.setImageResource(R.drawable.yb_icon_detail_back_black);
                        tvTopTitle.setVisibility(View.VISIBLE);
                        ivShare.setImageResource(R.drawable.yb_icon_share_black);
                        state = YBCollapsingToolbarLayoutState.COLLAPSED;//修改状态标记为折叠
                    }
                } else if (Math.abs(verticalOffset) <= appBarLayout.getTotalScrollRange() / 2) {
                    if (state != YBCollapsingToolbarLayoutState.INTERNEDIATE) {
                        CircleAppUtil.StatusBarNightMode(YBDetailActivity.this);
                        ivBack.setImageResource(R.drawable.yb_icon_detail_back_white);
                        tvTopTitle.setVisibility(View.INVISIBLE);
                        ivShare.setImageResource(R.drawable.yb_icon_share_white);
                        state = YBCollapsingToolbarLayoutState.INTERNEDIATE;//修改状态标记为中间
                    }
                } else {
                    // The lower half of the range gets the same white-icon look and the same
                    // INTERNEDIATE mark as the upper half.
                    if (state != YBCollapsingToolbarLayoutState.INTERNEDIATE) {
                        if (state == YBCollapsingToolbarLayoutState.COLLAPSED) {
                            state = YBCollapsingToolbarLayoutState.COLLAPSED;
                        }
                        CircleAppUtil.StatusBarNightMode(YBDetailActivity.this);
                        ivBack.setImageResource(R.drawable.yb_icon_detail_back_white);
                        tvTopTitle.setVisibility(View.INVISIBLE);
                        ivShare.setImageResource(R.drawable.yb_icon_share_white);
                        state = YBCollapsingToolbarLayoutState.INTERNEDIATE;
                    }
                }
            }
        });
    }

    /**
     * The annotation lists R2 ids while the branches compare against R ids; each branch checks the
     * clicked id in turn and some also require mDetail.
     */
    @OnClick({R2.id.iv_back, R2.id.iv_share, R2.id.comment_layout, R2.id.follow_user,
            R2.id.act_people_layout, R2.id.image_upload, R2.id.tv_join_now, R2.id.edit_activity, R2.id.act_image_layout, R2.id.act_way_click_layout})
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.iv_share && mDetail != null) {
            if (mDetail.imgs != null && !mDetail.imgs.isEmpty()) {
                // The first cover image becomes the share picture; an empty string is passed when
                // there is none.
                YBCreateQRCodeActivity.launch(this, mDetail.title, mDetail.mobile_share_url, mDetail.imgs.get(0), mDetail.desc);
            } else {
                YBCreateQRCodeActivity.launch(this, mDetail.title, mDetail.mobile_share_url, "", mDetail.desc);
            }
        } else if (v.getId() == R.id.comment_layout) {
            // Needs only mCid, so it works even before the detail has loaded.
            YBCommentListActivity.launch(this, mCid);
        } else if (v.getId() == R.id.act_people_layout && mDetail != null) {
            // mDetail is checked here because isAdmin reads mDetail.author.
            YBActMemberActivity.launch(this, mCid, isAdmin());
        } else if (v.getId() == R.id.follow_user) {
            // Follows the author of the loaded detail; followSuccess hides the button.
            mPresenter.followUser(mDetail.author.id);
        } else if (v.getId() == R.id.image_upload) {
            chooseImage();
        } else if (v.getId() == R.id.tv_join_now) {
            // Guests are sent to login instead of applying.
            if (UserInfoInstance.instance.isGuestUser()) {
                WebViewWithToolBarActivity.navigationToLogin(this);
            } else {
                mPresenter.apply(mCid, UserInfoInstance.instance.getUserInfo().user_id);
            }
        } else if (v.getId() == R.id.edit_activity) {
            YBEditActivity.launch(this, mCid);
        } else if (v.getId() == R.id.act_image_layout) {
            // The URL list is rebuilt only when its size differs from the image count; since
            // updateView clears it, the first tap after each load rebuilds it.
            if (null != mDetail.images && !mDetail.images.isEmpty()) {
                if (mDetail.images.size() != charSequences.size()) {
                    charSequences.clear();
                    for (YBDetail.ImageBean imageBean : mDetail.images) {
                        charSequences.add(imageBean.img_info.url);
                    }
                }
                YBBigImageViewActivity.launch(this, charSequences);
            }
        } else if (v.getId() == R.id.act_way_click_layout) {
            // Opens the first trip; its row is visible only when trips is non-empty.
            ActivityUtils.openTripDetailActivity(this, mDetail.trips.get(0).id);
        }
    }

    @Override
    public void updateView(YBDetail pageModel) {
        // A null model is ignored and the previous content stays on screen.
        if (null == pageModel) {
            return;
        }

        mDetail = pageModel;
        charSequences.clear();

        // Evaluated after mDetail is assigned, because isAdmin reads mDetail.author.
        boolean isAdmin = isAdmin();

        // Published with status 1: join and comments show, upload hides. Published with any other
        // status: comments show, upload only for the author, no join. Unpublished: only the edit
        // button shows. Edit is hidden whenever the activity is published.
        if (pageModel.is_pubilshed == 1) {
            if (pageModel.status == 1) {
                imageUpload.setVisibility(View.GONE);
                commentLayout.setVisibility(View.VISIBLE);
                tvJoinNow.setVisibility(View.VISIBLE);
            } else {
                if (isAdmin) {
                    imageUpload.setVisibility(View.VISIBLE);
                    commentLayout.setVisibility(View.VISIBLE);
                    tvJoinNow.setVisibility(View.GONE);
                } else {
                    imageUpload.setVisibility(View.GONE);
                    commentLayout.setVisibility(View.VISIBLE);
                    tvJoinNow.setVisibility(View.GONE);
                }
            }
            editActivity.setVisibility(View.GONE);
        } else {
            imageUpload.setVisibility(View.GONE);
            commentLayout.setVisibility(View.GONE);
            tvJoinNow.setVisibility(View.GONE);
            editActivity.setVisibility(View.VISIBLE);
        }

        // The label reads "已加入" for members and "立即加入" otherwise; it is set even when the button
        // is hidden.
        if (pageModel.is_member) {
            tvJoinNow.setText("已加入");
        } else {
            tvJoinNow.setText("立即加入");
        }

        // Loads an empty path when there is no cover image; the trailing 2 is the corner argument.
        if (null != pageModel.imgs && !pageModel.imgs.isEmpty()) {
            YBGlideUtis.loadRoundedCornersImage(pageModel.imgs.get(0), ivImage, 2);
        } else {
            YBGlideUtis.loadRoundedCornersImage("", ivImage, 2);
        }

        tvWay.setText(pageModel.dest);

        tvTitle.setText(pageModel.title);

        tvTopTitle.setText(pageModel.title);

        GlideUtils.loadRoundAvatarImage(pageModel.author.head_img, ivUserHeader);

        tvUserName.setText(pageModel.author.name);

        // Statuses 1, 2 and 3 each get their own background and text colour; any other value keeps
        // the earlier styling, but the text is still set from statusZH.
        if (pageModel.status == 1) {
            tvCardStatus.setBackgroundResource(R.drawable.yb_shape_card_status_bg_1);
            tvCardStatus.setTextColor(Color.parseColor("#FC4B4B"));

        } else if (pageModel.status == 2) {
            tvCardStatus.setBackgroundResource(R.drawable.yb_shape_card_status_bg_2);
            tvCardStatus.setTextColor(Color.parseColor("#00BC71"));
        } else if (pageModel.status == 3) {
            tvCardStatus.setBackgroundResource(R.drawable.yb_shape_card_status_bg_3);
            tvCardStatus.setTextColor(Color.parseColor("#999999"));
        }
        tvCardStatus.setText(pageModel.statusZH);

        // A null, empty or "AA" budget shows the icon instead of an amount. Longer values are
        // capped by character count: "12000" (5 chars) shows "9999+", while "800" is shown as is.
        if (pageModel.budget == null) {
            ivBudget.setVisibility(View.VISIBLE);
            rlBudget.setVisibility(View.GONE);
        } else if (pageModel.budget.equals("AA") || TextUtils.isEmpty(pageModel.budget)) {
            ivBudget.setVisibility(View.VISIBLE);
            rlBudget.setVisibility(View.GONE);
        } else {
            ivBudget.setVisibility(View.GONE);
            rlBudget.setVisibility(View.VISIBLE);

            if (pageModel.budget.length() > 4) {
                tvBudget.setText("9999+");
            } else {
                tvBudget.setText(pageModel.budget);
            }
        }

        String startTime = "";
        try {
            // begin_time is in seconds; multiplying by 1000L gives milliseconds in long
            // arithmetic. On a ParseException the date text stays empty.
            startTime = CircleDateUtil.longToString(pageModel.begin_time * 1000L, "MM/dd");
        } catch (ParseException e) {
            e.printStackTrace();
        }
        tvGoTime.setText(startTime);

        // Whole days between end and begin, in seconds, truncated by integer division: 129600 s
        // (1.5 days) gives 1, and 43200 s (half a day) gives 0, which the next check shows as
        // "1天"; negative spans also show as 1.
        int day = (int) ((pageModel.end_time - pageModel.begin_time) / 60L / 60L / 24L);

        if (day > 0) {
            tvGoDay.setText(day + "天");
        } else {
            tvGoDay.setText("1天");
        }

        tvActStartPlace.setText(pageModel.start_place);

        // Shows the member limit with the "人" suffix.
        tvPeopleLimit.setText(pageModel.member_cnt + "人");

        if (null != pageModel.trips && !pageModel.trips.isEmpty()) {
            actWayLayout.setVisibility(View.VISIBLE);
            tvWayName.setText(pageModel.trips.get(0).title);
            // Distance gets one decimal, e.g. 12.34 becomes "12.3"; only the first trip is shown.
            DecimalFormat mFormat = new DecimalFormat("0.0");
            tvWayDistance.setText(mFormat.format(pageModel.trips.get(0).length) + "公里");
            tvWayTime.setText(DateTimeUtils.getBestReadableTimeForChart(pageModel.trips.get(0).duration));
        } else {
            actWayLayout.setVisibility(View.GONE);
        }

        // A new layout manager and adapter are created on every update, so a refresh replaces the
        // head list rather than appending to it.
        recyclePeople.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        YBMemberHeadAdapter memberHeadAdapter = new YBMemberHeadAdapter(this);
        recyclePeople.setAdapter(memberHeadAdapter);
        recyclePeople.setNestedScrollingEnabled(false);
        memberHeadAdapter.setList(pageModel.members.data);

        // The follow button follows the is_following flag of the first member entry and is always
        // hidden for the author; with no members its visibility is left unchanged.
        if (null != pageModel.members.data && !pageModel.members.data.isEmpty()) {
            if (!isAdmin) {
                if (pageModel.members.data.get(0).is_following) {
                    followUser.setVisibility(View.GONE);
                } else {
                    followUser.setVisibility(View.VISIBLE);
                }
            } else {
                followUser.setVisibility(View.GONE);
            }
        }

        tvTotalPeople.setText("已有" + pageModel.members.members_cnt + "人报名");

        tvSurePeople.setText(pageModel.members.passed_members_cnt + "人确认");

        // Padding is in pixels; disabling the editor makes the HTML description read-only.
        mHtmlTextView.setPadding(20, 0, 20, 0);
        mHtmlTextView.setEnabled(false);
        mHtmlTextView.setHtml(pageModel.desc);

        // The photo section shows the last entry's image, uploader avatar and name, plus the total
        // image count.
        if (null != pageModel.images && !pageModel.images.isEmpty()) {
            actImageLayout.setVisibility(View.VISIBLE);
            GlideUtils.loadImage(pageModel.images.get(pageModel.images.size() - 1).img_info.url, ivActImage);

            actImageNum.setText(pageModel.images.size() + "张");

            GlideUtils.loadRoundAvatarImage(pageModel.images.get(pageModel.images.size() - 1).img_info.uploader.head_img, ivUserHeader2);

            tvUserName2.setText(pageModel.images.get(pageModel.images.size() - 1).img_info.uploader.name);

            tvWay2.setText(pageModel.dest);
        } else {
            actImageLayout.setVisibility(View.GONE);
        }

        // Either the comment list or the empty label is visible, never both.
        if (null != pageModel.comments && !pageModel.comments.isEmpty()) {
            recycleComment.setVisibility(View.VISIBLE);
            emptyComment.setVisibility(View.GONE);
            recycleComment.setLayoutManager(new LinearLayoutManager(this));
            YBCommentAdapter commentAdapter = new YBCommentAdapter(this);
            recycleComment.setAdapter(commentAdapter);
            recycleComment.setNestedScrollingEnabled(false);
            commentAdapter.setList(pageModel.comments);
        } else {
            recycleComment.setVisibility(View.GONE);
            emptyComment.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void submitSuccess(YBCreateResult result) {

    }

    @Override
    public void followSuccess() {
        // Hides the follow button without reloading the detail.
        followUser.setVisibility(View.GONE);
    }

    @Override
    public void uploadSuccess() {
        // Each successful upload reloads the whole detail so the photo section picks up new
        // images.
        mPresenter.getDetail(mCid);
    }

    @Override
    public void showLoading() {
        showLoadingDialog();
    }

    @Override
    public void hideLoading() {
        // Ends both the dialog and any pull-to-refresh spinner, so one callback covers both ways
        // of loading.
        dismissLoadingDialog();
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void showEmpty() {

    }

    @Override
    protected void onDestroy() {
        // Detaches the view from the presenter before the activity is torn down.
        mPresenter.destroyView();
        super.onDestroy();
    }

    /**
     * True only for a logged-in user whose user_id equals the author id; it needs mDetail to be
     * loaded.
     */
    private boolean isAdmin() {
        if (UserInfoInstance.instance.isGuestUser()) {
            return false;
        } else {
            ResponseUserInfo responseUserInfo = UserInfoInstance.instance.getUserInfo();
            if (responseUserInfo == null) {
                return false;
            } else if (responseUserInfo.user_id == mDetail.author.id) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Opens the library's gallery for images only: 1 to 10 picks, 4 columns, no camera, no crop,
     * with compression and a minimum compress size of 100; the result returns to onActivityResult
     * under CHOOSE_REQUEST.
     */
    private void chooseImage() {
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(new CircleGlideEngine())
                .theme(R.style.yb_picture_QQ_style)
                .maxSelectNum(10)
                .minSelectNum(1)
                .imageSpanCount(4)
                .selectionMode(PictureConfig.MULTIPLE)
                .previewImage(true)
                .previewVideo(false)
                .enablePreviewAudio(false)
                .isCamera(false)
                .isZoomAnim(true)
                .enableCrop(false)
                .compress(true)
                .synOrAsy(true)
                // (glideOverride(160, 160) is gone from PictureSelector 2.7: its image engine sizes the thumbnails)
                .hideBottomControls(false)
                .isGif(false)
                .freeStyleCropEnabled(true)
                .circleDimmedLayer(false)
                .showCropFrame(false)
                .showCropGrid(false)
                .openClickSound(false)
                .minimumCompressSize(100)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and other request codes are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:

                    selectList = PictureSelector.obtainMultipleResult(data);

                    for (LocalMedia media : selectList) {
                        String path = "";

                        // A cropped but uncompressed image uses the crop path, any compressed
                        // image uses the compressed path, and anything else uses the original
                        // path.
                        if (media.isCut() && !media.isCompressed()) {
                            // 裁剪过
                            path = media.getCutPath();
                        } else if (media.isCompressed() || (media.isCut() && media.isCompressed())) {
                            // 压缩过,或者裁剪同时压缩过,以最终压缩过图片为准
                            path = media.getCompressPath();
                        } else {
                            path = media.getPath();
                        }

                        // One upload per picked file, each given the total pick count and the cid;
                        // e.g. 3 picks make 3 uploadImage calls, each told 3.
                        showLoading();
                        mPresenter.uploadImage(path, selectList.size(),mCid);
                    }

                    break;
            }
        }
    }

}
