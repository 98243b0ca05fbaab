/*
 * View binding for pro_search_order_filter_item, a LinearLayout root with one TextView. inflate
 * adds the root to the parent only when asked and always passes it to bind. bind resolves
 * R.id.tvOrderItem and returns the binding, or throws a NullPointerException naming that id if the
 * view is absent.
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

public final class ProSearchOrderFilterItemBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView orderItemText;

  public ProSearchOrderFilterItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView orderItemText) {
    this.rootView = rootView;
    this.orderItemText = orderItemText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProSearchOrderFilterItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProSearchOrderFilterItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so that bind gets this item's root and not the parent; a true
    // attachToParent requires a non-null parent.
    View root = inflater.inflate(R.layout.pro_search_order_filter_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProSearchOrderFilterItemBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error below.
    int id;
    missingId: {
      id = R.id.tvOrderItem;
      TextView orderItemText = ViewBindings.findChildViewById(rootView, id);
      if (orderItemText == null) {
        break missingId;
      }

      // A root that is not a LinearLayout makes this cast throw ClassCastException even when the
      // text view was found.
      return new ProSearchOrderFilterItemBinding((LinearLayout) rootView, orderItemText);
    }
    // Only the tvOrderItem lookup can break out, so its resource name is the one reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
