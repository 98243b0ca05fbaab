/*
 * Reacts to ExoPlayer events for a footprint video by updating the owning fragment's views. While
 * loading it shows the progress bar and hides the video frame, then reverses both when loading
 * stops. On an error or the end of playback it shows the play button again and asks the activity
 * to show its info.
 */
package com.brivelin.sixfootPro.biz.trip;

import android.widget.FrameLayout;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.brivelin.sixfoot.lib.utils.ToastGlobal;
import com.brivelin.sixfootPro.utils.LogUtils;

class FootprintVideoPlayerListener extends Player.DefaultEventListener {
    final FootprintGuideFragment fragment;

    FootprintVideoPlayerListener(FootprintGuideFragment footprintGuideFragment) {
        this.fragment = footprintGuideFragment;
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
        super.onLoadingChanged(isLoading);
        // A null progressBar means the fragment's views are gone, so nothing is touched; 0 is
        // VISIBLE and 8 is GONE, so the bar and the frame are always in opposite states.
        if (this.fragment.progressBar != null) {
            int i = 8;
            this.fragment.progressBar.setVisibility(isLoading ? 0 : 8);
            FrameLayout frameLayout = this.fragment.frameVideo;
            if (!isLoading) {
                i = 0;
            }
            frameLayout.setVisibility(i);
        }
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        super.onPlayerError(error);
        // Guarded the same way on ibPlayVideo; a load-failure toast is shown before the button
        // returns.
        if (this.fragment.ibPlayVideo != null) {
            ToastGlobal.showToast("加载失败");
            this.fragment.ibPlayVideo.setVisibility(0);
            this.fragment.activity.showInfo();
        }
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        super.onPlayerStateChanged(playWhenReady, playbackState);
        if (this.fragment.ibPlayVideo != null) {
            // 4 is the ended state
            if (playbackState == 4) {
                // Marks in the fragment that playback reached its end before the play button is
                // shown again.
                this.fragment.needSeekToStart = true;
                this.fragment.ibPlayVideo.setVisibility(0);
                this.fragment.activity.showInfo();
            }
            LogUtils.d("onPlayerStateChanged playbackState:" + playbackState);
        }
    }
}
