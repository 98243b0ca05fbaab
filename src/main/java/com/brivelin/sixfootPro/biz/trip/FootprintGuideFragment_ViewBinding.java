/*
 * Binds the footprint guide fragment's media views (an image preview, progress bar, text area,
 * video player and audio controls) into the fragment's fields, and routes the two play buttons to
 * onClickPlayVideo and onClickPlayAudio. Each play button is looked up once, stored in a private
 * field, cast for the target's field and given a debouncing listener. unbind nulls every target
 * field, detaches both listeners and drops the target reference.
 */
package com.brivelin.sixfootPro.biz.trip;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.chrisbanes.photoview.PhotoView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.brivelin.sixfoot.R;

public class FootprintGuideFragment_ViewBinding<T extends FootprintGuideFragment> implements Unbinder {
    protected T target;

    private View viewIbPlayVideo;

    private View viewIbPlayAudio;

    @UiThread
    public FootprintGuideFragment_ViewBinding(final T target, View source) {
        this.target = target;

        // Throws if iv_preview is missing or is not a PhotoView; every required lookup here fails
        // the same way, and views bound before the failure remain on the target.
        target.ivPreview = Utils.findRequiredViewAsType(source, R.id.iv_preview, "field 'ivPreview'", PhotoView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
        target.llFootprintText = Utils.findRequiredViewAsType(source, R.id.llFootprintText, "field 'llFootprintText'", LinearLayout.class);
        target.playerView = Utils.findRequiredViewAsType(source, R.id.player_view, "field 'playerView'", PlayerView.class);
        // Stored so unbind can detach exactly the listener set on it.
        viewIbPlayVideo = Utils.findRequiredView(source, R.id.ibPlayVideo, "field 'ibPlayVideo' and method 'onClickPlayVideo'");
        target.ibPlayVideo = Utils.castView(viewIbPlayVideo, R.id.ibPlayVideo, "field 'ibPlayVideo'", ImageButton.class);
        // Repeated taps arriving before the debounce resets trigger a single onClickPlayVideo
        // call.
        viewIbPlayVideo.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickPlayVideo();
            }
        });
        viewIbPlayAudio = Utils.findRequiredView(source, R.id.ibPlayAudio, "field 'ibPlayAudio' and method 'onClickPlayAudio'");
        target.ibPlayAudio = Utils.castView(viewIbPlayAudio, R.id.ibPlayAudio, "field 'ibPlayAudio'", ImageButton.class);
        viewIbPlayAudio.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickPlayAudio();
            }
        });
        // The audio time labels and seek bar are bound after the play buttons, so a missing audio
        // view throws with both play listeners already attached.
        target.tvCurrentTime = Utils.findRequiredViewAsType(source, R.id.tvCurrentTime, "field 'tvCurrentTime'", TextView.class);
        target.audioSeekBar = Utils.findRequiredViewAsType(source, R.id.audioSeekBar, "field 'audioSeekBar'", SeekBar.class);
        target.tvTotalTime = Utils.findRequiredViewAsType(source, R.id.tvTotalTime, "field 'tvTotalTime'", TextView.class);
        target.llAudio = Utils.findRequiredViewAsType(source, R.id.llAudio, "field 'llAudio'", LinearLayout.class);
        target.frameVideo = Utils.findRequiredViewAsType(source, R.id.frameVideo, "field 'frameVideo'", FrameLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // Guards against a second unbind; the target is null once bindings have been cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.ivPreview = null;
        target.progressBar = null;
        target.llFootprintText = null;
        target.playerView = null;
        target.ibPlayVideo = null;
        target.ibPlayAudio = null;
        target.tvCurrentTime = null;
        target.audioSeekBar = null;
        target.tvTotalTime = null;
        target.llAudio = null;
        target.frameVideo = null;

        // Both play buttons' listeners are detached so the views no longer reach the fragment
        // through the captured target.
        viewIbPlayVideo.setOnClickListener(null);
        viewIbPlayVideo = null;
        viewIbPlayAudio.setOnClickListener(null);
        viewIbPlayAudio = null;

        this.target = null;
    }
}
