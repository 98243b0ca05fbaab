/*
 * Binds the web page screen's progress bar, web container and close button to fields of its
 * activity, and sends clicks on the close button to onClickClose. bind stores the close view on
 * the returned InnerUnbinder. That unbinder's unbind later removes the listener, nulls all three
 * fields, and throws if it is called a second time.
 */
package com.brivelin.sixfoot.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brivelin.sixfoot.R;

public class WebPageActivity$$ViewBinder<T extends WebPageActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    target.progressBar = finder.castView(finder.findRequiredView(source, R.id.progressBar, "field 'progressBar'"), R.id.progressBar, "field 'progressBar'");
    target.webContainer = finder.castView(finder.findRequiredView(source, R.id.web_container, "field 'webContainer'"), R.id.web_container, "field 'webContainer'");
    View view;
    // The description names both the field and the method, so a missing ib_close id reports both.
    view = finder.findRequiredView(source, R.id.ib_close, "field 'ibClose' and method 'onClickClose'");
    target.ibClose = finder.castView(view, R.id.ib_close, "field 'ibClose'");
    unbinder.closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickClose();
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder(target);
  }

  protected static class InnerUnbinder<T extends WebPageActivity> implements Unbinder {
    private T target;

    View closeView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbindViews(target);

      target = null;
    }

    /**
     * closeView is the only view that got a listener, so it is the only view touched besides the
     * nulled fields.
     */
    protected void unbindViews(T target) {
      target.progressBar = null;
      target.webContainer = null;
      closeView.setOnClickListener(null);
      target.ibClose = null;
    }
  }
}
