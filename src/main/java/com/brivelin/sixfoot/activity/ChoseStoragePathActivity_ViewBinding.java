/*
 * Binds a ChoseStoragePathActivity to its layout by looking up a title text view, a toolbar, an
 * app bar and a linear container by id and storing them in the activity's fields. unbind nulls
 * those fields and the held target, and throws if called a second time.
 */
package com.brivelin.sixfoot.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import com.google.android.material.appbar.AppBarLayout;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivelin.sixfoot.R;

public class ChoseStoragePathActivity_ViewBinding<T extends ChoseStoragePathActivity> implements Unbinder {
  protected T target;

  @UiThread
  public ChoseStoragePathActivity_ViewBinding(T target, View source) {
    this.target = target;

    // All four lookups are required: a missing or differently typed view throws during
    // construction, before the activity can use any of them.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.app_bar_layout, "field 'appBarLayout'", AppBarLayout.class);
    target.LLContainer = Utils.findRequiredViewAsType(source, R.id.LL_container, "field 'LLContainer'", LinearLayout.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvTitle = null;
    target.toolbar = null;
    target.appBarLayout = null;
    target.LLContainer = null;

    this.target = null;
  }
}
