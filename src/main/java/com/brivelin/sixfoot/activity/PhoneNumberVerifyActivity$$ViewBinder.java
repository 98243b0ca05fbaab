/*
 * Connects the phone verification screen's views to the target activity's fields and gives three
 * of them click handlers. bind looks up each required view by id and casts it into the matching
 * field. For the confirm, send-code and skip views it also attaches a DebouncingOnClickListener
 * that calls the activity's handler. unbind clears the six view fields.
 */
package com.brivelin.sixfoot.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brivelin.sixfoot.R;

public class PhoneNumberVerifyActivity$$ViewBinder<T extends PhoneNumberVerifyActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // One looked-up view is used for both the field cast and the listener, so the field and the
    // clickable view are the same instance.
    view = finder.findRequiredView(source, R.id.confirm, "field 'confirm' and method 'onClickConfirm'");
    target.confirm = finder.castView(view, R.id.confirm, "field 'confirm'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickConfirm();
      }
    });
    target.etPhoneNumber = finder.castView(finder.findRequiredView(source, R.id.et_phone_number, "field 'etPhoneNumber'"), R.id.et_phone_number, "field 'etPhoneNumber'");
    // The view variable is reassigned here, so each listener is attached before the next lookup
    // replaces it.
    view = finder.findRequiredView(source, R.id.tv_send_verify_code, "field 'tvSendVerifyCode' and method 'onClickVerifyCode'");
    target.tvSendVerifyCode = finder.castView(view, R.id.tv_send_verify_code, "field 'tvSendVerifyCode'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickVerifyCode();
      }
    });
    target.etVerifyCode = finder.castView(finder.findRequiredView(source, R.id.et_verify_code, "field 'etVerifyCode'"), R.id.et_verify_code, "field 'etVerifyCode'");
    target.tvBindTip = finder.castView(finder.findRequiredView(source, R.id.tv_bind_tip, "field 'tvBindTip'"), R.id.tv_bind_tip, "field 'tvBindTip'");
    view = finder.findRequiredView(source, R.id.tv_skip, "field 'tvSkip' and method 'onClickSkip'");
    target.tvSkip = finder.castView(view, R.id.tv_skip, "field 'tvSkip'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickSkip();
      }
    });
  }

  /**
   * Only the fields are nulled; the listeners set in bind stay on the views.
   */
  @Override public void unbind(T target) {
    target.confirm = null;
    target.etPhoneNumber = null;
    target.tvSendVerifyCode = null;
    target.etVerifyCode = null;
    target.tvBindTip = null;
    target.tvSkip = null;
  }
}
