/*
 * Debounced ButterKnife click listener that passes each accepted click on its bound view to
 * HomePageFragment.onClickView, along with the clicked view.
 */
package com.brivelin.sixfootPro.biz.homepage;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class FragmentClickListenerA extends DebouncingOnClickListener {
    final HomePageFragment_ViewBinding binding;
    final HomePageFragment fragment;

    FragmentClickListenerA(HomePageFragment_ViewBinding binding, HomePageFragment fragment) {
        this.binding = binding;
        this.fragment = fragment;
    }

    @Override
    public void doClick(View view) {
        fragment.onClickView(view);
    }
}
