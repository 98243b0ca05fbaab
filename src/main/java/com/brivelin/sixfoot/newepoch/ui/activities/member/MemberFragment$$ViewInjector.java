/*
 * Binds the views of MemberFragment's inflated layout to its package-private widget fields, and
 * clears them again. MemberFragment.onCreateView calls ButterKnife.inject, which reaches inject
 * here. inject looks up each resource id in the source through the Finder, casts the view to the
 * field's widget type and assigns it. reset sets the same ten fields back to null, so the fragment
 * holds no views after its layout is gone.
 */
package com.brivelin.sixfoot.newepoch.ui.activities.member;

import android.view.View;

import butterknife.ButterKnife;

import com.brivelin.sixfoot.R;

public class MemberFragment$$ViewInjector {
  /**
   * The ten lookups run in fixed order, and each one is required. The first id that isn't found
   * throws IllegalStateException, and no later field is assigned, so the fragment is left partly
   * bound.
   */
  public static void inject(ButterKnife.Finder finder, final com.brivelin.sixfoot.newepoch.ui.activities.member.MemberFragment target, Object source) {
    View view;
    view = finder.findById(source, R.id.btn_member_user_name_edit);
    // Each null check follows the same pattern: a missing view stops binding here instead of
    // leaving a null field that would fail later in bindListeners or refreshProfile.
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296720' for field 'mUserNameEdit' was not found. If this view is optional add '@Optional' annotation.");
    }
    // The cast throws ClassCastException if the layout declares a different widget type under this
    // id; the same holds for every cast below.
    target.userNameEdit = (android.widget.Button) view;
    view = finder.findById(source, R.id.member_found_numbertext);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296714' for field 'mFoundNumber' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.foundNumber = (android.widget.TextView) view;
    view = finder.findById(source, R.id.btn_member_settting);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296711' for field 'mMemberSettings' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.memberSettings = (android.widget.Button) view;
    view = finder.findById(source, R.id.btn_member_user_name);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296719' for field 'mUserName' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.userName = (android.widget.TextView) view;
    view = finder.findById(source, R.id.member_collect_number_text);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296716' for field 'mCollectNumber' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.collectNumber = (android.widget.TextView) view;
    view = finder.findById(source, R.id.btn_member_user_name_ok);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296721' for field 'mUserNameOk' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.userNameOk = (android.widget.Button) view;
    view = finder.findById(source, R.id.btn_member_found);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296712' for field 'mFound' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.found = (android.widget.RelativeLayout) view;
    view = finder.findById(source, R.id.edit_member_user_name);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296718' for field 'mEditUserName' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.editUserName = (android.widget.EditText) view;
    view = finder.findById(source, R.id.btn_member_collect);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296715' for field 'mCollect' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.collect = (android.widget.RelativeLayout) view;
    view = finder.findById(source, R.id.btn_member_user_image);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296717' for field 'mUserPhoto' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.userPhoto = (com.brivelin.sixfoot.newepoch.ui.widgets.CircularImage) view;
  }

  /**
   * Clears every field that inject sets. After this, any fragment code that touches a widget field
   * gets null.
   */
  public static void reset(com.brivelin.sixfoot.newepoch.ui.activities.member.MemberFragment target) {
    target.userNameEdit = null;
    target.foundNumber = null;
    target.memberSettings = null;
    target.userName = null;
    target.collectNumber = null;
    target.userNameOk = null;
    target.found = null;
    target.editUserName = null;
    target.collect = null;
    target.userPhoto = null;
  }
}
