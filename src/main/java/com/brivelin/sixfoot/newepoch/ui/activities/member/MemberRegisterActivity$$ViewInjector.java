/*
 * Binds the five widgets of the registration layout to MemberRegisterActivity's package-visible
 * fields by looking each one up by resource id through the given finder and source.
 * MemberRegisterActivity calls ButterKnife.inject(this) right after setContentView, which leads
 * here. reset nulls all five fields so the activity no longer holds the views.
 */
package com.brivelin.sixfoot.newepoch.ui.activities.member;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.brivelin.sixfoot.R;

// Generated code from Butter Knife. Do not modify!
public class MemberRegisterActivity$$ViewInjector {
  /**
   * Lookups run in a fixed order. The first id not found throws IllegalStateException, and fields
   * assigned before it stay set, so the layout must already be inflated on source.
   */
  public static void inject(ButterKnife.Finder finder, MemberRegisterActivity target, Object source) {
    View view;
    // This view goes into emailEdit, which the activity validates and posts as the email
    // parameter.
    view = finder.findById(source, R.id.member_register_name_edit);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296723' for field 'mName' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.emailEdit = (EditText) view;
    view = finder.findById(source, R.id.member_register_back);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296722' for field 'mBack' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.backButton = (Button) view;
    view = finder.findById(source, R.id.member_register_btn);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296728' for field 'mRegister' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.registerButton = (Button) view;
    view = finder.findById(source, R.id.member_register_small_name_edit);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296726' for field 'mNickname' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.nicknameEdit = (EditText) view;
    view = finder.findById(source, R.id.member_register_password_edit);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296727' for field 'mPassWord' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.passwordEdit = (EditText) view;
  }

  /**
   * Clears every field that inject sets, in the same order.
   */
  public static void reset(MemberRegisterActivity target) {
    target.emailEdit = null;
    target.backButton = null;
    target.registerButton = null;
    target.nicknameEdit = null;
    target.passwordEdit = null;
  }
}
