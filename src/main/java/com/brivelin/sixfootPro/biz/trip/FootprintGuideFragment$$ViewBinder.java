/*
 * Binds the fragment's layout views to its fields by resource id and wires debounced click
 * listeners on the video and audio play buttons to the fragment's play handlers. It returns an
 * unbinder that later nulls those fields and detaches the two listeners. bind needs the inflated
 * view hierarchy as source, and the returned unbinder can be used exactly once.
 */
package com.brivelin.sixfootPro.biz.trip;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.github.chrisbanes.photoview.PhotoView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.brivelin.sixfoot.R;

public class FootprintGuideFragment$$ViewBinder<T extends FootprintGuideFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    // The unbinder is created first so that each clickable view can be recorded in it as soon as
    // it is found.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    // findRequiredView fails when the id is absent from source, and the quoted description names
    // the field in that error.
    target.ivPreview = finder.<PhotoView>castView(finder.findRequiredView(source, R.id.iv_preview, "field 'ivPreview'"), R.id.iv_preview, "field 'ivPreview'");
    target.progressBar = finder.<ProgressBar>castView(finder.findRequiredView(source, com.velneria.ads.R.id.zB, "field 'progressBar'"), com.velneria.ads.R.id.zB, "field 'progressBar'");
    target.llFootprintText = finder.<LinearLayout>castView(finder.findRequiredView(source, R.id.llFootprintText, "field 'llFootprintText'"), R.id.llFootprintText, "field 'llFootprintText'");
    target.playerView = finder.<PlayerView>castView(finder.findRequiredView(source, R.id.player_view, "field 'playerView'"), R.id.player_view, "field 'playerView'");
    View view;
    // This view is both stored in a field and given a listener, so it is kept in a local and also
    // recorded in the unbinder for listener removal.
    view = finder.findRequiredView(source, R.id.ibPlayVideo, "field 'ibPlayVideo' and method 'onClickPlayVideo'");
    target.ibPlayVideo = finder.castView(view, R.id.ibPlayVideo, "field 'ibPlayVideo'");
    unbinder.playVideoView = view;
    // The debouncing listener drops rapid repeat clicks before forwarding a tap to the fragment's
    // handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickPlayVideo();
      }
    });
    view = finder.findRequiredView(source, R.id.ibPlayAudio, "field 'ibPlayAudio' and method 'onClickPlayAudio'");
    target.ibPlayAudio = finder.castView(view, R.id.ibPlayAudio, "field 'ibPlayAudio'");
    unbinder.playAudioView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickPlayAudio();
      }
    });
    target.tvCurrentTime = finder.<TextView>castView(finder.findRequiredView(source, R.id.tvCurrentTime, "field 'tvCurrentTime'"), R.id.tvCurrentTime, "field 'tvCurrentTime'");
    target.audioSeekBar = finder.<SeekBar>castView(finder.findRequiredView(source, R.id.audioSeekBar, "field 'audioSeekBar'"), R.id.audioSeekBar, "field 'audioSeekBar'");
    target.tvTotalTime = finder.<TextView>castView(finder.findRequiredView(source, R.id.tvTotalTime, "field 'tvTotalTime'"), R.id.tvTotalTime, "field 'tvTotalTime'");
    target.llAudio = finder.<LinearLayout>castView(finder.findRequiredView(source, R.id.llAudio, "field 'llAudio'"), R.id.llAudio, "field 'llAudio'");
    target.frameVideo = finder.<FrameLayout>castView(finder.findRequiredView(source, R.id.frameVideo, "field 'frameVideo'"), R.id.frameVideo, "field 'frameVideo'");
    return unbinder;
  }

  /**
   * Overridable factory, so a subclass binder can return its own unbinder type.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  /**
   * Keeps the target until unbind, plus the two views whose click listeners must be removed.
   */
  protected static class InnerUnbinder<T extends FootprintGuideFragment> implements Unbinder {
    private T target;

    View playVideoView;

    View playAudioView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      T target = this.target;
      // The target is nulled after the first unbind, so a second call throws.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearFields(target);
      this.target = null;
    }

    /**
     * Listeners are detached so the views stop holding anonymous classes that reference target,
     * then every bound field is nulled.
     */
    protected void clearFields(T target) {
      target.ivPreview = null;
      target.progressBar = null;
      target.llFootprintText = null;
      target.playerView = null;
      playVideoView.setOnClickListener(null);
      target.ibPlayVideo = null;
      playAudioView.setOnClickListener(null);
      target.ibPlayAudio = null;
      target.tvCurrentTime = null;
      target.audioSeekBar = null;
      target.tvTotalTime = null;
      target.llAudio = null;
      target.frameVideo = null;
    }
  }
}
