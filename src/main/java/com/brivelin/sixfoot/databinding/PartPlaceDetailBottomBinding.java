/*
 * Binds the part_place_detail_bottom layout: two LinearLayout rows for adding a comment and for
 * collecting, each paired with a TextView label. bind first casts the root to serve as container,
 * then finds the four children in order. A missing child ends in a NullPointerException carrying
 * its resource name; otherwise bind returns a binding with every field set. rootView and container
 * refer to the same LinearLayout.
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

public final class PartPlaceDetailBottomBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Identical to rootView, because both come from the single cast at the top of bind.
   */
  @NonNull
  public final LinearLayout container;

  @NonNull
  public final LinearLayout llPlaceAddComment;

  @NonNull
  public final LinearLayout llPlaceDoCollect;

  @NonNull
  public final TextView tvPlaceAddComment;

  @NonNull
  public final TextView tvPlaceDoCollect;

  public PartPlaceDetailBottomBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout container, @NonNull LinearLayout llPlaceAddComment,
      @NonNull LinearLayout llPlaceDoCollect, @NonNull TextView tvPlaceAddComment,
      @NonNull TextView tvPlaceDoCollect) {
    this.rootView = rootView;
    this.container = container;
    this.llPlaceAddComment = llPlaceAddComment;
    this.llPlaceDoCollect = llPlaceDoCollect;
    this.tvPlaceAddComment = tvPlaceAddComment;
    this.tvPlaceDoCollect = tvPlaceDoCollect;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PartPlaceDetailBottomBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PartPlaceDetailBottomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so the return value is the layout root. With attachToParent set to true,
    // parent must be non-null for addView.
    View root = inflater.inflate(R.layout.part_place_detail_bottom, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PartPlaceDetailBottomBinding bind(@NonNull View rootView) {
    // A missing required view breaks out with its id set.
    int id;
    missingId: {
      // This cast runs before any lookup, so a root of the wrong type fails first with
      // ClassCastException.
      LinearLayout container = (LinearLayout) rootView;

      id = R.id.ll_place_add_comment;
      // Each row is typed as LinearLayout. If a view with that id has another class, the
      // assignment throws a ClassCastException instead of the missing-id exception.
      LinearLayout llPlaceAddComment = ViewBindings.findChildViewById(rootView, id);
      if (llPlaceAddComment == null) {
        break missingId;
      }

      id = R.id.ll_place_do_collect;
      LinearLayout llPlaceDoCollect = ViewBindings.findChildViewById(rootView, id);
      if (llPlaceDoCollect == null) {
        break missingId;
      }

      id = R.id.tv_place_add_comment;
      TextView tvPlaceAddComment = ViewBindings.findChildViewById(rootView, id);
      if (tvPlaceAddComment == null) {
        break missingId;
      }

      id = R.id.tv_place_do_collect;
      TextView tvPlaceDoCollect = ViewBindings.findChildViewById(rootView, id);
      if (tvPlaceDoCollect == null) {
        break missingId;
      }

      // rootView is cast a second time here. It is the same object already held in container, so
      // both fields end up pointing at it.
      return new PartPlaceDetailBottomBinding((LinearLayout) rootView, container,
          llPlaceAddComment, llPlaceDoCollect, tvPlaceAddComment, tvPlaceDoCollect);
    }
    // The id left in id is the first one that failed, for example R.id.tv_place_do_collect when
    // only the last lookup comes back null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
