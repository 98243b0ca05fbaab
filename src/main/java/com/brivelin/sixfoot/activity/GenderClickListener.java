/*
 * Forwards each debounced click to CompleteProfileActivity.onClickGender, the same action
 * GenderLabelClickListener triggers.
 */
package com.brivelin.sixfoot.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class GenderClickListener extends DebouncingOnClickListener {
    final CompleteProfileActivity_ViewBinding binding;
    final CompleteProfileActivity activity;
    
    GenderClickListener(CompleteProfileActivity_ViewBinding binding, CompleteProfileActivity activity){
        this.binding=binding;
        this.activity=activity;
    }

    /**
     * The clicked view is not read; only the activity method runs.
     */
    @Override
    public void doClick(View view) {
        activity.onClickGender();
    }
}
