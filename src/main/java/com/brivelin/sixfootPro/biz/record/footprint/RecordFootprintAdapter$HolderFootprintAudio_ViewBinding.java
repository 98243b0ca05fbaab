/*
 * Binds the audio footprint holder's playback controls (play button, current and total time
 * labels, seek bar) on top of the fields the base binding wires, and clears them again on unbind.
 */
package com.brivelin.sixfootPro.biz.record.footprint;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.brivelin.sixfoot.R;

public class RecordFootprintAdapter$HolderFootprintAudio_ViewBinding<T extends RecordFootprintAdapter.HolderFootprintAudio>
  extends RecordFootprintAdapter$HolderFootprintBase_ViewBinding<T> {
  @UiThread
  public RecordFootprintAdapter$HolderFootprintAudio_ViewBinding(T target, View source) {
    super(target, source);

    target.ibPlayAudio = Utils.findRequiredViewAsType(source, R.id.ibPlayAudio, "field 'ibPlayAudio'", ImageButton.class);
    target.tvCurrentTime = Utils.findRequiredViewAsType(source, R.id.tvCurrentTime, "field 'tvCurrentTime'", TextView.class);
    target.tvTotalTime = Utils.findRequiredViewAsType(source, R.id.tvTotalTime, "field 'tvTotalTime'", TextView.class);
    target.audioSeekBar = Utils.findRequiredViewAsType(source, R.id.audioSeekBar, "field 'audioSeekBar'", SeekBar.class);
  }

  @Override
  public void unbind() {
    // The target is read before super.unbind() because the base nulls this.target; a second unbind
    // throws from the base before any field here is touched.
    T target = this.target;
    super.unbind();

    target.ibPlayAudio = null;
    target.tvCurrentTime = null;
    target.tvTotalTime = null;
    target.audioSeekBar = null;
  }
}
