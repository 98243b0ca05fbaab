/*
 * Binds the part_place_detail_block_4 layout: a RelativeLayout root, a nested avatar binding, a
 * FlexibleRatingBar and four TextViews for the comment text, date, nickname and liked count.
 * Creation always goes through bind, which checks six ids in order, wraps the avatar view in
 * PartDraweeViewAvatarCircleBinding, and throws with the resource name of the first id it cannot
 * find. A binding that is returned has every field non-null.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.views.FlexibleRatingBar;

public final class PartPlaceDetailBlock4Binding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  /**
   * Holds the nested binding made from the iv_comment_avatar view, not the view itself.
   */
  @NonNull
  public final PartDraweeViewAvatarCircleBinding avatar;

  @NonNull
  public final FlexibleRatingBar ratingBar;

  @NonNull
  public final TextView tvComment;

  @NonNull
  public final TextView tvCommentDate;

  @NonNull
  public final TextView tvCommentNickname;

  @NonNull
  public final TextView tvLikedCount;

  public PartPlaceDetailBlock4Binding(@NonNull RelativeLayout rootView,
      @NonNull PartDraweeViewAvatarCircleBinding avatar, @NonNull FlexibleRatingBar ratingBar,
      @NonNull TextView tvComment, @NonNull TextView tvCommentDate,
      @NonNull TextView tvCommentNickname, @NonNull TextView tvLikedCount) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.ratingBar = ratingBar;
    this.tvComment = tvComment;
    this.tvCommentDate = tvCommentDate;
    this.tvCommentNickname = tvCommentNickname;
    this.tvLikedCount = tvLikedCount;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PartPlaceDetailBlock4Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PartPlaceDetailBlock4Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated without attaching, so the returned View is the layout root. addView
    // attaches it afterwards when requested, which requires a non-null parent.
    View root = inflater.inflate(R.layout.part_place_detail_block_4, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PartPlaceDetailBlock4Binding bind(@NonNull View rootView) {
    // A missing required view breaks out with its id set.
    int id;
    missingId: {
      id = R.id.iv_comment_avatar;
      // The avatar lookup uses iv_comment_avatar, not the iv_avatar id used by the block-3
      // binding. Each layout names its own avatar view.
      View avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }
      // Wrapping happens immediately, so a fault inside the nested bind surfaces before the rating
      // bar is even looked up.
      PartDraweeViewAvatarCircleBinding binding_avatar = PartDraweeViewAvatarCircleBinding.bind(avatar);

      id = R.id.rating;
      // Looked up under R.id.rating. A view with that id but a different class causes a
      // ClassCastException rather than a missing-id error.
      FlexibleRatingBar ratingBar = ViewBindings.findChildViewById(rootView, id);
      if (ratingBar == null) {
        break missingId;
      }

      id = R.id.tv_comment;
      TextView tvComment = ViewBindings.findChildViewById(rootView, id);
      if (tvComment == null) {
        break missingId;
      }

      id = R.id.tv_comment_date;
      TextView tvCommentDate = ViewBindings.findChildViewById(rootView, id);
      if (tvCommentDate == null) {
        break missingId;
      }

      id = R.id.tv_comment_nickname;
      TextView tvCommentNickname = ViewBindings.findChildViewById(rootView, id);
      if (tvCommentNickname == null) {
        break missingId;
      }

      id = R.id.tv_liked_count;
      TextView tvLikedCount = ViewBindings.findChildViewById(rootView, id);
      if (tvLikedCount == null) {
        break missingId;
      }

      // The root cast comes after all lookups, so a non-RelativeLayout root is reported only when
      // every child is present.
      return new PartPlaceDetailBlock4Binding((RelativeLayout) rootView, binding_avatar, ratingBar,
          tvComment, tvCommentDate, tvCommentNickname, tvLikedCount);
    }
    // Example: if every view down to tv_comment_nickname is found but tv_liked_count is absent,
    // the message ends with the name of the tv_liked_count id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
