/*
 * Binds a list layout made of a RecyclerView and a bottom bar holding delete, invert-selection and
 * select-all text views. inflate creates the layout and calls bind, which requires all five
 * children and a LinearLayout root before it returns a binding. Otherwise bind throws with the
 * resource name of the first id it could not find.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.R;

public final class ActivityDebugGpxListBinding implements ViewBinding {
  /**
   * Root of the layout; bind casts the view it is given to LinearLayout, so the layout's top
   * element must be one.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout bottomActionBar;

  @NonNull
  public final TextView btnDelete;

  @NonNull
  public final TextView btnInvertSelection;

  @NonNull
  public final TextView btnSelectAll;

  @NonNull
  public final RecyclerView recyclerView;

  public ActivityDebugGpxListBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout bottomActionBar, @NonNull TextView btnDelete,
      @NonNull TextView btnInvertSelection, @NonNull TextView btnSelectAll,
      @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.bottomActionBar = bottomActionBar;
    this.btnDelete = btnDelete;
    this.btnInvertSelection = btnInvertSelection;
    this.btnSelectAll = btnSelectAll;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDebugGpxListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null because addView is called on it; the
   * inflater itself is always told not to attach.
   */
  @NonNull
  public static ActivityDebugGpxListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_debug_gpx_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDebugGpxListBinding bind(@NonNull View rootView) {
    // A missing required view breaks out to the error below.
    int id;
    // The five lookups run in a fixed order and id is set before each, so a break leaves id at the
    // first missing view. For example, if btn_select_all is absent, the first three succeed and
    // the error names btn_select_all, while recycler_view is never searched.
    missingId: {
      id = R.id.bottom_action_bar;
      LinearLayout bottomActionBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomActionBar == null) {
        break missingId;
      }

      id = R.id.btn_delete;
      TextView btnDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnDelete == null) {
        break missingId;
      }

      id = R.id.btn_invert_selection;
      TextView btnInvertSelection = ViewBindings.findChildViewById(rootView, id);
      if (btnInvertSelection == null) {
        break missingId;
      }

      id = R.id.btn_select_all;
      TextView btnSelectAll = ViewBindings.findChildViewById(rootView, id);
      if (btnSelectAll == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // Reached only when all five children were found; the cast throws ClassCastException if the
      // root is not a LinearLayout.
      return new ActivityDebugGpxListBinding((LinearLayout) rootView, bottomActionBar, btnDelete,
          btnInvertSelection, btnSelectAll, recyclerView);
    }
    // Converts the failing numeric id to its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
