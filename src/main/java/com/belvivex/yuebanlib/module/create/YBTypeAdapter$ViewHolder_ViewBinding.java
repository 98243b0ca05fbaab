/*
 * ButterKnife view binding for the type-list row holder: it fills mTvType from tv_type and mDelete
 * from iv_delete, and unbind clears them, throwing IllegalStateException if called a second time.
 */
package com.belvivex.yuebanlib.module.create;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belvivex.yuebanlib.R;

public class YBTypeAdapter$ViewHolder_ViewBinding implements Unbinder {
  private YBTypeAdapter.ViewHolder target;

  @UiThread
  public YBTypeAdapter$ViewHolder_ViewBinding(YBTypeAdapter.ViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the view is missing or of the wrong type; the message
    // names the field.
    target.mTvType = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'mTvType'", TextView.class);
    target.mDelete = Utils.findRequiredViewAsType(source, R.id.iv_delete, "field 'mDelete'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    YBTypeAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first is what makes a second unbind throw instead of silently doing nothing.
    this.target = null;

    target.mTvType = null;
    target.mDelete = null;
  }
}
