/*
 * Binds the activity_forgot_password layout to typed fields. The layout has an app bar with a
 * toolbar and title, two buttons for recovering a password by email or by phone, and an info text.
 * The inflate overloads build the view tree and pass its root to bind. bind resolves the six
 * children by ID and either returns the holder or throws naming the first missing view. The root
 * must be a RelativeLayout.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.brivelin.sixfoot.R;

public final class ActivityForgotPasswordBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  /**
   * Bound from appBarLayout. The toolbar and toolbarTitle are looked up from the same root, not
   * through this view.
   */
  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final Button btnFindPasswordByEmail;

  @NonNull
  public final Button btnFindPasswordByPhone;

  @NonNull
  public final TextView textInfo;

  /**
   * This is the androidx.appcompat Toolbar, so any code that uses it as an action bar must expect
   * that class.
   */
  @NonNull
  public final Toolbar toolbar;

  /**
   * A separate TextView from toolbarTitle, distinct from any title set on the Toolbar itself.
   */
  @NonNull
  public final TextView toolbarTitle;

  public ActivityForgotPasswordBinding(@NonNull RelativeLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull Button btnFindPasswordByEmail,
      @NonNull Button btnFindPasswordByPhone, @NonNull TextView textInfo, @NonNull Toolbar toolbar,
      @NonNull TextView toolbarTitle) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.btnFindPasswordByEmail = btnFindPasswordByEmail;
    this.btnFindPasswordByPhone = btnFindPasswordByPhone;
    this.textInfo = textInfo;
    this.toolbar = toolbar;
    this.toolbarTitle = toolbarTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityForgotPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityForgotPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached with attachToRoot false, then attaches by hand when asked. A null parent
    // with attachToParent true throws in addView.
    View root = inflater.inflate(R.layout.activity_forgot_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityForgotPasswordBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the ID being searched. A break leaves it at the first absent view in this
    // order: appBarLayout, the email button, the phone button, textInfo, toolbar, toolbarTitle.
    missingId: {
      id = R.id.appBarLayout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.btn_find_password_by_email;
      Button btnFindPasswordByEmail = ViewBindings.findChildViewById(rootView, id);
      if (btnFindPasswordByEmail == null) {
        break missingId;
      }

      id = R.id.btn_find_password_by_phone;
      Button btnFindPasswordByPhone = ViewBindings.findChildViewById(rootView, id);
      if (btnFindPasswordByPhone == null) {
        break missingId;
      }

      id = R.id.textInfo;
      TextView textInfo = ViewBindings.findChildViewById(rootView, id);
      if (textInfo == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbarTitle;
      TextView toolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitle == null) {
        break missingId;
      }

      // Reached only when all six lookups succeed. The cast of rootView throws if the root is not
      // a RelativeLayout.
      return new ActivityForgotPasswordBinding((RelativeLayout) rootView, appBarLayout,
          btnFindPasswordByEmail, btnFindPasswordByPhone, textInfo, toolbar, toolbarTitle);
    }
    // The resource name, not the integer ID, goes into the message, so the missing view is
    // identifiable in a stack trace.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
