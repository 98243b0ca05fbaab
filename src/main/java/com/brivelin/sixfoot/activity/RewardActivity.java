/*
 * Shows a three-column grid of reward amounts for one trip and starts a WeChat payment for the
 * chosen amount or a custom one. onCreate binds views, reads the trip id, creates the presenter
 * and asks it for the reward list; the presenter answers through showRewardList, showReward or
 * showPayParams. A tap on pay sends a guest user to the login route, and otherwise asks the
 * presenter for pay parameters for the selected amount. The screen closes once the shared
 * pay-status LiveData reports success after showReward has set paid.
 */
package com.brivelin.sixfoot.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.example.common_lib.utils.AppUtils;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.adapters.RewardAdapter;
import com.brivelin.sixfoot.lib.base.BaseToolbarActivity;
import com.brivelin.sixfoot.lib.net.response.RewardBean;
import com.brivelin.sixfoot.lib.utils.UserInfoInstance;
import com.brivelin.sixfoot.lib.utils.WxPayInstance;
import com.brivelin.sixfootPro.biz.pay.reward.RewardPayPresenterIml;
import com.brivelin.sixfootPro.biz.pay.reward.RewardPayView;
import com.brivelin.sixfootPro.biz.video.utils.ToastUtils;
import com.brivelin.sixfootPro.ui.RewardCustomDialog;
import com.brivelin.v2.biz.flutter.SFRouter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 打赏
 */
public class RewardActivity extends BaseToolbarActivity implements RewardPayView {
    RecyclerView recyclerView;
    TextView tvPay;
    TextView tv_custom;

    private RewardAdapter adapter;
    private ArrayList<RewardBean> rewardList = new ArrayList<>();
    private RewardBean selectedReward;
    private String tripId;
    private boolean paid = false;
    private RewardPayPresenterIml presenter;

    /**
     * The trip id travels as a string extra, so 42 becomes "42", which onCreate reads back and
     * passes unchanged to every pay request.
     */
    public static void start(Context context, long tripId) {
        Intent intent = new Intent(context, RewardActivity.class);
        intent.putExtra("tripId", String.valueOf(tripId));
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.setupActivity(this);
        setTitle("打赏作者");
        showBack();
        // Binding must come before setupViews, which dereferences tvPay, recyclerView and
        // tv_custom.
        ButterKnife.bind(this);
        tripId = getIntent().getExtras().getString("tripId");
        presenter = new RewardPayPresenterIml(this);
        setupViews();
        presenter.requestRewardList();
    }

    private void setupViews() {
        tvPay.setOnClickListener(this::onPayClick);
        observePayStatus();
        adapter = new RewardAdapter(this, this::onRewardSelected);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setAdapter(adapter);
        tv_custom.setOnClickListener(this::onCustomClick);
    }

    private void onPayClick(View view) {
        if (UserInfoInstance.instance.isGuestUser()) {
            SFRouter.INSTANCE.navigate("flutter://wx_login", new HashMap<String, Object>());
        } else {
            if (selectedReward != null) {
                presenter.requestPayParams(String.valueOf(selectedReward.value), "trip", "1", tripId);
            } else {
                ToastUtils.s(this, "请选择打赏金额");
            }
        }
    }

    /**
     * The clicked item's tag holds its position. The adapter highlights it even if the list is
     * shorter, but selectedReward only changes when the position is in range; for example, tag 2
     * with three rewards picks the third.
     */
    private void onRewardSelected(View v) {
        adapter.setSelectedPosition((int) v.getTag());

        if (rewardList != null && rewardList.size() > (int) v.getTag()) {
            selectedReward = rewardList.get((int) v.getTag());
        }
    }

    private void onCustomClick(View v) {
        RewardCustomDialog dialog = new RewardCustomDialog(this);
        dialog.show();
        dialog.setOnOkClickListener(this::payAmount);
    }

    private void payAmount(String price) {
        presenter.requestPayParams(price, "trip", "1", tripId);
    }


    // -----------------------微信支付流程-----------------------
    //支付状态被观察
    private void observePayStatus() {
        // Observing with this activity as owner ties the subscription to its lifecycle, so no
        // manual removal is needed.
        WxPayInstance.instance.payStatus.observe(this, this::onPayStatusChanged);
    }

    //支付状态改变
    private void onPayStatusChanged(Boolean payResult) {
        // Both conditions must hold; a success value while paid is still false leaves the screen
        // open.
        if (payResult && paid) {
            ToastUtils.s(this, "感谢您的慷慨支持!");
            finish();
        }
    }


    @Override
    public void showReward(RewardBean loginBean) {
        // An empty prepay_id counts as failure, as does a null bean or message. Only a usable one
        // sets paid before the bean is handed to the presenter for the WeChat call.
        if (loginBean == null || loginBean.message == null || loginBean.message.prepay_id.isEmpty())
            ToastUtils.s(this, "支付失败");
        else {
            paid = true;
            presenter.requestWechatPay(loginBean);
        }
    }

    @Override
    public void showPayParams(RewardBean message) {
        if (message != null) {
            presenter.requestWechatPay(message);
        }
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void showEmpty() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    protected int setContentViewWithToolbar() {
        return R.layout.activity_reward;
    }

    @Override
    public void showRewardList(ArrayList<RewardBean> rewardBeans) {
        // A null list is ignored, which keeps the previous list and the adapter's contents.
        if (rewardBeans != null) {
            adapter.setRewards(rewardBeans);
            this.rewardList = rewardBeans;
        }
    }
}
