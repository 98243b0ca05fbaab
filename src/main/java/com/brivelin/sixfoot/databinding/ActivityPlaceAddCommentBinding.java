/*
 * Binds the add-comment screen's layout. inflate loads it, and bind fetches the comment field, the
 * FlexibleRatingBar, the rating container and the input-count text by id, then wraps them with the
 * LinearLayout root. A missing view stops bind at that lookup with a NullPointerException naming
 * the view's resource.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.views.FlexibleRatingBar;

public final class ActivityPlaceAddCommentBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final EditText etComment;

  @NonNull
  public final FlexibleRatingBar rating;

  @NonNull
  public final RelativeLayout rlRating;

  @NonNull
  public final TextView tvInputCount;

  /**
   * Stores the four views as given; bind is the path that guarantees none of them is null.
   */
  public ActivityPlaceAddCommentBinding(@NonNull LinearLayout rootView,
      @NonNull EditText etComment, @NonNull FlexibleRatingBar rating,
      @NonNull RelativeLayout rlRating, @NonNull TextView tvInputCount) {
    this.rootView = rootView;
    this.etComment = etComment;
    this.rating = rating;
    this.rlRating = rlRating;
    this.tvInputCount = tvInputCount;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPlaceAddCommentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPlaceAddCommentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only informs inflation here. Attaching happens afterwards, so the returned view
    // is the layout root. Calling with attachToParent true and a null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_place_add_comment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPlaceAddCommentBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // Checks run in the order et_comment, rating, rl_rating, tv_input_count. The first absent view
    // ends the block, and its id is the one reported.
    missingId: {
      id = R.id.et_comment;
      EditText etComment = ViewBindings.findChildViewById(rootView, id);
      if (etComment == null) {
        break missingId;
      }

      id = R.id.rating;
      FlexibleRatingBar rating = ViewBindings.findChildViewById(rootView, id);
      if (rating == null) {
        break missingId;
      }

      id = R.id.rl_rating;
      RelativeLayout rlRating = ViewBindings.findChildViewById(rootView, id);
      if (rlRating == null) {
        break missingId;
      }

      id = R.id.tv_input_count;
      TextView tvInputCount = ViewBindings.findChildViewById(rootView, id);
      if (tvInputCount == null) {
        break missingId;
      }

      // Needs a LinearLayout root, or the cast throws ClassCastException.
      return new ActivityPlaceAddCommentBinding((LinearLayout) rootView, etComment, rating,
          rlRating, tvInputCount);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
