/*
 * Binds the activity_team_live layout, built from a toolbar, cards, a scroll container and a map
 * view, into one object. The object exposes twenty-two required child views plus the
 * ConstraintLayout root as typed fields. Either inflate overload builds the tree and forwards its
 * root to bind. bind finds every child by id in a fixed order, then either constructs the binding
 * or throws, naming the first id it could not find. The class only holds references and sets no
 * text, visibility or listeners, so any change to what these views show is made by the code that
 * owns the binding.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.amap.api.maps.MapView;
import com.google.android.material.appbar.AppBarLayout;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfootPro.map.MapApprovalView;

/**
 * Instances normally come from inflate or bind. The public constructor stores whatever views it is
 * given, with no check that they belong to this layout.
 */
public final class ActivityTeamLiveBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView btnMapCollapse;

  @NonNull
  public final ImageView btnMapExpand;

  @NonNull
  public final LinearLayout contentContainer;

  @NonNull
  public final ImageView ivTeamAvatar;

  @NonNull
  public final CardView mapCard;

  @NonNull
  public final FrameLayout mapContainer;

  @NonNull
  public final FrameLayout mapFullscreenHeader;

  @NonNull
  public final CardView mapPreviewCard;

  /**
   * Held as the map library's MapView. The binding forwards no lifecycle calls to it, so any
   * lifecycle calls the map view needs must come from its owner.
   */
  @NonNull
  public final MapView mapView;

  @NonNull
  public final ScrollView scrollContainer;

  @NonNull
  public final LinearLayout sharingStatusRow;

  @NonNull
  public final AppBarLayout sixfootLibAppBarLayout;

  /**
   * This is the AndroidX appcompat Toolbar, not android.widget.Toolbar. The layout element must be
   * that class or a subclass, or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final Toolbar sixfootLibToolbar;

  @NonNull
  public final TextView sixfootLibToolbarTitle;

  @NonNull
  public final CardView teamInfoCard;

  @NonNull
  public final LinearLayout topCardsContainer;

  @NonNull
  public final TextView tvLiveSectionTitle;

  /**
   * Despite the tv prefix, the field is typed MapApprovalView. findChildViewById is generic, so
   * the cast happens at the assignment in bind, and a plain TextView under this id would fail
   * there with ClassCastException.
   */
  @NonNull
  public final MapApprovalView tvMapApproval;

  @NonNull
  public final TextView tvMapOverlayTitle;

  @NonNull
  public final TextView tvSharingCount;

  @NonNull
  public final TextView tvTeamMeta;

  @NonNull
  public final TextView tvTeamName;

  public ActivityTeamLiveBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView btnMapCollapse, @NonNull ImageView btnMapExpand,
      @NonNull LinearLayout contentContainer, @NonNull ImageView ivTeamAvatar,
      @NonNull CardView mapCard, @NonNull FrameLayout mapContainer,
      @NonNull FrameLayout mapFullscreenHeader, @NonNull CardView mapPreviewCard,
      @NonNull MapView mapView, @NonNull ScrollView scrollContainer,
      @NonNull LinearLayout sharingStatusRow, @NonNull AppBarLayout sixfootLibAppBarLayout,
      @NonNull Toolbar sixfootLibToolbar, @NonNull TextView sixfootLibToolbarTitle,
      @NonNull CardView teamInfoCard, @NonNull LinearLayout topCardsContainer,
      @NonNull TextView tvLiveSectionTitle, @NonNull MapApprovalView tvMapApproval,
      @NonNull TextView tvMapOverlayTitle, @NonNull TextView tvSharingCount,
      @NonNull TextView tvTeamMeta, @NonNull TextView tvTeamName) {
    this.rootView = rootView;
    this.btnMapCollapse = btnMapCollapse;
    this.btnMapExpand = btnMapExpand;
    this.contentContainer = contentContainer;
    this.ivTeamAvatar = ivTeamAvatar;
    this.mapCard = mapCard;
    this.mapContainer = mapContainer;
    this.mapFullscreenHeader = mapFullscreenHeader;
    this.mapPreviewCard = mapPreviewCard;
    this.mapView = mapView;
    this.scrollContainer = scrollContainer;
    this.sharingStatusRow = sharingStatusRow;
    this.sixfootLibAppBarLayout = sixfootLibAppBarLayout;
    this.sixfootLibToolbar = sixfootLibToolbar;
    this.sixfootLibToolbarTitle = sixfootLibToolbarTitle;
    this.teamInfoCard = teamInfoCard;
    this.topCardsContainer = topCardsContainer;
    this.tvLiveSectionTitle = tvLiveSectionTitle;
    this.tvMapApproval = tvMapApproval;
    this.tvMapOverlayTitle = tvMapOverlayTitle;
    this.tvSharingCount = tvSharingCount;
    this.tvTeamMeta = tvTeamMeta;
    this.tvTeamName = tvTeamName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTeamLiveBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, leaving the root detached for the caller, for
    // example for setContentView(getRoot()).
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTeamLiveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false so that the returned view is the layout root, not the parent. A non-null parent
    // still supplies the root's layout params, and attaching, if asked, is done by hand below.
    View root = inflater.inflate(R.layout.activity_team_live, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTeamLiveBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Each step stores the id before searching, so when a lookup returns null the break carries
    // that exact id to the error after the block, and no later view is searched. Order decides
    // what is reported: if map_view and tv_team_name are both missing, the message names map_view,
    // because it is checked first.
    missingId: {
      id = R.id.btn_map_collapse;
      ImageView btnMapCollapse = ViewBindings.findChildViewById(rootView, id);
      if (btnMapCollapse == null) {
        break missingId;
      }

      id = R.id.btn_map_expand;
      ImageView btnMapExpand = ViewBindings.findChildViewById(rootView, id);
      if (btnMapExpand == null) {
        break missingId;
      }

      id = R.id.content_container;
      LinearLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      id = R.id.iv_team_avatar;
      ImageView ivTeamAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivTeamAvatar == null) {
        break missingId;
      }

      id = R.id.map_card;
      CardView mapCard = ViewBindings.findChildViewById(rootView, id);
      if (mapCard == null) {
        break missingId;
      }

      id = R.id.map_container;
      FrameLayout mapContainer = ViewBindings.findChildViewById(rootView, id);
      if (mapContainer == null) {
        break missingId;
      }

      id = R.id.map_fullscreen_header;
      FrameLayout mapFullscreenHeader = ViewBindings.findChildViewById(rootView, id);
      if (mapFullscreenHeader == null) {
        break missingId;
      }

      id = R.id.map_preview_card;
      CardView mapPreviewCard = ViewBindings.findChildViewById(rootView, id);
      if (mapPreviewCard == null) {
        break missingId;
      }

      id = R.id.map_view;
      MapView mapView = ViewBindings.findChildViewById(rootView, id);
      if (mapView == null) {
        break missingId;
      }

      id = R.id.scroll_container;
      ScrollView scrollContainer = ViewBindings.findChildViewById(rootView, id);
      if (scrollContainer == null) {
        break missingId;
      }

      id = R.id.sharing_status_row;
      LinearLayout sharingStatusRow = ViewBindings.findChildViewById(rootView, id);
      if (sharingStatusRow == null) {
        break missingId;
      }

      // Field names drop the underscore and capitalise what follows, so the id
      // sixfootLib_appBarLayout becomes the field sixfootLibAppBarLayout. These lookups work
      // exactly like the others.
      id = R.id.sixfootLib_appBarLayout;
      AppBarLayout sixfootLibAppBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (sixfootLibAppBarLayout == null) {
        break missingId;
      }

      id = R.id.sixfootLib_toolbar;
      Toolbar sixfootLibToolbar = ViewBindings.findChildViewById(rootView, id);
      if (sixfootLibToolbar == null) {
        break missingId;
      }

      id = R.id.sixfootLib_toolbarTitle;
      TextView sixfootLibToolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (sixfootLibToolbarTitle == null) {
        break missingId;
      }

      id = R.id.team_info_card;
      CardView teamInfoCard = ViewBindings.findChildViewById(rootView, id);
      if (teamInfoCard == null) {
        break missingId;
      }

      id = R.id.top_cards_container;
      LinearLayout topCardsContainer = ViewBindings.findChildViewById(rootView, id);
      if (topCardsContainer == null) {
        break missingId;
      }

      id = R.id.tv_live_section_title;
      TextView tvLiveSectionTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvLiveSectionTitle == null) {
        break missingId;
      }

      id = R.id.tv_map_approval;
      MapApprovalView tvMapApproval = ViewBindings.findChildViewById(rootView, id);
      if (tvMapApproval == null) {
        break missingId;
      }

      id = R.id.tv_map_overlay_title;
      TextView tvMapOverlayTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvMapOverlayTitle == null) {
        break missingId;
      }

      id = R.id.tv_sharing_count;
      TextView tvSharingCount = ViewBindings.findChildViewById(rootView, id);
      if (tvSharingCount == null) {
        break missingId;
      }

      id = R.id.tv_team_meta;
      TextView tvTeamMeta = ViewBindings.findChildViewById(rootView, id);
      if (tvTeamMeta == null) {
        break missingId;
      }

      id = R.id.tv_team_name;
      TextView tvTeamName = ViewBindings.findChildViewById(rootView, id);
      if (tvTeamName == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout, so another root type throws ClassCastException here.
      // The 23 arguments are positional, and swapping two of the same type, such as two of the
      // TextViews, would still compile but bind the wrong views, so this order must match the
      // constructor's.
      return new ActivityTeamLiveBinding((ConstraintLayout) rootView, btnMapCollapse, btnMapExpand,
          contentContainer, ivTeamAvatar, mapCard, mapContainer, mapFullscreenHeader, mapPreviewCard,
          mapView, scrollContainer, sharingStatusRow, sixfootLibAppBarLayout, sixfootLibToolbar,
          sixfootLibToolbarTitle, teamInfoCard, topCardsContainer, tvLiveSectionTitle, tvMapApproval,
          tvMapOverlayTitle, tvSharingCount, tvTeamMeta, tvTeamName);
    }
    // getResourceName turns the stored id into a "package:id/name" string, so the exception names
    // the layout entry that is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
