/*
 * Binds the add button of a MomentFragment, stores it in the fragment's add field and sends its
 * clicks to addMoment; unbind clears the field and detaches the listener.
 */
package com.brivelin.sixfootPro.biz.home.moment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brivelin.sixfoot.R;

public class MomentFragment_ViewBinding<T extends MomentFragment> implements Unbinder {
  protected T target;

  /**
   * Kept here so unbind can still remove the listener after target.add has been cleared.
   */
  private View viewAdd;

  @UiThread
  public MomentFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.add, "field 'add' and method 'addMoment'");
    target.add = Utils.castView(view, R.id.add, "field 'add'", ImageButton.class);
    viewAdd = view;
    // The debouncing listener ignores a second tap that arrives before its reset, posted to the
    // main thread, has run, so a quick double tap calls addMoment once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.addMoment(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.add = null;

    // The listener captures target, so removing it stops the button from keeping the fragment
    // reachable.
    viewAdd.setOnClickListener(null);
    viewAdd = null;
  }
}
