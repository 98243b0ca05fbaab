/*
 * Binds a layout with two ListViews, exposed as cityList and zoneList, under a LinearLayout root.
 * inflate loads it, and bind finds list_shi, then list_zone, throwing a NullPointerException that
 * names the first absent id.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.R;

public final class ActivityPopTwolistBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ListView cityList;

  @NonNull
  public final ListView zoneList;

  public ActivityPopTwolistBinding(@NonNull LinearLayout rootView, @NonNull ListView cityList,
      @NonNull ListView zoneList) {
    this.rootView = rootView;
    this.cityList = cityList;
    this.zoneList = zoneList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPopTwolistBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPopTwolistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view the layout root for bind. Attaching is done afterwards by
    // addView and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_pop_twolist, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPopTwolistBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // The field names differ from the ids: cityList is read from list_shi and zoneList from
    // list_zone. If list_shi is absent, list_zone is never checked.
    missingId: {
      id = R.id.list_shi;
      ListView cityList = ViewBindings.findChildViewById(rootView, id);
      if (cityList == null) {
        break missingId;
      }

      id = R.id.list_zone;
      ListView zoneList = ViewBindings.findChildViewById(rootView, id);
      if (zoneList == null) {
        break missingId;
      }

      // A root that is not a LinearLayout makes this cast throw ClassCastException.
      return new ActivityPopTwolistBinding((LinearLayout) rootView, cityList, zoneList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
