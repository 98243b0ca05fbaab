/*
 * View binding for pro_search_type_filter_item, a LinearLayout root with one TextView. inflate
 * adds the view to the parent only when asked and passes the root to bind. bind resolves
 * R.id.tvTypeItem and builds the binding, or throws a NullPointerException naming that id when the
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

public final class ProSearchTypeFilterItemBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView typeItemText;

  public ProSearchTypeFilterItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView typeItemText) {
    this.rootView = rootView;
    this.typeItemText = typeItemText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProSearchTypeFilterItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProSearchTypeFilterItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so that bind sees the item's root and not the parent; addView then
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.pro_search_type_filter_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProSearchTypeFilterItemBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error below.
    int id;
    missingId: {
      id = R.id.tvTypeItem;
      TextView typeItemText = ViewBindings.findChildViewById(rootView, id);
      if (typeItemText == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root; any other type throws ClassCastException after the
      // text view lookup succeeds.
      return new ProSearchTypeFilterItemBinding((LinearLayout) rootView, typeItemText);
    }
    // Only the tvTypeItem lookup can break out, so its resource name is the one reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
