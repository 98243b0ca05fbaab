/*
 * Routes each debounced click on a bound view to the activity's onClickButton, passing the clicked
 * view along; the base class decides which clicks reach doClick.
 */
package com.brivelin.sixfootPro.biz.record;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class RecordButtonClickListener extends DebouncingOnClickListener {
    final RecordMainActivity_ViewBinding binding;
    final RecordMainActivity activity;

    RecordButtonClickListener(RecordMainActivity_ViewBinding binding, RecordMainActivity activity) {
        this.binding = binding;
        this.activity = activity;
    }

    @Override
    public void doClick(View view) {
        activity.onClickButton(view);
    }
}
