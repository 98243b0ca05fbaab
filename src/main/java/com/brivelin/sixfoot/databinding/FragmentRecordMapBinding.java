/*
 * Binds the record map layout to typed final fields, so callers reach the map view, buttons, GPS
 * indicator and text views without repeated lookups. Either inflate overload loads the layout and
 * passes its root to bind. bind looks up each required child by ID in a fixed order, wraps the two
 * included sections in their own binding types, and builds the object through the constructor. A
 * missing ID stops binding with a NullPointerException that names that ID, so no partly filled
 * binding is returned.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obverio.maps.applib.view.MapView;
import com.brivelin.sixfoot.R;

public final class FragmentRecordMapBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout root;

  @NonNull
  public final Button addFootprintButton;

  @NonNull
  public final ImageView fullScreenButton;

  @NonNull
  public final ImageView mapsButton;

  @NonNull
  public final ImageView myLocationButton;

  @NonNull
  public final Button pauseOrResumeButton;

  @NonNull
  public final Button startButton;

  @NonNull
  public final Button stopButton;

  @NonNull
  public final ImageView zoomInButton;

  @NonNull
  public final ImageView zoomOutButton;

  @NonNull
  public final ImageView gpsSignImage;

  @NonNull
  public final MapView mapView;

  /**
   * Holds a nested binding built from the view with ID rl_data_summary, not that view itself.
   */
  @NonNull
  public final ActivityRecordDataSummaryBinding dataSummary;

  @NonNull
  public final PartRecordFootprintPreviewBinding footprintPreview;

  /**
   * This is the same RelativeLayout object as root, because bind casts rootView for both fields.
   */
  @NonNull
  public final RelativeLayout container;

  @NonNull
  public final TextView forwardText;

  @NonNull
  public final TextView gpsSignText;

  @NonNull
  public final TextView nextText;

  @NonNull
  public final View dummyView;

  /**
   * Stores the arguments as given, with no checks. Only bind null-checks each lookup, so a direct
   * caller must pass views from one inflated layout itself.
   */
  public FragmentRecordMapBinding(@NonNull RelativeLayout rootView,
      @NonNull Button addFootprintButton, @NonNull ImageView fullScreenButton,
      @NonNull ImageView mapsButton, @NonNull ImageView myLocationButton,
      @NonNull Button pauseOrResumeButton, @NonNull Button startButton, @NonNull Button stopButton,
      @NonNull ImageView zoomInButton, @NonNull ImageView zoomOutButton,
      @NonNull ImageView gpsSignImage, @NonNull MapView mapView,
      @NonNull ActivityRecordDataSummaryBinding dataSummary,
      @NonNull PartRecordFootprintPreviewBinding footprintPreview,
      @NonNull RelativeLayout container, @NonNull TextView forwardText,
      @NonNull TextView gpsSignText, @NonNull TextView nextText, @NonNull View dummyView) {
    this.root = rootView;
    this.addFootprintButton = addFootprintButton;
    this.fullScreenButton = fullScreenButton;
    this.mapsButton = mapsButton;
    this.myLocationButton = myLocationButton;
    this.pauseOrResumeButton = pauseOrResumeButton;
    this.startButton = startButton;
    this.stopButton = stopButton;
    this.zoomInButton = zoomInButton;
    this.zoomOutButton = zoomOutButton;
    this.gpsSignImage = gpsSignImage;
    this.mapView = mapView;
    this.dataSummary = dataSummary;
    this.footprintPreview = footprintPreview;
    this.container = container;
    this.forwardText = forwardText;
    this.gpsSignText = gpsSignText;
    this.nextText = nextText;
    this.dummyView = dummyView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }

  @NonNull
  public static FragmentRecordMapBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no parent-derived layout parameters and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRecordMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout parameters from
    // parent, while attachment waits for the explicit addView below.
    View root = inflater.inflate(R.layout.fragment_record_map, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true; otherwise this call throws
      // NullPointerException before bind runs.
      parent.addView(root);
    }
    // bind runs after attaching, so if it throws, the root has already been added to parent.
    return bind(root);
  }

  @NonNull
  public static FragmentRecordMapBinding bind(@NonNull View rootView) {
    // id holds the first view ID that could not be found, for the error message.
    int id;
    // Each lookup sets id before it searches, so a break leaves id on the view that failed.
    // Because lookups run in this order, only the first missing ID is reported. For example, if
    // btn_add_footprint is found but btn_full_screen is not, control leaves the block with id
    // equal to R.id.btn_full_screen.
    missingId: {
      id = R.id.btn_add_footprint;
      // findChildViewById searches the views below rootView and returns null when none has the ID.
      // The assignment to Button is an unchecked cast, so a view of another class under this ID
      // throws ClassCastException.
      Button addFootprintButton = ViewBindings.findChildViewById(rootView, id);
      if (addFootprintButton == null) {
        break missingId;
      }

      id = R.id.btn_full_screen;
      ImageView fullScreenButton = ViewBindings.findChildViewById(rootView, id);
      if (fullScreenButton == null) {
        break missingId;
      }

      id = R.id.btn_maps;
      ImageView mapsButton = ViewBindings.findChildViewById(rootView, id);
      if (mapsButton == null) {
        break missingId;
      }

      id = R.id.btn_my_location;
      ImageView myLocationButton = ViewBindings.findChildViewById(rootView, id);
      if (myLocationButton == null) {
        break missingId;
      }

      id = R.id.btn_pause_or_resume;
      Button pauseOrResumeButton = ViewBindings.findChildViewById(rootView, id);
      if (pauseOrResumeButton == null) {
        break missingId;
      }

      id = R.id.btn_start;
      Button startButton = ViewBindings.findChildViewById(rootView, id);
      if (startButton == null) {
        break missingId;
      }

      id = R.id.btn_stop;
      Button stopButton = ViewBindings.findChildViewById(rootView, id);
      if (stopButton == null) {
        break missingId;
      }

      id = R.id.btn_zoomIn;
      ImageView zoomInButton = ViewBindings.findChildViewById(rootView, id);
      if (zoomInButton == null) {
        break missingId;
      }

      id = R.id.btn_zoomOut;
      ImageView zoomOutButton = ViewBindings.findChildViewById(rootView, id);
      if (zoomOutButton == null) {
        break missingId;
      }

      id = R.id.iv_gps_sign;
      ImageView gpsSignImage = ViewBindings.findChildViewById(rootView, id);
      if (gpsSignImage == null) {
        break missingId;
      }

      id = R.id.mapView;
      MapView mapView = ViewBindings.findChildViewById(rootView, id);
      if (mapView == null) {
        break missingId;
      }

      id = R.id.rl_data_summary;
      View rlDataSummary = ViewBindings.findChildViewById(rootView, id);
      if (rlDataSummary == null) {
        break missingId;
      }
      // The included section reaches ActivityRecordDataSummaryBinding.bind only after its root
      // view was found above; the result is stored as dataSummary.
      ActivityRecordDataSummaryBinding dataSummary = ActivityRecordDataSummaryBinding.bind(rlDataSummary);

      id = R.id.rl_footprint_preview;
      View rlFootprintPreview = ViewBindings.findChildViewById(rootView, id);
      if (rlFootprintPreview == null) {
        break missingId;
      }
      PartRecordFootprintPreviewBinding footprintPreview = PartRecordFootprintPreviewBinding.bind(rlFootprintPreview);

      // This cast needs no lookup and cannot miss, so it does not set id. A root of another class
      // throws ClassCastException, not the missing-view error.
      RelativeLayout container = (RelativeLayout) rootView;

      id = R.id.tv_forward;
      TextView forwardText = ViewBindings.findChildViewById(rootView, id);
      if (forwardText == null) {
        break missingId;
      }

      id = R.id.tv_gps_sign;
      TextView gpsSignText = ViewBindings.findChildViewById(rootView, id);
      if (gpsSignText == null) {
        break missingId;
      }

      id = R.id.tv_next;
      TextView nextText = ViewBindings.findChildViewById(rootView, id);
      if (nextText == null) {
        break missingId;
      }

      id = R.id.view_dummy;
      View viewDummy = ViewBindings.findChildViewById(rootView, id);
      if (viewDummy == null) {
        break missingId;
      }

      // Reached only when every lookup above succeeded. rootView is cast again for root, so root
      // and container hold the same object.
      return new FragmentRecordMapBinding((RelativeLayout) rootView, addFootprintButton,
          fullScreenButton, mapsButton, myLocationButton, pauseOrResumeButton, startButton,
          stopButton, zoomInButton, zoomOutButton, gpsSignImage, mapView, dataSummary,
          footprintPreview, container, forwardText, gpsSignText, nextText, viewDummy);
    }
    // getResourceName turns the numeric ID into its package:type/entry name so the message can
    // name the view. An ID with no resource name makes this call throw Resources.NotFoundException
    // instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
