/*
 * Binds the sample_recycler_view layout: a RelativeLayout root with a PullRefreshLayout and an
 * EmptyRecyclerView from the app's own views package. bind looks up pull_refresh and then
 * recycler_view, and throws a NullPointerException naming whichever is missing first. The root is
 * stored twice, as rootView and as rootAlias.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.views.EmptyRecyclerView;
import com.brivelin.sixfoot.views.PullRefreshLayout;

public final class SampleRecyclerViewBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final PullRefreshLayout pullRefresh;

  /**
   * Typed as the app's EmptyRecyclerView, so a plain RecyclerView under this id would not fit the
   * field.
   */
  @NonNull
  public final EmptyRecyclerView recyclerView;

  /**
   * The same object as rootView, taken from the root by bind rather than by an id lookup.
   */
  @NonNull
  public final RelativeLayout rootAlias;

  public SampleRecyclerViewBinding(@NonNull RelativeLayout rootView,
      @NonNull PullRefreshLayout pullRefresh, @NonNull EmptyRecyclerView recyclerView,
      @NonNull RelativeLayout rootAlias) {
    this.rootView = rootView;
    this.pullRefresh = pullRefresh;
    this.recyclerView = recyclerView;
    this.rootAlias = rootAlias;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SampleRecyclerViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SampleRecyclerViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false so the inflated root, not parent, reaches bind; with
    // attachToParent true, parent must be non-null.
    View root = inflater.inflate(R.layout.sample_recycler_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SampleRecyclerViewBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.pull_refresh;
      PullRefreshLayout pullRefresh = ViewBindings.findChildViewById(rootView, id);
      if (pullRefresh == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      // findChildViewById is generic, so the assignment sets the expected type; a view of another
      // class under this id fails with ClassCastException rather than a missing-view error.
      EmptyRecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // The cast happens only after both children are found; a root that is not a RelativeLayout
      // throws ClassCastException here.
      RelativeLayout rootAlias = (RelativeLayout) rootView;

      return new SampleRecyclerViewBinding((RelativeLayout) rootView, pullRefresh, recyclerView,
          rootAlias);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
