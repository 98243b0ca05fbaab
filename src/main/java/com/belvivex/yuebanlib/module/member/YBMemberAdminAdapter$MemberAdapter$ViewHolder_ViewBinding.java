/*
 * Wires one member row's four views into its holder and releases them again. The constructor looks
 * up the avatar, name, phone and status views by id and assigns them to the holder's fields;
 * unbind nulls those fields so the holder no longer references any view.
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

public class YBMemberAdminAdapter$MemberAdapter$ViewHolder_ViewBinding implements Unbinder {
  private YBMemberAdminAdapter.MemberAdapter.ViewHolder target;

  @UiThread
  public YBMemberAdminAdapter$MemberAdapter$ViewHolder_ViewBinding(YBMemberAdminAdapter.MemberAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.userHeader = Utils.findRequiredViewAsType(source, R.id.iv_user_header, "field 'userHeader'", ImageView.class);
    target.userName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'userName'", TextView.class);
    target.userPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'userPhone'", TextView.class);
    target.status = Utils.findRequiredViewAsType(source, R.id.iv_status, "field 'status'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    YBMemberAdminAdapter.MemberAdapter.ViewHolder target = this.target;
    // A second unbind call ends here, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.userHeader = null;
    target.userName = null;
    target.userPhone = null;
    target.status = null;
  }
}
