/*
 * Binds a small sport-type item made of an icon and a title inside a LinearLayout root. Both
 * inflate methods inflate the layout and then call bind, which finds the two children and throws
 * if either one is absent.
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

public final class ItemInlineRouteSportTypeBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Field names differ from the layout IDs: sportItemIcon is found by
   * iv_inline_route_sport_item_icon and sportItemTitle by tv_inline_route_sport_item_title, so
   * searching the layout for a field name finds nothing.
   */
  @NonNull
  public final ImageView sportItemIcon;

  @NonNull
  public final TextView sportItemTitle;

  public ItemInlineRouteSportTypeBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView sportItemIcon, @NonNull TextView sportItemTitle) {
    this.rootView = rootView;
    this.sportItemIcon = sportItemIcon;
    this.sportItemTitle = sportItemTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemInlineRouteSportTypeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemInlineRouteSportTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_inline_route_sport_type, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemInlineRouteSportTypeBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first missing child view.
    int id;
    missingId: {
      // The icon is checked first, so if both children are missing the exception names only the
      // icon ID.
      id = R.id.iv_inline_route_sport_item_icon;
      ImageView sportItemIcon = ViewBindings.findChildViewById(rootView, id);
      if (sportItemIcon == null) {
        break missingId;
      }

      id = R.id.tv_inline_route_sport_item_title;
      TextView sportItemTitle = ViewBindings.findChildViewById(rootView, id);
      if (sportItemTitle == null) {
        break missingId;
      }

      // Requires rootView to be a LinearLayout; a root of any other type fails this cast even
      // after both children were found.
      return new ItemInlineRouteSportTypeBinding((LinearLayout) rootView, sportItemIcon,
          sportItemTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
