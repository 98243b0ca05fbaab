/*
 * Wires the two buttons of BindOrCreateAccountActivity's layout, each through a debounced
 * listener: btn_create calls onClickCreate and btn_bind calls onClickBind. No views are stored on
 * the target, so unbind has nothing to clear.
 */
package com.brivelin.sixfoot.activity;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;
import butterknife.internal.DebouncingOnClickListener;

import com.brivelin.sixfoot.R;

public class BindOrCreateAccountActivity$$ViewBinder<T extends com.brivelin.sixfoot.activity.BindOrCreateAccountActivity> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    // Both ids are required, so a layout missing either one fails at bind time.
    view = finder.findRequiredView(source, R.id.btn_create, "method 'onClickCreate'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClickCreate();
      }

    });
    view = finder.findRequiredView(source, R.id.btn_bind, "method 'onClickBind'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClickBind();
      }

    });
  }

  @Override public void unbind(T target) {
  }
}
