/*
 * Holds the torch screen's views. bind looks up a bulb button, an app bar and a toolbar by id
 * beneath the given root, and throws NullPointerException naming the missing id if any lookup
 * returns null. inflate builds the view and then calls bind. The root must be a RelativeLayout for
 * the cast in bind to succeed.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.brivelin.sixfoot.R;

public final class ProActivityTorchBinding implements ViewBinding {

  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ImageButton buttonBulb;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final Toolbar toolbar;

  public ProActivityTorchBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageButton buttonBulb, @NonNull AppBarLayout appBarLayout,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.buttonBulb = buttonBulb;
    this.appBarLayout = appBarLayout;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProActivityTorchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProActivityTorchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the returned view is the layout's own root, which bind needs.
    // When attachToParent is true, parent must be non-null and the view is added here instead.
    View root = inflater.inflate(R.layout.pro_activity_torch, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProActivityTorchBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so when a break leaves the block it still holds the id that
    // failed; a missing R.id.sixfootLib_toolbar, for example, yields a message naming that
    // resource.
    missingId: {
      id = R.id.button_bulb;
      ImageButton buttonBulb = ViewBindings.findChildViewById(rootView, id);
      if (buttonBulb == null) {
        break missingId;
      }

      id = R.id.sixfootLib_appBarLayout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.sixfootLib_toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only when all three lookups found a view.
      return new ProActivityTorchBinding((RelativeLayout) rootView, buttonBulb, appBarLayout,
          toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
