/*
 * Binds the pending-members section holder the same way as the confirmed one, using the same two
 * ids from the shared item layout. The title text and nested list are assigned in the constructor
 * and released by unbind.
 */
package com.belvivex.yuebanlib.module.member;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belvivex.yuebanlib.R;

public class YBMemberAdminAdapter$WaitViewHolder_ViewBinding implements Unbinder {
  private YBMemberAdminAdapter.WaitViewHolder target;

  @UiThread
  public YBMemberAdminAdapter$WaitViewHolder_ViewBinding(YBMemberAdminAdapter.WaitViewHolder target, View source) {
    this.target = target;

    target.section = Utils.findRequiredViewAsType(source, R.id.tv_section, "field 'section'", TextView.class);
    target.memberList = Utils.findRequiredViewAsType(source, R.id.list_member, "field 'memberList'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    YBMemberAdminAdapter.WaitViewHolder target = this.target;
    // Clearing target before the fields means a second unbind throws rather than running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.section = null;
    target.memberList = null;
  }
}
