/*
 * Exposes the three text entries of the inline route planning more menu under its LinearLayout
 * root. Inflation always goes through bind. bind looks up clear, reverse and tutorial in that
 * order and throws with the resource name of the first one missing. A layout change that drops or
 * renames any of these ids therefore fails as soon as the menu is inflated.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.R;

/**
 * View binding for the popup_inline_route_planning_more_menu layout.
 */
public final class PopupInlineRoutePlanningMoreMenuBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView clear;

  @NonNull
  public final TextView reverse;

  @NonNull
  public final TextView tutorial;

  public PopupInlineRoutePlanningMoreMenuBinding(@NonNull LinearLayout rootView,
      @NonNull TextView clear, @NonNull TextView reverse, @NonNull TextView tutorial) {
    this.rootView = rootView;
    this.clear = clear;
    this.reverse = reverse;
    this.tutorial = tutorial;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return (LinearLayout) rootView;
  }

  @NonNull
  public static PopupInlineRoutePlanningMoreMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupInlineRoutePlanningMoreMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the inflater returns the layout's own root rather than the parent,
    // which is the view bind must receive; a given parent only supplies layout params.
    View root = inflater.inflate(R.layout.popup_inline_route_planning_more_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupInlineRoutePlanningMoreMenuBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out with id still set to that view's id, for the error below.
    missingId: {
      id = R.id.tv_inline_route_more_clear;
      TextView clear = ViewBindings.findChildViewById(rootView, id);
      if (clear == null) {
        break missingId;
      }

      id = R.id.tv_inline_route_more_reverse;
      TextView reverse = ViewBindings.findChildViewById(rootView, id);
      if (reverse == null) {
        break missingId;
      }

      id = R.id.tv_inline_route_more_tutorial;
      TextView tutorial = ViewBindings.findChildViewById(rootView, id);
      if (tutorial == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout.
      return new PopupInlineRoutePlanningMoreMenuBinding((LinearLayout) rootView, clear, reverse,
          tutorial);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
