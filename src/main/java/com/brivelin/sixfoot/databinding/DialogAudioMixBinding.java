/*
 * Binds the dialog_audio_mix layout, a LinearLayout root holding three SeekBars, into one object.
 * bind looks up each SeekBar by id and fails with a NullPointerException that names the first
 * missing id. container is the root itself rather than a child that has to be found.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.R;

public final class DialogAudioMixBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final SeekBar bgVolume;

  @NonNull
  public final SeekBar fgVolume;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final SeekBar mixPosition;

  public DialogAudioMixBinding(@NonNull LinearLayout rootView, @NonNull SeekBar bgVolume,
      @NonNull SeekBar fgVolume, @NonNull LinearLayout container, @NonNull SeekBar mixPosition) {
    this.rootView = rootView;
    this.bgVolume = bgVolume;
    this.fgVolume = fgVolume;
    this.container = container;
    this.mixPosition = mixPosition;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAudioMixBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the view is created detached and is not added anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAudioMixBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here; the view is added below when attachToParent is
    // true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_audio_mix, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAudioMixBinding bind(@NonNull View rootView) {
    int id;
    // A failed search breaks to the exit below, with id still naming the view that was not found.
    missingId: {
      id = R.id.bg_volume;
      SeekBar bgVolume = ViewBindings.findChildViewById(rootView, id);
      if (bgVolume == null) {
        break missingId;
      }

      id = R.id.fg_volume;
      SeekBar fgVolume = ViewBindings.findChildViewById(rootView, id);
      if (fgVolume == null) {
        break missingId;
      }

      // Not searched, so it can never be missing; the cast throws ClassCastException if the root
      // is not a LinearLayout.
      LinearLayout container = (LinearLayout) rootView;

      id = R.id.mix_position;
      SeekBar mixPosition = ViewBindings.findChildViewById(rootView, id);
      if (mixPosition == null) {
        break missingId;
      }

      // rootView and container are passed as the same object.
      return new DialogAudioMixBinding((LinearLayout) rootView, bgVolume, fgVolume, container,
          mixPosition);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
