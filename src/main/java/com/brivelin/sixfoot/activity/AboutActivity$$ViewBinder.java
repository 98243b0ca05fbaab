/*
 * Connects an AboutActivity to its layout for ButterKnife. bind looks up three views by id, casts
 * them into the activity's fields, and attaches click listeners to four text rows that forward
 * taps to the activity's onClick methods. The returned InnerUnbinder keeps the target and the four
 * clickable views, so unbind can later null the fields and detach the listeners. bind needs the
 * activity's content to already hold these ids, and unbind succeeds only once.
 */
package com.brivelin.sixfoot.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brivelin.sixfoot.R;

public class AboutActivity$$ViewBinder<T extends com.brivelin.sixfoot.activity.AboutActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView throws when the id is absent from source, and castView throws when the
    // found view is not of the field's type, so a layout mismatch fails here instead of leaving a
    // null field.
    target.tvVersion = (android.widget.TextView) finder.castView(finder.findRequiredView(source, R.id.tv_version, "field 'tvVersion'"), R.id.tv_version, "field 'tvVersion'");
    target.ivLogo = (android.widget.ImageView) finder.castView(finder.findRequiredView(source, R.id.ivLogo, "field 'ivLogo'"), R.id.ivLogo, "field 'ivLogo'");
    target.tvAbout = (android.widget.TextView) finder.castView(finder.findRequiredView(source, R.id.tv_about, "field 'tvAbout'"), R.id.tv_about, "field 'tvAbout'");
    view = finder.findRequiredView(source, R.id.tv_introduction, "method 'onClickIntroduction'");
    // The view is stored on the unbinder because the activity has no field for it, and clearFields
    // needs it to remove this listener.
    unbinder.introductionView = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a burst of taps
    // reaches the activity method only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // castParam casts the clicked View to the TextView parameter of onClickIntroduction,
        // throwing if it is another type.
        target.onClickIntroduction(finder.castParam(p0, "doClick", 0, "onClickIntroduction", 0));
      }
    });
    view = finder.findRequiredView(source, R.id.tv_responsibility, "method 'onClickResonseibility'");
    unbinder.responsibilityView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickResonseibility(finder.castParam(p0, "doClick", 0, "onClickResonseibility", 0));
      }
    });
    view = finder.findRequiredView(source, R.id.tv_privacy, "method 'onClickPrivacy'");
    unbinder.privacyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickPrivacy(finder.castParam(p0, "doClick", 0, "onClickPrivacy", 0));
      }
    });
    view = finder.findRequiredView(source, R.id.tv_user_license, "method 'onClickUserLicense'");
    unbinder.userLicenseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickUserLicense(finder.castParam(p0, "doClick", 0, "onClickUserLicense", 0));
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends com.brivelin.sixfoot.activity.AboutActivity> implements Unbinder {
    private T target;

    View introductionView;

    View responsibilityView;

    View privacyView;

    View userLicenseView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      T target = this.target;
      // target is nulled after the first unbind, so a repeated call fails here with
      // IllegalStateException.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearFields(target);
      this.target = null;
    }

    protected void clearFields(T target) {
      target.tvVersion = null;
      target.ivLogo = null;
      target.tvAbout = null;

      // Removing the listeners drops the anonymous classes, which each hold a reference to the
      // activity.
      introductionView.setOnClickListener(null);
      responsibilityView.setOnClickListener(null);
      privacyView.setOnClickListener(null);
      userLicenseView.setOnClickListener(null);
    }
  }
}
