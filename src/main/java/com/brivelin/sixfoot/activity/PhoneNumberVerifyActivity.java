/*
 * Runs a phone-number verification screen for three flows, chosen by the "action" intent extra:
 * registration, password reset and binding a phone to the logged-in user. Sending a code takes two
 * requests: it fetches a token, signs its digest, and asks the server to send a code for the
 * current flowType. On success it stores the code_id, the send time and the phone number in
 * preferences and starts a background countdown that keeps the send button disabled for 60
 * seconds. The countdown resumes from the stored time when the screen is opened again. Confirm
 * checks the number and code, then calls the flow's service with the stored code_id. The countdown
 * thread and the UI share verifyCodeSendTime and countdownStopped.
 */
package com.brivelin.sixfoot.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brivelin.sixfoot.SixfootApp;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.beans.events.EventBindMobilePhone;
import com.brivelin.sixfoot.http.SixfootFactory;
import com.brivelin.sixfoot.http.SixfootObservable;
import com.brivelin.sixfoot.http.response.ResponseAuthToken;
import com.brivelin.sixfoot.http.response.ResponseLogin;
import com.brivelin.sixfoot.http.response.ResponsePhoneNumberRegister;
import com.brivelin.sixfoot.http.response.ResponseVerifyCode;
import com.brivelin.sixfoot.http.service.IServiceLogin;
import com.brivelin.sixfoot.utils.PreferenceUtils;
import com.brivelin.sixfoot.utils.crypto.CryptoUtils;

import rx.schedulers.Schedulers;

public class PhoneNumberVerifyActivity extends BaseActivity2 {
    /**
     * These values are compared with the "action" extra and passed on to PasswordConfirmActivity,
     * so both screens must agree on them.
     */
    public static final int ACTION_REGISTER = 0x0001;
    public static final int ACTION_RESET_PASSWORD = 0x0002;
    public static final int ACTION_BIND_PHONE = 0x0003;
    /**
     * This is the length of the resend lockout; runCountdown multiplies it by 1000 to compare it
     * with elapsed milliseconds.
     */
    private static final int VERIFY_CODE_RETRY_SECONDS = 60;
    /**
     * The flow strings are sent as the first argument of sendVerifyCode; the reset-password action
     * uses the auth-token flow.
     */
    private static final String FLOW_REGISTER = "PHONE_NUMBER_REGISTER";
    private static final String FLOW_BIND_PHONE = "PHONE_NUMBER_BIND";
    private static final String FLOW_AUTH_TOKEN = "PHONE_NUMBER_AUTH_TOKEN";
    @Bind(R.id.confirm)
    Button confirm;
    @Bind(R.id.et_phone_number)
    EditText etPhoneNumber;
    @Bind(R.id.tv_send_verify_code)
    TextView tvSendVerifyCode;
    @Bind(R.id.et_verify_code)
    EditText etVerifyCode;
    @Bind(R.id.tv_bind_tip)
    TextView tvBindTip;
    @Bind(R.id.tv_skip)
    TextView tvSkip;
    /**
     * If the extra matches none of the three constants, flowType stays null and no confirm branch
     * runs.
     */
    private int action;
    private String flowType;
    /**
     * Epoch milliseconds of the last successful code send; 0 means none is stored. The countdown
     * thread reads it on every tick.
     */
    private long verifyCodeSendTime;
    /**
     * This is set only by the reset flow's auth response; once it is non-empty, confirm skips
     * validation and reopens the reset screen.
     */
    private String authToken;
    /**
     * Set in onDestroy so that running countdown threads stop.
     */
    private volatile boolean countdownStopped;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        // The launching intent must carry extras; with none, getExtras() returns null and this
        // line throws.
        String title = getIntent().getExtras().getString("title");
        action = getIntent().getExtras().getInt("action");
        initToolbar();
        showBackButton();
        setToolbarTitle(title);
        getToolbarTitleView().setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        // The preference keys do not include the action, so the cached number and send time are
        // shared by all three flows. For example, a code sent 45 s earlier resumes with the button
        // disabled and showing 15.
        String cachedPhoneNumber = PreferenceUtils.getPreferences(this).getString("verifyPhoneNumber", "");
        etPhoneNumber.setText(cachedPhoneNumber);
        if (!TextUtils.isEmpty(cachedPhoneNumber)) {
            verifyCodeSendTime = PreferenceUtils.getPreferences(this).getLong("verifyCodeSendTime", 0);
            startCodeCountdown();
        }
        if (action == ACTION_REGISTER) {
            flowType = FLOW_REGISTER;
            confirm.setText(R.string.register);
        } else if (action == ACTION_RESET_PASSWORD) {
            flowType = FLOW_AUTH_TOKEN;
            confirm.setText(R.string.next_step);
        } else if (action == ACTION_BIND_PHONE) {
            flowType = FLOW_BIND_PHONE;
            confirm.setText(R.string.bind);
            tvSkip.setVisibility(View.VISIBLE);
            tvBindTip.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each call starts a separate thread that runs runCountdown until it ends by time or by
     * countdownStopped.
     */
    private void startCodeCountdown() {
        new Thread(this::runCountdown).start();
    }

    /**
     * Polls once per second and ends 60 s after verifyCodeSendTime, at once when it is 0, or when
     * the screen is destroyed. An interrupt does not stop the loop. When it ends by time, the send
     * button is re-enabled.
     */
    void runCountdown() {
        while (true) {
            if (countdownStopped) {
                return;
            }
            // diff is a new local on each pass, so the lambda below captures that tick's value.
            long diff = System.currentTimeMillis() - verifyCodeSendTime;
            if (verifyCodeSendTime == 0 || diff >= 1000 * VERIFY_CODE_RETRY_SECONDS) {
                break;
            }
            // Example: with diff = 12,500 ms, updateRetryText shows 60 − 12 = 48.
            runOnUiThread(() -> updateRetryText(diff));
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // This is reached only through the break, by time or a zero send time; a stopped screen
        // returns above without touching the views.
        runOnUiThread(this::resetVerifyButton);
    }

    private void updateRetryText(long diff) {
        // Integer division truncates, so the displayed count runs from 60 down to 1.
        tvSendVerifyCode.setText(getString(R.string.send_verify_code_retry, VERIFY_CODE_RETRY_SECONDS - diff / 1000));
        // Because this runs on every tick, the button is disabled again even after a request's
        // onFinish has re-enabled it, until 60 s have passed.
        if (tvSendVerifyCode.isEnabled()) {
            tvSendVerifyCode.setEnabled(false);
        }
    }

    void resetVerifyButton() {
        tvSendVerifyCode.setText(R.string.send_verify_code);
        tvSendVerifyCode.setEnabled(true);
    }

    @OnClick(R.id.tv_skip)
    void onClickSkip() {
        onBackPressed();
    }

    @OnClick(R.id.confirm)
    void onClickConfirm() {
        com.umeng.a.c_2.onEvent(this, "Register_NextStep");
        // After a successful reset authentication, pressing confirm again reopens the reset screen
        // with the saved token and sends no request.
        if (!TextUtils.isEmpty(authToken)) {
            openResetPassword();
            return;
        }
        // validatePhoneInput returns true when the input is rejected, after it has shown the
        // reason.
        if (validatePhoneInput()) {
            return;
        }
        String verifyCode = etVerifyCode.getText().toString();
        // The code_id is the one saved by onVerifyCodeSent; it is an empty string if no code was
        // sent on this device.
        String codeId = PreferenceUtils.getPreferences(this).getString("code_id", "");
        // Codes of 3 or fewer characters are rejected locally: "123" shows a toast, while "1234"
        // goes on to the server.
        if (verifyCode.length() <= 3) {
            Toast.makeText(this, R.string.toast_verify_code_incorrect, Toast.LENGTH_LONG).show();
            return;
        }
        showLoading();
        if (action == ACTION_REGISTER) {
            SixfootFactory.getService(IServiceLogin.class).phoneNumberRegister("CN", etPhoneNumber.getText().toString(), codeId, verifyCode).a(rx.a.b.a_2.a()).d(Schedulers.io()).b(new SixfootObservable() {
                @Override
                public void onSuccess(Object response) {
                    handleRegisterResponse((ResponsePhoneNumberRegister) response);
                }

                public void handleRegisterResponse(ResponsePhoneNumberRegister response) {
                    // A register response with ret false runs only onFinish, which hides the
                    // loading indicator; the user stays on this screen.
                    if (response.ret) {
                        onRegisterSuccess(response);
                    }
                }

                @Override
                public void onFinish() {
                    hideLoading();
                    // The countdown thread disables the button again on its next tick if the 60 s
                    // window is still open.
                    tvSendVerifyCode.setEnabled(true);
                }
            });
        } else if (action == ACTION_RESET_PASSWORD) {
            SixfootFactory.getService(IServiceLogin.class).authToken("CN", etPhoneNumber.getText().toString(), codeId, verifyCode, "RESET_PASSWORD").a(rx.a.b.a_2.a()).d(Schedulers.io()).b(new SixfootObservable() {
                @Override
                public void onSuccess(Object response) {
                    handleAuthTokenResponse((ResponseAuthToken) response);
                }

                public void handleAuthTokenResponse(ResponseAuthToken response) {
                    onAuthTokenReceived(response);
                }

                @Override
                public void onFinish() {
                    hideLoading();
                    tvSendVerifyCode.setEnabled(true);
                }
            });
        } else if (action == ACTION_BIND_PHONE) {
            SixfootFactory.getService(IServiceLogin.class).bindPhoneNumber("CN", etPhoneNumber.getText().toString(), codeId, verifyCode).a(rx.a.b.a_2.a()).d(Schedulers.io()).b(new SixfootObservable() {
                @Override
                public void onSuccess(Object response) {
                    handleBindResponse((ResponseAuthToken) response);
                }

                public void handleBindResponse(ResponseAuthToken response) {
                    onPhoneBound();
                }

                @Override
                public void onFinish() {
                    hideLoading();
                    tvSendVerifyCode.setEnabled(true);
                }
            });
        }
    }

    /**
     * The token is kept so that a later confirm reuses it. This screen is not finished, so going
     * back from the reset screen returns here.
     */
    private void onAuthTokenReceived(ResponseAuthToken response) {
        authToken = response.data.token;
        openResetPassword();
    }

    /**
     * Marks the in-memory login user as bound and saves it to preferences. It then posts
     * EventBindMobilePhone and closes the screen.
     */
    private void onPhoneBound() {
        ResponseLogin user = SixfootApp.getInstance().getLoginUser();
        user.is_bound_phone_number = true;
        SixfootApp.getInstance().setLoginUser(user);
        PreferenceUtils.saveLoginUser(this, user);
        Toast.makeText(PhoneNumberVerifyActivity.this, "绑定成功", Toast.LENGTH_LONG).show();
        de.greenrobot.a.c_2.a().e(new EventBindMobilePhone());
        finish();
    }

    /**
     * The token and ACTION_RESET_PASSWORD travel as extras so PasswordConfirmActivity can run the
     * reset.
     */
    private void openResetPassword() {
        startActivity(new Intent(this, PasswordConfirmActivity.class)
                .putExtra("title", "重置密码")
                .putExtra("token", authToken)
                .putExtra("action", ACTION_RESET_PASSWORD)
        );
    }

    @OnClick(R.id.tv_send_verify_code)
    void onClickVerifyCode() {
        com.umeng.a.c_2.onEvent(this, "GetValidateCode");
        if (validatePhoneInput()) {
            return;
        }
        // The button is disabled before the requests start, so repeated taps cannot send twice
        // while they are in flight.
        tvSendVerifyCode.setEnabled(false);
        etVerifyCode.requestFocus();
        showLoading();
        // The outer onFinish is empty, so the loading indicator and the disabled button stay in
        // place until the inner send-code request finishes. Only the outer onError restores them
        // early.
        SixfootFactory.getService(IServiceLogin.class).getToken().a(rx.a.b.a_2.a())
                .d(Schedulers.io())
                .b(new SixfootObservable() {
                    @Override
                    public void onSuccess(Object response) {
                        handleTokenResponse((ResponseAuthToken) response);
                    }

                    public void handleTokenResponse(ResponseAuthToken response) {
                        // The token's digest is signed with a constant key. The signature goes
                        // with the flowType, the region and the number in the send-code request.
                        String str = CryptoUtils.digest(response.data.token);
                        String signature = CryptoUtils.sign("YOUR_SIGN_KEY", str);
                        SixfootFactory.getService(IServiceLogin.class).sendVerifyCode(flowType, "CN", etPhoneNumber.getText().toString(), "4", signature)
                                .a(rx.a.b.a_2.a())
                                .d(Schedulers.io())
                                .b(new SixfootObservable() {
                                    @Override
                                    public void onSuccess(Object response) {
                                        handleVerifyCodeResponse((ResponseVerifyCode) response);
                                    }

                                    public void handleVerifyCodeResponse(ResponseVerifyCode response) {
                                        // The send time is recorded only after a successful send
                                        // and is committed together with the number, so a restart
                                        // resumes the same countdown.
                                        verifyCodeSendTime = System.currentTimeMillis();
                                        SharedPreferences.Editor edit = PreferenceUtils.getEditor(PhoneNumberVerifyActivity.this);
                                        edit.putLong("verifyCodeSendTime", verifyCodeSendTime);
                                        edit.putString("verifyPhoneNumber", etPhoneNumber.getText().toString());
                                        edit.commit();
                                        onVerifyCodeSent(response);
                                    }

                                    @Override
                                    public void onFinish() {
                                        hideLoading();
                                        tvSendVerifyCode.setEnabled(true);
                                    }
                                });
                    }

                    @Override
                    public void onError() {
                        super.onError();
                        hideLoading();
                        tvSendVerifyCode.setEnabled(true);
                    }

                    @Override
                    public void onFinish() {

                    }
                });

    }

    /**
     * Returns true when the number is rejected: either it is empty or it fails isValidPhoneNumber.
     * Each case shows its own toast. Returns false when the number passes.
     */
    private boolean validatePhoneInput() {
        if (etPhoneNumber.getText().length() == 0) {
            Toast.makeText(this, R.string.toast_please_input_phone_number, Toast.LENGTH_LONG).show();
        } else if (!isValidPhoneNumber(etPhoneNumber.getText().toString())) {
            Toast.makeText(this, R.string.toast_invalidate_phone_number, Toast.LENGTH_LONG).show();
        } else {
            return false;
        }
        return true;
    }

    private boolean isValidPhoneNumber(String phoneNumber) {
        // Only the length is checked, so any 11 characters pass and 10 or 12 fail.
        return phoneNumber.length() == 11;
    }

    /**
     * The code_id is stored for onClickConfirm. A new countdown thread then starts from the send
     * time that was just set.
     */
    private void onVerifyCodeSent(ResponseVerifyCode response) {
        Toast.makeText(PhoneNumberVerifyActivity.this, "已发送验证码到您的手机", Toast.LENGTH_LONG).show();
        String codeId = response.data.code_id;
        PreferenceUtils.getEditor(this).putString("code_id", codeId).commit();
        startCodeCountdown();
    }

    /**
     * The session id is committed before refreshRestAdapter runs, so anything that reads
     * preferences there already sees it. The screen then finishes and hands over to
     * PasswordConfirmActivity.
     */
    private void onRegisterSuccess(ResponsePhoneNumberRegister response) {
        SharedPreferences.Editor edit = PreferenceUtils.getEditor(PhoneNumberVerifyActivity.this);
        edit.putBoolean("bindOrCreateAccount", true);
        edit.putString("session_id", response.data.session_id);
        edit.commit();
        SixfootFactory.getSixfootRetrofit().refreshRestAdapter(false);
        startActivity(new Intent(this, PasswordConfirmActivity.class)
                .putExtra("title", getString(R.string.password_confirm))
                .putExtra("action", ACTION_REGISTER)
        );
        finish();
    }

    @Override
    protected void onDestroy() {
        // The flag is set before super.onDestroy(). The countdown thread sees it within about one
        // second and returns without touching the views.
        countdownStopped = true;
        super.onDestroy();
    }
}
