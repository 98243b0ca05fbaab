/*
 * Binds one trip comment notice item under a LinearLayout root: an action button, a description, a
 * commenter name, a title and a date. inflate builds R.layout.item_notice_trip_comment and passes
 * the root to bind. bind looks up the five children by id in a fixed order and returns a binding
 * only when all are present. Otherwise it throws a NullPointerException naming the first missing
 * id. The instance keeps references only.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.R;

public final class ItemNoticeTripCommentBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button btnAction;

  @NonNull
  public final TextView remindDescription;

  /**
   * Looked up with the id remind_name, the one child this layout has beyond the shared button,
   * description, title and date ids.
   */
  @NonNull
  public final TextView remindName;

  @NonNull
  public final TextView remindTitle;

  @NonNull
  public final TextView tvDate;

  public ItemNoticeTripCommentBinding(@NonNull LinearLayout rootView, @NonNull Button btnAction,
      @NonNull TextView remindDescription, @NonNull TextView remindName,
      @NonNull TextView remindTitle, @NonNull TextView tvDate) {
    this.rootView = rootView;
    this.btnAction = btnAction;
    this.remindDescription = remindDescription;
    this.remindName = remindName;
    this.remindTitle = remindTitle;
    this.tvDate = tvDate;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemNoticeTripCommentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemNoticeTripCommentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with parent for layout params but no attachment. The optional addView below
    // requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_notice_trip_comment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemNoticeTripCommentBinding bind(@NonNull View rootView) {
    // Breaks out to the error below on the first missing child view.
    int id;
    missingId: {
      // The id names btn_action, remind_description, remind_title and tv_date are also bound in
      // another notice layout; each search is limited to this rootView, so they stay separate.
      id = R.id.btn_action;
      Button btnAction = ViewBindings.findChildViewById(rootView, id);
      if (btnAction == null) {
        break missingId;
      }

      id = R.id.remind_description;
      TextView remindDescription = ViewBindings.findChildViewById(rootView, id);
      if (remindDescription == null) {
        break missingId;
      }

      id = R.id.remind_name;
      TextView remindName = ViewBindings.findChildViewById(rootView, id);
      if (remindName == null) {
        break missingId;
      }

      id = R.id.remind_title;
      TextView remindTitle = ViewBindings.findChildViewById(rootView, id);
      if (remindTitle == null) {
        break missingId;
      }

      id = R.id.tv_date;
      TextView tvDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
        break missingId;
      }

      // Reached only when all five lookups succeed. A root that is not a LinearLayout throws
      // ClassCastException here.
      return new ItemNoticeTripCommentBinding((LinearLayout) rootView, btnAction, remindDescription,
          remindName, remindTitle, tvDate);
    }
    // Builds the message from the id assigned just before the failed lookup. With both remind_name
    // and remind_title missing, only remind_name is reported, since it is checked first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
