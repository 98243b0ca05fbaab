/*
 * Connects a BindAccountActivity to its inflated layout. bind looks up the confirm button and the
 * email and password fields by id and stores them on the target, and it routes confirm's clicks to
 * onClickBind. unbind clears those same three fields.
 */
package com.brivelin.sixfoot.activity;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;
import butterknife.internal.DebouncingOnClickListener;

import com.brivelin.sixfoot.R;

public class BindAccountActivity$$ViewBinder<T extends com.brivelin.sixfoot.activity.BindAccountActivity> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    // Each view is fetched with findRequiredView, so a layout that lacks any of these ids fails
    // here instead of leaving a null field behind.
    view = finder.findRequiredView(source, R.id.confirm, "field 'confirm' and method 'onClickBind'");
    target.confirm = finder.castView(view, R.id.confirm, "field 'confirm'");
    // The debouncing listener ignores clicks that follow too closely on one already being handled,
    // so a quick double tap does not start two bind requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClickBind();
      }

    });
    view = finder.findRequiredView(source, R.id.et_email, "field 'etEmail'");
    target.etEmail = finder.castView(view, R.id.et_email, "field 'etEmail'");
    view = finder.findRequiredView(source, R.id.et_password, "field 'etPassword'");
    target.etPassword = finder.castView(view, R.id.et_password, "field 'etPassword'");
  }

  @Override public void unbind(T target) {
    target.confirm = null;
    target.etEmail = null;
    target.etPassword = null;
  }
}
