/*
 * View binding for pro_search_type_filter, a LinearLayout root with a RecyclerView and a view
 * named dummyView. inflate attaches the root by hand when asked and passes it to bind. bind casts
 * the root, resolves the list and then dummyView, and throws a NullPointerException naming the
 * first id it cannot find.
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

public final class ProSearchTypeFilterBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final RecyclerView typeRecycler;

  @NonNull
  public final View dummyView;

  public ProSearchTypeFilterBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout rootLayout, @NonNull RecyclerView typeRecycler,
      @NonNull View dummyView) {
    this.rootView = rootView;
    this.rootLayout = rootLayout;
    this.typeRecycler = typeRecycler;
    this.dummyView = dummyView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProSearchTypeFilterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProSearchTypeFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so that bind always receives this layout's root; a true attachToParent needs
    // a non-null parent.
    View root = inflater.inflate(R.layout.pro_search_type_filter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProSearchTypeFilterBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error below.
    int id;
    missingId: {
      // The cast leaves id unset, so a wrong root type shows up as ClassCastException rather than
      // as a missing view; rootLayout ends up as the same object as rootView.
      LinearLayout rootLayout = (LinearLayout) rootView;

      id = R.id.recyclerType;
      RecyclerView typeRecycler = ViewBindings.findChildViewById(rootView, id);
      if (typeRecycler == null) {
        break missingId;
      }

      // Checked only after the list is found, so if both are absent the error names recyclerType,
      // not viewDummy3.
      id = R.id.viewDummy3;
      View dummyView = ViewBindings.findChildViewById(rootView, id);
      if (dummyView == null) {
        break missingId;
      }

      return new ProSearchTypeFilterBinding((LinearLayout) rootView, rootLayout, typeRecycler,
          dummyView);
    }
    // id holds R.id.recyclerType when the list was missing, and R.id.viewDummy3 when only
    // dummyView was.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
