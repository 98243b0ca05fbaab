/*
 * Binds the profile-completion screen to a CompleteProfileActivity. The constructor stores six
 * views in the activity's fields and hooks debounced click listeners that call the activity's
 * no-argument handlers; unbind later clears the fields and detaches every listener. Gender and
 * birth each have two tap targets, the value text and its row, and both route to the same handler.
 * The binding holds all seven clickable views privately, including the two rows that have no
 * activity field, so unbind can reach them.
 */
package com.brivelin.sixfoot.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brivelin.sixfoot.R;

public class CompleteProfileActivity_ViewBinding<T extends CompleteProfileActivity> implements Unbinder {
  protected T target;

  private View viewAvatar;

  private View viewGender;

  private View viewBirth;

  private View viewConfirm;

  private View viewSkip;

  private View viewGenderRow;

  private View viewBirthRow;

  @UiThread
  public CompleteProfileActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // One lookup serves both the field and the click: castView type-checks the found view as an
    // ImageView, and the same instance gets the listener, so the avatar the activity reads is the
    // one that reacts to taps.
    view = Utils.findRequiredView(source, R.id.drawee_view, "field 'draweeView' and method 'onClickAvatar'");
    target.draweeView = Utils.castView(view, R.id.drawee_view, "field 'draweeView'", ImageView.class);
    viewAvatar = view;
    // The debouncing listener drops taps that arrive before the main thread has run the re-enable
    // it posts after a click, so a quick double tap reaches onClickAvatar once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAvatar();
      }
    });
    // The nickname field has no click handler, so it is the only one of the six fields with no
    // privately held view.
    target.etNickname = Utils.findRequiredViewAsType(source, R.id.et_nickname, "field 'etNickname'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_gender, "field 'tvGender' and method 'onClickGender'");
    target.tvGender = Utils.castView(view, R.id.tv_gender, "field 'tvGender'", TextView.class);
    viewGender = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickGender();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_birth, "field 'tvBirth' and method 'onClickBirth'");
    target.tvBirth = Utils.castView(view, R.id.tv_birth, "field 'tvBirth'", TextView.class);
    viewBirth = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBirth();
      }
    });
    view = Utils.findRequiredView(source, R.id.confirm, "field 'confirm' and method 'onClickNext'");
    target.confirm = Utils.castView(view, R.id.confirm, "field 'confirm'", Button.class);
    viewConfirm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickNext();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_skip, "field 'tvSkip' and method 'onClickSkip'");
    target.tvSkip = Utils.castView(view, R.id.tv_skip, "field 'tvSkip'", TextView.class);
    viewSkip = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSkip();
      }
    });
    // The gender row is bound for clicks only; taps on it and on tv_gender both end in
    // onClickGender, so that handler can be reached from either view.
    view = Utils.findRequiredView(source, R.id.ll_gender, "method 'onClickGender'");
    viewGenderRow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickGender();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_birth, "method 'onClickBirth'");
    viewBirthRow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBirth();
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.draweeView = null;
    target.etNickname = null;
    target.tvGender = null;
    target.tvBirth = null;
    target.confirm = null;
    target.tvSkip = null;

    // Listeners are detached before the references are dropped, since each listener still holds
    // the activity and would keep calling it after unbind.
    viewAvatar.setOnClickListener(null);
    viewAvatar = null;
    viewGender.setOnClickListener(null);
    viewGender = null;
    viewBirth.setOnClickListener(null);
    viewBirth = null;
    viewConfirm.setOnClickListener(null);
    viewConfirm = null;
    viewSkip.setOnClickListener(null);
    viewSkip = null;
    viewGenderRow.setOnClickListener(null);
    viewGenderRow = null;
    viewBirthRow.setOnClickListener(null);
    viewBirthRow = null;

    this.target = null;
  }
}
