/*
 * View binding for pro_search_country_filter_item, a LinearLayout root holding one TextView.
 * inflate adds the view to the parent by hand when asked, then passes the root to bind. bind finds
 * the text view by R.id.tvCountryItem or throws a NullPointerException naming that id.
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

public final class ProSearchCountryFilterItemBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView countryItemText;

  public ProSearchCountryFilterItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView countryItemText) {
    this.rootView = rootView;
    this.countryItemText = countryItemText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProSearchCountryFilterItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProSearchCountryFilterItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false here so that bind receives the item's root and not the parent; the addView
    // below then needs a non-null parent.
    View root = inflater.inflate(R.layout.pro_search_country_filter_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProSearchCountryFilterItemBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error below.
    int id;
    missingId: {
      id = R.id.tvCountryItem;
      TextView countryItemText = ViewBindings.findChildViewById(rootView, id);
      if (countryItemText == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout; otherwise a ClassCastException is thrown
      // instead of the NullPointerException below.
      return new ProSearchCountryFilterItemBinding((LinearLayout) rootView, countryItemText);
    }
    // Only one lookup can fail, so the message always names the resource of R.id.tvCountryItem.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
