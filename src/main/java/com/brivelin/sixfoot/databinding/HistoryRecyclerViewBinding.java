/*
 * Wraps the inflated history_recycler_view layout and holds typed references to its RelativeLayout
 * root, a PullRefreshLayout and an EmptyRecyclerView, so callers can skip repeated view lookups.
 * Both inflate overloads end in bind. bind looks up each child by resource ID in a fixed order and
 * either builds the binding or throws an exception that names the first ID it could not find.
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

public final class HistoryRecyclerViewBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final PullRefreshLayout pullRefresh;

  @NonNull
  public final EmptyRecyclerView recyclerView;

  public HistoryRecyclerViewBinding(@NonNull RelativeLayout rootView,
      @NonNull PullRefreshLayout pullRefresh, @NonNull EmptyRecyclerView recyclerView) {
    this.rootView = rootView;
    this.pullRefresh = pullRefresh;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HistoryRecyclerViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HistoryRecyclerViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so it can supply layout params, and attachToRoot stays false. The
    // view is then added by hand, so parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.history_recycler_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HistoryRecyclerViewBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the last ID tried, so breaking out leaves it on the first missing view. For
    // example, if pull_refresh is absent the message names that ID, and recycler_view is never
    // searched.
    missingId: {
      id = R.id.pull_refresh;
      PullRefreshLayout pullRefresh = ViewBindings.findChildViewById(rootView, id);
      if (pullRefresh == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      EmptyRecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // The layout's root must be a RelativeLayout; any other root type fails here with a
      // ClassCastException.
      return new HistoryRecyclerViewBinding((RelativeLayout) rootView, pullRefresh, recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
