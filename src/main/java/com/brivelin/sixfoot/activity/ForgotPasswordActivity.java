/*
 * Lets the user choose how to recover a password, under a toolbar title drawn in 18sp text.
 */
package com.brivelin.sixfoot.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brivelin.sixfoot.R;

public class ForgotPasswordActivity extends BaseActivity2 {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_forgot_password;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        setupToolbar();
        applyTitleStyle();
        setTitleText("选择找回方式");
        getTitleView().setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
    }

    @OnClick(R.id.btn_find_password_by_phone)
    void onClickFindPWDByPhone() {
        com.umeng.a.c_2.onEvent(this, "ForgotPassword");
        startActivity(new Intent(this, PhoneNumberVerifyActivity.class)
                .putExtra("title", getString(R.string.find_password_by_phone))
                .putExtra("action", 2));
    }

    @OnClick(R.id.btn_find_password_by_email)
    void onClickFindPWDByEmail() {
    }

}
