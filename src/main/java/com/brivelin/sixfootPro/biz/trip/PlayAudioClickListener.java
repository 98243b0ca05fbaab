/*
 * Forwards taps on the fragment's audio control to onClickPlayAudio; ButterKnife's debouncing base
 * class drops rapid repeat taps so playback starts once.
 */
package com.brivelin.sixfootPro.biz.trip;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class PlayAudioClickListener extends DebouncingOnClickListener {
    final FootprintGuideFragment fragment;
    final FootprintGuideFragment_ViewBinding binding;

    PlayAudioClickListener(FootprintGuideFragment_ViewBinding footprintGuideFragment_ViewBinding, FootprintGuideFragment footprintGuideFragment) {
        this.binding = footprintGuideFragment_ViewBinding;
        this.fragment = footprintGuideFragment;
    }

    @Override
    public void doClick(View view) {
        this.fragment.onClickPlayAudio();
    }
}
