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
 * Holds the views of the fragment_track_overlay_list layout, each found once in bind. All fields
 * are final and non-null, because a binding is built only when every listed view exists.
 */
public final class FragmentTrackOverlayListBinding implements ViewBinding {
  /**
   * The inflated layout root itself, never the parent passed to inflate.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout btnAdd;

  @NonNull
  public final LinearLayout btnAutoColor;

  @NonNull
  public final LinearLayout btnClearAll;

  @NonNull
  public final LinearLayout btnCreateRoute;

  @NonNull
  public final ImageView btnReverseNavigation;

  @NonNull
  public final TextView btnSort;

  @NonNull
  public final ImageView btnSourceFilter;

  @NonNull
  public final TextView btnStartNavigation;

  @NonNull
  public final TextView btnType;

  @NonNull
  public final LinearLayout emptyStateContent;

  @NonNull
  public final ClearableEditText etSearch;

  @NonNull
  public final ImageView ivAutoColor;

  @NonNull
  public final ImageView ivCreateRoute;

  @NonNull
  public final LinearLayout layoutFooter;

  @NonNull
  public final LinearLayout layoutNavigationFooter;

  @NonNull
  public final LinearLayout layoutQueryToolbar;

  @NonNull
  public final FrameLayout navigationStorageTabsHost;

  @NonNull
  public final FrameLayout navigationTabsHost;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView tvAutoColor;

  @NonNull
  public final TextView tvClose;

  @NonNull
  public final TextView tvCreateRoute;

  @NonNull
  public final TextView tvEmpty;

  @NonNull
  public final TextView tvReferencePagingStatus;

  @NonNull
  public final TextView tvTitle;

  /**
   * Assigns the views without checking them. bind verifies every view first, so building one
   * directly skips that guarantee.
   */
  public FragmentTrackOverlayListBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout btnAdd, @NonNull LinearLayout btnAutoColor,
      @NonNull LinearLayout btnClearAll, @NonNull LinearLayout btnCreateRoute,
      @NonNull ImageView btnReverseNavigation, @NonNull TextView btnSort,
      @NonNull ImageView btnSourceFilter, @NonNull TextView btnStartNavigation,
      @NonNull TextView btnType, @NonNull LinearLayout emptyStateContent,
      @NonNull ClearableEditText etSearch, @NonNull ImageView ivAutoColor,
      @NonNull ImageView ivCreateRoute, @NonNull LinearLayout layoutFooter,
      @NonNull LinearLayout layoutNavigationFooter, @NonNull LinearLayout layoutQueryToolbar,
      @NonNull FrameLayout navigationStorageTabsHost, @NonNull FrameLayout navigationTabsHost,
      @NonNull RecyclerView recyclerView, @NonNull TextView tvAutoColor, @NonNull TextView tvClose,
      @NonNull TextView tvCreateRoute, @NonNull TextView tvEmpty,
      @NonNull TextView tvReferencePagingStatus, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnAdd = btnAdd;
    this.btnAutoColor = btnAutoColor;
    this.btnClearAll = btnClearAll;
    this.btnCreateRoute = btnCreateRoute;
    this.btnReverseNavigation = btnReverseNavigation;
    this.btnSort = btnSort;
    this.btnSourceFilter = btnSourceFilter;
    this.btnStartNavigation = btnStartNavigation;
    this.btnType = btnType;
    this.emptyStateContent = emptyStateContent;
    this.etSearch = etSearch;
    this.ivAutoColor = ivAutoColor;
    this.ivCreateRoute = ivCreateRoute;
    this.layoutFooter = layoutFooter;
    this.layoutNavigationFooter = layoutNavigationFooter;
    this.layoutQueryToolbar = layoutQueryToolbar;
    this.navigationStorageTabsHost = navigationStorageTabsHost;
    this.navigationTabsHost = navigationTabsHost;
    this.recyclerView = recyclerView;
    this.tvAutoColor = tvAutoColor;
    this.tvClose = tvClose;
    this.tvCreateRoute = tvCreateRoute;
    this.tvEmpty = tvEmpty;
    this.tvReferencePagingStatus = tvReferencePagingStatus;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTrackOverlayListBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_* attributes have nothing to resolve against, and the view
    // stays unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTrackOverlayListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attach false in every case, so the returned view is the layout root and
    // attaching happens only in the step below.
    View root = inflater.inflate(R.layout.fragment_track_overlay_list, parent, false);
    // A true attachToParent with a null parent throws NullPointerException on addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTrackOverlayListBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.btnAdd;
      // findChildViewById is generic, so the type check happens at this assignment. An element of
      // another class throws ClassCastException here, not the missing-view error.
      LinearLayout btnAdd = ViewBindings.findChildViewById(rootView, id);
      if (btnAdd == null) {
        break missingId;
      }

      id = R.id.btnAutoColor;
      LinearLayout btnAutoColor = ViewBindings.findChildViewById(rootView, id);
      if (btnAutoColor == null) {
        break missingId;
      }

      id = R.id.btnClearAll;
      LinearLayout btnClearAll = ViewBindings.findChildViewById(rootView, id);
      if (btnClearAll == null) {
        break missingId;
      }

      id = R.id.btnCreateRoute;
      LinearLayout btnCreateRoute = ViewBindings.findChildViewById(rootView, id);
      if (btnCreateRoute == null) {
        break missingId;
      }

      id = R.id.btnReverseNavigation;
      ImageView btnReverseNavigation = ViewBindings.findChildViewById(rootView, id);
      if (btnReverseNavigation == null) {
        break missingId;
      }

      id = R.id.btnSort;
      // btnSort is declared as a TextView, while other btn fields are LinearLayout or ImageView.
      // The declared type must match the element in the layout.
      TextView btnSort = ViewBindings.findChildViewById(rootView, id);
      if (btnSort == null) {
        break missingId;
      }

      id = R.id.btnSourceFilter;
      ImageView btnSourceFilter = ViewBindings.findChildViewById(rootView, id);
      if (btnSourceFilter == null) {
        break missingId;
      }

      id = R.id.btnStartNavigation;
      TextView btnStartNavigation = ViewBindings.findChildViewById(rootView, id);
      if (btnStartNavigation == null) {
        break missingId;
      }

      id = R.id.btnType;
      TextView btnType = ViewBindings.findChildViewById(rootView, id);
      if (btnType == null) {
        break missingId;
      }

      id = R.id.emptyStateContent;
      LinearLayout emptyStateContent = ViewBindings.findChildViewById(rootView, id);
      if (emptyStateContent == null) {
        break missingId;
      }

      id = R.id.etSearch;
      // The element under etSearch must be a ClearableEditText or a subclass, or this assignment
      // throws ClassCastException.
      ClearableEditText etSearch = ViewBindings.findChildViewById(rootView, id);
      if (etSearch == null) {
        break missingId;
      }

      id = R.id.ivAutoColor;
      ImageView ivAutoColor = ViewBindings.findChildViewById(rootView, id);
      if (ivAutoColor == null) {
        break missingId;
      }

      id = R.id.ivCreateRoute;
      ImageView ivCreateRoute = ViewBindings.findChildViewById(rootView, id);
      if (ivCreateRoute == null) {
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
      // This must be the androidx RecyclerView class. An element of any other RecyclerView class
      // fails this assignment.
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.tvAutoColor;
      TextView tvAutoColor = ViewBindings.findChildViewById(rootView, id);
      if (tvAutoColor == null) {
        break missingId;
      }

      id = R.id.tvClose;
      TextView tvClose = ViewBindings.findChildViewById(rootView, id);
      if (tvClose == null) {
        break missingId;
      }

      id = R.id.tvCreateRoute;
      TextView tvCreateRoute = ViewBindings.findChildViewById(rootView, id);
      if (tvCreateRoute == null) {
        break missingId;
      }

      id = R.id.tvEmpty;
      TextView tvEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvEmpty == null) {
        break missingId;
      }

      id = R.id.tvReferencePagingStatus;
      TextView tvReferencePagingStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvReferencePagingStatus == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root cast is reached only after all child lookups succeed. A root that is not a
      // LinearLayout throws ClassCastException here.
      return new FragmentTrackOverlayListBinding((LinearLayout) rootView, btnAdd, btnAutoColor,
          btnClearAll, btnCreateRoute, btnReverseNavigation, btnSort, btnSourceFilter,
          btnStartNavigation, btnType, emptyStateContent, etSearch, ivAutoColor, ivCreateRoute,
          layoutFooter, layoutNavigationFooter, layoutQueryToolbar, navigationStorageTabsHost,
          navigationTabsHost, recyclerView, tvAutoColor, tvClose, tvCreateRoute, tvEmpty,
          tvReferencePagingStatus, tvTitle);
    }
    // id names only the first failed lookup in field order. Views checked after it are reported
    // only once it is present.
    String missingId = rootView.getResources().getResourceName(id);
    // Raised as NullPointerException carrying the resource name, in the form
    // "com.brivelin.sixfoot:id/tvTitle".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
