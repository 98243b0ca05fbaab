/*
 * Looks up five views by resource id in the given source, casts each to its field's type and
 * assigns it to the activity's package-visible field. It returns an unbinder that later sets those
 * same fields back to null. Each description string names the field that a failed lookup or cast
 * concerns.
 */
package com.brivelin.sixfoot.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brivelin.sixfoot.R;

public class PayVipActivity$$ViewBinder<T extends PayVipActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // The unbinder is made through the overridable createUnbinder before any lookup, so a subclass
    // can supply its own InnerUnbinder that clears further fields.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.tv_pay, "field 'tvPay'");
    target.tvPay = finder.castView(view, R.id.tv_pay, "field 'tvPay'");
    view = finder.findRequiredView(source, R.id.tv_dec, "field 'mDecTv'");
    target.mDecTv = finder.castView(view, R.id.tv_dec, "field 'mDecTv'");
    view = finder.findRequiredView(source, R.id.iv_back, "field 'mIvBackView'");
    target.mIvBackView = finder.castView(view, R.id.iv_back, "field 'mIvBackView'");
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recyclerView, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.layoutCopy, "field 'layoutCopy'");
    target.layoutCopy = finder.castView(view, R.id.layoutCopy, "field 'layoutCopy'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends PayVipActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // Unbinding is one-shot: the reference is dropped after clearing, so a second call throws
      // instead of clearing again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearFields(target);
      target = null;
    }

    /**
     * This must list exactly the fields that bind assigns. Any binding added above needs a
     * matching null here, or the view stays referenced after unbind.
     */
    protected void clearFields(T target) {
      target.tvPay = null;
      target.mDecTv = null;
      target.mIvBackView = null;
      target.recyclerView = null;
      target.layoutCopy = null;
    }
  }
}
