/*
 * Binds the single result text view of a QrCodeResultActivity and returns an unbinder that nulls
 * it again. The view is required, so bind fails at once if the layout lacks tv_qr_result or the
 * view under that id is not a TextView. Unbinding twice throws IllegalStateException, because the
 * first call clears the target reference.
 */
package com.brivelin.sixfoot.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brivelin.sixfoot.R;

public class QrCodeResultActivity$$ViewBinder<T extends QrCodeResultActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    target.tvQrResult = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_qr_result, "field 'tvQrResult'"), R.id.tv_qr_result, "field 'tvQrResult'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  /**
   * A null target means the field has already been cleared.
   */
  protected static class InnerUnbinder<T extends QrCodeResultActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearFields(target);
      target = null;
    }

    protected void clearFields(T target) {
      target.tvQrResult = null;
    }
  }
}
