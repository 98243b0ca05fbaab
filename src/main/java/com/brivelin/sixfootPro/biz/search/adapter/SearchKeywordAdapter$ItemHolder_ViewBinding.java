/*
 * Looks up the keyword row's text view and divider inside the given view and stores them on the
 * holder, failing if either id is absent. unbind clears both fields and the stored holder, so a
 * second call to unbind throws IllegalStateException.
 */
package com.brivelin.sixfootPro.biz.search.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivelin.sixfoot.R;

public class SearchKeywordAdapter$ItemHolder_ViewBinding<T extends SearchKeywordAdapter.ItemHolder> implements Unbinder {
  protected T target;

  @UiThread
  public SearchKeywordAdapter$ItemHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.tvKeyword = Utils.findRequiredViewAsType(source, R.id.tvKeyword, "field 'tvKeyword'", TextView.class);
    target.viewDivider = Utils.findRequiredView(source, R.id.viewDivider, "field 'viewDivider'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Because target is nulled right after this check, the clearing runs at most once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvKeyword = null;
    target.viewDivider = null;
  }
}
