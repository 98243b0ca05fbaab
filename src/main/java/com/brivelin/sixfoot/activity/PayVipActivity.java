/*
 * Shows membership plans in a three-column grid, lets the user pick one and pays for it through
 * WeChat. onCreate binds the views, builds the presenter and asks it for the plans. The presenter
 * answers through showVipList, which labels each plan by position, and, after a pay request,
 * through showVipInfo, which starts the WeChat payment when a prepay id is present. The payment
 * status is shared through WxPayInstance, and isWaitingPay limits it so that only a success
 * following a payment started here closes the screen. Guests are routed to login instead of
 * paying.
 */
package com.brivelin.sixfoot.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.example.common_lib.utils.AppUtils;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.adapters.PayVipAdapter;
import com.brivelin.sixfoot.lib.base.BaseToolbarActivity;
import com.brivelin.sixfoot.lib.net.response.VipInfoBean;
import com.brivelin.sixfoot.lib.utils.ToastGlobal;
import com.brivelin.sixfoot.lib.utils.UserInfoInstance;
import com.brivelin.sixfoot.lib.utils.WxPayInstance;
import com.brivelin.sixfoot.lib.webview.WebViewWithToolBarActivity;
import com.brivelin.sixfootPro.biz.mine.presetner.VipPayPresenter;
import com.brivelin.sixfootPro.biz.mine.presetner.VipPayPresenterIml;
import com.brivelin.sixfootPro.biz.mine.view.VipPayMvpView;
import com.brivelin.sixfootPro.biz.video.utils.ToastUtils;
import com.brivelin.v2.biz.flutter.SFRouter;

import java.util.ArrayList;
import java.util.HashMap;

public class PayVipActivity extends BaseToolbarActivity implements VipPayMvpView {

    public static void start(Context context) {
        Intent intent = new Intent(context, PayVipActivity.class);
        context.startActivity(intent);
    }

    TextView tvPay;
    TextView mDecTv;
    ImageView mIvBackView;
    RecyclerView recyclerView;
    LinearLayout layoutCopy;

    private PayVipAdapter adapter;
    private ArrayList<VipInfoBean> vipList;


    private VipInfoBean selectVip;
    private boolean isWaitingPay = false;
    private VipPayPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding has to come before initView, which sets listeners on these fields.
        ButterKnife.bind(this);
        AppUtils.setupActivity(this);
        presenter = new VipPayPresenterIml(this);
        initView();
        // The adapter is created in initView, so the plan request comes after it; showVipList
        // writes into the adapter.
        presenter.getVipAndRemind();

        mIvBackView.setOnClickListener(this::mIvBackView);
    }

    private void mIvBackView(View view) {
        finish();
    }

    @Override
    protected int setContentViewWithToolbar() {
        return R.layout.activity_pay_vip;
    }

    private void initView() {
        tvPay.setOnClickListener(this::tvPay);
        // The status source is a shared instance, so results from payments started elsewhere
        // arrive here too; observer filters them with isWaitingPay.
        WxPayInstance.instance.payStatus.observe(this, this::observer);

        mDecTv.setOnClickListener(this::setmDecTv);

        // Each item's click listener reads the plan's position from the clicked view's tag.
        adapter = new PayVipAdapter(this::vipTypeItem);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setAdapter(adapter);

        layoutCopy.setOnClickListener(this::copy);
    }

    private void tvPay(View view) {
        if (UserInfoInstance.instance.isGuestUser()) {
            SFRouter.INSTANCE.open("flutter://wx_login", new HashMap<String, Object>());
        } else {
            // selectVip stays null until a grid item is tapped after the list has loaded.
            if (selectVip != null) {
                presenter.payVip2(selectVip);
            } else {
                ToastUtils.s(this, "请选择会员类型");
            }
        }
    }

    private void setmDecTv(View view) {
        WebViewWithToolBarActivity.navigationTo(this, "https://docs.example/cert/pay-agreement.html", "会员支付协议", false);
    }


    private void vipTypeItem(View view) {
        // The tag must be an Integer position. The highlight moves even when the position is past
        // the loaded list, but selectVip changes only for an index inside it; with three plans,
        // tag 2 selects vipList.get(2) and tag 3 leaves the old choice.
        adapter.setSelectedPosition((int) view.getTag());
        if (null != vipList && vipList.size() > ((int) view.getTag())) {
            selectVip = vipList.get((int) view.getTag());
        }
    }


    private void copy(View view) {
        copyContactNumber();
    }


    private void observer(Boolean aBoolean) {
        // Success alone is not enough: isWaitingPay is only set in showVipInfo, so a true status
        // before any payment here is ignored.
        if (aBoolean && isWaitingPay) {
            ToastUtils.s(this, "恭喜您成为尊贵的六只脚会员");
            finish();
        }
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showEmpty() {

    }

    @Override
    public void showVipInfo(VipInfoBean vipInfoBean) {
        // The WeChat payment is only handed off with a non-empty prepay id. isWaitingPay is set
        // first so the later success status is accepted.
        if (vipInfoBean != null && vipInfoBean.message != null && !vipInfoBean.message.prepay_id.isEmpty()) {
            isWaitingPay = true;
            presenter.payWithWechat(vipInfoBean);
        } else {
            ToastUtils.s(this, "支付失败");
        }
    }

    @Override
    public void showVipList(ArrayList<VipInfoBean> vipLists) {
        // Suffixes follow position, not plan data: index 0 gets per month, 1 per quarter, and
        // every later index per year. With four plans that gives month, quarter, year, year.
        if (vipLists != null) {
            for (int i = 0; i < vipLists.size(); i++) {
                if (i == 0) {
                    //包月
                    vipLists.get(i).unit = "/月";
                } else if (i == 1) {
                    vipLists.get(i).unit = "/季";
                } else {
                    vipLists.get(i).unit = "/年";
                }
            }
            adapter.setVipList(vipLists);
            // This is kept so vipTypeItem can map a tapped position back to its bean.
            vipList = vipLists;
        }
    }

    /**
     * 复制联系方式
     */
    private void copyContactNumber() {
        // Puts a fixed WeChat id on the clipboard as plain text with no label, then confirms with
        // a toast.
        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText(null, "wxid_example");
        cmb.setPrimaryClip(clipData);
        ToastGlobal.showToast("已复制微信号");
    }
}
