/*
 * Binds the part_place_detail_block_3 layout: a LinearLayout root, a nested avatar binding, a
 * RatioImageView cover and four TextViews for nickname, info, description and short tip. The
 * inflate overloads inflate the layout detached, attach it on request and pass the root to bind.
 * bind resolves children in a fixed order and stops at the first missing id with a
 * NullPointerException naming it. The avatar is first found as a plain View and then handed to
 * PartDraweeViewAvatarCircleBinding.bind, so this binding holds that nested binding rather than
 * the view.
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
import com.brivelin.sixfoot.views.RatioImageView;

public final class PartPlaceDetailBlock3Binding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * A nested binding object built from the iv_avatar view, not a View itself; callers go through
   * it to reach the avatar.
   */
  @NonNull
  public final PartDraweeViewAvatarCircleBinding avatar;

  @NonNull
  public final RatioImageView coverImage;

  @NonNull
  public final TextView tvInfo;

  @NonNull
  public final TextView tvNickname;

  @NonNull
  public final TextView tvRecommendTripDescription;

  @NonNull
  public final TextView tvRecommendTripShortTip;

  public PartPlaceDetailBlock3Binding(@NonNull LinearLayout rootView,
      @NonNull PartDraweeViewAvatarCircleBinding avatar, @NonNull RatioImageView coverImage,
      @NonNull TextView tvInfo, @NonNull TextView tvNickname,
      @NonNull TextView tvRecommendTripDescription, @NonNull TextView tvRecommendTripShortTip) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.coverImage = coverImage;
    this.tvInfo = tvInfo;
    this.tvNickname = tvNickname;
    this.tvRecommendTripDescription = tvRecommendTripDescription;
    this.tvRecommendTripShortTip = tvRecommendTripShortTip;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PartPlaceDetailBlock3Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PartPlaceDetailBlock3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false keeps the returned view as the layout root, which is what
    // bind needs.
    View root = inflater.inflate(R.layout.part_place_detail_block_3, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PartPlaceDetailBlock3Binding bind(@NonNull View rootView) {
    // A missing required view breaks out with its id set.
    int id;
    missingId: {
      id = R.id.iv_avatar;
      // Fetched as a plain View because the nested binding, not this class, handles its type. Only
      // its absence is checked at this point.
      View avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }
      // The nested bind runs before the later lookups, so any exception it throws comes out ahead
      // of a missing cover or text view.
      PartDraweeViewAvatarCircleBinding binding_avatar = PartDraweeViewAvatarCircleBinding.bind(avatar);

      id = R.id.iv_recommend_trip_cover;
      // The cover's id is iv_recommend_trip_cover, which does not match the field name coverImage.
      // A missing cover is reported under that id.
      RatioImageView coverImage = ViewBindings.findChildViewById(rootView, id);
      if (coverImage == null) {
        break missingId;
      }

      id = R.id.tv_info;
      TextView tvInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvInfo == null) {
        break missingId;
      }

      id = R.id.tv_nickname;
      TextView tvNickname = ViewBindings.findChildViewById(rootView, id);
      if (tvNickname == null) {
        break missingId;
      }

      id = R.id.tv_recommend_trip_description;
      TextView tvRecommendTripDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvRecommendTripDescription == null) {
        break missingId;
      }

      id = R.id.tv_recommend_trip_short_tip;
      TextView tvRecommendTripShortTip = ViewBindings.findChildViewById(rootView, id);
      if (tvRecommendTripShortTip == null) {
        break missingId;
      }

      // The root cast happens last, so a wrong root type is only detected once all six children
      // have been found.
      return new PartPlaceDetailBlock3Binding((LinearLayout) rootView, binding_avatar, coverImage,
          tvInfo, tvNickname, tvRecommendTripDescription, tvRecommendTripShortTip);
    }
    // Example: if iv_avatar and the cover are found but tv_info is not, id holds R.id.tv_info, and
    // the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
