/*
 * Connects the confirmed-members section holder to its layout. The constructor finds the section
 * title and the nested list by id and stores them in the holder; unbind clears both references.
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

public class YBMemberAdminAdapter$MemberHolder_ViewBinding implements Unbinder {
  private YBMemberAdminAdapter.MemberHolder target;

  @UiThread
  public YBMemberAdminAdapter$MemberHolder_ViewBinding(YBMemberAdminAdapter.MemberHolder target, View source) {
    this.target = target;

    target.section = Utils.findRequiredViewAsType(source, R.id.tv_section, "field 'section'", TextView.class);
    target.memberList = Utils.findRequiredViewAsType(source, R.id.list_member, "field 'memberList'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    YBMemberAdminAdapter.MemberHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first is what makes a repeated unbind throw instead of clearing the fields
    // twice.
    this.target = null;

    target.section = null;
    target.memberList = null;
  }
}
