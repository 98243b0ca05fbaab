/*
 * Holds typed references to the views of the reference_footprint_selected_layout_v2 layout, so
 * callers can reach them without doing their own id lookups. An instance comes from inflate, which
 * inflates the layout and passes its root to bind, or from calling bind directly on a tree that is
 * already inflated. bind looks up seventeen child views by id in a fixed order and throws a
 * NullPointerException naming the first one that is absent, so every field of an instance made by
 * bind is non-null. The root itself is cast to LinearLayout, and getRoot returns that same object.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.R;

public final class ReferenceFootprintSelectedLayoutV2Binding implements ViewBinding {
  /**
   * The top-level view that bind received, stored without a lookup and returned by getRoot.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView btNavigation;

  @NonNull
  public final ImageView imImage;

  @NonNull
  public final ImageView imPlay;

  @NonNull
  public final LinearLayout layoutFirstDistance;

  @NonNull
  public final RelativeLayout layoutImage;

  @NonNull
  public final LinearLayout layoutSecondDistance;

  @NonNull
  public final LinearLayout layoutThirdDistance;

  /**
   * Bound from the id mViewPagerItemView; the field drops the leading m, so search the layout for
   * that id, not the field name.
   */
  @NonNull
  public final LinearLayout viewPagerItemView;

  @NonNull
  public final TextView tvAltitude;

  @NonNull
  public final TextView tvDistanceForEnd;

  @NonNull
  public final TextView tvDistanceForMe;

  @NonNull
  public final TextView tvDistanceForStart;

  @NonNull
  public final TextView tvDuration;

  /**
   * The field and its id both use the spelling precent; renaming the id in the layout means
   * changing the R.id lookup in bind to match.
   */
  @NonNull
  public final TextView tvPrecentFinished;

  @NonNull
  public final TextView tvPrecentRemaining;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView tvTitle;

  /**
   * Stores the given views unchecked; only bind makes sure that each argument was actually found.
   */
  public ReferenceFootprintSelectedLayoutV2Binding(@NonNull LinearLayout rootView,
      @NonNull ImageView btNavigation, @NonNull ImageView imImage, @NonNull ImageView imPlay,
      @NonNull LinearLayout layoutFirstDistance, @NonNull RelativeLayout layoutImage,
      @NonNull LinearLayout layoutSecondDistance, @NonNull LinearLayout layoutThirdDistance,
      @NonNull LinearLayout viewPagerItemView, @NonNull TextView tvAltitude,
      @NonNull TextView tvDistanceForEnd, @NonNull TextView tvDistanceForMe,
      @NonNull TextView tvDistanceForStart, @NonNull TextView tvDuration,
      @NonNull TextView tvPrecentFinished, @NonNull TextView tvPrecentRemaining,
      @NonNull TextView tvTime, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btNavigation = btNavigation;
    this.imImage = imImage;
    this.imPlay = imPlay;
    this.layoutFirstDistance = layoutFirstDistance;
    this.layoutImage = layoutImage;
    this.layoutSecondDistance = layoutSecondDistance;
    this.layoutThirdDistance = layoutThirdDistance;
    this.viewPagerItemView = viewPagerItemView;
    this.tvAltitude = tvAltitude;
    this.tvDistanceForEnd = tvDistanceForEnd;
    this.tvDistanceForMe = tvDistanceForMe;
    this.tvDistanceForStart = tvDistanceForStart;
    this.tvDuration = tvDuration;
    this.tvPrecentFinished = tvPrecentFinished;
    this.tvPrecentRemaining = tvPrecentRemaining;
    this.tvTime = tvTime;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's layout_ attributes have no parent to build LayoutParams
   * from and the root stays detached until the caller adds getRoot somewhere.
   */
  @NonNull
  public static ReferenceFootprintSelectedLayoutV2Binding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReferenceFootprintSelectedLayoutV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes parent so that LayoutParams come from the root's layout attributes, but always with
    // attach set to false, so the returned view is the inflated root rather than parent; attaching
    // is done on the next line instead.
    View root = inflater.inflate(R.layout.reference_footprint_selected_layout_v2, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true; a null parent here throws
      // NullPointerException after the layout has already been inflated.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Example of the error path: if bt_navigation and im_image are found but im_play is not, id
   * still holds R.id.im_play when the block is left, so the message names that id and none of the
   * later ones.
   */
  @NonNull
  public static ReferenceFootprintSelectedLayoutV2Binding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.bt_navigation;
      // findChildViewById searches the views under rootView and returns null instead of throwing
      // when none matches, which is what lets each check below turn a miss into the labelled
      // break.
      ImageView btNavigation = ViewBindings.findChildViewById(rootView, id);
      if (btNavigation == null) {
        break missingId;
      }

      id = R.id.im_image;
      ImageView imImage = ViewBindings.findChildViewById(rootView, id);
      if (imImage == null) {
        break missingId;
      }

      id = R.id.im_play;
      ImageView imPlay = ViewBindings.findChildViewById(rootView, id);
      if (imPlay == null) {
        break missingId;
      }

      id = R.id.layout_first_distance;
      LinearLayout layoutFirstDistance = ViewBindings.findChildViewById(rootView, id);
      if (layoutFirstDistance == null) {
        break missingId;
      }

      id = R.id.layout_image;
      RelativeLayout layoutImage = ViewBindings.findChildViewById(rootView, id);
      if (layoutImage == null) {
        break missingId;
      }

      id = R.id.layout_second_distance;
      LinearLayout layoutSecondDistance = ViewBindings.findChildViewById(rootView, id);
      if (layoutSecondDistance == null) {
        break missingId;
      }

      id = R.id.layout_third_distance;
      LinearLayout layoutThirdDistance = ViewBindings.findChildViewById(rootView, id);
      if (layoutThirdDistance == null) {
        break missingId;
      }

      id = R.id.mViewPagerItemView;
      LinearLayout viewPagerItemView = ViewBindings.findChildViewById(rootView, id);
      if (viewPagerItemView == null) {
        break missingId;
      }

      id = R.id.tv_altitude;
      TextView tvAltitude = ViewBindings.findChildViewById(rootView, id);
      if (tvAltitude == null) {
        break missingId;
      }

      id = R.id.tv_distance_for_end;
      TextView tvDistanceForEnd = ViewBindings.findChildViewById(rootView, id);
      if (tvDistanceForEnd == null) {
        break missingId;
      }

      id = R.id.tv_distance_for_me;
      TextView tvDistanceForMe = ViewBindings.findChildViewById(rootView, id);
      if (tvDistanceForMe == null) {
        break missingId;
      }

      id = R.id.tv_distance_for_start;
      TextView tvDistanceForStart = ViewBindings.findChildViewById(rootView, id);
      if (tvDistanceForStart == null) {
        break missingId;
      }

      id = R.id.tv_duration;
      TextView tvDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvDuration == null) {
        break missingId;
      }

      id = R.id.tv_precent_finished;
      TextView tvPrecentFinished = ViewBindings.findChildViewById(rootView, id);
      if (tvPrecentFinished == null) {
        break missingId;
      }

      id = R.id.tv_precent_remaining;
      TextView tvPrecentRemaining = ViewBindings.findChildViewById(rootView, id);
      if (tvPrecentRemaining == null) {
        break missingId;
      }

      id = R.id.tv_time;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only when all seventeen lookups succeed; the cast throws ClassCastException if the
      // root of the given tree is not a LinearLayout.
      return new ReferenceFootprintSelectedLayoutV2Binding((LinearLayout) rootView, btNavigation,
          imImage, imPlay, layoutFirstDistance, layoutImage, layoutSecondDistance,
          layoutThirdDistance, viewPagerItemView, tvAltitude, tvDistanceForEnd, tvDistanceForMe,
          tvDistanceForStart, tvDuration, tvPrecentFinished, tvPrecentRemaining, tvTime, tvTitle);
    }
    // getResourceName turns the numeric id back into its package:type/entry name, so the message
    // can be read without looking up raw integers.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
