/*
 * Debounced click handler holding a PlacePoiItemFragment_ViewBinding and its fragment. Each click
 * that passes DebouncingOnClickListener's filter calls the fragment's onClickCollect.
 */
package com.brivelin.sixfoot.fragments;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class PlacePoiCollectClickListener extends DebouncingOnClickListener {
  final PlacePoiItemFragment_ViewBinding binding;
  final PlacePoiItemFragment fragment;

  PlacePoiCollectClickListener(PlacePoiItemFragment_ViewBinding binding, PlacePoiItemFragment fragment) {
    this.binding = binding;
    this.fragment = fragment;
  }

  @Override
  public void doClick(View view) {
    fragment.onClickCollect();
  }
}
