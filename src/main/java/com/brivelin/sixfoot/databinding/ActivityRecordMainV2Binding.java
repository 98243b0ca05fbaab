/*
 * Binds the activity_record_main_v2 layout, whose root is a DrawerLayout, to typed fields, either
 * by inflating it or by wrapping a tree already inflated. bind checks sixteen ids below the root
 * in order and stops at the first absent one with a NullPointerException naming it. It also casts
 * the root to DrawerLayout for the drawerLayout field and wraps the inline route planning host in
 * its own nested binding. The constructor then fills ten further fields (nine FrameLayouts and one
 * View) directly with findViewById on the root. bind does not check those ten, and findViewById
 * returns null for an id it cannot find, so they hold null when their id is absent.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.compose.ui.platform.ComposeView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.navigation.NavigationView;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfootPro.biz.record2.view.RecordProgressView;

public final class ActivityRecordMainV2Binding implements ViewBinding {
  @NonNull
  public final DrawerLayout rootView;

  @NonNull
  public final LinearLayout bottomCloseableSheet;

  @NonNull
  public final FrameLayout bottomCloseableSheetContent;

  @NonNull
  public final LinearLayout bottomSheet;

  @NonNull
  public final FrameLayout bottomSheetContent;

  @NonNull
  public final CardView btnCreateRoute;

  @NonNull
  public final ComposeView composeOverlay;

  @NonNull
  public final FrameLayout contentFrame;

  /**
   * The same object as rootView, since bind takes it from the root by cast rather than by lookup.
   */
  @NonNull
  public final DrawerLayout drawerLayout;

  /**
   * Nested binding of the included overlay layout; views inside it are reached through this
   * object.
   */
  @NonNull
  public final RecordInlineRoutePlanningOverlayBinding inlineRoutePlanningHost;

  @NonNull
  public final LinearLayout logOverlayContainer;

  @NonNull
  public final TextView logOverlayCopy;

  @NonNull
  public final TextView logOverlayText;

  @NonNull
  public final TextView logOverlayToggle;

  @NonNull
  public final FrameLayout markerCardHost;

  @NonNull
  public final FrameLayout markerSheetHost;

  @NonNull
  public final RecordProgressView recordProgressView;

  @NonNull
  public final NavigationView rightSheetContainer;

  /**
   * First of the ten fields that are not constructor parameters. Any instance, however built,
   * looks these up from rootView at construction time.
   */
  @NonNull
  public final FrameLayout recordContent;

  @NonNull
  public final FrameLayout idleContent;

  @NonNull
  public final FrameLayout residentSetPanel;

  @NonNull
  public final FrameLayout sheetPanel;

  @NonNull
  public final FrameLayout floatingPanel;

  @NonNull
  public final FrameLayout recordPanelOverlay;

  @NonNull
  public final FrameLayout fileInfo;

  @NonNull
  public final FrameLayout infoWrapper;

  @NonNull
  public final FrameLayout continueTripCard;

  @NonNull
  public final View overlayTouchLayer;

  /**
   * Takes eighteen views but looks up ten more itself, so rootView must already hold the full
   * layout when this runs, not only the views passed in.
   */
  public ActivityRecordMainV2Binding(@NonNull DrawerLayout rootView,
      @NonNull LinearLayout bottomCloseableSheet,
      @NonNull FrameLayout bottomCloseableSheetContent, @NonNull LinearLayout bottomSheet,
      @NonNull FrameLayout bottomSheetContent, @NonNull CardView btnCreateRoute,
      @NonNull ComposeView composeOverlay, @NonNull FrameLayout contentFrame,
      @NonNull DrawerLayout drawerLayout,
      @NonNull RecordInlineRoutePlanningOverlayBinding inlineRoutePlanningHost,
      @NonNull LinearLayout logOverlayContainer, @NonNull TextView logOverlayCopy,
      @NonNull TextView logOverlayText, @NonNull TextView logOverlayToggle,
      @NonNull FrameLayout markerCardHost, @NonNull FrameLayout markerSheetHost,
      @NonNull RecordProgressView recordProgressView,
      @NonNull NavigationView rightSheetContainer) {
    this.rootView = rootView;
    this.bottomCloseableSheet = bottomCloseableSheet;
    this.bottomCloseableSheetContent = bottomCloseableSheetContent;
    this.bottomSheet = bottomSheet;
    this.bottomSheetContent = bottomSheetContent;
    this.btnCreateRoute = btnCreateRoute;
    this.composeOverlay = composeOverlay;
    this.contentFrame = contentFrame;
    this.drawerLayout = drawerLayout;
    this.inlineRoutePlanningHost = inlineRoutePlanningHost;
    this.logOverlayContainer = logOverlayContainer;
    this.logOverlayCopy = logOverlayCopy;
    this.logOverlayText = logOverlayText;
    this.logOverlayToggle = logOverlayToggle;
    this.markerCardHost = markerCardHost;
    this.markerSheetHost = markerSheetHost;
    this.recordProgressView = recordProgressView;
    this.rightSheetContainer = rightSheetContainer;
    // Unlike the child-only search in bind, findViewById also checks rootView itself and then
    // searches the whole tree. A missing id gives null here and nothing throws.
    this.recordContent = rootView.findViewById(R.id.record_content);
    this.idleContent = rootView.findViewById(R.id.idle_content);
    this.residentSetPanel = rootView.findViewById(R.id.resident_set_panel);
    this.sheetPanel = rootView.findViewById(R.id.sheet_panel);
    this.floatingPanel = rootView.findViewById(R.id.floating_panel);
    this.recordPanelOverlay = rootView.findViewById(R.id.record_panel_overlay);
    this.fileInfo = rootView.findViewById(R.id.file_info);
    this.infoWrapper = rootView.findViewById(R.id.info_wrapper);
    this.continueTripCard = rootView.findViewById(R.id.continue_trip_card);
    this.overlayTouchLayer = rootView.findViewById(R.id.overlay_touch_layer);
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRecordMainV2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRecordMainV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_record_main_v2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Requires the root to be a DrawerLayout. Only the sixteen ids below are checked; the ten
   * constructor lookups are not.
   */
  @NonNull
  public static ActivityRecordMainV2Binding bind(@NonNull View rootView) {
    // Each lookup records its id so that the first missing view can be reported by name.
    int id;
    // A break leaves id on the failed lookup. For example, if log_overlay_copy is absent, the
    // exception names that id even when later ids are also missing.
    missingId: {
      id = R.id.bottom_closeable_sheet;
      LinearLayout bottomCloseableSheet = ViewBindings.findChildViewById(rootView, id);
      if (bottomCloseableSheet == null) {
        break missingId;
      }

      id = R.id.bottom_closeable_sheet_content;
      FrameLayout bottomCloseableSheetContent = ViewBindings.findChildViewById(rootView, id);
      if (bottomCloseableSheetContent == null) {
        break missingId;
      }

      id = R.id.bottom_sheet;
      LinearLayout bottomSheet = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheet == null) {
        break missingId;
      }

      id = R.id.bottom_sheet_content;
      FrameLayout bottomSheetContent = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetContent == null) {
        break missingId;
      }

      id = R.id.btn_create_route;
      CardView btnCreateRoute = ViewBindings.findChildViewById(rootView, id);
      if (btnCreateRoute == null) {
        break missingId;
      }

      id = R.id.composeOverlay;
      ComposeView composeOverlay = ViewBindings.findChildViewById(rootView, id);
      if (composeOverlay == null) {
        break missingId;
      }

      id = R.id.content_frame;
      FrameLayout contentFrame = ViewBindings.findChildViewById(rootView, id);
      if (contentFrame == null) {
        break missingId;
      }

      // The cast sits in the middle of the checks. A root that is not a DrawerLayout fails here
      // with ClassCastException, after the first seven ids were found and before the rest are
      // checked.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.inline_route_planning_host;
      View inlineRoutePlanningHost = ViewBindings.findChildViewById(rootView, id);
      if (inlineRoutePlanningHost == null) {
        break missingId;
      }
      // Can throw for ids missing inside the included overlay layout, naming that inner id instead
      // of inline_route_planning_host.
      RecordInlineRoutePlanningOverlayBinding binding_inlineRoutePlanningHost = RecordInlineRoutePlanningOverlayBinding.bind(inlineRoutePlanningHost);

      id = R.id.log_overlay_container;
      LinearLayout logOverlayContainer = ViewBindings.findChildViewById(rootView, id);
      if (logOverlayContainer == null) {
        break missingId;
      }

      id = R.id.log_overlay_copy;
      TextView logOverlayCopy = ViewBindings.findChildViewById(rootView, id);
      if (logOverlayCopy == null) {
        break missingId;
      }

      id = R.id.log_overlay_text;
      TextView logOverlayText = ViewBindings.findChildViewById(rootView, id);
      if (logOverlayText == null) {
        break missingId;
      }

      id = R.id.log_overlay_toggle;
      TextView logOverlayToggle = ViewBindings.findChildViewById(rootView, id);
      if (logOverlayToggle == null) {
        break missingId;
      }

      id = R.id.marker_card_host;
      FrameLayout markerCardHost = ViewBindings.findChildViewById(rootView, id);
      if (markerCardHost == null) {
        break missingId;
      }

      id = R.id.marker_sheet_host;
      FrameLayout markerSheetHost = ViewBindings.findChildViewById(rootView, id);
      if (markerSheetHost == null) {
        break missingId;
      }

      id = R.id.record_progress_view;
      RecordProgressView recordProgressView = ViewBindings.findChildViewById(rootView, id);
      if (recordProgressView == null) {
        break missingId;
      }

      id = R.id.right_sheet_container;
      NavigationView rightSheetContainer = ViewBindings.findChildViewById(rootView, id);
      if (rightSheetContainer == null) {
        break missingId;
      }

      return new ActivityRecordMainV2Binding((DrawerLayout) rootView, bottomCloseableSheet,
          bottomCloseableSheetContent, bottomSheet, bottomSheetContent, btnCreateRoute,
          composeOverlay, contentFrame, drawerLayout, binding_inlineRoutePlanningHost,
          logOverlayContainer, logOverlayCopy, logOverlayText, logOverlayToggle, markerCardHost,
          markerSheetHost, recordProgressView, rightSheetContainer);
    }
    // Every break follows an assignment to id, so id here is always the lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
