/*
 * Shows the user's wallet balance and links to a help page, acting as the view side of
 * WalletPresenterIml. onCreate binds the views, creates the presenter with this activity as its
 * view, and asks it to load wallet data. The presenter answers through showWallet. The loading and
 * empty callbacks have no body, so only a wallet result changes the screen.
 */
package com.brivelin.sixfoot.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.example.common_lib.utils.AppUtils;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.lib.base.BaseToolbarActivity;
import com.brivelin.sixfoot.lib.net.response.WalletBean;
import com.brivelin.sixfootPro.biz.mine.presetner.WalletPresenterIml;
import com.brivelin.sixfootPro.biz.mine.view.WalletDetailMvpView;

public class WalletDetailActivity extends BaseToolbarActivity implements WalletDetailMvpView {

    TextView tvMoney;
    TextView tvDec;
    ImageView iconTip;
    ImageView mIvBackView;

    private WalletPresenterIml presenter;

    public static void start(Context context) {
        Intent intent = new Intent(context, WalletDetailActivity.class);
        context.startActivity(intent);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must come before the listener setup below and before any showWallet call,
        // because both read the view fields it fills in.
        ButterKnife.bind(this);
        AppUtils.setupActivity(this);
        presenter = new WalletPresenterIml(this);
        setTitle("我的钱包");

        loadWallet();

        mIvBackView.setOnClickListener(this::onBackClick);
        // The description text and the tip icon both open the same help page.
        tvDec.setOnClickListener(this::onHelpClick);
        iconTip.setOnClickListener(this::onIconTipClick);

    }


    private void onBackClick(View view) {
        this.finish();
    }

    private void onHelpClick(View view) {
        openHelpPage();
    }

    private void onIconTipClick(View view) {
        openHelpPage();
    }

    private void loadWallet() {
        presenter.loadWalletInfo();
    }

    private void openHelpPage() {
        WebPageActivity.startWithUrl(this, "https://www.walletapp.example/static/wallet-help.html");
    }


    @Override
    public void showLoading() {

    }

    @Override
    protected int setContentViewWithToolbar() {
        return R.layout.activity_wallet_detail;
    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showEmpty() {

    }

    @Override
    public void showWallet(WalletBean bean) {
        if (bean != null) {
            // balance is stored in cents
            float balance = bean.balance;
            // Dividing by 100f turns cents into the displayed amount, so a balance of 12345 shows
            // as "123.45". Float-to-string conversion drops trailing zeros, so 1050 shows as
            // "10.5".
            tvMoney.setText(balance / 100f + "");
        }
    }


}
