/*
 * Binds the fragment's two ViewStub placeholders from a root view into its fields and clears them
 * on unbind. Both ids must exist in source as ViewStubs or the constructor throws, and unbind
 * throws if called a second time.
 */
package com.brivelin.sixfootPro.biz.record.footprint;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewStub;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivelin.sixfoot.R;

public class RecordFootprintFragment_ViewBinding<T extends RecordFootprintFragment> implements Unbinder {
  protected T target;

  @UiThread
  public RecordFootprintFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.stubNone = Utils.findRequiredViewAsType(source, R.id.stubNone, "field 'stubNone'", ViewStub.class);
    target.stubBody = Utils.findRequiredViewAsType(source, R.id.stubBody, "field 'stubBody'", ViewStub.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.stubNone = null;
    target.stubBody = null;

    this.target = null;
  }
}
