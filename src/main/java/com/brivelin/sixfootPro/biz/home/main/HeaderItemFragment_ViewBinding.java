/*
 * Finds the cover image, title and subtitle of a HeaderItemFragment in its inflated root and
 * stores them in the fragment's fields; unbind clears those fields again. Construct it only after
 * the layout is inflated, and call unbind at most once.
 */
package com.brivelin.sixfootPro.biz.home.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivelin.sixfoot.lib.ui.RatioImageView;
import com.belvivex.circlelib.R;

public class HeaderItemFragment_ViewBinding<T extends HeaderItemFragment> implements Unbinder {
  protected T target;

  @UiThread
  public HeaderItemFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException, naming the quoted field, when the id is absent or
    // the view has another type.
    target.cover = Utils.findRequiredViewAsType(source, R.id.cover, "field 'cover'", RatioImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, com.brivelin.sixfoot.R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.tvSubTitle = Utils.findRequiredViewAsType(source, com.brivelin.sixfoot.R.id.tvSubTitle, "field 'tvSubTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Nulling target first makes any later unbind fail fast instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cover = null;
    target.tvTitle = null;
    target.tvSubTitle = null;
  }
}
