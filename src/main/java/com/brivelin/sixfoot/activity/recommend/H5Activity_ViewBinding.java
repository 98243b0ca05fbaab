/*
 * Looks up the WebView with id wv_bundle_content under the source view and stores it in the
 * activity's field. Calling unbind later clears that field and the target reference.
 */
package com.brivelin.sixfoot.activity.recommend;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivelin.sixfoot.R;

public class H5Activity_ViewBinding<T extends H5Activity> implements Unbinder {
  protected T target;

  @UiThread
  public H5Activity_ViewBinding(T target, View source) {
    this.target = target;

    target.wv_bundle_content = Utils.findRequiredViewAsType(source, R.id.wv_bundle_content, "field 'wv_bundle_content'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call fails here, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.wv_bundle_content = null;

    this.target = null;
  }
}
