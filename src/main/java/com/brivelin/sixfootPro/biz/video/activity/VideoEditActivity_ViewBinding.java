/*
 * Binds three buttons in the given view tree to a VideoEditActivity. The filter button is also
 * stored in the activity's btnFilter field. Clicks on the filter, effect and sticker buttons all
 * go to onClickView through debouncing listeners. unbind undoes all of this and may run only once.
 */
package com.brivelin.sixfootPro.biz.video.activity;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.lib.ui.IconFontTextView;

public class VideoEditActivity_ViewBinding<T extends VideoEditActivity> implements Unbinder {
  protected T target;

  private View view2131296382;

  private View view2131296378;

  private View view2131296403;

  @UiThread
  public VideoEditActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if source lacks this id, and the description string says which field
    // or method needed it.
    view = Utils.findRequiredView(source, R.id.btnFilter, "field 'btnFilter' and method 'onClickView'");
    target.btnFilter = Utils.castView(view, R.id.btnFilter, "field 'btnFilter'", IconFontTextView.class);
    view2131296382 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickView(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnEffect, "method 'onClickView'");
    view2131296378 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickView(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSticker, "method 'onClickView'");
    view2131296403 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickView(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and fails here, so each binding must be unbound
    // exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.btnFilter = null;

    // Removing the listeners drops the anonymous classes that hold target, so the views no longer
    // keep the activity reachable.
    view2131296382.setOnClickListener(null);
    view2131296382 = null;
    view2131296378.setOnClickListener(null);
    view2131296378 = null;
    view2131296403.setOnClickListener(null);
    view2131296403 = null;

    // Clearing target last is what makes the check above reject a repeat call.
    this.target = null;
  }
}
