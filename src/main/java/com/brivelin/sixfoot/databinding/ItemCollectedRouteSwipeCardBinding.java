/*
 * Wraps one inflated swipe card for a collected route and holds direct references to its fifteen
 * child views, so callers can fill in the title, stats and images and wire the cancel action
 * without repeated lookups. A caller either inflates the card layout through one of the inflate
 * methods, which both end in bind, or passes bind a view that was already inflated. bind resolves
 * every required child by ID in a fixed order and builds the object only after that, so a returned
 * instance has all of its fields set.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.R;

/**
 * Every field is final and set once in the constructor, so a binding points at the same views for
 * its whole life.
 */
public final class ItemCollectedRouteSwipeCardBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final TextView actionLabel;

  @NonNull
  public final TextView ascent;

  @NonNull
  public final LinearLayout cancelAction;

  @NonNull
  public final ImageView coverImage;

  @NonNull
  public final TextView difficulty;

  @NonNull
  public final TextView distance;

  @NonNull
  public final TextView duration;

  @NonNull
  public final TextView favoriteCount;

  @NonNull
  public final TextView heat;

  @NonNull
  public final TextView maxElevation;

  @NonNull
  public final LinearLayout routeCard;

  @NonNull
  public final ImageView routePreview;

  @NonNull
  public final TextView routeTitle;

  @NonNull
  public final LinearLayout tags;

  @NonNull
  public final TextView viewCount;

  /**
   * bind is the shown caller, and it passes only views it has already found to be non-null, in the
   * same order as the fields.
   */
  public ItemCollectedRouteSwipeCardBinding(@NonNull FrameLayout rootView,
      @NonNull TextView actionLabel, @NonNull TextView ascent, @NonNull LinearLayout cancelAction,
      @NonNull ImageView coverImage, @NonNull TextView difficulty, @NonNull TextView distance,
      @NonNull TextView duration, @NonNull TextView favoriteCount, @NonNull TextView heat,
      @NonNull TextView maxElevation, @NonNull LinearLayout routeCard,
      @NonNull ImageView routePreview, @NonNull TextView routeTitle, @NonNull LinearLayout tags,
      @NonNull TextView viewCount) {
    this.rootView = rootView;
    this.actionLabel = actionLabel;
    this.ascent = ascent;
    this.cancelAction = cancelAction;
    this.coverImage = coverImage;
    this.difficulty = difficulty;
    this.distance = distance;
    this.duration = duration;
    this.favoriteCount = favoriteCount;
    this.heat = heat;
    this.maxElevation = maxElevation;
    this.routeCard = routeCard;
    this.routePreview = routePreview;
    this.routeTitle = routeTitle;
    this.tags = tags;
    this.viewCount = viewCount;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment, so the root's layout_ attributes get no parent to
   * resolve against and the caller must add the card to a container.
   */
  @NonNull
  public static ItemCollectedRouteSwipeCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false, because the attach step calls addView on
   * it directly.
   */
  @NonNull
  public static ItemCollectedRouteSwipeCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while asking for no attachment lets the inflater build layout params for the
    // root from parent. Adding the view on the next lines keeps root as the card itself rather
    // than the parent.
    View root = inflater.inflate(R.layout.item_collected_route_swipe_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // The inflated root is checked and wrapped by bind whether or not it was attached, so a layout
    // missing any expected ID fails here.
    return bind(root);
  }

  /**
   * Throws a NullPointerException naming the first absent ID. rootView must also be a FrameLayout,
   * or the cast on return fails with ClassCastException.
   */
  @NonNull
  public static ItemCollectedRouteSwipeCardBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first missing child view.
    int id;
    // For example, if actionLabel, ascent and cancelAction are found but coverImage is not, id
    // equals R.id.coverImage when the block exits, and difficulty through viewCount are never
    // searched.
    missingId: {
      id = R.id.actionLabel;
      TextView actionLabel = ViewBindings.findChildViewById(rootView, id);
      if (actionLabel == null) {
        break missingId;
      }

      id = R.id.ascent;
      TextView ascent = ViewBindings.findChildViewById(rootView, id);
      if (ascent == null) {
        break missingId;
      }

      id = R.id.cancelAction;
      LinearLayout cancelAction = ViewBindings.findChildViewById(rootView, id);
      if (cancelAction == null) {
        break missingId;
      }

      id = R.id.coverImage;
      ImageView coverImage = ViewBindings.findChildViewById(rootView, id);
      if (coverImage == null) {
        break missingId;
      }

      id = R.id.difficulty;
      TextView difficulty = ViewBindings.findChildViewById(rootView, id);
      if (difficulty == null) {
        break missingId;
      }

      id = R.id.distance;
      TextView distance = ViewBindings.findChildViewById(rootView, id);
      if (distance == null) {
        break missingId;
      }

      id = R.id.duration;
      TextView duration = ViewBindings.findChildViewById(rootView, id);
      if (duration == null) {
        break missingId;
      }

      id = R.id.favoriteCount;
      TextView favoriteCount = ViewBindings.findChildViewById(rootView, id);
      if (favoriteCount == null) {
        break missingId;
      }

      id = R.id.heat;
      TextView heat = ViewBindings.findChildViewById(rootView, id);
      if (heat == null) {
        break missingId;
      }

      id = R.id.maxElevation;
      TextView maxElevation = ViewBindings.findChildViewById(rootView, id);
      if (maxElevation == null) {
        break missingId;
      }

      id = R.id.routeCard;
      LinearLayout routeCard = ViewBindings.findChildViewById(rootView, id);
      if (routeCard == null) {
        break missingId;
      }

      id = R.id.routePreview;
      ImageView routePreview = ViewBindings.findChildViewById(rootView, id);
      if (routePreview == null) {
        break missingId;
      }

      id = R.id.routeTitle;
      TextView routeTitle = ViewBindings.findChildViewById(rootView, id);
      if (routeTitle == null) {
        break missingId;
      }

      id = R.id.tags;
      LinearLayout tags = ViewBindings.findChildViewById(rootView, id);
      if (tags == null) {
        break missingId;
      }

      id = R.id.viewCount;
      TextView viewCount = ViewBindings.findChildViewById(rootView, id);
      if (viewCount == null) {
        break missingId;
      }

      // Reached only when all fifteen lookups succeeded, so every local is non-null, as the
      // constructor's annotations require.
      return new ItemCollectedRouteSwipeCardBinding((FrameLayout) rootView, actionLabel, ascent,
          cancelAction, coverImage, difficulty, distance, duration, favoriteCount, heat,
          maxElevation, routeCard, routePreview, routeTitle, tags, viewCount);
    }
    // getResourceName turns the numeric ID into its package, type and entry name, so the message
    // names the view instead of giving a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
