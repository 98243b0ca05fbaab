/*
 * Binds the activity_teammate layout, whose root is a LinearLayout holding one required list, an
 * XListView looked up under the id xl_teammate. bind either returns the binding or throws, naming
 * the missing id.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.showutil.xlistview.XListView;

public final class ActivityTeammateBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout containerLayout;

  @NonNull
  public final XListView teammateList;

  public ActivityTeammateBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout containerLayout, @NonNull XListView teammateList) {
    this.rootView = rootView;
    this.containerLayout = containerLayout;
    this.teammateList = teammateList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTeammateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTeammateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_teammate, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTeammateBinding bind(@NonNull View rootView) {
    // containerLayout is the root itself after a cast, so it and rootView always refer to the same
    // object. A root that is not a LinearLayout fails here with ClassCastException before any
    // lookup.
    LinearLayout containerLayout = (LinearLayout) rootView;

    // With only one required child, a direct null check takes the place of the labeled block. The
    // id name xl_teammate differs from the field name teammateList.
    int id = R.id.xl_teammate;
    XListView teammateList = ViewBindings.findChildViewById(rootView, id);
    if (teammateList == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The root is passed twice, once as rootView and once as containerLayout.
    return new ActivityTeammateBinding((LinearLayout) rootView, containerLayout, teammateList);
  }
}
