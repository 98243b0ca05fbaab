/*
 * Gives typed access to the dialog_my_tracks_sort layout: a LinearLayout root with eight
 * TextViews, an ImageView and two LinearLayout rows. Both inflate overloads defer to bind, which
 * resolves the ten children by id. It returns a binding only when every child is found; otherwise
 * it throws NullPointerException with the resource name of the failed id. The constructor only
 * stores the views, and since the fields are final they keep those views for the binding's life.
 */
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

public final class DialogMyTracksSortBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Filled from R.id.btnConfirm, so a missing view is reported under btnConfirm, not under
   * confirmButton.
   */
  @NonNull
  public final TextView confirmButton;

  /**
   * Bound to R.id.ivClose, the same id the type dialog uses for its close image. Each binding
   * searches only its own tree, so the shared id does not clash.
   */
  @NonNull
  public final ImageView closeImage;

  @NonNull
  public final TextView additionTimeOption;

  @NonNull
  public final TextView distanceOption;

  @NonNull
  public final TextView durationOption;

  @NonNull
  public final TextView nameOption;

  @NonNull
  public final TextView recordTimeOption;

  @NonNull
  public final TextView timeOption;

  /**
   * primarySortRow and secondarySortRow come from R.id.sortRowPrimary and R.id.sortRowSecondary,
   * so the error message uses those names.
   */
  @NonNull
  public final LinearLayout primarySortRow;

  @NonNull
  public final LinearLayout secondarySortRow;

  public DialogMyTracksSortBinding(@NonNull LinearLayout rootView, @NonNull TextView confirmButton,
      @NonNull ImageView closeImage, @NonNull TextView additionTimeOption,
      @NonNull TextView distanceOption, @NonNull TextView durationOption,
      @NonNull TextView nameOption, @NonNull TextView recordTimeOption,
      @NonNull TextView timeOption, @NonNull LinearLayout primarySortRow,
      @NonNull LinearLayout secondarySortRow) {
    this.rootView = rootView;
    this.confirmButton = confirmButton;
    this.closeImage = closeImage;
    this.additionTimeOption = additionTimeOption;
    this.distanceOption = distanceOption;
    this.durationOption = durationOption;
    this.nameOption = nameOption;
    this.recordTimeOption = recordTimeOption;
    this.timeOption = timeOption;
    this.primarySortRow = primarySortRow;
    this.secondarySortRow = secondarySortRow;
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
    // attachToParent only decides whether addView runs after inflation. A true flag with a null
    // parent fails there with NullPointerException.
    View root = inflater.inflate(R.layout.dialog_my_tracks_sort, parent, false);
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
    // earliest, confirmButton first and secondarySortRow last. A view found under an id but of
    // another class throws ClassCastException at its assignment.
    missingId: {
      id = R.id.btnConfirm;
      TextView confirmButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      id = R.id.ivClose;
      ImageView closeImage = ViewBindings.findChildViewById(rootView, id);
      if (closeImage == null) {
        break missingId;
      }

      id = R.id.optionAdditionTime;
      TextView additionTimeOption = ViewBindings.findChildViewById(rootView, id);
      if (additionTimeOption == null) {
        break missingId;
      }

      // Example: with optionDistance and optionName both absent, the lookups stop here after three
      // hits. id is R.id.optionDistance, and the message ends in id/optionDistance.
      id = R.id.optionDistance;
      TextView distanceOption = ViewBindings.findChildViewById(rootView, id);
      if (distanceOption == null) {
        break missingId;
      }

      id = R.id.optionDuration;
      TextView durationOption = ViewBindings.findChildViewById(rootView, id);
      if (durationOption == null) {
        break missingId;
      }

      id = R.id.optionName;
      TextView nameOption = ViewBindings.findChildViewById(rootView, id);
      if (nameOption == null) {
        break missingId;
      }

      id = R.id.optionRecordTime;
      TextView recordTimeOption = ViewBindings.findChildViewById(rootView, id);
      if (recordTimeOption == null) {
        break missingId;
      }

      id = R.id.optionTime;
      TextView timeOption = ViewBindings.findChildViewById(rootView, id);
      if (timeOption == null) {
        break missingId;
      }

      id = R.id.sortRowPrimary;
      LinearLayout primarySortRow = ViewBindings.findChildViewById(rootView, id);
      if (primarySortRow == null) {
        break missingId;
      }

      id = R.id.sortRowSecondary;
      LinearLayout secondarySortRow = ViewBindings.findChildViewById(rootView, id);
      if (secondarySortRow == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order, which matches the lookup order.
      // Swapping two TextViews here would still compile but would bind each to the other's field.
      return new DialogMyTracksSortBinding((LinearLayout) rootView, confirmButton, closeImage,
          additionTimeOption, distanceOption, durationOption, nameOption, recordTimeOption,
          timeOption, primarySortRow, secondarySortRow);
    }
    // Only the break path reaches here, with id left at the failed lookup. getResourceName turns
    // it into the package:type/entry name used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
