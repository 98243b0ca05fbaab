/*
 * Binds YBResultActivity's views to its fields and click handler, then releases them. The
 * constructor finds the RecyclerView and two clickable views under a source view and sends both
 * clicks to the activity's single onClick. unbind undoes this exactly once by clearing the field
 * and both listeners.
 */
package com.belvivex.yuebanlib.module.create.publish;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belvivex.yuebanlib.R;

public class YBResultActivity_ViewBinding implements Unbinder {
  private YBResultActivity target;

  /**
   * Kept only so unbind can detach their listeners.
   */
  private View shareCircleView;
  private View lookActivityView;

  @UiThread
  public YBResultActivity_ViewBinding(YBResultActivity target) {
    // Uses the window's decor view as the lookup root, so the activity's content must already be
    // set or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public YBResultActivity_ViewBinding(final YBResultActivity target, View source) {
    this.target = target;

    View view;
    target.recycleCircle = Utils.findRequiredViewAsType(source, R.id.recycle_circle, "field 'recycleCircle'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.share_circle, "method 'onClick'");
    shareCircleView = view;
    // The debouncing listener filters rapid repeat clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Both views call this same method, which must tell them apart by the view passed in.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.look_activity, "method 'onClick'");
    lookActivityView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    YBResultActivity target = this.target;
    // Because target is nulled just below, a second unbind reaches this check and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recycleCircle = null;

    // Removing each listener drops the inner class's reference to the activity.
    shareCircleView.setOnClickListener(null);
    shareCircleView = null;
    lookActivityView.setOnClickListener(null);
    lookActivityView = null;
  }
}
