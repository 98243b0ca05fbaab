/*
 * Binds the activity_load_image layout: a RelativeLayout root holding a bottom bar with a CheckBox
 * and a preview TextView, a GridView, and an included top layout exposed as its own
 * IncludeTopLayoutBinding. The inflate overloads inflate the layout and call bind. bind finds five
 * children by id in order, wraps the included one, and throws a NullPointerException naming the
 * first missing id.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.R;

public final class ActivityLoadImageBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout bottomLinearlayout;

  @NonNull
  public final CheckBox bottomOriginCheckbox;

  @NonNull
  public final TextView bottomPreviewTextview;

  @NonNull
  public final GridView mediaGridview;

  /**
   * Holds a nested binding rather than a view, so the top bar's children are reached through
   * topLinearlayout's fields.
   */
  @NonNull
  public final IncludeTopLayoutBinding topLinearlayout;

  public ActivityLoadImageBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout bottomLinearlayout, @NonNull CheckBox bottomOriginCheckbox,
      @NonNull TextView bottomPreviewTextview, @NonNull GridView mediaGridview,
      @NonNull IncludeTopLayoutBinding topLinearlayout) {
    this.rootView = rootView;
    this.bottomLinearlayout = bottomLinearlayout;
    this.bottomOriginCheckbox = bottomOriginCheckbox;
    this.bottomPreviewTextview = bottomPreviewTextview;
    this.mediaGridview = mediaGridview;
    this.topLinearlayout = topLinearlayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoadImageBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attachment, so the root comes back detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoadImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by addView after inflation, so attachToParent true requires a non-null
    // parent.
    View root = inflater.inflate(R.layout.activity_load_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoadImageBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id for the error message.
    int id;
    // Lookups stop at the first null. If both the grid and the top layout are absent, the message
    // names media_gridview.
    missingId: {
      id = R.id.bottom_linearlayout;
      RelativeLayout bottomLinearlayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomLinearlayout == null) {
        break missingId;
      }

      id = R.id.bottom_origin_checkbox;
      CheckBox bottomOriginCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (bottomOriginCheckbox == null) {
        break missingId;
      }

      id = R.id.bottom_preview_textview;
      TextView bottomPreviewTextview = ViewBindings.findChildViewById(rootView, id);
      if (bottomPreviewTextview == null) {
        break missingId;
      }

      id = R.id.media_gridview;
      GridView mediaGridview = ViewBindings.findChildViewById(rootView, id);
      if (mediaGridview == null) {
        break missingId;
      }

      id = R.id.top_linearlayout;
      // The included layout is first found as a plain View under the include's id, then handed to
      // IncludeTopLayoutBinding.bind.
      View topLinearlayout = ViewBindings.findChildViewById(rootView, id);
      if (topLinearlayout == null) {
        break missingId;
      }
      // Runs only after all five lookups here have succeeded.
      IncludeTopLayoutBinding binding_topLinearlayout = IncludeTopLayoutBinding.bind(topLinearlayout);

      // The root is cast to RelativeLayout without a check, so another root type fails with a
      // ClassCastException.
      return new ActivityLoadImageBinding((RelativeLayout) rootView, bottomLinearlayout,
          bottomOriginCheckbox, bottomPreviewTextview, mediaGridview, binding_topLinearlayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
