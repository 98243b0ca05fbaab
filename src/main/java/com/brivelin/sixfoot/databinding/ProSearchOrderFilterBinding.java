/*
 * View binding for pro_search_order_filter, a LinearLayout root with a RecyclerView and a view
 * named dummyView. inflate attaches the root by hand when asked and passes it to bind. bind casts
 * the root, finds the list and then dummyView by id, and throws a NullPointerException naming the
 * first one it cannot find.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.R;

public final class ProSearchOrderFilterBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final RecyclerView orderRecycler;

  @NonNull
  public final View dummyView;

  public ProSearchOrderFilterBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout rootLayout, @NonNull RecyclerView orderRecycler,
      @NonNull View dummyView) {
    this.rootView = rootView;
    this.rootLayout = rootLayout;
    this.orderRecycler = orderRecycler;
    this.dummyView = dummyView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProSearchOrderFilterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProSearchOrderFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so that bind works on this layout's root; attachToParent true needs a
    // non-null parent for addView.
    View root = inflater.inflate(R.layout.pro_search_order_filter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProSearchOrderFilterBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error below.
    int id;
    missingId: {
      // The cast comes first and does not set id, so a root that is not a LinearLayout fails with
      // ClassCastException rather than the missing-view error; rootLayout and rootView are the
      // same object.
      LinearLayout rootLayout = (LinearLayout) rootView;

      id = R.id.recyclerOrder;
      RecyclerView orderRecycler = ViewBindings.findChildViewById(rootView, id);
      if (orderRecycler == null) {
        break missingId;
      }

      id = R.id.viewDummy2;
      View dummyView = ViewBindings.findChildViewById(rootView, id);
      if (dummyView == null) {
        break missingId;
      }

      // The root is passed twice, once as rootView and once as rootLayout, so the two fields point
      // at one view.
      return new ProSearchOrderFilterBinding((LinearLayout) rootView, rootLayout, orderRecycler,
          dummyView);
    }
    // id holds R.id.recyclerOrder if the list was absent, and R.id.viewDummy2 if only dummyView
    // was.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
