/*
 * Holds the views of the bind-or-create-user layout: a RelativeLayout root, two buttons and a tips
 * text view. Both inflate overloads end in bind, which can also take a view inflated elsewhere.
 * bind looks children up by id in a fixed order and throws naming the first absent one, so a
 * returned instance has every field set.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.R;

public final class ActivityBindOrCreateUserBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final Button btnBind;

  @NonNull
  public final Button btnCreate;

  @NonNull
  public final TextView tvTips;

  public ActivityBindOrCreateUserBinding(@NonNull RelativeLayout rootLayout,
      @NonNull Button btnBind, @NonNull Button btnCreate, @NonNull TextView tvTips) {
    this.rootLayout = rootLayout;
    this.btnBind = btnBind;
    this.btnCreate = btnCreate;
    this.tvTips = tvTips;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static ActivityBindOrCreateUserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBindOrCreateUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while not attaching lets the root get parent's layout params; attachment,
    // when asked for, happens next.
    View root = inflater.inflate(R.layout.activity_bind_or_create_user, parent, false);
    if (attachToParent) {
      // attachToParent true with a null parent fails here with a NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBindOrCreateUserBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.btn_bind;
      Button btnBind = ViewBindings.findChildViewById(rootView, id);
      if (btnBind == null) {
        break missingId;
      }

      id = R.id.btn_create;
      Button btnCreate = ViewBindings.findChildViewById(rootView, id);
      if (btnCreate == null) {
        break missingId;
      }

      id = R.id.tv_tips;
      TextView tvTips = ViewBindings.findChildViewById(rootView, id);
      if (tvTips == null) {
        break missingId;
      }

      return new ActivityBindOrCreateUserBinding((RelativeLayout) rootView, btnBind, btnCreate,
          tvTips);
    }
    // Reached only by a break, when id holds the first missing view's id. For example, if btn_bind
    // is found but btn_create is not, id is R.id.btn_create and its resource name is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
