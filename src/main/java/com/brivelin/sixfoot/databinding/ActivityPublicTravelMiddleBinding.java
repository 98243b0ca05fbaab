/*
 * Gives typed access to the activity_public_travel_middle layout: a LinearLayout root with two
 * EditText children. bind requires both children, looks up the content field before the title
 * field, and builds the binding from them. Both inflate overloads reach bind through the same
 * path.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.R;

public final class ActivityPublicTravelMiddleBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Holds the root again, the same LinearLayout as rootView.
   */
  @NonNull
  public final LinearLayout layout;

  @NonNull
  public final EditText contentEdit;

  @NonNull
  public final EditText titleEdit;

  public ActivityPublicTravelMiddleBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout layout, @NonNull EditText contentEdit, @NonNull EditText titleEdit) {
    this.rootView = rootView;
    this.layout = layout;
    this.contentEdit = contentEdit;
    this.titleEdit = titleEdit;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPublicTravelMiddleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPublicTravelMiddleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_public_travel_middle, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPublicTravelMiddleBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root is cast here and again at the constructor call; both casts fail the same way if
      // the root is not a LinearLayout.
      LinearLayout layout = (LinearLayout) rootView;

      id = R.id.et_travel_middle_content;
      EditText contentEdit = ViewBindings.findChildViewById(rootView, id);
      if (contentEdit == null) {
        break missingId;
      }

      id = R.id.tv_travel_middle_title;
      // The assignment to an EditText throws ClassCastException if the view found under this id is
      // of another type.
      EditText titleEdit = ViewBindings.findChildViewById(rootView, id);
      if (titleEdit == null) {
        break missingId;
      }

      return new ActivityPublicTravelMiddleBinding((LinearLayout) rootView, layout, contentEdit,
          titleEdit);
    }
    // Either missing child ends up here, with id set to whichever lookup returned null first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
