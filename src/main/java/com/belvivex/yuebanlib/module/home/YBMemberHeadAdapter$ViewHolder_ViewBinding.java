/*
 * Connects a YBMemberHeadAdapter.ViewHolder's userHeader field to the iv_user_header ImageView in
 * its item view, and clears that field again on unbind.
 */
package com.belvivex.yuebanlib.module.home;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belvivex.yuebanlib.R;

public class YBMemberHeadAdapter$ViewHolder_ViewBinding implements Unbinder {
  private YBMemberHeadAdapter.ViewHolder target;

  @UiThread
  public YBMemberHeadAdapter$ViewHolder_ViewBinding(YBMemberHeadAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.userHeader = Utils.findRequiredViewAsType(source, R.id.iv_user_header, "field 'userHeader'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    YBMemberHeadAdapter.ViewHolder target = this.target;
    // unbind may run only once per binding; a second call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.userHeader = null;
  }
}
