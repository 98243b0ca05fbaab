/*
 * Gives typed access to the views of the v2_activity_with_toolbar_fragment layout: a LinearLayout
 * root and a FrameLayout with id container. Both inflate overloads end in bind. bind looks up the
 * child and either builds the holder or throws, so an instance never exists with a null view.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.R;

public final class V2ActivityWithToolbarFragmentBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final FrameLayout container;

  public V2ActivityWithToolbarFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout container) {
    this.rootView = rootView;
    this.container = container;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static V2ActivityWithToolbarFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static V2ActivityWithToolbarFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false even when attaching is asked for, so that root is the
    // layout's own top view and not the parent; attaching is then done by hand.
    View root = inflater.inflate(R.layout.v2_activity_with_toolbar_fragment, parent, false);
    // A true attachToParent needs a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static V2ActivityWithToolbarFragmentBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block gives every failed lookup one shared error exit; here there is only the
    // single container check.
    missingId: {
      id = R.id.container;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      // rootView is cast to LinearLayout, so a view whose top element is some other type fails
      // here with a ClassCastException.
      return new V2ActivityWithToolbarFragmentBinding((LinearLayout) rootView, container);
    }
    // Turns the int id into its full resource name, so the exception names the view that is
    // missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
