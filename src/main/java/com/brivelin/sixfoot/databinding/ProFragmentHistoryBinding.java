/*
 * Binds the pro_fragment_history layout, a RelativeLayout root with thirteen required children,
 * among them two ClearableEditText fields, a SwipeRefreshLayout, an EndLessRecyclerView and
 * several TextView and LinearLayout views. inflate produces the view tree and passes it to bind.
 * bind resolves all thirteen by id in the order the fields are declared and builds the binding
 * only when every one is present. The first one missing aborts with an exception naming its id.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.views.ClearableEditText;

import velverix.EndLessRecyclerView;

public final class ProFragmentHistoryBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final TextView btnPermissionAction;

  @NonNull
  public final TextView btnUnifiedSort;

  @NonNull
  public final TextView btnUnifiedType;

  @NonNull
  public final TextView empty;

  @NonNull
  public final ClearableEditText etSearch;

  @NonNull
  public final ClearableEditText etUnifiedSearch;

  @NonNull
  public final LinearLayout permissionStateContainer;

  @NonNull
  public final EndLessRecyclerView recyclerView;

  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  @NonNull
  public final TextView tvPermissionStateDesc;

  @NonNull
  public final TextView tvPermissionStateTitle;

  @NonNull
  public final TextView unifiedCollectionSummary;

  @NonNull
  public final LinearLayout unifiedCollectionToolbar;

  /**
   * Stores references only; the constructor does no lookup or null check, so a caller other than
   * bind must supply every view itself.
   */
  public ProFragmentHistoryBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView btnPermissionAction, @NonNull TextView btnUnifiedSort,
      @NonNull TextView btnUnifiedType, @NonNull TextView empty, @NonNull ClearableEditText etSearch,
      @NonNull ClearableEditText etUnifiedSearch, @NonNull LinearLayout permissionStateContainer,
      @NonNull EndLessRecyclerView recyclerView, @NonNull SwipeRefreshLayout refreshLayout,
      @NonNull TextView tvPermissionStateDesc, @NonNull TextView tvPermissionStateTitle,
      @NonNull TextView unifiedCollectionSummary,
      @NonNull LinearLayout unifiedCollectionToolbar) {
    this.rootView = rootView;
    this.btnPermissionAction = btnPermissionAction;
    this.btnUnifiedSort = btnUnifiedSort;
    this.btnUnifiedType = btnUnifiedType;
    this.empty = empty;
    this.etSearch = etSearch;
    this.etUnifiedSearch = etUnifiedSearch;
    this.permissionStateContainer = permissionStateContainer;
    this.recyclerView = recyclerView;
    this.refreshLayout = refreshLayout;
    this.tvPermissionStateDesc = tvPermissionStateDesc;
    this.tvPermissionStateTitle = tvPermissionStateTitle;
    this.unifiedCollectionSummary = unifiedCollectionSummary;
    this.unifiedCollectionToolbar = unifiedCollectionToolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProFragmentHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as a null parent with no attaching, so the root gets no layout params from a container
    // until it is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProFragmentHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach so that it returns the layout root rather than parent;
    // the manual addView needs parent to be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.pro_fragment_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProFragmentHistoryBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets every failed lookup share one error path: each step writes its id
    // before searching, so a break leaves id set to the missing view's id.
    missingId: {
      id = R.id.btnPermissionAction;
      // findChildViewById searches below the root, not the root itself, and casts to the declared
      // type, so a view of the wrong class under this id throws ClassCastException instead of
      // breaking.
      TextView btnPermissionAction = ViewBindings.findChildViewById(rootView, id);
      if (btnPermissionAction == null) {
        break missingId;
      }

      id = R.id.btnUnifiedSort;
      TextView btnUnifiedSort = ViewBindings.findChildViewById(rootView, id);
      if (btnUnifiedSort == null) {
        break missingId;
      }

      id = R.id.btnUnifiedType;
      TextView btnUnifiedType = ViewBindings.findChildViewById(rootView, id);
      if (btnUnifiedType == null) {
        break missingId;
      }

      // R.id.empty resolves against com.brivelin.sixfoot.R, so the layout must declare this id
      // itself.
      id = R.id.empty;
      TextView empty = ViewBindings.findChildViewById(rootView, id);
      if (empty == null) {
        break missingId;
      }

      id = R.id.etSearch;
      // Both search fields share the ClearableEditText type, so swapping their ids in the layout
      // would still bind without error, with the two fields exchanged.
      ClearableEditText etSearch = ViewBindings.findChildViewById(rootView, id);
      if (etSearch == null) {
        break missingId;
      }

      id = R.id.etUnifiedSearch;
      ClearableEditText etUnifiedSearch = ViewBindings.findChildViewById(rootView, id);
      if (etUnifiedSearch == null) {
        break missingId;
      }

      id = R.id.permissionStateContainer;
      LinearLayout permissionStateContainer = ViewBindings.findChildViewById(rootView, id);
      if (permissionStateContainer == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      // Typed as EndLessRecyclerView, so the layout must use that class or a subclass under
      // recyclerView for the cast to succeed.
      EndLessRecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.refreshLayout;
      SwipeRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.tvPermissionStateDesc;
      TextView tvPermissionStateDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvPermissionStateDesc == null) {
        break missingId;
      }

      id = R.id.tvPermissionStateTitle;
      TextView tvPermissionStateTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvPermissionStateTitle == null) {
        break missingId;
      }

      id = R.id.unifiedCollectionSummary;
      TextView unifiedCollectionSummary = ViewBindings.findChildViewById(rootView, id);
      if (unifiedCollectionSummary == null) {
        break missingId;
      }

      id = R.id.unifiedCollectionToolbar;
      LinearLayout unifiedCollectionToolbar = ViewBindings.findChildViewById(rootView, id);
      if (unifiedCollectionToolbar == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups succeed; the root cast requires the layout root to
      // be a RelativeLayout.
      return new ProFragmentHistoryBinding((RelativeLayout) rootView, btnPermissionAction,
          btnUnifiedSort, btnUnifiedType, empty, etSearch, etUnifiedSearch, permissionStateContainer,
          recyclerView, refreshLayout, tvPermissionStateDesc, tvPermissionStateTitle,
          unifiedCollectionSummary, unifiedCollectionToolbar);
    }
    // Example: with etSearch absent, id equals R.id.etSearch at the break, so the message ends
    // with the resource name for id/etSearch, and the later views are never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
