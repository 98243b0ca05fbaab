/*
 * Wraps the activity_home layout in an object with typed references to its root LinearLayout, a
 * content FrameLayout, a bottom LinearLayout and three TextViews. Both inflate overloads inflate
 * the layout and hand the resulting view to bind. bind looks up each child by id and either builds
 * the binding or throws, naming the first id it could not find.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.R;

public final class ActivityHomeBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout llRoot;

  @NonNull
  public final FrameLayout flSplanshContent;

  @NonNull
  public final LinearLayout llSplanshBottom;

  @NonNull
  public final TextView tvSplanshFind;

  @NonNull
  public final TextView tvSplanshIncorder;

  @NonNull
  public final TextView tvSplanshMine;

  /**
   * Arguments are stored as given, without checks. bind passes the same root view for both
   * rootView and llRoot, so those two fields refer to one object.
   */
  public ActivityHomeBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout llRoot,
                             @NonNull FrameLayout flSplanshContent,
                             @NonNull LinearLayout llSplanshBottom, @NonNull TextView tvSplanshFind,
                             @NonNull TextView tvSplanshIncorder, @NonNull TextView tvSplanshMine) {
    this.rootView = rootView;
    this.llRoot = llRoot;
    this.flSplanshContent = flSplanshContent;
    this.llSplanshBottom = llSplanshBottom;
    this.tvSplanshFind = tvSplanshFind;
    this.tvSplanshIncorder = tvSplanshIncorder;
    this.tvSplanshMine = tvSplanshMine;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater,
                                            @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach. A non-null parent still supplies layout
    // parameters, and attaching is done separately through addView. When attachToParent is true,
    // parent must be non-null or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.activity_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHomeBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id for the error message.
    int id;
    // Lookups run in a fixed order and the first null leaves the block. If both the content frame
    // and the bottom bar are missing, the message names only fl_splansh_content.
    missingId: {
      id = R.id.fl_splansh_content;
      FrameLayout flSplanshContent = ViewBindings.findChildViewById(rootView, id);
      if (flSplanshContent == null) {
        break missingId;
      }

      id = R.id.ll_splansh_bottom;
      LinearLayout llSplanshBottom = ViewBindings.findChildViewById(rootView, id);
      if (llSplanshBottom == null) {
        break missingId;
      }

      id = R.id.tv_splansh_find;
      TextView tvSplanshFind = ViewBindings.findChildViewById(rootView, id);
      if (tvSplanshFind == null) {
        break missingId;
      }

      id = R.id.tv_splansh_incorder;
      TextView tvSplanshIncorder = ViewBindings.findChildViewById(rootView, id);
      if (tvSplanshIncorder == null) {
        break missingId;
      }

      id = R.id.tv_splansh_mine;
      TextView tvSplanshMine = ViewBindings.findChildViewById(rootView, id);
      if (tvSplanshMine == null) {
        break missingId;
      }

      // The root has no looked-up id and is cast directly, so a root that is not a LinearLayout
      // fails here with a ClassCastException.
      LinearLayout llRoot = (LinearLayout) rootView;
      return new ActivityHomeBinding(llRoot, llRoot, flSplanshContent, llSplanshBottom,
          tvSplanshFind, tvSplanshIncorder, tvSplanshMine);
    }
    // Reached only through a break, when id holds the id of the missing view. The error message
    // carries that view's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
