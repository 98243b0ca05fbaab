/*
 * Forwards each debounced click to CompleteProfileActivity.onClickBirth, the same action
 * BirthClickListener triggers.
 */
package com.brivelin.sixfoot.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class BirthLabelClickListener extends DebouncingOnClickListener {
    final CompleteProfileActivity_ViewBinding binding;
    final CompleteProfileActivity activity;
    
    BirthLabelClickListener(CompleteProfileActivity_ViewBinding binding, CompleteProfileActivity activity){
        this.binding=binding;
        this.activity=activity;
    }

    /**
     * The clicked view is not read; only the activity method runs.
     */
    @Override
    public void doClick(View view) {
        activity.onClickBirth();
    }
}
