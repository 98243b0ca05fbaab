/*
 * Binds the dialog_track_feedback layout, a LinearLayout root holding two QMUIRoundButton buttons
 * and one TextView, to typed fields. Both inflate overloads end in bind, which looks up each child
 * by ID and throws a NullPointerException naming the first absent ID. A binding returned by bind
 * therefore never holds a null view.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.brivelin.sixfoot.R;

public final class DialogTrackFeedbackBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final QMUIRoundButton btnFeedback;

  @NonNull
  public final QMUIRoundButton btnLater;

  @NonNull
  public final TextView tvNoMoreTips;

  /**
   * Takes the views as given. Only bind checks that they exist.
   */
  public DialogTrackFeedbackBinding(@NonNull LinearLayout rootView,
      @NonNull QMUIRoundButton btnFeedback, @NonNull QMUIRoundButton btnLater,
      @NonNull TextView tvNoMoreTips) {
    this.rootView = rootView;
    this.btnFeedback = btnFeedback;
    this.btnLater = btnLater;
    this.tvNoMoreTips = tvNoMoreTips;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogTrackFeedbackBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogTrackFeedbackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent with attach false gives the root parent-based layout params but
    // still returns the root that bind expects. The root is added separately below, and parent
    // must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_track_feedback, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogTrackFeedbackBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.btn_feedback;
      // A view with this ID that is not a QMUIRoundButton throws ClassCastException at this
      // assignment.
      QMUIRoundButton btnFeedback = ViewBindings.findChildViewById(rootView, id);
      if (btnFeedback == null) {
        break missingId;
      }

      id = R.id.btn_later;
      QMUIRoundButton btnLater = ViewBindings.findChildViewById(rootView, id);
      if (btnLater == null) {
        break missingId;
      }

      id = R.id.tv_no_more_tips;
      TextView tvNoMoreTips = ViewBindings.findChildViewById(rootView, id);
      if (tvNoMoreTips == null) {
        break missingId;
      }

      // Casting the root to LinearLayout throws ClassCastException if the layout's top element is
      // another type.
      return new DialogTrackFeedbackBinding((LinearLayout) rootView, btnFeedback, btnLater,
          tvNoMoreTips);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
