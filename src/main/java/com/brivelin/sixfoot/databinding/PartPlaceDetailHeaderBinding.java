/*
 * Binds the part_place_detail_header layout: a RelativeLayout root, two CheckBoxes for
 * already-visited and want-to-visit, a FlexibleRatingBar, and a TextView for the visitor count.
 * bind checks the ids in a fixed order and casts the root between the third and fourth lookups,
 * using it as both rootView and container. It throws with the resource name of the first missing
 * id, so a returned binding never has a null field.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.views.FlexibleRatingBar;

public final class PartPlaceDetailHeaderBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final CheckBox cbxAlreadyVisited;

  @NonNull
  public final CheckBox cbxWantToVisit;

  @NonNull
  public final FlexibleRatingBar ratingPlace;

  /**
   * The same object as rootView; bind takes it from the cast of the root made in the middle of the
   * lookups.
   */
  @NonNull
  public final RelativeLayout container;

  @NonNull
  public final TextView tvPlacePeopleVisited;

  public PartPlaceDetailHeaderBinding(@NonNull RelativeLayout rootView,
      @NonNull CheckBox cbxAlreadyVisited, @NonNull CheckBox cbxWantToVisit,
      @NonNull FlexibleRatingBar ratingPlace, @NonNull RelativeLayout container,
      @NonNull TextView tvPlacePeopleVisited) {
    this.rootView = rootView;
    this.cbxAlreadyVisited = cbxAlreadyVisited;
    this.cbxWantToVisit = cbxWantToVisit;
    this.ratingPlace = ratingPlace;
    this.container = container;
    this.tvPlacePeopleVisited = tvPlacePeopleVisited;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PartPlaceDetailHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PartPlaceDetailHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated with attach false, so bind receives the layout root even when the view is
    // added to a parent afterwards.
    View root = inflater.inflate(R.layout.part_place_detail_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PartPlaceDetailHeaderBinding bind(@NonNull View rootView) {
    // A missing required view breaks out with its id set.
    int id;
    missingId: {
      id = R.id.cbx_already_visited;
      // Checkboxes are found first, so if several ids are missing, cbx_already_visited is the one
      // reported.
      CheckBox cbxAlreadyVisited = ViewBindings.findChildViewById(rootView, id);
      if (cbxAlreadyVisited == null) {
        break missingId;
      }

      id = R.id.cbx_want_to_visit;
      CheckBox cbxWantToVisit = ViewBindings.findChildViewById(rootView, id);
      if (cbxWantToVisit == null) {
        break missingId;
      }

      id = R.id.rating_place;
      // The rating bar's id is rating_place. A view under that id of any class other than
      // FlexibleRatingBar fails with ClassCastException.
      FlexibleRatingBar ratingPlace = ViewBindings.findChildViewById(rootView, id);
      if (ratingPlace == null) {
        break missingId;
      }

      // Because this cast comes after three lookups, a missing checkbox or rating bar is reported
      // before a root of the wrong type would be.
      RelativeLayout container = (RelativeLayout) rootView;

      id = R.id.tv_place_people_visited;
      // This is the last lookup, and it is reached only when the root cast above has succeeded.
      TextView tvPlacePeopleVisited = ViewBindings.findChildViewById(rootView, id);
      if (tvPlacePeopleVisited == null) {
        break missingId;
      }

      return new PartPlaceDetailHeaderBinding((RelativeLayout) rootView, cbxAlreadyVisited,
          cbxWantToVisit, ratingPlace, container, tvPlacePeopleVisited);
    }
    // Example: if rating_place is absent, id holds R.id.rating_place, and the message ends with
    // that id's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
