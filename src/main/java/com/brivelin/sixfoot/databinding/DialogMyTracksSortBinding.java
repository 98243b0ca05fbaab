package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.R;

/**
 * Binds R.layout.dialog_my_tracks_sort: ten required children plus the LinearLayout root. All
 * fields are final and assigned once.
 */
public final class DialogMyTracksSortBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView btnConfirm;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final TextView optionAdditionTime;

  @NonNull
  public final TextView optionDistance;

  @NonNull
  public final TextView optionDuration;

  @NonNull
  public final TextView optionName;

  @NonNull
  public final TextView optionRecordTime;

  @NonNull
  public final TextView optionTime;

  @NonNull
  public final LinearLayout sortRowPrimary;

  @NonNull
  public final LinearLayout sortRowSecondary;

  /**
   * The argument order must match the field order. Seven of the views are TextViews, so swapping
   * two of them still compiles but binds the wrong views.
   */
  public DialogMyTracksSortBinding(@NonNull LinearLayout rootView, @NonNull TextView btnConfirm,
      @NonNull ImageView ivClose, @NonNull TextView optionAdditionTime,
      @NonNull TextView optionDistance, @NonNull TextView optionDuration,
      @NonNull TextView optionName, @NonNull TextView optionRecordTime,
      @NonNull TextView optionTime, @NonNull LinearLayout sortRowPrimary,
      @NonNull LinearLayout sortRowSecondary) {
    this.rootView = rootView;
    this.btnConfirm = btnConfirm;
    this.ivClose = ivClose;
    this.optionAdditionTime = optionAdditionTime;
    this.optionDistance = optionDistance;
    this.optionDuration = optionDuration;
    this.optionName = optionName;
    this.optionRecordTime = optionRecordTime;
    this.optionTime = optionTime;
    this.sortRowPrimary = sortRowPrimary;
    this.sortRowSecondary = sortRowSecondary;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogMyTracksSortBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogMyTracksSortBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached so the returned view is the layout root. Attaching happens
    // below.
    View root = inflater.inflate(R.layout.dialog_my_tracks_sort, parent, false);
    // parent must be non-null when attaching.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogMyTracksSortBinding bind(@NonNull View rootView) {
    // On the first missing view, break out and report its id.
    int id;
    // Views are checked in declaration order, so when several ids are absent the message names the
    // earliest, btnConfirm first and sortRowSecondary last. A view found under an id but of
    // another class throws ClassCastException at its assignment.
    missingId: {
      id = R.id.btnConfirm;
      TextView btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.ivClose;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.optionAdditionTime;
      TextView optionAdditionTime = ViewBindings.findChildViewById(rootView, id);
      if (optionAdditionTime == null) {
        break missingId;
      }

      id = R.id.optionDistance;
      TextView optionDistance = ViewBindings.findChildViewById(rootView, id);
      if (optionDistance == null) {
        break missingId;
      }

      id = R.id.optionDuration;
      TextView optionDuration = ViewBindings.findChildViewById(rootView, id);
      if (optionDuration == null) {
        break missingId;
      }

      id = R.id.optionName;
      TextView optionName = ViewBindings.findChildViewById(rootView, id);
      if (optionName == null) {
        break missingId;
      }

      id = R.id.optionRecordTime;
      TextView optionRecordTime = ViewBindings.findChildViewById(rootView, id);
      if (optionRecordTime == null) {
        break missingId;
      }

      id = R.id.optionTime;
      TextView optionTime = ViewBindings.findChildViewById(rootView, id);
      if (optionTime == null) {
        break missingId;
      }

      id = R.id.sortRowPrimary;
      LinearLayout sortRowPrimary = ViewBindings.findChildViewById(rootView, id);
      if (sortRowPrimary == null) {
        break missingId;
      }

      id = R.id.sortRowSecondary;
      LinearLayout sortRowSecondary = ViewBindings.findChildViewById(rootView, id);
      if (sortRowSecondary == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new DialogMyTracksSortBinding((LinearLayout) rootView, btnConfirm, ivClose,
          optionAdditionTime, optionDistance, optionDuration, optionName, optionRecordTime,
          optionTime, sortRowPrimary, sortRowSecondary);
    }
    // id still holds the value set just before the failed lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
