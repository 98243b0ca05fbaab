/*
 * Wires the four view fields of a WalletDetailActivity to views in its layout, and returns an
 * unbinder that sets them back to null. bind looks up each id through the Finder, which requires
 * the view to exist and casts it to the field's type. It then returns the InnerUnbinder made by
 * createUnbinder. Subclasses can override createUnbinder and clearFields to extend binding and
 * clearing together.
 */
package com.brivelin.sixfoot.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brivelin.sixfoot.R;

public class WalletDetailActivity$$ViewBinder<T extends WalletDetailActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // The description string passed with each id names the field in the Finder's failure message
    // when the view is missing or has the wrong type.
    view = finder.findRequiredView(source, R.id.tvMoney, "field 'tvMoney'");
    target.tvMoney = (TextView) finder.castView(view, R.id.tvMoney, "field 'tvMoney'");
    view = finder.findRequiredView(source, R.id.tvDec, "field 'tvDec'");
    target.tvDec = (TextView) finder.castView(view, R.id.tvDec, "field 'tvDec'");
    view = finder.findRequiredView(source, R.id.iconTip, "field 'iconTip'");
    target.iconTip = (ImageView) finder.castView(view, R.id.iconTip, "field 'iconTip'");
    view = finder.findRequiredView(source, R.id.iv_back, "field 'mIvBackView'");
    target.mIvBackView = (ImageView) finder.castView(view, R.id.iv_back, "field 'mIvBackView'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends WalletDetailActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second unbind call finds target already null and throws rather than clearing twice.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearFields(target);
      target = null;
    }

    protected void clearFields(T target) {
      target.tvMoney = null;
      target.tvDec = null;
      target.iconTip = null;
      target.mIvBackView = null;
    }
  }
}
