/*
 * Binds audio footprint rows by running the shared footprint binding first and then the play
 * button, the two time labels and the seek bar. The matching unbinder clears the base fields
 * before these four.
 */
package com.brivelin.sixfootPro.biz.trip.v2;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.brivelin.sixfoot.R;

public class TripDetailAdapter$HolderFootprintAudio$$ViewBinder<T extends TripDetailAdapter.HolderFootprintAudio> extends TripDetailAdapter$HolderFootprintBase$$ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // super.bind builds its unbinder through the createUnbinder override below, so the returned
    // object is this class's InnerUnbinder and the cast holds.
    InnerUnbinder unbinder = (InnerUnbinder) super.bind(finder, target, source);
    target.ibPlayAudio = finder.castView(finder.findRequiredView(source, R.id.ibPlayAudio, "field 'ibPlayAudio'"), R.id.ibPlayAudio, "field 'ibPlayAudio'");
    target.tvCurrentTime = finder.castView(finder.findRequiredView(source, R.id.tvCurrentTime, "field 'tvCurrentTime'"), R.id.tvCurrentTime, "field 'tvCurrentTime'");
    target.tvTotalTime = finder.castView(finder.findRequiredView(source, R.id.tvTotalTime, "field 'tvTotalTime'"), R.id.tvTotalTime, "field 'tvTotalTime'");
    target.audioSeekBar = finder.castView(finder.findRequiredView(source, R.id.audioSeekBar, "field 'audioSeekBar'"), R.id.audioSeekBar, "field 'audioSeekBar'");
    return unbinder;
  }

  @Override
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder(target);
  }

  protected static class InnerUnbinder<T extends TripDetailAdapter.HolderFootprintAudio> extends TripDetailAdapter$HolderFootprintBase$$ViewBinder.InnerUnbinder<T> {
    protected InnerUnbinder(T target) {
      super(target);
    }

    @Override
    protected void clearFields(T target) {
      super.clearFields(target);

      // The base fields were already nulled by super.clearFields, and these are the four audio
      // fields bound above.
      target.ibPlayAudio = null;
      target.tvCurrentTime = null;
      target.tvTotalTime = null;
      target.audioSeekBar = null;
    }
  }
}
