/*
 * Binds the pro_fragment_container_map layout, whose root is itself the single bound view, a
 * MapDummyFragmentLayout, so no child lookup takes place.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfootPro.biz.trip.v2.MapDummyFragmentLayout;

public final class ProFragmentContainerMapBinding implements ViewBinding {
  @NonNull
  public final MapDummyFragmentLayout rootView;

  /**
   * Same object as rootView, since bind takes it from a cast of the root.
   */
  @NonNull
  public final MapDummyFragmentLayout mapContainer;

  public ProFragmentContainerMapBinding(@NonNull MapDummyFragmentLayout rootView,
      @NonNull MapDummyFragmentLayout mapContainer) {
    this.rootView = rootView;
    this.mapContainer = mapContainer;
  }

  @Override
  @NonNull
  public MapDummyFragmentLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProFragmentContainerMapBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProFragmentContainerMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflated root is returned rather than parent, and parent must be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.pro_fragment_container_map, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProFragmentContainerMapBinding bind(@NonNull View rootView) {
    // With no child ids to check, a null root is the only failure reported by message: it throws
    // NullPointerException naming rootView, while a root of another type throws ClassCastException
    // at the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    MapDummyFragmentLayout mapContainer = (MapDummyFragmentLayout) rootView;

    return new ProFragmentContainerMapBinding((MapDummyFragmentLayout) rootView, mapContainer);
  }
}
