/*
 * Binds the part_place_detail_block_1 layout, exposing its LinearLayout root along with the
 * checkout-solution and tags TextViews and an ExpandableTextView description. The inflate
 * overloads create the views and hand the root to bind. bind finds the three children in order and
 * throws, naming the first absent id, so a returned binding never holds null fields. No container
 * alias exists here; the root is reached only through rootView or getRoot.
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
import com.brivelin.sixfoot.views.ExpandableTextView;

public final class PartPlaceDetailBlock1Binding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView tvCheckoutSolution;

  @NonNull
  public final ExpandableTextView tvDescription;

  @NonNull
  public final TextView tvTags;

  public PartPlaceDetailBlock1Binding(@NonNull LinearLayout rootView,
      @NonNull TextView tvCheckoutSolution, @NonNull ExpandableTextView tvDescription,
      @NonNull TextView tvTags) {
    this.rootView = rootView;
    this.tvCheckoutSolution = tvCheckoutSolution;
    this.tvDescription = tvDescription;
    this.tvTags = tvTags;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PartPlaceDetailBlock1Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PartPlaceDetailBlock1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout root is returned unattached, and it is added to the parent only when asked.
    // Because of that, a true attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.part_place_detail_block_1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PartPlaceDetailBlock1Binding bind(@NonNull View rootView) {
    // A missing required view breaks out with its id set.
    int id;
    missingId: {
      // Lookup order decides which id gets reported when several are missing: tv_checkout_solution
      // is checked first.
      id = R.id.tv_checkout_solution;
      TextView tvCheckoutSolution = ViewBindings.findChildViewById(rootView, id);
      if (tvCheckoutSolution == null) {
        break missingId;
      }

      id = R.id.tv_description;
      // The generic lookup is typed to the assignment, so a tv_description view of some other
      // class causes a ClassCastException here instead of the missing-id exception.
      ExpandableTextView tvDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvDescription == null) {
        break missingId;
      }

      id = R.id.tv_tags;
      TextView tvTags = ViewBindings.findChildViewById(rootView, id);
      if (tvTags == null) {
        break missingId;
      }

      // The root is cast only after every child has been found, so a non-LinearLayout root
      // surfaces last, as a ClassCastException.
      return new PartPlaceDetailBlock1Binding((LinearLayout) rootView, tvCheckoutSolution,
          tvDescription, tvTags);
    }
    // Turns the numeric id still held in id into its resource name, giving a readable error such
    // as one ending in id/tv_tags.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
