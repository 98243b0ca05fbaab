/*
 * Binds the GPX simulation config dialog: a LinearLayout root with four buttons, five seek bars, a
 * spinner, a switch and six text views, all exposed as final fields. inflate creates the view tree
 * and hands its root to bind. bind resolves the seventeen ids one after another and returns the
 * binding only when every lookup succeeds; otherwise it throws naming the first missing id. The
 * binding stores only references: nothing here reads progress, fills the spinner or links a seek
 * bar to a text view.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.R;

public final class DialogGpxSimulationConfigBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button btnCancel;

  @NonNull
  public final Button btnClear;

  @NonNull
  public final Button btnConfirm;

  @NonNull
  public final Button btnSelectFile;

  /**
   * Each of the five seek bars is looked up and null-checked on its own; none of their ranges or
   * progress is touched in this class.
   */
  @NonNull
  public final SeekBar seekBarClimbThreshold;

  @NonNull
  public final SeekBar seekBarDuration;

  @NonNull
  public final SeekBar seekBarQAlt;

  @NonNull
  public final SeekBar seekBarQVel;

  @NonNull
  public final SeekBar seekBarSpeed;

  /**
   * bind sets no adapter, so the spinner's entries must come from the layout or from the caller.
   */
  @NonNull
  public final Spinner spinnerDenoiseStrategy;

  /**
   * Typed as the AppCompat SwitchCompat, so the view with this id must be that class or a
   * subclass; a platform Switch would fail with ClassCastException at its assignment in bind.
   */
  @NonNull
  public final SwitchCompat switchEnableSimulation;

  @NonNull
  public final TextView tvClimbThresholdValue;

  @NonNull
  public final TextView tvDurationValue;

  @NonNull
  public final TextView tvQAltValue;

  @NonNull
  public final TextView tvQVelValue;

  @NonNull
  public final TextView tvSelectedFile;

  @NonNull
  public final TextView tvSpeedValue;

  /**
   * Accepts all eighteen references and assigns them in parameter order; with so many same-typed
   * arguments, swapping two SeekBars would compile yet bind the wrong views, so any direct caller
   * must keep this order exactly.
   */
  public DialogGpxSimulationConfigBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnCancel, @NonNull Button btnClear, @NonNull Button btnConfirm,
      @NonNull Button btnSelectFile, @NonNull SeekBar seekBarClimbThreshold,
      @NonNull SeekBar seekBarDuration, @NonNull SeekBar seekBarQAlt, @NonNull SeekBar seekBarQVel,
      @NonNull SeekBar seekBarSpeed, @NonNull Spinner spinnerDenoiseStrategy,
      @NonNull SwitchCompat switchEnableSimulation, @NonNull TextView tvClimbThresholdValue,
      @NonNull TextView tvDurationValue, @NonNull TextView tvQAltValue, @NonNull TextView tvQVelValue,
      @NonNull TextView tvSelectedFile, @NonNull TextView tvSpeedValue) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnClear = btnClear;
    this.btnConfirm = btnConfirm;
    this.btnSelectFile = btnSelectFile;
    this.seekBarClimbThreshold = seekBarClimbThreshold;
    this.seekBarDuration = seekBarDuration;
    this.seekBarQAlt = seekBarQAlt;
    this.seekBarQVel = seekBarQVel;
    this.seekBarSpeed = seekBarSpeed;
    this.spinnerDenoiseStrategy = spinnerDenoiseStrategy;
    this.switchEnableSimulation = switchEnableSimulation;
    this.tvClimbThresholdValue = tvClimbThresholdValue;
    this.tvDurationValue = tvDurationValue;
    this.tvQAltValue = tvQAltValue;
    this.tvQVelValue = tvQVelValue;
    this.tvSelectedFile = tvSelectedFile;
    this.tvSpeedValue = tvSpeedValue;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogGpxSimulationConfigBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attach, giving a detached root without parent layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogGpxSimulationConfigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so parent only supplies layout params; the attach below
    // happens once and only on request, and then needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_gpx_simulation_config, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in a fixed order: buttons, then seek bars, spinner, switch and text views. If for
   * instance btnConfirm exists but btnSelectFile does not, the fourth check breaks out with id set
   * to btnSelectFile, and the remaining thirteen ids are never looked up.
   */
  @NonNull
  public static DialogGpxSimulationConfigBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view so a missing one can be named in the exception.
    int id;
    missingId: {
      id = R.id.btnCancel;
      Button btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btnClear;
      Button btnClear = ViewBindings.findChildViewById(rootView, id);
      if (btnClear == null) {
        break missingId;
      }

      id = R.id.btnConfirm;
      Button btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.btnSelectFile;
      Button btnSelectFile = ViewBindings.findChildViewById(rootView, id);
      if (btnSelectFile == null) {
        break missingId;
      }

      id = R.id.seekBarClimbThreshold;
      SeekBar seekBarClimbThreshold = ViewBindings.findChildViewById(rootView, id);
      if (seekBarClimbThreshold == null) {
        break missingId;
      }

      id = R.id.seekBarDuration;
      SeekBar seekBarDuration = ViewBindings.findChildViewById(rootView, id);
      if (seekBarDuration == null) {
        break missingId;
      }

      id = R.id.seekBarQAlt;
      SeekBar seekBarQAlt = ViewBindings.findChildViewById(rootView, id);
      if (seekBarQAlt == null) {
        break missingId;
      }

      id = R.id.seekBarQVel;
      SeekBar seekBarQVel = ViewBindings.findChildViewById(rootView, id);
      if (seekBarQVel == null) {
        break missingId;
      }

      id = R.id.seekBarSpeed;
      SeekBar seekBarSpeed = ViewBindings.findChildViewById(rootView, id);
      if (seekBarSpeed == null) {
        break missingId;
      }

      id = R.id.spinnerDenoiseStrategy;
      Spinner spinnerDenoiseStrategy = ViewBindings.findChildViewById(rootView, id);
      if (spinnerDenoiseStrategy == null) {
        break missingId;
      }

      id = R.id.switchEnableSimulation;
      SwitchCompat switchEnableSimulation = ViewBindings.findChildViewById(rootView, id);
      if (switchEnableSimulation == null) {
        break missingId;
      }

      id = R.id.tvClimbThresholdValue;
      TextView tvClimbThresholdValue = ViewBindings.findChildViewById(rootView, id);
      if (tvClimbThresholdValue == null) {
        break missingId;
      }

      id = R.id.tvDurationValue;
      TextView tvDurationValue = ViewBindings.findChildViewById(rootView, id);
      if (tvDurationValue == null) {
        break missingId;
      }

      id = R.id.tvQAltValue;
      TextView tvQAltValue = ViewBindings.findChildViewById(rootView, id);
      if (tvQAltValue == null) {
        break missingId;
      }

      id = R.id.tvQVelValue;
      TextView tvQVelValue = ViewBindings.findChildViewById(rootView, id);
      if (tvQVelValue == null) {
        break missingId;
      }

      id = R.id.tvSelectedFile;
      TextView tvSelectedFile = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectedFile == null) {
        break missingId;
      }

      id = R.id.tvSpeedValue;
      TextView tvSpeedValue = ViewBindings.findChildViewById(rootView, id);
      if (tvSpeedValue == null) {
        break missingId;
      }

      // Only reached after all seventeen children are non-null; the root cast also requires a
      // LinearLayout.
      return new DialogGpxSimulationConfigBinding((LinearLayout) rootView, btnCancel, btnClear,
          btnConfirm, btnSelectFile, seekBarClimbThreshold, seekBarDuration, seekBarQAlt,
          seekBarQVel, seekBarSpeed, spinnerDenoiseStrategy, switchEnableSimulation,
          tvClimbThresholdValue, tvDurationValue, tvQAltValue, tvQVelValue, tvSelectedFile,
          tvSpeedValue);
    }
    // Resolves the failing id's resource name, one ending in btnSelectFile in the example above,
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown instead of returning a partial binding, so every field of a returned binding is
    // non-null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
