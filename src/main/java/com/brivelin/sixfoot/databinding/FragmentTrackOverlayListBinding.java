/*
 * Inflates R.layout.fragment_track_overlay_list and keeps typed, final references to its
 * LinearLayout root and twenty-five child views: buttons built from LinearLayouts, ImageViews and
 * TextViews, a ClearableEditText, two FrameLayout hosts, an androidx RecyclerView, and several
 * TextViews and container layouts. Both inflate overloads build the tree without attaching it
 * through the inflater, optionally add it to the given parent, and then call bind. bind fetches
 * every child by id in one fixed sequence. It breaks out at the first absent id and throws
 * NullPointerException naming it. The root is cast to LinearLayout only when every child was
 * found.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.views.ClearableEditText;

/**
 * Many field names differ from their layout ids: autoColorButton is btnAutoColor, searchEdit is
 * etSearch, closeButton is tvClose, titleText is tvTitle. When editing the layout, match the id
 * used in bind, not the field name.
 */
public final class FragmentTrackOverlayListBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * btnAdd, autoColorButton, clearAllButton and createRouteButton are typed LinearLayout, so their
   * layout elements must be LinearLayouts or subclasses, not Button widgets.
   */
  @NonNull
  public final LinearLayout btnAdd;

  @NonNull
  public final LinearLayout autoColorButton;

  @NonNull
  public final LinearLayout clearAllButton;

  @NonNull
  public final LinearLayout createRouteButton;

  /**
   * reverseNavigationButton and btnSourceFilter are ImageViews, while startNavigationButton and
   * typeButton are TextViews. The field type is what bind casts to, so changing an element's class
   * in the layout needs the same change here.
   */
  @NonNull
  public final ImageView reverseNavigationButton;

  @NonNull
  public final TextView sortButton;

  @NonNull
  public final ImageView btnSourceFilter;

  @NonNull
  public final TextView startNavigationButton;

  @NonNull
  public final TextView typeButton;

  @NonNull
  public final LinearLayout emptyStateContent;

  @NonNull
  public final ClearableEditText searchEdit;

  @NonNull
  public final ImageView autoColorIcon;

  @NonNull
  public final ImageView createRouteIcon;

  @NonNull
  public final LinearLayout layoutFooter;

  @NonNull
  public final LinearLayout layoutNavigationFooter;

  @NonNull
  public final LinearLayout layoutQueryToolbar;

  /**
   * navigationStorageTabsHost and navigationTabsHost are typed FrameLayout, so only their
   * FrameLayout API is reachable through this binding, whatever is placed inside them.
   */
  @NonNull
  public final FrameLayout navigationStorageTabsHost;

  @NonNull
  public final FrameLayout navigationTabsHost;

  /**
   * recyclerView uses the androidx RecyclerView class, so the layout element must be that class or
   * a subclass.
   */
  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView autoColorText;

  @NonNull
  public final TextView closeButton;

  @NonNull
  public final TextView createRouteText;

  @NonNull
  public final TextView emptyText;

  @NonNull
  public final TextView tvReferencePagingStatus;

  @NonNull
  public final TextView titleText;

  /**
   * Stores its twenty-six arguments without checks. They are positional, and many share the
   * TextView, ImageView or LinearLayout type, so swapping two of the same type compiles but binds
   * the wrong views.
   */
  public FragmentTrackOverlayListBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout btnAdd, @NonNull LinearLayout autoColorButton,
      @NonNull LinearLayout clearAllButton, @NonNull LinearLayout createRouteButton,
      @NonNull ImageView reverseNavigationButton, @NonNull TextView sortButton,
      @NonNull ImageView btnSourceFilter, @NonNull TextView startNavigationButton,
      @NonNull TextView typeButton, @NonNull LinearLayout emptyStateContent,
      @NonNull ClearableEditText searchEdit, @NonNull ImageView autoColorIcon,
      @NonNull ImageView createRouteIcon, @NonNull LinearLayout layoutFooter,
      @NonNull LinearLayout layoutNavigationFooter, @NonNull LinearLayout layoutQueryToolbar,
      @NonNull FrameLayout navigationStorageTabsHost, @NonNull FrameLayout navigationTabsHost,
      @NonNull RecyclerView recyclerView, @NonNull TextView autoColorText, @NonNull TextView closeButton,
      @NonNull TextView createRouteText, @NonNull TextView emptyText,
      @NonNull TextView tvReferencePagingStatus, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.btnAdd = btnAdd;
    this.autoColorButton = autoColorButton;
    this.clearAllButton = clearAllButton;
    this.createRouteButton = createRouteButton;
    this.reverseNavigationButton = reverseNavigationButton;
    this.sortButton = sortButton;
    this.btnSourceFilter = btnSourceFilter;
    this.startNavigationButton = startNavigationButton;
    this.typeButton = typeButton;
    this.emptyStateContent = emptyStateContent;
    this.searchEdit = searchEdit;
    this.autoColorIcon = autoColorIcon;
    this.createRouteIcon = createRouteIcon;
    this.layoutFooter = layoutFooter;
    this.layoutNavigationFooter = layoutNavigationFooter;
    this.layoutQueryToolbar = layoutQueryToolbar;
    this.navigationStorageTabsHost = navigationStorageTabsHost;
    this.navigationTabsHost = navigationTabsHost;
    this.recyclerView = recyclerView;
    this.autoColorText = autoColorText;
    this.closeButton = closeButton;
    this.createRouteText = createRouteText;
    this.emptyText = emptyText;
    this.tvReferencePagingStatus = tvReferencePagingStatus;
    this.titleText = titleText;
  }

  /**
   * Narrows ViewBinding's View return type to LinearLayout, so callers get the root without a
   * cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTrackOverlayListBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root element's layout_ attributes have no parent to build
    // LayoutParams from, and the result stays unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTrackOverlayListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build LayoutParams suited to
    // parent, while the addView below does the actual attaching.
    View root = inflater.inflate(R.layout.fragment_track_overlay_list, parent, false);
    // parent must be non-null when attachToParent is true, or addView on null throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTrackOverlayListBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // id is reassigned just before each of the twenty-five lookups, so after a break it names the
    // check that failed. The order below decides which id is reported when several are missing.
    missingId: {
      id = R.id.btnAdd;
      LinearLayout btnAdd = ViewBindings.findChildViewById(rootView, id);
      if (btnAdd == null) {
        break missingId;
      }

      id = R.id.btnAutoColor;
      LinearLayout autoColorButton = ViewBindings.findChildViewById(rootView, id);
      if (autoColorButton == null) {
        break missingId;
      }

      id = R.id.btnClearAll;
      LinearLayout clearAllButton = ViewBindings.findChildViewById(rootView, id);
      if (clearAllButton == null) {
        break missingId;
      }

      id = R.id.btnCreateRoute;
      LinearLayout createRouteButton = ViewBindings.findChildViewById(rootView, id);
      if (createRouteButton == null) {
        break missingId;
      }

      id = R.id.btnReverseNavigation;
      ImageView reverseNavigationButton = ViewBindings.findChildViewById(rootView, id);
      if (reverseNavigationButton == null) {
        break missingId;
      }

      id = R.id.btnSort;
      // sortButton is declared as a TextView, while other btn fields are LinearLayout or ImageView.
      // The declared type must match the element in the layout.
      TextView sortButton = ViewBindings.findChildViewById(rootView, id);
      if (sortButton == null) {
        break missingId;
      }

      id = R.id.btnSourceFilter;
      ImageView btnSourceFilter = ViewBindings.findChildViewById(rootView, id);
      if (btnSourceFilter == null) {
        break missingId;
      }

      id = R.id.btnStartNavigation;
      TextView startNavigationButton = ViewBindings.findChildViewById(rootView, id);
      if (startNavigationButton == null) {
        break missingId;
      }

      id = R.id.btnType;
      TextView typeButton = ViewBindings.findChildViewById(rootView, id);
      if (typeButton == null) {
        break missingId;
      }

      id = R.id.emptyStateContent;
      LinearLayout emptyStateContent = ViewBindings.findChildViewById(rootView, id);
      if (emptyStateContent == null) {
        break missingId;
      }

      // Example: if only etSearch and tvTitle are absent, the block stops at etSearch, the
      // eleventh lookup, so the message names etSearch, and tvTitle is not reported until etSearch
      // is restored.
      id = R.id.etSearch;
      // The element under searchEdit must be a ClearableEditText or a subclass, or this assignment
      // throws ClassCastException.
      ClearableEditText searchEdit = ViewBindings.findChildViewById(rootView, id);
      if (searchEdit == null) {
        break missingId;
      }

      id = R.id.ivAutoColor;
      ImageView autoColorIcon = ViewBindings.findChildViewById(rootView, id);
      if (autoColorIcon == null) {
        break missingId;
      }

      id = R.id.ivCreateRoute;
      ImageView createRouteIcon = ViewBindings.findChildViewById(rootView, id);
      if (createRouteIcon == null) {
        break missingId;
      }

      id = R.id.layoutFooter;
      LinearLayout layoutFooter = ViewBindings.findChildViewById(rootView, id);
      if (layoutFooter == null) {
        break missingId;
      }

      id = R.id.layoutNavigationFooter;
      LinearLayout layoutNavigationFooter = ViewBindings.findChildViewById(rootView, id);
      if (layoutNavigationFooter == null) {
        break missingId;
      }

      id = R.id.layoutQueryToolbar;
      LinearLayout layoutQueryToolbar = ViewBindings.findChildViewById(rootView, id);
      if (layoutQueryToolbar == null) {
        break missingId;
      }

      id = R.id.navigationStorageTabsHost;
      FrameLayout navigationStorageTabsHost = ViewBindings.findChildViewById(rootView, id);
      if (navigationStorageTabsHost == null) {
        break missingId;
      }

      id = R.id.navigationTabsHost;
      FrameLayout navigationTabsHost = ViewBindings.findChildViewById(rootView, id);
      if (navigationTabsHost == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.tvAutoColor;
      TextView autoColorText = ViewBindings.findChildViewById(rootView, id);
      if (autoColorText == null) {
        break missingId;
      }

      id = R.id.tvClose;
      TextView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.tvCreateRoute;
      TextView createRouteText = ViewBindings.findChildViewById(rootView, id);
      if (createRouteText == null) {
        break missingId;
      }

      id = R.id.tvEmpty;
      TextView emptyText = ViewBindings.findChildViewById(rootView, id);
      if (emptyText == null) {
        break missingId;
      }

      id = R.id.tvReferencePagingStatus;
      TextView tvReferencePagingStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvReferencePagingStatus == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // Runs only when all twenty-five children were found. The root cast to LinearLayout happens
      // here, last, so a wrong root class is detected only after every child lookup succeeds.
      return new FragmentTrackOverlayListBinding((LinearLayout) rootView, btnAdd, autoColorButton,
          clearAllButton, createRouteButton, reverseNavigationButton, sortButton, btnSourceFilter,
          startNavigationButton, typeButton, emptyStateContent, searchEdit, autoColorIcon, createRouteIcon,
          layoutFooter, layoutNavigationFooter, layoutQueryToolbar, navigationStorageTabsHost,
          navigationTabsHost, recyclerView, autoColorText, closeButton, createRouteText, emptyText,
          tvReferencePagingStatus, titleText);
    }
    // Converts the failing numeric id back to its resource name through the root view's Resources,
    // so the message names the view rather than an integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Raised as NullPointerException carrying the resource name, in the form
    // "com.brivelin.sixfoot:id/titleText".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
