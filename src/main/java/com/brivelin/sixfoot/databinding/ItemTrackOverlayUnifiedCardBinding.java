/*
 * Binds the card layout item_track_overlay_unified_card to typed fields for its title, cover,
 * route thumbnail, six action rows and six metric blocks. The metric blocks are each held as a
 * nested ViewUnifiedTrackMetricBinding rather than a bare view. Both inflate overloads build the
 * card and pass it to bind. bind searches twenty-seven ids under the root in a fixed order, binds
 * each metric child as soon as it is found, and builds the instance only after every lookup
 * succeeds. The first id that cannot be found is reported through a NullPointerException carrying
 * its resource name.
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
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.R;

public final class ItemTrackOverlayUnifiedCardBinding implements ViewBinding {
  /**
   * rootView is the FrameLayout that bind received. The card, its content and its body layouts are
   * separate fields found under it, not the root itself.
   */
  @NonNull
  public final FrameLayout rootView;

  /**
   * These six action layouts hold the card's management actions. Their icon and text children that
   * change with state, for color and for visibility, have their own fields further down.
   */
  @NonNull
  public final LinearLayout actionColorLayout;

  @NonNull
  public final LinearLayout actionEditLayout;

  @NonNull
  public final LinearLayout actionFocusLayout;

  @NonNull
  public final LinearLayout actionNavigateLayout;

  @NonNull
  public final LinearLayout actionRemoveLayout;

  @NonNull
  public final LinearLayout actionVisibilityLayout;

  @NonNull
  public final TextView navigateActionButton;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final LinearLayout cardContentLayout;

  @NonNull
  public final ImageView actionColorIcon;

  @NonNull
  public final ImageView actionVisibilityIcon;

  @NonNull
  public final ImageView coverImage;

  @NonNull
  public final ImageView moreActionIcon;

  @NonNull
  public final ImageView routeThumbImage;

  @NonNull
  public final LinearLayout cardBodyLayout;

  @NonNull
  public final LinearLayout managementToolbarLayout;

  /**
   * Each of the six metric fields holds a nested binding built from the child found under its id,
   * not the child view itself. All six share one type and differ only in the id they were bound
   * from.
   */
  @NonNull
  public final ViewUnifiedTrackMetricBinding addressMetric;

  @NonNull
  public final ViewUnifiedTrackMetricBinding dateMetric;

  @NonNull
  public final ViewUnifiedTrackMetricBinding waypointMetric;

  @NonNull
  public final ViewUnifiedTrackMetricBinding ascentMetric;

  @NonNull
  public final ViewUnifiedTrackMetricBinding distanceMetric;

  @NonNull
  public final ViewUnifiedTrackMetricBinding durationMetric;

  @NonNull
  public final TextView actionColorText;

  @NonNull
  public final TextView actionVisibilityText;

  @NonNull
  public final TextView difficultyText;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final View coverMaskView;

  /**
   * Assigns the arguments as given, without validating them. bind is the path that checks each one
   * is non-null before this constructor runs.
   */
  public ItemTrackOverlayUnifiedCardBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout actionColorLayout, @NonNull LinearLayout actionEditLayout,
      @NonNull LinearLayout actionFocusLayout, @NonNull LinearLayout actionNavigateLayout,
      @NonNull LinearLayout actionRemoveLayout, @NonNull LinearLayout actionVisibilityLayout,
      @NonNull TextView navigateActionButton, @NonNull CardView cardView,
      @NonNull LinearLayout cardContentLayout, @NonNull ImageView actionColorIcon,
      @NonNull ImageView actionVisibilityIcon, @NonNull ImageView coverImage,
      @NonNull ImageView moreActionIcon, @NonNull ImageView routeThumbImage,
      @NonNull LinearLayout cardBodyLayout, @NonNull LinearLayout managementToolbarLayout,
      @NonNull ViewUnifiedTrackMetricBinding addressMetric,
      @NonNull ViewUnifiedTrackMetricBinding dateMetric,
      @NonNull ViewUnifiedTrackMetricBinding waypointMetric,
      @NonNull ViewUnifiedTrackMetricBinding ascentMetric,
      @NonNull ViewUnifiedTrackMetricBinding distanceMetric,
      @NonNull ViewUnifiedTrackMetricBinding durationMetric, @NonNull TextView actionColorText,
      @NonNull TextView actionVisibilityText, @NonNull TextView difficultyText,
      @NonNull TextView titleText, @NonNull View coverMaskView) {
    this.rootView = rootView;
    this.actionColorLayout = actionColorLayout;
    this.actionEditLayout = actionEditLayout;
    this.actionFocusLayout = actionFocusLayout;
    this.actionNavigateLayout = actionNavigateLayout;
    this.actionRemoveLayout = actionRemoveLayout;
    this.actionVisibilityLayout = actionVisibilityLayout;
    this.navigateActionButton = navigateActionButton;
    this.cardView = cardView;
    this.cardContentLayout = cardContentLayout;
    this.actionColorIcon = actionColorIcon;
    this.actionVisibilityIcon = actionVisibilityIcon;
    this.coverImage = coverImage;
    this.moreActionIcon = moreActionIcon;
    this.routeThumbImage = routeThumbImage;
    this.cardBodyLayout = cardBodyLayout;
    this.managementToolbarLayout = managementToolbarLayout;
    this.addressMetric = addressMetric;
    this.dateMetric = dateMetric;
    this.waypointMetric = waypointMetric;
    this.ascentMetric = ascentMetric;
    this.distanceMetric = distanceMetric;
    this.durationMetric = durationMetric;
    this.actionColorText = actionColorText;
    this.actionVisibilityText = actionVisibilityText;
    this.difficultyText = difficultyText;
    this.titleText = titleText;
    this.coverMaskView = coverMaskView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the card's own layout_* attributes get no container to resolve
   * against and the view is not attached anywhere.
   */
  @NonNull
  public static ItemTrackOverlayUnifiedCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTrackOverlayUnifiedCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed so that parent only supplies layout params during inflation. Attaching is
    // done by the addView below, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_track_overlay_unified_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // If bind throws because an id is missing, any addView above has already put the card into
    // parent.
    return bind(root);
  }

  @NonNull
  public static ItemTrackOverlayUnifiedCardBinding bind(@NonNull View rootView) {
    // On the first missing child view, break out with its id and report it.
    int id;
    // Example: if actionColor through actionRemove are all found but actionVisibility is absent,
    // id holds R.id.actionVisibility at the break. The metric children are then never looked up or
    // bound.
    missingId: {
      id = R.id.actionColor;
      LinearLayout actionColorLayout = ViewBindings.findChildViewById(rootView, id);
      if (actionColorLayout == null) {
        break missingId;
      }

      id = R.id.actionEdit;
      LinearLayout actionEditLayout = ViewBindings.findChildViewById(rootView, id);
      if (actionEditLayout == null) {
        break missingId;
      }

      id = R.id.actionFocus;
      LinearLayout actionFocusLayout = ViewBindings.findChildViewById(rootView, id);
      if (actionFocusLayout == null) {
        break missingId;
      }

      id = R.id.actionNavigate;
      LinearLayout actionNavigateLayout = ViewBindings.findChildViewById(rootView, id);
      if (actionNavigateLayout == null) {
        break missingId;
      }

      id = R.id.actionRemove;
      LinearLayout actionRemoveLayout = ViewBindings.findChildViewById(rootView, id);
      if (actionRemoveLayout == null) {
        break missingId;
      }

      id = R.id.actionVisibility;
      LinearLayout actionVisibilityLayout = ViewBindings.findChildViewById(rootView, id);
      if (actionVisibilityLayout == null) {
        break missingId;
      }

      id = R.id.btnNavigateAction;
      TextView navigateActionButton = ViewBindings.findChildViewById(rootView, id);
      if (navigateActionButton == null) {
        break missingId;
      }

      id = R.id.card;
      CardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.cardContent;
      LinearLayout cardContentLayout = ViewBindings.findChildViewById(rootView, id);
      if (cardContentLayout == null) {
        break missingId;
      }

      id = R.id.ivActionColor;
      ImageView actionColorIcon = ViewBindings.findChildViewById(rootView, id);
      if (actionColorIcon == null) {
        break missingId;
      }

      id = R.id.ivActionVisibility;
      ImageView actionVisibilityIcon = ViewBindings.findChildViewById(rootView, id);
      if (actionVisibilityIcon == null) {
        break missingId;
      }

      id = R.id.ivCover;
      ImageView coverImage = ViewBindings.findChildViewById(rootView, id);
      if (coverImage == null) {
        break missingId;
      }

      id = R.id.ivMoreAction;
      ImageView moreActionIcon = ViewBindings.findChildViewById(rootView, id);
      if (moreActionIcon == null) {
        break missingId;
      }

      id = R.id.ivRouteThumb;
      ImageView routeThumbImage = ViewBindings.findChildViewById(rootView, id);
      if (routeThumbImage == null) {
        break missingId;
      }

      id = R.id.layoutCardBody;
      LinearLayout cardBodyLayout = ViewBindings.findChildViewById(rootView, id);
      if (cardBodyLayout == null) {
        break missingId;
      }

      id = R.id.layoutManagementToolbar;
      LinearLayout managementToolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (managementToolbarLayout == null) {
        break missingId;
      }

      id = R.id.metaAddress;
      // The bare View type is enough here, because only the nested binding is kept. The raw child
      // is passed to ViewUnifiedTrackMetricBinding.bind straight after the null check.
      View addressMetric = ViewBindings.findChildViewById(rootView, id);
      if (addressMetric == null) {
        break missingId;
      }
      // This nested bind runs before the later ids are searched. Its result lives only in this
      // local until the constructor call below.
      ViewUnifiedTrackMetricBinding binding_addressMetric = ViewUnifiedTrackMetricBinding.bind(addressMetric);

      id = R.id.metaDate;
      View dateMetric = ViewBindings.findChildViewById(rootView, id);
      if (dateMetric == null) {
        break missingId;
      }
      ViewUnifiedTrackMetricBinding binding_dateMetric = ViewUnifiedTrackMetricBinding.bind(dateMetric);

      id = R.id.metaWaypoint;
      View waypointMetric = ViewBindings.findChildViewById(rootView, id);
      if (waypointMetric == null) {
        break missingId;
      }
      ViewUnifiedTrackMetricBinding binding_waypointMetric = ViewUnifiedTrackMetricBinding.bind(waypointMetric);

      // The three metric ids follow the same find, null-check and nested-bind steps as the three
      // meta ids above.
      id = R.id.metricAscent;
      View ascentMetric = ViewBindings.findChildViewById(rootView, id);
      if (ascentMetric == null) {
        break missingId;
      }
      ViewUnifiedTrackMetricBinding binding_ascentMetric = ViewUnifiedTrackMetricBinding.bind(ascentMetric);

      id = R.id.metricDistance;
      View distanceMetric = ViewBindings.findChildViewById(rootView, id);
      if (distanceMetric == null) {
        break missingId;
      }
      ViewUnifiedTrackMetricBinding binding_distanceMetric = ViewUnifiedTrackMetricBinding.bind(distanceMetric);

      id = R.id.metricDuration;
      View durationMetric = ViewBindings.findChildViewById(rootView, id);
      if (durationMetric == null) {
        break missingId;
      }
      ViewUnifiedTrackMetricBinding binding_durationMetric = ViewUnifiedTrackMetricBinding.bind(durationMetric);

      id = R.id.tvActionColor;
      TextView actionColorText = ViewBindings.findChildViewById(rootView, id);
      if (actionColorText == null) {
        break missingId;
      }

      id = R.id.tvActionVisibility;
      TextView actionVisibilityText = ViewBindings.findChildViewById(rootView, id);
      if (actionVisibilityText == null) {
        break missingId;
      }

      id = R.id.tvDifficulty;
      TextView difficultyText = ViewBindings.findChildViewById(rootView, id);
      if (difficultyText == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.viewCoverMask;
      View coverMaskView = ViewBindings.findChildViewById(rootView, id);
      if (coverMaskView == null) {
        break missingId;
      }

      // The metric arguments are the binding_ locals, not the raw child views. The root must
      // itself be a FrameLayout, or this cast throws ClassCastException.
      return new ItemTrackOverlayUnifiedCardBinding((FrameLayout) rootView, actionColorLayout,
          actionEditLayout, actionFocusLayout, actionNavigateLayout, actionRemoveLayout,
          actionVisibilityLayout, navigateActionButton, cardView, cardContentLayout,
          actionColorIcon, actionVisibilityIcon, coverImage, moreActionIcon, routeThumbImage,
          cardBodyLayout, managementToolbarLayout, binding_addressMetric, binding_dateMetric,
          binding_waypointMetric, binding_ascentMetric, binding_distanceMetric,
          binding_durationMetric, actionColorText, actionVisibilityText, difficultyText, titleText,
          coverMaskView);
    }
    // The message carries the package:type/entry name of the first id, in lookup order, whose
    // search returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
