/*
 * Wraps the region filter layout: a LinearLayout root holding a RadioGroup with three region
 * choices, separate province and county lists, and a spacer view. inflate builds the tree and
 * passes it to bind. bind requires all seven children and throws a NullPointerException naming the
 * first id it cannot find.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.R;

public final class ProTripSearchResultRegionBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * This is the same object as rootView, because bind stores the root cast to LinearLayout in both
   * fields.
   */
  @NonNull
  public final LinearLayout layout;

  /**
   * Each radio button is looked up directly by its id; bind does not check that it sits inside
   * rdgRegion.
   */
  @NonNull
  public final RadioButton rdbInside;

  @NonNull
  public final RadioButton rdbOutside;

  @NonNull
  public final RadioButton rdbTheWorld;

  @NonNull
  public final RadioGroup rdgRegion;

  @NonNull
  public final RecyclerView recyclerCounty;

  @NonNull
  public final RecyclerView recyclerProvince;

  /**
   * It is still required, so bind fails when it is absent from the layout.
   */
  @NonNull
  public final View viewDummy4;

  public ProTripSearchResultRegionBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout layout, @NonNull RadioButton rdbInside, @NonNull RadioButton rdbOutside,
      @NonNull RadioButton rdbTheWorld, @NonNull RadioGroup rdgRegion,
      @NonNull RecyclerView recyclerCounty, @NonNull RecyclerView recyclerProvince,
      @NonNull View viewDummy4) {
    this.rootView = rootView;
    this.layout = layout;
    this.rdbInside = rdbInside;
    this.rdbOutside = rdbOutside;
    this.rdbTheWorld = rdbTheWorld;
    this.rdgRegion = rdgRegion;
    this.recyclerCounty = recyclerCounty;
    this.recyclerProvince = recyclerProvince;
    this.viewDummy4 = viewDummy4;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProTripSearchResultRegionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProTripSearchResultRegionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params during inflation; attachToParent true with a null
    // parent throws at addView.
    View root = inflater.inflate(R.layout.pro_trip_search_result_region, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProTripSearchResultRegionBinding bind(@NonNull View rootView) {
    // The root has to be a LinearLayout, or this cast throws a ClassCastException before any child
    // is looked up.
    LinearLayout layout = (LinearLayout) rootView;

    int id;
    // The seven lookups run in a fixed order, and the first null exits the block with id still
    // holding that view's id, so exactly one missing view is reported.
    missingId: {
      id = R.id.rdbInside;
      RadioButton rdbInside = ViewBindings.findChildViewById(rootView, id);
      if (rdbInside == null) {
        break missingId;
      }

      id = R.id.rdbOutside;
      RadioButton rdbOutside = ViewBindings.findChildViewById(rootView, id);
      if (rdbOutside == null) {
        break missingId;
      }

      id = R.id.rdbTheWorld;
      RadioButton rdbTheWorld = ViewBindings.findChildViewById(rootView, id);
      if (rdbTheWorld == null) {
        break missingId;
      }

      id = R.id.rdgRegion;
      RadioGroup rdgRegion = ViewBindings.findChildViewById(rootView, id);
      if (rdgRegion == null) {
        break missingId;
      }

      // The county list is checked before the province list, so when both are missing the county
      // id is the one named.
      id = R.id.recyclerCounty;
      RecyclerView recyclerCounty = ViewBindings.findChildViewById(rootView, id);
      if (recyclerCounty == null) {
        break missingId;
      }

      id = R.id.recyclerProvince;
      RecyclerView recyclerProvince = ViewBindings.findChildViewById(rootView, id);
      if (recyclerProvince == null) {
        break missingId;
      }

      id = R.id.viewDummy4;
      View viewDummy4 = ViewBindings.findChildViewById(rootView, id);
      if (viewDummy4 == null) {
        break missingId;
      }

      return new ProTripSearchResultRegionBinding((LinearLayout) rootView, layout, rdbInside,
          rdbOutside, rdbTheWorld, rdgRegion, recyclerCounty, recyclerProvince, viewDummy4);
    }
    // The lookup turns the numeric id into its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
