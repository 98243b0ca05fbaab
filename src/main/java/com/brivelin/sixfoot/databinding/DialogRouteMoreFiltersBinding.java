/*
 * Binds the dialog_route_more_filters layout, which holds five SeekBars, eleven TextViews and a
 * LinearLayout root, making seventeen fields in all. inflate creates the view tree and passes it
 * to bind. bind looks up all sixteen children in a fixed order and stops at the first absent one;
 * otherwise it fills every field through the constructor. The fields are final, so a view missing
 * from the layout shows up as an exception at bind time rather than later.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.R;

public final class DialogRouteMoreFiltersBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView btnMoreFiltersConfirm;

  /**
   * The five SeekBars sbAltitude, sbAscent, sbDistance, sbDuration and sbMileage are bound only as
   * views; their ranges and progress come from the layout or from the caller, since this class
   * sets neither.
   */
  @NonNull
  public final SeekBar sbAltitude;

  @NonNull
  public final SeekBar sbAscent;

  @NonNull
  public final SeekBar sbDistance;

  @NonNull
  public final SeekBar sbDuration;

  @NonNull
  public final SeekBar sbMileage;

  /**
   * Each of the five seek bars has a matching Left TextView, and only mileage also gets a Right
   * one, so tvMileageRight is the single Right label bound here.
   */
  @NonNull
  public final TextView tvAltitudeLeft;

  @NonNull
  public final TextView tvAscentLeft;

  @NonNull
  public final TextView tvDistanceLeft;

  @NonNull
  public final TextView tvDurationLeft;

  @NonNull
  public final TextView tvMileageLeft;

  @NonNull
  public final TextView tvMileageRight;

  @NonNull
  public final TextView tvMoreFiltersClose;

  /**
   * tvShapeLoop, tvShapeOutBack and tvShapeThrough are plain TextViews; any selection state among
   * them must be kept by the caller, since this class holds none.
   */
  @NonNull
  public final TextView tvShapeLoop;

  @NonNull
  public final TextView tvShapeOutBack;

  @NonNull
  public final TextView tvShapeThrough;

  /**
   * The parameter order matches the order in which bind resolves the children, and bind passes
   * them positionally; because most are TextViews, swapping two arguments still compiles but binds
   * the wrong views.
   */
  public DialogRouteMoreFiltersBinding(@NonNull LinearLayout rootView,
      @NonNull TextView btnMoreFiltersConfirm, @NonNull SeekBar sbAltitude,
      @NonNull SeekBar sbAscent, @NonNull SeekBar sbDistance, @NonNull SeekBar sbDuration,
      @NonNull SeekBar sbMileage, @NonNull TextView tvAltitudeLeft, @NonNull TextView tvAscentLeft,
      @NonNull TextView tvDistanceLeft, @NonNull TextView tvDurationLeft,
      @NonNull TextView tvMileageLeft, @NonNull TextView tvMileageRight,
      @NonNull TextView tvMoreFiltersClose, @NonNull TextView tvShapeLoop,
      @NonNull TextView tvShapeOutBack, @NonNull TextView tvShapeThrough) {
    this.rootView = rootView;
    this.btnMoreFiltersConfirm = btnMoreFiltersConfirm;
    this.sbAltitude = sbAltitude;
    this.sbAscent = sbAscent;
    this.sbDistance = sbDistance;
    this.sbDuration = sbDuration;
    this.sbMileage = sbMileage;
    this.tvAltitudeLeft = tvAltitudeLeft;
    this.tvAscentLeft = tvAscentLeft;
    this.tvDistanceLeft = tvDistanceLeft;
    this.tvDurationLeft = tvDurationLeft;
    this.tvMileageLeft = tvMileageLeft;
    this.tvMileageRight = tvMileageRight;
    this.tvMoreFiltersClose = tvMoreFiltersClose;
    this.tvShapeLoop = tvShapeLoop;
    this.tvShapeOutBack = tvShapeOutBack;
    this.tvShapeThrough = tvShapeThrough;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogRouteMoreFiltersBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and no attach, so the caller must add getRoot() to a container or dialog itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogRouteMoreFiltersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false to the inflater keeps the returned view the layout root; when an attach is
    // requested it is done explicitly below, so the parent's layout params still apply.
    View root = inflater.inflate(R.layout.dialog_route_more_filters, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true; otherwise this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogRouteMoreFiltersBinding bind(@NonNull View rootView) {
    // Stops at the first required child view that is missing and reports its id.
    int id;
    missingId: {
      // Sixteen lookups run in declaration order; with both sbMileage and tvShapeThrough missing,
      // the block exits at sbMileage, the sixth check, and the remaining ten lookups are never
      // attempted.
      id = R.id.btnMoreFiltersConfirm;
      TextView btnMoreFiltersConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnMoreFiltersConfirm == null) {
        break missingId;
      }

      id = R.id.sbAltitude;
      SeekBar sbAltitude = ViewBindings.findChildViewById(rootView, id);
      if (sbAltitude == null) {
        break missingId;
      }

      id = R.id.sbAscent;
      SeekBar sbAscent = ViewBindings.findChildViewById(rootView, id);
      if (sbAscent == null) {
        break missingId;
      }

      id = R.id.sbDistance;
      SeekBar sbDistance = ViewBindings.findChildViewById(rootView, id);
      if (sbDistance == null) {
        break missingId;
      }

      id = R.id.sbDuration;
      SeekBar sbDuration = ViewBindings.findChildViewById(rootView, id);
      if (sbDuration == null) {
        break missingId;
      }

      id = R.id.sbMileage;
      SeekBar sbMileage = ViewBindings.findChildViewById(rootView, id);
      if (sbMileage == null) {
        break missingId;
      }

      id = R.id.tvAltitudeLeft;
      TextView tvAltitudeLeft = ViewBindings.findChildViewById(rootView, id);
      if (tvAltitudeLeft == null) {
        break missingId;
      }

      id = R.id.tvAscentLeft;
      TextView tvAscentLeft = ViewBindings.findChildViewById(rootView, id);
      if (tvAscentLeft == null) {
        break missingId;
      }

      id = R.id.tvDistanceLeft;
      TextView tvDistanceLeft = ViewBindings.findChildViewById(rootView, id);
      if (tvDistanceLeft == null) {
        break missingId;
      }

      id = R.id.tvDurationLeft;
      TextView tvDurationLeft = ViewBindings.findChildViewById(rootView, id);
      if (tvDurationLeft == null) {
        break missingId;
      }

      id = R.id.tvMileageLeft;
      TextView tvMileageLeft = ViewBindings.findChildViewById(rootView, id);
      if (tvMileageLeft == null) {
        break missingId;
      }

      id = R.id.tvMileageRight;
      TextView tvMileageRight = ViewBindings.findChildViewById(rootView, id);
      if (tvMileageRight == null) {
        break missingId;
      }

      id = R.id.tvMoreFiltersClose;
      TextView tvMoreFiltersClose = ViewBindings.findChildViewById(rootView, id);
      if (tvMoreFiltersClose == null) {
        break missingId;
      }

      id = R.id.tvShapeLoop;
      TextView tvShapeLoop = ViewBindings.findChildViewById(rootView, id);
      if (tvShapeLoop == null) {
        break missingId;
      }

      id = R.id.tvShapeOutBack;
      TextView tvShapeOutBack = ViewBindings.findChildViewById(rootView, id);
      if (tvShapeOutBack == null) {
        break missingId;
      }

      id = R.id.tvShapeThrough;
      TextView tvShapeThrough = ViewBindings.findChildViewById(rootView, id);
      if (tvShapeThrough == null) {
        break missingId;
      }

      // Reached only after all sixteen lookups succeeded; the cast then requires the root view
      // itself to be a LinearLayout.
      return new DialogRouteMoreFiltersBinding((LinearLayout) rootView, btnMoreFiltersConfirm,
          sbAltitude, sbAscent, sbDistance, sbDuration, sbMileage, tvAltitudeLeft, tvAscentLeft,
          tvDistanceLeft, tvDurationLeft, tvMileageLeft, tvMileageRight, tvMoreFiltersClose,
          tvShapeLoop, tvShapeOutBack, tvShapeThrough);
    }
    // id still holds the resource that failed, so the message carries its package-qualified name
    // rather than a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
