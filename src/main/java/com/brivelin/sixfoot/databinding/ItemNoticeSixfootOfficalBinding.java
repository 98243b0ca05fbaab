/*
 * Binds one official notice item under a LinearLayout root: an action button, a cover image, a
 * title, a description and a date. inflate builds R.layout.item_notice_sixfoot_offical and passes
 * the root to bind. bind resolves the five children by id in a fixed order and returns a populated
 * binding only if all exist; the first missing one ends the search with a NullPointerException
 * that names it. Instances only hold references and change nothing.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.R;

public final class ItemNoticeSixfootOfficalBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Bound from the id btn_action; the layout ids here use underscores while the fields use camel
   * case, so the error message shows the underscore form.
   */
  @NonNull
  public final Button btnAction;

  @NonNull
  public final ImageView ivCover;

  @NonNull
  public final TextView remindDescription;

  @NonNull
  public final TextView remindTitle;

  @NonNull
  public final TextView tvDate;

  public ItemNoticeSixfootOfficalBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnAction, @NonNull ImageView ivCover, @NonNull TextView remindDescription,
      @NonNull TextView remindTitle, @NonNull TextView tvDate) {
    this.rootView = rootView;
    this.btnAction = btnAction;
    this.ivCover = ivCover;
    this.remindDescription = remindDescription;
    this.remindTitle = remindTitle;
    this.tvDate = tvDate;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemNoticeSixfootOfficalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemNoticeSixfootOfficalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes parent for layout params only and always false for attaching. The manual addView
    // below then needs parent to be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.item_notice_sixfoot_offical, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemNoticeSixfootOfficalBinding bind(@NonNull View rootView) {
    // Breaks out to the error below on the first missing child view.
    int id;
    missingId: {
      // Each lookup searches below rootView, so the same id names used in other layouts do not
      // clash as long as each layout is bound from its own root.
      id = R.id.btn_action;
      Button btnAction = ViewBindings.findChildViewById(rootView, id);
      if (btnAction == null) {
        break missingId;
      }

      id = R.id.iv_cover;
      ImageView ivCover = ViewBindings.findChildViewById(rootView, id);
      if (ivCover == null) {
        break missingId;
      }

      id = R.id.remind_description;
      TextView remindDescription = ViewBindings.findChildViewById(rootView, id);
      if (remindDescription == null) {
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

      // The root is cast to LinearLayout only after all five children are found, so a wrong root
      // type shows up as ClassCastException rather than the missing-view error.
      return new ItemNoticeSixfootOfficalBinding((LinearLayout) rootView, btnAction, ivCover,
          remindDescription, remindTitle, tvDate);
    }
    // id holds whichever lookup failed. For example, a layout without the date text reports the
    // resource name for R.id.tv_date.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
