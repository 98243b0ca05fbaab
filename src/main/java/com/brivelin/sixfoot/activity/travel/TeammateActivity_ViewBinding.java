/*
 * Attaches the XListView with id xl_teammate to the activity's field of the same name. On unbind
 * it clears that field and the stored activity, so the binding can't be used again.
 */
package com.brivelin.sixfoot.activity.travel;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.showutil.xlistview.XListView;

public class TeammateActivity_ViewBinding<T extends TeammateActivity> implements Unbinder {
  protected T target;

  @UiThread
  public TeammateActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.xl_teammate = Utils.findRequiredViewAsType(source, R.id.xl_teammate, "field 'xl_teammate'", XListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Throws when unbind has already run once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.xl_teammate = null;

    this.target = null;
  }
}
