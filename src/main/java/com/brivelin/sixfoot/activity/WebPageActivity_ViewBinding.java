/*
 * Connects a WebPageActivity to a ProgressBar, a FrameLayout and a close ImageButton. The
 * constructor assigns all three to the activity's fields and routes debounced clicks on the button
 * to onClickClose. The button is also kept in closeView, so unbind can detach its listener after
 * clearing the fields. unbind may run only once.
 */
package com.brivelin.sixfoot.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brivelin.sixfoot.R;

public class WebPageActivity_ViewBinding<T extends WebPageActivity> implements Unbinder {
  protected T target;

  /**
   * Needed by unbind because target.ibClose is nulled before the listener is removed.
   */
  private View closeView;

  @UiThread
  public WebPageActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.webContainer = Utils.findRequiredViewAsType(source, R.id.web_container, "field 'webContainer'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.ib_close, "field 'ibClose' and method 'onClickClose'");
    target.ibClose = Utils.castView(view, R.id.ib_close, "field 'ibClose'", ImageButton.class);
    closeView = view;
    // Clicks go to the target captured at construction. Clicks that arrive before the main thread
    // re-enables debounced clicks are dropped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickClose();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind fails here instead of dereferencing the already nulled closeView.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.progressBar = null;
    target.webContainer = null;
    target.ibClose = null;

    closeView.setOnClickListener(null);
    closeView = null;

    this.target = null;
  }
}
