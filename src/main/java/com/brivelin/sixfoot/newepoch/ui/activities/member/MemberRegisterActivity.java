/*
 * Shows a registration form, checks it locally and posts it to the server. onCreate sets the
 * layout, injects the widget fields, then attaches listeners; setListeners dereferences the
 * injected buttons, so it must come after injection. The register button runs attemptRegister, and
 * MemberRegisterResponseHandler handles the reply by reading this activity's fields. onResume and
 * onPause bracket the page for analytics under one page name.
 */
package com.brivelin.sixfoot.newepoch.ui.activities.member;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.brivelin.common.BaseActivity;
import com.brivelin.common.General;
import com.brivelin.sixfoot.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 成员注册页面
 */
public class MemberRegisterActivity extends BaseActivity implements
		OnClickListener {

	// 以下控件由 MemberRegisterActivity$$ViewInjector 注入
	EditText emailEdit;
	Button backButton;
	Button registerButton;
	EditText nicknameEdit;
	EditText passwordEdit;
	
	
	
	/**
	 * 初始化监听器
	 */
	private void setListeners() {
		
		registerButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
	}
	
	/**
	 * 判断控件是否是空的
	 */
	private boolean isEmpty(EditText edit){
		// Only an exactly empty string counts as empty, so input made only of spaces passes.
		return "".equals(edit.getText().toString());
	}
	
	/**
	 * Package-visible so the response handler can read the email back when it returns a result.
	 */
	final String getText(EditText edit) {
		return edit.getText().toString();
	}
	
	/**
	 * 发送注册请求到服务器
	 */
	private void attemptRegister() {
		// The checks run in the order email, nickname, password, length, and only the first
		// failing one shows a toast.
		if ( isEmpty(emailEdit) ) {
			General.showToast(getApplicationContext(), getString(R.string.member_register_tips_email_text));
			return;
		}
		if ( isEmpty(nicknameEdit) ) {
			General.showToast(getApplicationContext(), getString(R.string.member_register_tips_nickname_text));
			return;
		}
		if ( isEmpty(passwordEdit) ) {
			General.showToast(getApplicationContext(), getString(R.string.member_register_tips_password_text));
			return;
		}
		// A password of six characters or fewer is rejected, so "abcdef" (6) fails and "abcdefg"
		// (7) passes.
		if ( getText(passwordEdit).length() <= 6 ) {
			General.showToast(getApplicationContext(), getString(R.string.member_register_tips_short_text));
			return;
		}
		
		//处理提交到服务器
		RequestParams params = new RequestParams();
		params.put("email", getText(emailEdit));
		params.put("nickname", getText(nicknameEdit));
		params.put("password1", getText(passwordEdit));
		// The same text is sent as both password1 and password2, so the two values always agree.
		params.put("password2", getText(passwordEdit));
		
		AsyncHttpClient client = new AsyncHttpClient();
		// The post is asynchronous, so this method returns at once and the handler, which holds
		// this activity, reacts later.
		client.post("https://www.trailclub.example/client2/register/", params, new MemberRegisterResponseHandler(this, this));
	}


	@Override
	public void onClick(View v) {
		// Clicks from views other than these two buttons are ignored.
		switch (v.getId()) {
		case R.id.member_register_btn:
			attemptRegister();
			break;
		case R.id.member_register_back:
			finish();
			break;
		default:
			break;
		}
		
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member_register_main_layout);
		ButterKnife.inject(this);
		setListeners();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Uses the same page-name string as onResume so that the start and end events pair up.
		MobclickAgent.onPageEnd(getResources().getString(R.string.member_register_text));
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getResources().getString(R.string.member_register_text));
		MobclickAgent.onResume(this);
	}
	
	

}
