/*
 * Holds a direct reference to each child view of the track card layout, so callers can fill them
 * without looking views up again. Both inflate overloads build the view tree from
 * R.layout.item_my_track_card and pass its root to bind. bind resolves each child by id in a fixed
 * order, then either returns a fully populated instance or throws with the name of the first id it
 * could not find. The constructor only stores what it is given, and every field is final, so an
 * instance is a fixed handle onto one view tree.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.R;

public final class ItemMyTrackCardBinding implements ViewBinding {
  /**
   * Outermost FrameLayout of the card and the value getRoot returns. It is the same object as the
   * root field, because bind passes one cast of the input view for both.
   */
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final TextView btnPrimaryAction;

  @NonNull
  public final FrameLayout btnPrimaryActionContainer;

  /**
   * Not a separate view: an alias of rootView, since bind casts the input view once and passes
   * that reference in both positions.
   */
  @NonNull
  public final FrameLayout root;

  @NonNull
  public final ImageView ivCover;

  @NonNull
  public final View ivCoverMask;

  @NonNull
  public final ImageView ivMore;

  @NonNull
  public final ImageView ivRouteThumb;

  @NonNull
  public final ImageView ivSelect;

  @NonNull
  public final ImageView ivSource;

  @NonNull
  public final ImageView ivStatusAction;

  @NonNull
  public final ProgressBar pbPrimaryActionLoading;

  @NonNull
  public final TextView tvDifficulty;

  @NonNull
  public final TextView tvDistance;

  @NonNull
  public final TextView tvDuration;

  @NonNull
  public final TextView tvMeta;

  @NonNull
  public final TextView tvSource;

  @NonNull
  public final TextView tvSportType;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvUphill;

  @NonNull
  public final View viewSelectBorder;

  /**
   * Stores each reference unchanged and checks nothing. A caller that skips bind must supply
   * non-null views itself, in the parameter order shown, which matches the field order.
   */
  public ItemMyTrackCardBinding(@NonNull FrameLayout rootView, @NonNull TextView btnPrimaryAction,
      @NonNull FrameLayout btnPrimaryActionContainer, @NonNull FrameLayout root,
      @NonNull ImageView ivCover, @NonNull View ivCoverMask, @NonNull ImageView ivMore,
      @NonNull ImageView ivRouteThumb, @NonNull ImageView ivSelect, @NonNull ImageView ivSource,
      @NonNull ImageView ivStatusAction, @NonNull ProgressBar pbPrimaryActionLoading,
      @NonNull TextView tvDifficulty, @NonNull TextView tvDistance, @NonNull TextView tvDuration,
      @NonNull TextView tvMeta, @NonNull TextView tvSource, @NonNull TextView tvSportType,
      @NonNull TextView tvTitle, @NonNull TextView tvUphill, @NonNull View viewSelectBorder) {
    this.rootView = rootView;
    this.btnPrimaryAction = btnPrimaryAction;
    this.btnPrimaryActionContainer = btnPrimaryActionContainer;
    this.root = root;
    this.ivCover = ivCover;
    this.ivCoverMask = ivCoverMask;
    this.ivMore = ivMore;
    this.ivRouteThumb = ivRouteThumb;
    this.ivSelect = ivSelect;
    this.ivSource = ivSource;
    this.ivStatusAction = ivStatusAction;
    this.pbPrimaryActionLoading = pbPrimaryActionLoading;
    this.tvDifficulty = tvDifficulty;
    this.tvDistance = tvDistance;
    this.tvDuration = tvDuration;
    this.tvMeta = tvMeta;
    this.tvSource = tvSource;
    this.tvSportType = tvSportType;
    this.tvTitle = tvTitle;
    this.tvUphill = tvUphill;
    this.viewSelectBorder = viewSelectBorder;
  }

  /**
   * Returns the FrameLayout that was inflated or bound, the top of the card's view tree.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and is not
   * attached anywhere.
   */
  @NonNull
  public static ItemMyTrackCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent must be non-null when attachToParent is true, or parent.addView throws a
   * NullPointerException.
   */
  @NonNull
  public static ItemMyTrackCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes parent so the inflater can build layout params for the root, but always passes false
    // for attaching. That way the return value is the layout root itself rather than the parent,
    // which bind needs to cast.
    View root = inflater.inflate(R.layout.item_my_track_card, parent, false);
    // Attaches by hand after inflation, so the root already carries layout params from parent when
    // it is added.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Fills every field or throws, never returning a partly filled binding.
   * ViewBindings.findChildViewById searches below rootView for each id.
   */
  @NonNull
  public static ItemMyTrackCardBinding bind(@NonNull View rootView) {
    // Breaks out to the error below on the first missing child view.
    int id;
    missingId: {
      id = R.id.btnPrimaryAction;
      // The lookup result is assigned straight to the declared type. A view with this id but of
      // another class throws ClassCastException here instead of taking the missing-view path.
      TextView btnPrimaryAction = ViewBindings.findChildViewById(rootView, id);
      if (btnPrimaryAction == null) {
        break missingId;
      }

      id = R.id.btnPrimaryActionContainer;
      FrameLayout btnPrimaryActionContainer = ViewBindings.findChildViewById(rootView, id);
      if (btnPrimaryActionContainer == null) {
        break missingId;
      }

      // Casts the input itself, so a root that is not a FrameLayout throws ClassCastException
      // here, after the first two lookups and before the rest.
      FrameLayout root = (FrameLayout) rootView;

      id = R.id.ivCover;
      ImageView ivCover = ViewBindings.findChildViewById(rootView, id);
      if (ivCover == null) {
        break missingId;
      }

      id = R.id.ivCoverMask;
      View ivCoverMask = ViewBindings.findChildViewById(rootView, id);
      if (ivCoverMask == null) {
        break missingId;
      }

      id = R.id.ivMore;
      ImageView ivMore = ViewBindings.findChildViewById(rootView, id);
      if (ivMore == null) {
        break missingId;
      }

      id = R.id.ivRouteThumb;
      ImageView ivRouteThumb = ViewBindings.findChildViewById(rootView, id);
      if (ivRouteThumb == null) {
        break missingId;
      }

      id = R.id.ivSelect;
      ImageView ivSelect = ViewBindings.findChildViewById(rootView, id);
      if (ivSelect == null) {
        break missingId;
      }

      id = R.id.ivSource;
      ImageView ivSource = ViewBindings.findChildViewById(rootView, id);
      if (ivSource == null) {
        break missingId;
      }

      id = R.id.ivStatusAction;
      ImageView ivStatusAction = ViewBindings.findChildViewById(rootView, id);
      if (ivStatusAction == null) {
        break missingId;
      }

      id = R.id.pbPrimaryActionLoading;
      ProgressBar pbPrimaryActionLoading = ViewBindings.findChildViewById(rootView, id);
      if (pbPrimaryActionLoading == null) {
        break missingId;
      }

      id = R.id.tvDifficulty;
      TextView tvDifficulty = ViewBindings.findChildViewById(rootView, id);
      if (tvDifficulty == null) {
        break missingId;
      }

      id = R.id.tvDistance;
      TextView tvDistance = ViewBindings.findChildViewById(rootView, id);
      if (tvDistance == null) {
        break missingId;
      }

      id = R.id.tvDuration;
      TextView tvDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvDuration == null) {
        break missingId;
      }

      id = R.id.tvMeta;
      TextView tvMeta = ViewBindings.findChildViewById(rootView, id);
      if (tvMeta == null) {
        break missingId;
      }

      id = R.id.tvSource;
      TextView tvSource = ViewBindings.findChildViewById(rootView, id);
      if (tvSource == null) {
        break missingId;
      }

      id = R.id.tvSportType;
      TextView tvSportType = ViewBindings.findChildViewById(rootView, id);
      if (tvSportType == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tvUphill;
      TextView tvUphill = ViewBindings.findChildViewById(rootView, id);
      if (tvUphill == null) {
        break missingId;
      }

      id = R.id.viewSelectBorder;
      View viewSelectBorder = ViewBindings.findChildViewById(rootView, id);
      if (viewSelectBorder == null) {
        break missingId;
      }

      // Reached only when all nineteen child lookups succeeded. The same FrameLayout is passed as
      // both rootView and root.
      return new ItemMyTrackCardBinding((FrameLayout) rootView, btnPrimaryAction,
          btnPrimaryActionContainer, root, ivCover, ivCoverMask, ivMore, ivRouteThumb, ivSelect,
          ivSource, ivStatusAction, pbPrimaryActionLoading, tvDifficulty, tvDistance, tvDuration,
          tvMeta, tvSource, tvSportType, tvTitle, tvUphill, viewSelectBorder);
    }
    // id still holds the resource id of the lookup that failed, because each step assigns id
    // before searching. For example, a layout lacking tvDistance arrives here with id set to
    // R.id.tvDistance, and getResourceName turns that into its full resource name. If several
    // views are missing, only the first in lookup order is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
