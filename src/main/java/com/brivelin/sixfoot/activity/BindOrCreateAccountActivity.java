/*
 * Screen where a user chooses between two paths, logging each choice as a MobclickAgent event
 * first. Creating an account opens PasswordConfirmActivity with a title extra and action 1.
 * Binding an existing account opens BindAccountActivity. The hardware Back key is swallowed while
 * this screen is shown.
 */
package com.brivelin.sixfoot.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brivelin.sixfoot.R;
import com.umeng.analytics.MobclickAgent;

public class BindOrCreateAccountActivity extends BaseActivity2 {

  @Override protected int getLayoutId() {
    return R.layout.activity_bind_or_create_user;
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ButterKnife.bind(this);

    // With no extras at all, the back button is shown. With extras, showBack defaults to true, so
    // only an explicit showBack=false hides it.
    boolean showBack = getIntent().getExtras() == null || getIntent().getExtras().getBoolean("showBack", true);
    if (showBack) showBackButton();
    setupToolbar();
    setTitle(R.string.register);
    getTitleView().setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
  }

  @OnClick(R.id.btn_create) void onClickCreate() {
    MobclickAgent.onEvent(this, "register_SelectNewAccount");
    startActivity(new Intent(this, PasswordConfirmActivity.class)
        .putExtra("title", getString(R.string.password_confirm))
        .putExtra("action", 1));
  }

  @OnClick(R.id.btn_bind) void onClickBind() {
    MobclickAgent.onEvent(this, "register_SelectExisting");
    startActivity(new Intent(this, BindAccountActivity.class));
  }

  //禁用返回键
  @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      return false;
    } else {
      return super.onKeyDown(keyCode, event);
    }
  }
}
