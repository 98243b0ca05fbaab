/*
 * Holds the views of the pro_collected_footprint layout: a LinearLayout root with a Button, a
 * RecyclerView and a SwipeRefreshLayout below it. Both inflate overloads funnel into bind, which
 * resolves the three children in a fixed order. It either returns a holder of final references or
 * throws a NullPointerException naming the first ID it could not find.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.R;

public final class ProCollectedFootprintBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button btnRemoveCollected;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  public ProCollectedFootprintBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnRemoveCollected, @NonNull RecyclerView recyclerView,
      @NonNull SwipeRefreshLayout swipeRefresh) {
    this.rootView = rootView;
    this.btnRemoveCollected = btnRemoveCollected;
    this.recyclerView = recyclerView;
    this.swipeRefresh = swipeRefresh;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProCollectedFootprintBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProCollectedFootprintBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is forced to false so the call returns the inflated root rather than parent; parent
    // still supplies layout params, and adding to it happens next only when asked.
    View root = inflater.inflate(R.layout.pro_collected_footprint, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProCollectedFootprintBinding bind(@NonNull View rootView) {
    // A failed lookup breaks out and reports the ID of the missing view.
    int id;
    missingId: {
      id = R.id.btnRemoveCollected;
      Button btnRemoveCollected = ViewBindings.findChildViewById(rootView, id);
      if (btnRemoveCollected == null) {
        break missingId;
      }

      // Example: if btnRemoveCollected is found but recyclerView is not, id still holds
      // R.id.recyclerView at the break, so the message names it and swipeRefresh is never
      // searched.
      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.swipeRefresh;
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      // The root is cast only after all three lookups pass; a root of another type throws
      // ClassCastException here.
      return new ProCollectedFootprintBinding((LinearLayout) rootView, btnRemoveCollected,
          recyclerView, swipeRefresh);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
