/*
 * Binds the pro_main_fragment layout, whose root is a FrameLayout rather than a LinearLayout, to a
 * holder for five children: a button, an empty-state text, an error image, an EndLessRecyclerView
 * and a SwipeRefreshLayout. inflate builds the tree and calls bind, which finds the children in
 * declaration order and throws on the first absent one.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.R;

import velverix.EndLessRecyclerView;

public final class ProMainFragmentBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final Button btnTestGpx;

  @NonNull
  public final TextView emptyView;

  @NonNull
  public final ImageView ivError;

  /**
   * Typed as EndLessRecyclerView, so the view under R.id.recyclerView must be of that class for
   * the assignment in bind to succeed.
   */
  @NonNull
  public final EndLessRecyclerView recyclerView;

  /**
   * findChildViewById searches descendants at any depth, so this field and the others resolve
   * wherever they sit in the tree below the root.
   */
  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  public ProMainFragmentBinding(@NonNull FrameLayout rootView, @NonNull Button btnTestGpx,
      @NonNull TextView emptyView, @NonNull ImageView ivError,
      @NonNull EndLessRecyclerView recyclerView, @NonNull SwipeRefreshLayout refreshLayout) {
    this.rootView = rootView;
    this.btnTestGpx = btnTestGpx;
    this.emptyView = emptyView;
    this.ivError = ivError;
    this.recyclerView = recyclerView;
    this.refreshLayout = refreshLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProMainFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProMainFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.pro_main_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProMainFragmentBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.btnTestGpx;
      Button btnTestGpx = ViewBindings.findChildViewById(rootView, id);
      if (btnTestGpx == null) {
        break missingId;
      }

      id = R.id.emptyView;
      TextView emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.ivError;
      ImageView ivError = ViewBindings.findChildViewById(rootView, id);
      if (ivError == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      EndLessRecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.refreshLayout;
      SwipeRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      // The FrameLayout cast runs only after all five lookups succeed, so a missing child is
      // reported before a wrong root type.
      return new ProMainFragmentBinding((FrameLayout) rootView, btnTestGpx, emptyView, ivError,
          recyclerView, refreshLayout);
    }
    // id holds the first failing lookup; for example, it is R.id.ivError when btnTestGpx and
    // emptyView exist but ivError does not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
