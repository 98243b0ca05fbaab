/*
 * Looks up a dialog's RecyclerView and cancel Button in an inflated layout with ButterKnife,
 * stores them in the dialog's fields, and sends cancel clicks to onClickView(). The constructor
 * does all the lookups on the UI thread, and unbind() undoes them.
 */
package com.brivelin.sixfootPro.biz.record;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brivelin.sixfoot.R;

public class ChangeDashboardDataFragmentDialog_ViewBinding<T extends ChangeDashboardDataFragmentDialog> implements Unbinder {
  protected T target;

  private View btnCancelView;

  @UiThread
  public ChangeDashboardDataFragmentDialog_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.btnCancel, "field 'btnCancel' and method 'onClickView'");
    target.btnCancel = Utils.castView(view, R.id.btnCancel, "field 'btnCancel'", Button.class);
    // The cancel view is kept here so unbind() can remove its listener, because the listener's
    // anonymous class holds a reference to the target.
    btnCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind() has already run, so a second call fails fast.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recyclerView = null;
    target.btnCancel = null;

    btnCancelView.setOnClickListener(null);
    btnCancelView = null;

    this.target = null;
  }
}
