/*
 * Forwards a debounced tap on its bound view to SearchFragment.onClickProvince, ignoring repeat
 * taps that arrive before the debounce re-enables clicks.
 */
package com.brivelin.sixfootPro.biz.search;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class ProvinceClickListener extends DebouncingOnClickListener {
  final SearchFragment_ViewBinding binding;
  final SearchFragment fragment;

  ProvinceClickListener(SearchFragment_ViewBinding binding, SearchFragment fragment) {
    this.binding = binding;
    this.fragment = fragment;
  }

  @Override
  public void doClick(View view) {
    fragment.onClickProvince();
  }
}
