/*
 * Binds the part_remind layout to typed references: a LinearLayout root with four TextViews. Each
 * inflate overload inflates the layout detached, adds the root to the parent only when
 * attachToParent is true, and then delegates to bind. bind resolves the children one at a time in
 * a fixed order and stops at the first one it cannot find. The resulting binding only stores the
 * views it was handed and exposes the root through getRoot.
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

import com.brivelin.sixfoot.R;

public final class PartRemindBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final TextView remindHint;

  @NonNull
  public final TextView remindName;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView unreadNum;

  public PartRemindBinding(@NonNull LinearLayout root, @NonNull TextView remindHint,
      @NonNull TextView remindName, @NonNull TextView tvDate, @NonNull TextView unreadNum) {
    this.root = root;
    this.remindHint = remindHint;
    this.remindName = remindName;
    this.tvDate = tvDate;
    this.unreadNum = unreadNum;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static PartRemindBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PartRemindBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching the view while still using the parent's
    // layout params, so a caller asking for attachment must supply a non-null parent.
    View root = inflater.inflate(R.layout.part_remind, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PartRemindBinding bind(@NonNull View rootView) {
    // Looks up each required child; a missing one breaks out with its id.
    int id;
    // The lookup order is remind_hint, remind_name, tv_date, unread_num, so only the first absent
    // view is ever reported.
    missingId: {
      id = R.id.remind_hint;
      TextView remindHint = ViewBindings.findChildViewById(rootView, id);
      if (remindHint == null) {
        break missingId;
      }

      id = R.id.remind_name;
      TextView remindName = ViewBindings.findChildViewById(rootView, id);
      if (remindName == null) {
        break missingId;
      }

      id = R.id.tv_date;
      TextView tvDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.unread_num;
      TextView unreadNum = ViewBindings.findChildViewById(rootView, id);
      if (unreadNum == null) {
        break missingId;
      }

      // The root is cast without any id lookup, so if the layout's top element is not a
      // LinearLayout this throws ClassCastException.
      return new PartRemindBinding((LinearLayout) rootView, remindHint, remindName, tvDate,
          unreadNum);
    }
    // For example, if remind_hint and remind_name are found but tv_date is not, id equals
    // R.id.tv_date when the block is left, so the message names tv_date and unread_num is never
    // checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
