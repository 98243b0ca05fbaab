/*
 * Binds the recording video capture hint popup, a FrameLayout holding a dismiss ImageView and a
 * tail view. bind looks up the dismiss button first and the tail second, and throws naming the
 * first id not found. Both inflate overloads end in bind, so callers get either a complete binding
 * or that exception.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.R;

/**
 * View binding for the popup_recording_capture_video_hint layout.
 */
public final class PopupRecordingCaptureVideoHintBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final View captureHintTail;

  @NonNull
  public final ImageView dismissButton;

  /**
   * The parameter order is dismissButton then captureHintTail, the reverse of the field
   * declarations; bind passes them in this order.
   */
  public PopupRecordingCaptureVideoHintBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView dismissButton, @NonNull View captureHintTail) {
    this.rootView = rootView;
    this.dismissButton = dismissButton;
    this.captureHintTail = captureHintTail;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return (FrameLayout) rootView;
  }

  @NonNull
  public static PopupRecordingCaptureVideoHintBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupRecordingCaptureVideoHintBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so bind receives the popup root; attachToParent true requires a non-null
    // parent.
    View root = inflater.inflate(R.layout.popup_recording_capture_video_hint, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupRecordingCaptureVideoHintBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btn_dismiss_capture_hint;
      ImageView dismissButton = ViewBindings.findChildViewById(rootView, id);
      if (dismissButton == null) {
        break missingId;
      }

      // Typed as a plain View, so a view of any class with this id satisfies the lookup.
      id = R.id.capture_hint_tail;
      View captureHintTail = ViewBindings.findChildViewById(rootView, id);
      if (captureHintTail == null) {
        break missingId;
      }

      // The root must be a FrameLayout or this cast throws ClassCastException.
      return new PopupRecordingCaptureVideoHintBinding((FrameLayout) rootView, dismissButton,
          captureHintTail);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
