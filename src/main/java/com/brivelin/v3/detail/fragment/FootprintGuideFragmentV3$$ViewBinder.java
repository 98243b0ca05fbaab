/*
 * Attaches a FootprintGuideFragmentV3's view fields to the views of an inflated layout, wires its
 * two play buttons, and returns an Unbinder that undoes both. bind looks up each view by resource
 * id, casts it to the field's type and stores it on the target. The two clickable views are also
 * kept on the InnerUnbinder so that unbind can later remove their click listeners. Each bind
 * allows one unbind; a second unbind finds target already null and throws.
 */
package com.brivelin.v3.detail.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brivelin.sixfoot.R;

public class FootprintGuideFragmentV3$$ViewBinder<T extends com.brivelin.v3.detail.fragment.FootprintGuideFragmentV3> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    // Every lookup uses findRequiredView, which in ButterKnife fails instead of returning null
    // when source has no view with that id, and the quoted text names the field in that failure.
    target.ivPreview = finder.castView(finder.findRequiredView(source, R.id.iv_preview, "field 'ivPreview'"), R.id.iv_preview, "field 'ivPreview'");
    target.videoCover = finder.castView(finder.findRequiredView(source, R.id.videoCover, "field 'videoCover'"), R.id.videoCover, "field 'videoCover'");
    // This id comes from a different module's R class, so the inflated layout must contain a view
    // carrying that library id.
    target.progressBar = finder.castView(finder.findRequiredView(source, com.velneria.ads.R.id.progressBar, "field 'progressBar'"), com.velneria.ads.R.id.progressBar, "field 'progressBar'");
    target.llFootprintText = finder.castView(finder.findRequiredView(source, R.id.llFootprintText, "field 'llFootprintText'"), R.id.llFootprintText, "field 'llFootprintText'");
    target.playerView = finder.castView(finder.findRequiredView(source, R.id.player_view, "field 'playerView'"), R.id.player_view, "field 'playerView'");
    View view;
    view = finder.findRequiredView(source, R.id.ibPlayVideo, "field 'ibPlayVideo' and method 'onClickPlayVideo'");
    target.ibPlayVideo = finder.castView(view, R.id.ibPlayVideo, "field 'ibPlayVideo'");
    // The raw view is kept here as well as in the target field, so clearFields can still remove
    // its listener after the target no longer holds it.
    unbinder.playVideoView = view;
    // DebouncingOnClickListener ignores clicks that arrive right after one it has just handled.
    // The enter and exit calls bracket the handler for click instrumentation, and exit runs only
    // if the handler returns normally.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation.onClickEventEnter(clickedView);
        target.onClickPlayVideo();
        com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation.onClickEventExit();
      }
    });
    view = finder.findRequiredView(source, R.id.ibPlayAudio, "field 'ibPlayAudio' and method 'onClickPlayAudio'");
    target.ibPlayAudio = finder.castView(view, R.id.ibPlayAudio, "field 'ibPlayAudio'");
    unbinder.playAudioView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation.onClickEventEnter(clickedView);
        target.onClickPlayAudio();
        com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation.onClickEventExit();
      }
    });
    target.tvCurrentTime = finder.castView(finder.findRequiredView(source, R.id.tvCurrentTime, "field 'tvCurrentTime'"), R.id.tvCurrentTime, "field 'tvCurrentTime'");
    target.audioSeekBar = finder.castView(finder.findRequiredView(source, R.id.audioSeekBar, "field 'audioSeekBar'"), R.id.audioSeekBar, "field 'audioSeekBar'");
    target.tvTotalTime = finder.castView(finder.findRequiredView(source, R.id.tvTotalTime, "field 'tvTotalTime'"), R.id.tvTotalTime, "field 'tvTotalTime'");
    target.llAudio = finder.castView(finder.findRequiredView(source, R.id.llAudio, "field 'llAudio'"), R.id.llAudio, "field 'llAudio'");
    target.frameVideo = finder.castView(finder.findRequiredView(source, R.id.frameVideo, "field 'frameVideo'"), R.id.frameVideo, "field 'frameVideo'");
    return unbinder;
  }

  /**
   * The returned unbinder holds the target until unbind, and bind fills in its two view
   * references.
   */
  public InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  public static class InnerUnbinder<T extends com.brivelin.v3.detail.fragment.FootprintGuideFragmentV3> implements Unbinder {
    public T target;

    public View playVideoView;

    public View playAudioView;

    public InnerUnbinder(T target) {
      this.target = target;
    }

    /**
     * Removing the two listeners stops the play buttons from calling back into a fragment whose
     * view fields are being nulled.
     */
    public void clearFields(T target) {
      target.ivPreview = null;
      target.videoCover = null;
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

    @Override
    public final void unbind() {
      // A null target means unbind already ran for this binding.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearFields(target);
      target = null;
    }
  }
}
