/*
 * Binds the activity_add_offline_map layout: bind looks up seventeen required children by id under
 * a LinearLayout root and either builds the holder from them or throws naming the first id not
 * found. Both inflate overloads build the tree and then call bind, so every path goes through the
 * same checks. A labeled block lets each failed lookup jump to one error path while id still holds
 * the id that failed.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.R;

public final class ActivityAddOfflineMapBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView btnCancel;

  @NonNull
  public final TextView btnLevelHigh;

  @NonNull
  public final TextView btnLevelLow;

  @NonNull
  public final TextView btnLevelMid;

  @NonNull
  public final TextView btnStartDownload;

  @NonNull
  public final TextView checkContour;

  @NonNull
  public final TextView checkFootprint;

  @NonNull
  public final View dividerContour;

  @NonNull
  public final View dividerFootprint;

  @NonNull
  public final GridLayout gridLayers;

  @NonNull
  public final LinearLayout rowContour;

  @NonNull
  public final LinearLayout rowFootprint;

  @NonNull
  public final TextView tvContourSize;

  @NonNull
  public final TextView tvEstimateSummary;

  @NonNull
  public final TextView tvFootprintSize;

  @NonNull
  public final TextView tvFootprintSubtitle;

  /**
   * Filled from the view with id R.id.tvMapName, which is an edit text despite the tv prefix.
   */
  @NonNull
  public final AppCompatEditText mapNameInput;

  /**
   * Stores views as given; bind only calls this after every lookup has returned non-null.
   */
  public ActivityAddOfflineMapBinding(@NonNull LinearLayout rootView, @NonNull TextView btnCancel,
      @NonNull TextView btnLevelHigh, @NonNull TextView btnLevelLow, @NonNull TextView btnLevelMid,
      @NonNull TextView btnStartDownload, @NonNull TextView checkContour,
      @NonNull TextView checkFootprint, @NonNull View dividerContour,
      @NonNull View dividerFootprint, @NonNull GridLayout gridLayers,
      @NonNull LinearLayout rowContour, @NonNull LinearLayout rowFootprint,
      @NonNull TextView tvContourSize, @NonNull TextView tvEstimateSummary,
      @NonNull TextView tvFootprintSize, @NonNull TextView tvFootprintSubtitle,
      @NonNull AppCompatEditText mapNameInput) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnLevelHigh = btnLevelHigh;
    this.btnLevelLow = btnLevelLow;
    this.btnLevelMid = btnLevelMid;
    this.btnStartDownload = btnStartDownload;
    this.checkContour = checkContour;
    this.checkFootprint = checkFootprint;
    this.dividerContour = dividerContour;
    this.dividerFootprint = dividerFootprint;
    this.gridLayers = gridLayers;
    this.rowContour = rowContour;
    this.rowFootprint = rowFootprint;
    this.tvContourSize = tvContourSize;
    this.tvEstimateSummary = tvEstimateSummary;
    this.tvFootprintSize = tvFootprintSize;
    this.tvFootprintSubtitle = tvFootprintSubtitle;
    this.mapNameInput = mapNameInput;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAddOfflineMapBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAddOfflineMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached and attaches afterwards so bind always sees the layout root; parent must
    // be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_add_offline_map, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAddOfflineMapBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so the error path after it can report which lookup
    // failed.
    int id;
    missingId: {
      // Lookups run in this order and stop at the first null, so when several views are missing
      // only the earliest one in this sequence is reported.
      id = R.id.btnCancel;
      TextView btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btnLevelHigh;
      TextView btnLevelHigh = ViewBindings.findChildViewById(rootView, id);
      if (btnLevelHigh == null) {
        break missingId;
      }

      id = R.id.btnLevelLow;
      TextView btnLevelLow = ViewBindings.findChildViewById(rootView, id);
      if (btnLevelLow == null) {
        break missingId;
      }

      id = R.id.btnLevelMid;
      TextView btnLevelMid = ViewBindings.findChildViewById(rootView, id);
      if (btnLevelMid == null) {
        break missingId;
      }

      id = R.id.btnStartDownload;
      TextView btnStartDownload = ViewBindings.findChildViewById(rootView, id);
      if (btnStartDownload == null) {
        break missingId;
      }

      id = R.id.checkContour;
      TextView checkContour = ViewBindings.findChildViewById(rootView, id);
      if (checkContour == null) {
        break missingId;
      }

      id = R.id.checkFootprint;
      TextView checkFootprint = ViewBindings.findChildViewById(rootView, id);
      if (checkFootprint == null) {
        break missingId;
      }

      id = R.id.dividerContour;
      View dividerContour = ViewBindings.findChildViewById(rootView, id);
      if (dividerContour == null) {
        break missingId;
      }

      id = R.id.dividerFootprint;
      View dividerFootprint = ViewBindings.findChildViewById(rootView, id);
      if (dividerFootprint == null) {
        break missingId;
      }

      id = R.id.gridLayers;
      // findChildViewById is generic, so the declared type acts as a cast: a view with this id of
      // another class throws ClassCastException here rather than taking the missing-view path.
      GridLayout gridLayers = ViewBindings.findChildViewById(rootView, id);
      if (gridLayers == null) {
        break missingId;
      }

      id = R.id.rowContour;
      LinearLayout rowContour = ViewBindings.findChildViewById(rootView, id);
      if (rowContour == null) {
        break missingId;
      }

      id = R.id.rowFootprint;
      LinearLayout rowFootprint = ViewBindings.findChildViewById(rootView, id);
      if (rowFootprint == null) {
        break missingId;
      }

      id = R.id.tvContourSize;
      TextView tvContourSize = ViewBindings.findChildViewById(rootView, id);
      if (tvContourSize == null) {
        break missingId;
      }

      id = R.id.tvEstimateSummary;
      TextView tvEstimateSummary = ViewBindings.findChildViewById(rootView, id);
      if (tvEstimateSummary == null) {
        break missingId;
      }

      id = R.id.tvFootprintSize;
      TextView tvFootprintSize = ViewBindings.findChildViewById(rootView, id);
      if (tvFootprintSize == null) {
        break missingId;
      }

      id = R.id.tvFootprintSubtitle;
      TextView tvFootprintSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvFootprintSubtitle == null) {
        break missingId;
      }

      id = R.id.tvMapName;
      AppCompatEditText mapNameInput = ViewBindings.findChildViewById(rootView, id);
      if (mapNameInput == null) {
        break missingId;
      }

      // The root cast assumes the layout's top element is a LinearLayout.
      return new ActivityAddOfflineMapBinding((LinearLayout) rootView, btnCancel, btnLevelHigh,
          btnLevelLow, btnLevelMid, btnStartDownload, checkContour, checkFootprint, dividerContour,
          dividerFootprint, gridLayers, rowContour, rowFootprint, tvContourSize, tvEstimateSummary,
          tvFootprintSize, tvFootprintSubtitle, mapNameInput);
    }
    // Reached only by a break, with id set to the failing lookup; for example, if btnLevelMid is
    // absent, id equals R.id.btnLevelMid and getResourceName turns it into the package, type and
    // entry name shown in the message.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as NullPointerException, so callers see the same exception type
    // whichever view is absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
