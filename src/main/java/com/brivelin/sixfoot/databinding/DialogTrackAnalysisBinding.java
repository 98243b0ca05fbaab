/*
 * Wraps the dialog_track_analysis layout so callers reach its close button and seventeen text
 * views through typed final fields instead of repeated findViewById calls. Callers either inflate
 * the layout through one of the two inflate overloads, which both end in bind, or pass an already
 * inflated root straight to bind. bind resolves every child before the constructor runs, so a
 * binding it returns holds non-null references. A layout that lacks any of the IDs fails at once
 * with a NullPointerException naming that ID, and the root must be a ScrollView because bind casts
 * it.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.R;

public final class DialogTrackAnalysisBinding implements ViewBinding {
  /**
   * Top-level view of the layout. getRoot returns this same object, so it is the view to attach or
   * show.
   */
  @NonNull
  public final ScrollView rootView;

  @NonNull
  public final Button btnClose;

  @NonNull
  public final TextView tvActivityType;

  @NonNull
  public final TextView tvAnomalies;

  @NonNull
  public final TextView tvAvgAccuracy;

  @NonNull
  public final TextView tvAvgSlope;

  @NonNull
  public final TextView tvAvgSpeed;

  @NonNull
  public final TextView tvCalories;

  @NonNull
  public final TextView tvDataSource;

  @NonNull
  public final TextView tvMaxSpeed;

  @NonNull
  public final TextView tvMovingDuration;

  @NonNull
  public final TextView tvSmoothness;

  @NonNull
  public final TextView tvSpeedDistribution;

  @NonNull
  public final TextView tvStoppedDuration;

  @NonNull
  public final TextView tvSuggestions;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvTotalAscent;

  @NonNull
  public final TextView tvTotalDescent;

  @NonNull
  public final TextView tvTotalDuration;

  /**
   * Stores the views exactly as given and checks none of them; only bind guarantees they are
   * non-null and come from one root. Arguments follow field order, so swapping two TextView
   * arguments still compiles but wires the wrong labels.
   */
  public DialogTrackAnalysisBinding(@NonNull ScrollView rootView, @NonNull Button btnClose,
      @NonNull TextView tvActivityType, @NonNull TextView tvAnomalies,
      @NonNull TextView tvAvgAccuracy, @NonNull TextView tvAvgSlope, @NonNull TextView tvAvgSpeed,
      @NonNull TextView tvCalories, @NonNull TextView tvDataSource, @NonNull TextView tvMaxSpeed,
      @NonNull TextView tvMovingDuration, @NonNull TextView tvSmoothness,
      @NonNull TextView tvSpeedDistribution, @NonNull TextView tvStoppedDuration,
      @NonNull TextView tvSuggestions, @NonNull TextView tvTitle, @NonNull TextView tvTotalAscent,
      @NonNull TextView tvTotalDescent, @NonNull TextView tvTotalDuration) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.tvActivityType = tvActivityType;
    this.tvAnomalies = tvAnomalies;
    this.tvAvgAccuracy = tvAvgAccuracy;
    this.tvAvgSlope = tvAvgSlope;
    this.tvAvgSpeed = tvAvgSpeed;
    this.tvCalories = tvCalories;
    this.tvDataSource = tvDataSource;
    this.tvMaxSpeed = tvMaxSpeed;
    this.tvMovingDuration = tvMovingDuration;
    this.tvSmoothness = tvSmoothness;
    this.tvSpeedDistribution = tvSpeedDistribution;
    this.tvStoppedDuration = tvStoppedDuration;
    this.tvSuggestions = tvSuggestions;
    this.tvTitle = tvTitle;
    this.tvTotalAscent = tvTotalAscent;
    this.tvTotalDescent = tvTotalDescent;
    this.tvTotalDuration = tvTotalDuration;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root gets no layout params from a container and is not attached, so the
   * caller must add getRoot() wherever it belongs.
   */
  @NonNull
  public static DialogTrackAnalysisBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false, because attaching calls parent.addView.
   */
  @NonNull
  public static DialogTrackAnalysisBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false lets the inflater build layout params from parent while
    // still returning the layout's own root. With true, inflate would return parent itself and
    // bind would cast and search the wrong view.
    View root = inflater.inflate(R.layout.dialog_track_analysis, parent, false);
    // Attaching by hand afterwards adds the root to parent with the params computed above.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogTrackAnalysisBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its ID.
    int id;
    // Any failed lookup breaks out of this labeled block and skips the constructor. Only when all
    // eighteen lookups succeed does the method return from inside it.
    missingId: {
      // Lookups run in field order. If both btnClose and tvTitle are absent, only btnClose is
      // reported.
      id = R.id.btnClose;
      // The generic result is cast to the variable's type, so a view with this ID but another
      // class throws ClassCastException rather than breaking out.
      Button btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.tvActivityType;
      TextView tvActivityType = ViewBindings.findChildViewById(rootView, id);
      if (tvActivityType == null) {
        break missingId;
      }

      id = R.id.tvAnomalies;
      TextView tvAnomalies = ViewBindings.findChildViewById(rootView, id);
      if (tvAnomalies == null) {
        break missingId;
      }

      id = R.id.tvAvgAccuracy;
      TextView tvAvgAccuracy = ViewBindings.findChildViewById(rootView, id);
      if (tvAvgAccuracy == null) {
        break missingId;
      }

      id = R.id.tvAvgSlope;
      TextView tvAvgSlope = ViewBindings.findChildViewById(rootView, id);
      if (tvAvgSlope == null) {
        break missingId;
      }

      id = R.id.tvAvgSpeed;
      TextView tvAvgSpeed = ViewBindings.findChildViewById(rootView, id);
      if (tvAvgSpeed == null) {
        break missingId;
      }

      id = R.id.tvCalories;
      TextView tvCalories = ViewBindings.findChildViewById(rootView, id);
      if (tvCalories == null) {
        break missingId;
      }

      id = R.id.tvDataSource;
      TextView tvDataSource = ViewBindings.findChildViewById(rootView, id);
      if (tvDataSource == null) {
        break missingId;
      }

      id = R.id.tvMaxSpeed;
      TextView tvMaxSpeed = ViewBindings.findChildViewById(rootView, id);
      if (tvMaxSpeed == null) {
        break missingId;
      }

      id = R.id.tvMovingDuration;
      TextView tvMovingDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvMovingDuration == null) {
        break missingId;
      }

      id = R.id.tvSmoothness;
      TextView tvSmoothness = ViewBindings.findChildViewById(rootView, id);
      if (tvSmoothness == null) {
        break missingId;
      }

      id = R.id.tvSpeedDistribution;
      TextView tvSpeedDistribution = ViewBindings.findChildViewById(rootView, id);
      if (tvSpeedDistribution == null) {
        break missingId;
      }

      id = R.id.tvStoppedDuration;
      TextView tvStoppedDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvStoppedDuration == null) {
        break missingId;
      }

      id = R.id.tvSuggestions;
      TextView tvSuggestions = ViewBindings.findChildViewById(rootView, id);
      if (tvSuggestions == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tvTotalAscent;
      TextView tvTotalAscent = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalAscent == null) {
        break missingId;
      }

      id = R.id.tvTotalDescent;
      TextView tvTotalDescent = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalDescent == null) {
        break missingId;
      }

      id = R.id.tvTotalDuration;
      TextView tvTotalDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalDuration == null) {
        break missingId;
      }

      // The cast assumes the layout root is a ScrollView. Any other root type throws
      // ClassCastException here instead of the missing-ID error.
      return new DialogTrackAnalysisBinding((ScrollView) rootView, btnClose, tvActivityType,
          tvAnomalies, tvAvgAccuracy, tvAvgSlope, tvAvgSpeed, tvCalories, tvDataSource, tvMaxSpeed,
          tvMovingDuration, tvSmoothness, tvSpeedDistribution, tvStoppedDuration, tvSuggestions,
          tvTitle, tvTotalAscent, tvTotalDescent, tvTotalDuration);
    }
    // Reached only after a break. getResourceName turns the numeric ID into its full resource name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Callers see a missing view as this exception, never as a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
