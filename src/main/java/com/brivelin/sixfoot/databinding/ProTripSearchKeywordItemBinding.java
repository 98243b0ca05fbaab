/*
 * Wraps the keyword item layout, a LinearLayout root holding a keyword TextView and a divider
 * view. inflate builds the view tree and hands it to bind. bind looks up both children and throws
 * a NullPointerException naming the first id it cannot find.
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

public final class ProTripSearchKeywordItemBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView tvKeyword;

  @NonNull
  public final View viewDivider;

  public ProTripSearchKeywordItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvKeyword, @NonNull View viewDivider) {
    this.rootView = rootView;
    this.tvKeyword = tvKeyword;
    this.viewDivider = viewDivider;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProTripSearchKeywordItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProTripSearchKeywordItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching, then adding the view by hand, lets the parent supply layout
    // params while the method still returns the binding; attachToParent true with a null parent
    // throws at addView.
    View root = inflater.inflate(R.layout.pro_trip_search_keyword_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProTripSearchKeywordItemBinding bind(@NonNull View rootView) {
    int id;
    // Children are checked in order, and a break leaves id holding the one that was missing, which
    // the message then names.
    missingId: {
      id = R.id.tvKeyword;
      TextView tvKeyword = ViewBindings.findChildViewById(rootView, id);
      if (tvKeyword == null) {
        break missingId;
      }

      id = R.id.viewDivider;
      View viewDivider = ViewBindings.findChildViewById(rootView, id);
      if (viewDivider == null) {
        break missingId;
      }

      // A root that is not a LinearLayout fails here with a ClassCastException.
      return new ProTripSearchKeywordItemBinding((LinearLayout) rootView, tvKeyword, viewDivider);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
