/*
 * Connects a member row's holder fields to the views in its layout, and disconnects them again on
 * unbind.
 */
package com.belvivex.yuebanlib.module.member;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belvivex.yuebanlib.R;

public class YBMemberAdapter$ViewHolder_ViewBinding implements Unbinder {
  private YBMemberAdapter.ViewHolder target;

  @UiThread
  public YBMemberAdapter$ViewHolder_ViewBinding(YBMemberAdapter.ViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the layout lacks the id or the view has another type, and
    // the quoted field name appears in that error.
    target.userHeader = Utils.findRequiredViewAsType(source, R.id.iv_user_header, "field 'userHeader'", ImageView.class);
    target.userName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'userName'", TextView.class);
    target.userPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'userPhone'", TextView.class);
    target.status = Utils.findRequiredViewAsType(source, R.id.iv_status, "field 'status'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    YBMemberAdapter.ViewHolder target = this.target;
    // A second unbind call fails here, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field lets the holder drop its references to the row views.
    target.userHeader = null;
    target.userName = null;
    target.userPhone = null;
    target.status = null;
  }
}
