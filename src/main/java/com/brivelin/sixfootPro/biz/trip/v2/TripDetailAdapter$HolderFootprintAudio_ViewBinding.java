/*
 * Handles audio footprint rows on top of the shared footprint binding. The base constructor binds
 * the common footprint views first; then the play button, the two time labels and the seek bar are
 * looked up in the same source view. unbind clears these four and then calls the base unbind,
 * which clears the shared fields and the target.
 */
package com.brivelin.sixfootPro.biz.trip.v2;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.brivelin.sixfoot.R;

public class TripDetailAdapter$HolderFootprintAudio_ViewBinding<T extends TripDetailAdapter.HolderFootprintAudio> extends TripDetailAdapter$HolderFootprintBase_ViewBinding<T> {
  @UiThread
  public TripDetailAdapter$HolderFootprintAudio_ViewBinding(T target, View source) {
    super(target, source);

    target.ibPlayAudio = Utils.findRequiredViewAsType(source, R.id.ibPlayAudio, "field 'ibPlayAudio'", ImageButton.class);
    target.tvCurrentTime = Utils.findRequiredViewAsType(source, R.id.tvCurrentTime, "field 'tvCurrentTime'", TextView.class);
    target.tvTotalTime = Utils.findRequiredViewAsType(source, R.id.tvTotalTime, "field 'tvTotalTime'", TextView.class);
    target.audioSeekBar = Utils.findRequiredViewAsType(source, R.id.audioSeekBar, "field 'audioSeekBar'", SeekBar.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Without this check, a second call would fail with a NullPointerException at the first field
    // write, instead of the IllegalStateException the base raises.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ibPlayAudio = null;
    target.tvCurrentTime = null;
    target.tvTotalTime = null;
    target.audioSeekBar = null;

    // Must come last, because the base unbind sets target to null and the lines above still use
    // it.
    super.unbind();
  }
}
