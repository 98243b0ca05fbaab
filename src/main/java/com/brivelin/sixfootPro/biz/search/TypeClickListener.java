/*
 * Forwards a debounced tap on its bound view to SearchFragment.onClickType, so a burst of quick
 * taps triggers the handler only once.
 */
package com.brivelin.sixfootPro.biz.search;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class TypeClickListener extends DebouncingOnClickListener {
  final SearchFragment_ViewBinding binding;
  final SearchFragment fragment;

  TypeClickListener(SearchFragment_ViewBinding binding, SearchFragment fragment) {
    this.binding = binding;
    this.fragment = fragment;
  }

  @Override
  public void doClick(View view) {
    fragment.onClickType();
  }
}
