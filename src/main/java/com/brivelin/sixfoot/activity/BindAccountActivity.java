/*
 * Lets a user attach an existing account by email and password. onClickBind first runs
 * validateInput on the two fields, then calls the login service's bindAccount, showing a loading
 * indicator while the request is outstanding. On success, handleBindResult stores the returned
 * account, refreshes the Retrofit adapter and restarts MainActivity as a new task. The three views
 * are injected in onCreate, and the click handlers depend on that.
 */
package com.brivelin.sixfoot.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brivelin.sixfoot.SixfootApp;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.http.SixfootFactory;
import com.brivelin.sixfoot.http.SixfootObservable;
import com.brivelin.sixfoot.http.response.ResponseBindAccount;
import com.brivelin.sixfoot.http.service.IServiceLogin;
import com.brivelin.sixfoot.utils.PreferenceUtils;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BindAccountActivity extends BaseActivity2 {
  @Bind(R.id.confirm) Button confirm;
  @Bind(R.id.et_email) EditText etEmail;
  @Bind(R.id.et_password) EditText etPassword;

  @Override protected int getLayoutId() {
    return R.layout.activity_bind_account;
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The confirm, etEmail and etPassword fields stay null until this call, so it must run before
    // any click can reach onClickBind.
    ButterKnife.bind(this);

    showBackButton();
    setupToolbar();
    setTitle(R.string.bind);
    getTitleView().setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
  }

  @OnClick(R.id.confirm) void onClickBind() {
    // When validation fails, no request is sent and the loading indicator is never shown, so there
    // is nothing to hide.
    if (validateInput()) {
      showLoading();
      SixfootFactory.getService(IServiceLogin.class)
          .bindAccount(etEmail.getText().toString(), etPassword.getText().toString())
          .d(Schedulers.io())
          .a(AndroidSchedulers.mainThread())
          .b(new SixfootObservable<ResponseBindAccount>() {
            @Override public void onSuccess(ResponseBindAccount response) {
              handleBindResult(response);
            }

            // Hiding is kept out of onSuccess, so the indicator is dismissed by this callback
            // rather than by the result handling.
            @Override public void onFinish() {
              hideLoading();
            }
          });
    }
  }

  private void handleBindResult(ResponseBindAccount response) {
    // The bound account is saved to preferences and set on the app instance before
    // refreshRestAdapter(false) runs.
    PreferenceUtils.saveAccount(this, response.data);
    SixfootApp.getInstance().setAccount(response.data);
    SixfootFactory.getSixfootRetrofit().refreshRestAdapter(false);
    Toast.makeText(this, "绑定成功", Toast.LENGTH_LONG).show();
    PreferenceUtils.getEditor(this).putBoolean("bindOrCreateAccount", false).apply();
    Intent intent = new Intent(this, MainActivity.class);
    // NEW_TASK together with CLEAR_TASK empties the back stack, so MainActivity becomes the only
    // activity and Back cannot lead to the bind screens. The finish() that follows also closes
    // this one.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
        | Intent.FLAG_ACTIVITY_CLEAR_TOP
        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    startActivity(intent);
    finish();
  }

  /**
   * This only checks length, needing at least 3 characters in each field. For example, "ab" is
   * rejected and "abc" passes. The email is checked first, so at most one toast shows per attempt.
   */
  private boolean validateInput() {
    if (etEmail.getText().length() < 3){
      Toast.makeText(this, "邮箱不合法", Toast.LENGTH_LONG).show();
      return false;
    } else if (etPassword.getText().length() < 3){
      Toast.makeText(this, "密码输入不正确", Toast.LENGTH_LONG).show();
      return false;
    } else {
      return true;
    }
  }
}
