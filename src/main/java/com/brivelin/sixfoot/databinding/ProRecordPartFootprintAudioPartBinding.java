/*
 * Binds the pro_record_part_footprint_audio_part layout: a LinearLayout root with a SeekBar, a
 * play ImageButton, and two TextViews for current and total time. bind looks up the four children
 * by id in that order and takes rootContainer straight from the root between them, so
 * rootContainer and rootView are the same object. The first missing child stops bind with a
 * NullPointerException naming its id, and later lookups are not attempted.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.R;

public final class ProRecordPartFootprintAudioPartBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final SeekBar audioSeekBar;

  /**
   * Found by the id ibPlayAudio, so that id, not the field name, appears in a missing-view error.
   */
  @NonNull
  public final ImageButton playAudioButton;

  @NonNull
  public final LinearLayout rootContainer;

  @NonNull
  public final TextView tvCurrentTime;

  @NonNull
  public final TextView tvTotalTime;

  public ProRecordPartFootprintAudioPartBinding(@NonNull LinearLayout rootView,
      @NonNull SeekBar audioSeekBar, @NonNull ImageButton playAudioButton,
      @NonNull LinearLayout rootContainer, @NonNull TextView tvCurrentTime,
      @NonNull TextView tvTotalTime) {
    this.rootView = rootView;
    this.audioSeekBar = audioSeekBar;
    this.playAudioButton = playAudioButton;
    this.rootContainer = rootContainer;
    this.tvCurrentTime = tvCurrentTime;
    this.tvTotalTime = tvTotalTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProRecordPartFootprintAudioPartBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProRecordPartFootprintAudioPartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach. With attachToParent true, parent must be non-null.
    View root = inflater.inflate(R.layout.pro_record_part_footprint_audio_part, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProRecordPartFootprintAudioPartBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.audioSeekBar;
      SeekBar audioSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (audioSeekBar == null) {
        break missingId;
      }

      id = R.id.ibPlayAudio;
      ImageButton playAudioButton = ViewBindings.findChildViewById(rootView, id);
      if (playAudioButton == null) {
        break missingId;
      }

      // A cast rather than a lookup, so id keeps the ibPlayAudio value here, and only
      // tvCurrentTime and tvTotalTime remain to check.
      LinearLayout rootContainer = (LinearLayout) rootView;

      id = R.id.tvCurrentTime;
      TextView tvCurrentTime = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrentTime == null) {
        break missingId;
      }

      id = R.id.tvTotalTime;
      TextView tvTotalTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalTime == null) {
        break missingId;
      }

      // Reached only when all four lookups succeeded, with the same root passed as rootView and
      // rootContainer.
      return new ProRecordPartFootprintAudioPartBinding((LinearLayout) rootView, audioSeekBar,
          playAudioButton, rootContainer, tvCurrentTime, tvTotalTime);
    }
    // id holds the failed lookup: one of audioSeekBar, ibPlayAudio, tvCurrentTime or tvTotalTime.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
