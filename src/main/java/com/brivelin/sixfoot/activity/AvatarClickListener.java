/*
 * Forwards each click that DebouncingOnClickListener lets through to
 * CompleteProfileActivity.onClickAvatar.
 */
package com.brivelin.sixfoot.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class AvatarClickListener extends DebouncingOnClickListener {
    final CompleteProfileActivity_ViewBinding binding;
    final CompleteProfileActivity activity;
    
    AvatarClickListener(CompleteProfileActivity_ViewBinding binding, CompleteProfileActivity activity){
        this.binding=binding;
        this.activity=activity;
    }

    /**
     * The clicked view is ignored; the base class decides which taps reach this method.
     */
    @Override
    public void doClick(View view) {
        activity.onClickAvatar();
    }
}
