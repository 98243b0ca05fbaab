/*
 * Binds the activity_teammate_foradmin layout. Its LinearLayout root is exposed both as rootView
 * and as containerLayout, and it holds two required ListViews, one for added teammates and one for
 * teammates waiting to be added. bind looks both up by id and either returns the binding or
 * throws, naming the first id it could not find.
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

public final class ActivityTeammateForadminBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout containerLayout;

  @NonNull
  public final ListView addedTeammateList;

  @NonNull
  public final ListView waitAddTeammateList;

  public ActivityTeammateForadminBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout containerLayout, @NonNull ListView addedTeammateList,
      @NonNull ListView waitAddTeammateList) {
    this.rootView = rootView;
    this.containerLayout = containerLayout;
    this.addedTeammateList = addedTeammateList;
    this.waitAddTeammateList = waitAddTeammateList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTeammateForadminBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTeammateForadminBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_teammate_foradmin, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTeammateForadminBinding bind(@NonNull View rootView) {
    // This is the root itself after a cast, not a separate child. A root of any other type throws
    // ClassCastException before either list is searched.
    LinearLayout containerLayout = (LinearLayout) rootView;

    // Breaks out with the id of the first required view that is missing.
    int id;
    // The id is set before each lookup, so the break carries the missing view's id out of the
    // block. xl_teammate_added is checked first: if both lists are missing, only that id appears
    // in the message.
    missingId: {
      id = R.id.xl_teammate_added;
      ListView addedTeammateList = ViewBindings.findChildViewById(rootView, id);
      if (addedTeammateList == null) {
        break missingId;
      }

      id = R.id.xl_teammate_waitadd;
      ListView waitAddTeammateList = ViewBindings.findChildViewById(rootView, id);
      if (waitAddTeammateList == null) {
        break missingId;
      }

      // containerLayout and the cast rootView are the same object, passed as separate arguments.
      return new ActivityTeammateForadminBinding((LinearLayout) rootView, containerLayout,
          addedTeammateList, waitAddTeammateList);
    }
    // getResourceName gives the "package:id/name" form of the failing id for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
