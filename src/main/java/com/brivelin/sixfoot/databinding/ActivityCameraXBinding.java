/*
 * Holds the views of the camera screen layout: a ConstraintLayout root and fifteen child views,
 * namely preview surfaces, top and bottom control rows, capture, close, flash, gallery and
 * camera-switch controls, a recording label and a confirm bar with confirm and retake texts. Both
 * inflate overloads end in bind, which resolves the fifteen children by id in a fixed order and
 * throws naming the first absent one, so a returned instance has every field filled. The root view
 * itself serves as both rootLayout and contentLayout.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.R;

public final class ActivityCameraXBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final LinearLayout bottomControls;

  /**
   * Typed as plain View, so any widget class under R.id.btnCapture is accepted, while the other
   * fields fail with ClassCastException in bind if the widget class differs.
   */
  @NonNull
  public final View btnCapture;

  @NonNull
  public final ImageButton btnClose;

  @NonNull
  public final TextView btnConfirm;

  @NonNull
  public final ImageButton btnFlash;

  @NonNull
  public final ImageButton btnGallery;

  @NonNull
  public final TextView btnRetake;

  @NonNull
  public final ImageButton btnSwitchCamera;

  @NonNull
  public final ImageButton btnSystemCamera;

  /**
   * Same object as rootLayout: bind takes it from the root view itself rather than from a child
   * lookup.
   */
  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final LinearLayout confirmLayout;

  @NonNull
  public final ImageView photoPreview;

  @NonNull
  public final PreviewView previewView;

  @NonNull
  public final LinearLayout topControls;

  @NonNull
  public final TextView tvRecording;

  @NonNull
  public final VideoView videoPreview;

  /**
   * Stores each view as given without checking; bind is what ensures the non-null contract for the
   * instances it builds.
   */
  public ActivityCameraXBinding(@NonNull ConstraintLayout rootLayout,
      @NonNull LinearLayout bottomControls, @NonNull View btnCapture,
      @NonNull ImageButton btnClose, @NonNull TextView btnConfirm, @NonNull ImageButton btnFlash,
      @NonNull ImageButton btnGallery, @NonNull TextView btnRetake,
      @NonNull ImageButton btnSwitchCamera, @NonNull ImageButton btnSystemCamera,
      @NonNull ConstraintLayout contentLayout, @NonNull LinearLayout confirmLayout,
      @NonNull ImageView photoPreview, @NonNull PreviewView previewView,
      @NonNull LinearLayout topControls, @NonNull TextView tvRecording,
      @NonNull VideoView videoPreview) {
    this.rootLayout = rootLayout;
    this.bottomControls = bottomControls;
    this.btnCapture = btnCapture;
    this.btnClose = btnClose;
    this.btnConfirm = btnConfirm;
    this.btnFlash = btnFlash;
    this.btnGallery = btnGallery;
    this.btnRetake = btnRetake;
    this.btnSwitchCamera = btnSwitchCamera;
    this.btnSystemCamera = btnSystemCamera;
    this.contentLayout = contentLayout;
    this.confirmLayout = confirmLayout;
    this.photoPreview = photoPreview;
    this.previewView = previewView;
    this.topControls = topControls;
    this.tvRecording = tvRecording;
    this.videoPreview = videoPreview;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static ActivityCameraXBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root's XML layout_ attributes are not turned into layout params
    // until it is added to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCameraXBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root parent's layout params; with a
    // null parent the root gets none.
    View root = inflater.inflate(R.layout.activity_camera_x, parent, false);
    if (attachToParent) {
      // Needs a non-null parent when attachToParent is true, or addView throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCameraXBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Lookups run in this order, so when several views are absent the exception names the
      // earliest, here bottomControls before btnCapture.
      id = R.id.bottomControls;
      LinearLayout bottomControls = ViewBindings.findChildViewById(rootView, id);
      if (bottomControls == null) {
        break missingId;
      }

      id = R.id.btnCapture;
      View btnCapture = ViewBindings.findChildViewById(rootView, id);
      if (btnCapture == null) {
        break missingId;
      }

      id = R.id.btnClose;
      ImageButton btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btnConfirm;
      TextView btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.btnFlash;
      ImageButton btnFlash = ViewBindings.findChildViewById(rootView, id);
      if (btnFlash == null) {
        break missingId;
      }

      id = R.id.btnGallery;
      ImageButton btnGallery = ViewBindings.findChildViewById(rootView, id);
      if (btnGallery == null) {
        break missingId;
      }

      id = R.id.btnRetake;
      TextView btnRetake = ViewBindings.findChildViewById(rootView, id);
      if (btnRetake == null) {
        break missingId;
      }

      id = R.id.btnSwitchCamera;
      ImageButton btnSwitchCamera = ViewBindings.findChildViewById(rootView, id);
      if (btnSwitchCamera == null) {
        break missingId;
      }

      id = R.id.btnSystemCamera;
      ImageButton btnSystemCamera = ViewBindings.findChildViewById(rootView, id);
      if (btnSystemCamera == null) {
        break missingId;
      }

      // Casts the root view itself, so a root that is not a ConstraintLayout throws
      // ClassCastException here; no lookup is made, so this step never breaks out of the block.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      id = R.id.confirmLayout;
      LinearLayout confirmLayout = ViewBindings.findChildViewById(rootView, id);
      if (confirmLayout == null) {
        break missingId;
      }

      id = R.id.photoPreview;
      ImageView photoPreview = ViewBindings.findChildViewById(rootView, id);
      if (photoPreview == null) {
        break missingId;
      }

      id = R.id.previewView;
      PreviewView previewView = ViewBindings.findChildViewById(rootView, id);
      if (previewView == null) {
        break missingId;
      }

      id = R.id.topControls;
      LinearLayout topControls = ViewBindings.findChildViewById(rootView, id);
      if (topControls == null) {
        break missingId;
      }

      id = R.id.tvRecording;
      TextView tvRecording = ViewBindings.findChildViewById(rootView, id);
      if (tvRecording == null) {
        break missingId;
      }

      id = R.id.videoPreview;
      // Last required view; once it is found the block returns and the code after it is skipped.
      VideoView videoPreview = ViewBindings.findChildViewById(rootView, id);
      if (videoPreview == null) {
        break missingId;
      }

      // rootView is passed twice, as rootLayout and as contentLayout.
      return new ActivityCameraXBinding((ConstraintLayout) rootView, bottomControls, btnCapture,
          btnClose, btnConfirm, btnFlash, btnGallery, btnRetake, btnSwitchCamera, btnSystemCamera,
          contentLayout, confirmLayout, photoPreview, previewView, topControls, tvRecording,
          videoPreview);
    }
    // Reached only by a break. For example, if every view up to btnFlash is found but btnGallery
    // is not, id is R.id.btnGallery and its resource name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
