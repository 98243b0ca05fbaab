/*
 * View binding for pro_search_province_filter_item, a LinearLayout root with one TextView. inflate
 * adds the view to the parent by hand when asked, then hands the root to bind. bind looks up
 * R.id.tvProvinceItem and either wraps both views or throws a NullPointerException naming the
 * absent id.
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

public final class ProSearchProvinceFilterItemBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView provinceItemText;

  public ProSearchProvinceFilterItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView provinceItemText) {
    this.rootView = rootView;
    this.provinceItemText = provinceItemText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProSearchProvinceFilterItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProSearchProvinceFilterItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false keeps bind working on the item's own root; the addView below
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.pro_search_province_filter_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProSearchProvinceFilterItemBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error below.
    int id;
    missingId: {
      id = R.id.tvProvinceItem;
      TextView provinceItemText = ViewBindings.findChildViewById(rootView, id);
      if (provinceItemText == null) {
        break missingId;
      }

      // The text view is found before the root is cast, so a missing id is reported before a wrong
      // root type would raise ClassCastException.
      return new ProSearchProvinceFilterItemBinding((LinearLayout) rootView, provinceItemText);
    }
    // id can only hold R.id.tvProvinceItem here, so that resource name is the one in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
