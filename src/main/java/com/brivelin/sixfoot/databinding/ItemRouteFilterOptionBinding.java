/*
 * Wraps one inflated item_route_filter_option view tree: a LinearLayout root with two ImageViews
 * and a TextView held in final fields. inflate creates the tree and passes its root to bind. Bind
 * looks up the three children by id in order and constructs the instance only when all are
 * present; otherwise it throws with the first missing id.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.R;

public final class ItemRouteFilterOptionBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView ivOptionIcon;

  @NonNull
  public final ImageView ivRadioIndicator;

  @NonNull
  public final TextView tvOptionText;

  public ItemRouteFilterOptionBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivOptionIcon, @NonNull ImageView ivRadioIndicator,
      @NonNull TextView tvOptionText) {
    this.rootView = rootView;
    this.ivOptionIcon = ivOptionIcon;
    this.ivRadioIndicator = ivRadioIndicator;
    this.tvOptionText = tvOptionText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRouteFilterOptionBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is neither attached nor given layout parameters from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRouteFilterOptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes the inflater return this item's root instead of parent, which bind relies on.
    View root = inflater.inflate(R.layout.item_route_filter_option, parent, false);
    // Requires a non-null parent when true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRouteFilterOptionBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id, which is reported in the exception below.
    int id;
    missingId: {
      id = R.id.ivOptionIcon;
      ImageView ivOptionIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivOptionIcon == null) {
        break missingId;
      }

      // Lookups stop at the first null; if ivOptionIcon is missing, ivRadioIndicator and
      // tvOptionText are never searched.
      id = R.id.ivRadioIndicator;
      ImageView ivRadioIndicator = ViewBindings.findChildViewById(rootView, id);
      if (ivRadioIndicator == null) {
        break missingId;
      }

      id = R.id.tvOptionText;
      TextView tvOptionText = ViewBindings.findChildViewById(rootView, id);
      if (tvOptionText == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root; any other root type ends in ClassCastException
      // here.
      return new ItemRouteFilterOptionBinding((LinearLayout) rootView, ivOptionIcon,
          ivRadioIndicator, tvOptionText);
    }
    // id still holds the failed lookup's id, which getResourceName turns into its full resource
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
