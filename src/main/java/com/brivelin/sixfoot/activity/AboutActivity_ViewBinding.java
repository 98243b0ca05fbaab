/*
 * Wires the about screen's views to an AboutActivity using ButterKnife. The constructor looks up
 * three display views by id and stores them in the activity's fields. It then attaches debounced
 * click listeners to four text rows, each forwarding to an activity handler. unbind reverses this
 * and may run only once after construction.
 */
package com.brivelin.sixfoot.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brivelin.sixfoot.R;

public class AboutActivity_ViewBinding<T extends AboutActivity> implements Unbinder {
  protected T target;

  /**
   * Row views are kept only so unbind can detach their listeners; the activity has no field for
   * them.
   */
  private View viewIntroduction;

  private View viewResponsibility;

  private View viewPrivacy;

  private View viewUserLicense;

  @UiThread
  public AboutActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the layout lacks the id or the view has another type, so a layout edit
    // that drops tv_version fails here at bind time; the quoted text only names the member in that
    // error.
    target.tvVersion = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'tvVersion'", TextView.class);
    target.ivLogo = Utils.findRequiredViewAsType(source, R.id.ivLogo, "field 'ivLogo'", ImageView.class);
    target.tvAbout = Utils.findRequiredViewAsType(source, R.id.tv_about, "field 'tvAbout'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_introduction, "method 'onClickIntroduction'");
    viewIntroduction = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // castParam casts the clicked View to the handler's first parameter type, throwing if the
        // handler declares a type the view is not.
        target.onClickIntroduction(Utils.castParam(p0, "doClick", 0, "onClickIntroduction", 0));
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_responsibility, "method 'onClickResonseibility'");
    viewResponsibility = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickResonseibility(Utils.castParam(p0, "doClick", 0, "onClickResonseibility", 0));
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_privacy, "method 'onClickPrivacy'");
    viewPrivacy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickPrivacy(Utils.castParam(p0, "doClick", 0, "onClickPrivacy", 0));
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_user_license, "method 'onClickUserLicense'");
    viewUserLicense = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickUserLicense(Utils.castParam(p0, "doClick", 0, "onClickUserLicense", 0));
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target doubles as the bound flag: a second unbind finds it null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvVersion = null;
    target.ivLogo = null;
    target.tvAbout = null;

    viewIntroduction.setOnClickListener(null);
    viewIntroduction = null;
    viewResponsibility.setOnClickListener(null);
    viewResponsibility = null;
    viewPrivacy.setOnClickListener(null);
    viewPrivacy = null;
    viewUserLicense.setOnClickListener(null);
    viewUserLicense = null;

    this.target = null;
  }
}
