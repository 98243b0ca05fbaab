/*
 * Declares typed, non-null-annotated references to the views of the activity_my_tracks layout,
 * along with the static entry points that inflate or bind that layout. Every inflate overload ends
 * in ViewDataBinding.inflateInternal with the same layout resource, and both bind overloads end in
 * ViewDataBinding.bind. The object handed back therefore comes from the data binding library's
 * lookup for that layout, not from this abstract type. A subclass supplies the views positionally
 * through the constructor, which copies each argument into its matching final field exactly once.
 * Three of the fields are nested bindings for included layouts.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.views.ClearableEditText;
import com.brivelin.sixfootPro.biz.mine.HeaderFirstNestedScrollView;

/**
 * Abstract so callers depend only on the field set, while ActivityMyTracksBindingImpl holds the
 * dirty-flag bookkeeping that drives rebinds.
 */
public abstract class ActivityMyTracksBinding extends ViewDataBinding {

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final LinearLayout btnBatchDelete;

  @NonNull
  public final LinearLayout btnBatchDownload;

  @NonNull
  public final LinearLayout btnBatchMerge;

  @NonNull
  public final LinearLayout btnBatchOverlay;

  @NonNull
  public final LinearLayout btnBatchUpload;

  @NonNull
  public final ImageButton btnImport;

  @NonNull
  public final TextView btnProcessTrackConflicts;

  @NonNull
  public final ImageButton btnSearch;

  @NonNull
  public final TextView btnStartRecord;

  @NonNull
  public final TextView btnUploadAll;

  @NonNull
  public final TextView btnUploadAllFootprints;

  @NonNull
  public final RelativeLayout cardImported;

  @NonNull
  public final RelativeLayout cardRoutePlanning;

  @NonNull
  public final LinearLayout emptyState;

  @NonNull
  public final ClearableEditText etSearch;

  @NonNull
  public final ImageView ivBatchDownload;

  @NonNull
  public final ImageView ivBatchUpload;

  @NonNull
  public final ImageView ivImportedChevron;

  @NonNull
  public final ImageView ivPendingFootprintsIcon;

  @NonNull
  public final ImageView ivPendingUploadIcon;

  @NonNull
  public final ImageView ivRouteChevron;

  @NonNull
  public final ImageView ivTrackConflictIcon;

  @NonNull
  public final LinearLayout layoutActionCard;

  @NonNull
  public final LinearLayout layoutBatchBar;

  /**
   * Nested binding for the included filter row; views inside that include are reached through this
   * object's own fields.
   */
  @NonNull
  public final ViewMyTracksFilterRowBinding filterRowBinding;

  @NonNull
  public final ViewMyTracksListFooterBinding listFooterBinding;

  @NonNull
  public final ViewMyTracksPageLoadingBinding pageLoadingBinding;

  @NonNull
  public final RelativeLayout layoutPendingFootprints;

  @NonNull
  public final RelativeLayout layoutPendingUpload;

  @NonNull
  public final LinearLayout layoutSearchBar;

  @NonNull
  public final LinearLayout layoutContent;

  @NonNull
  public final LinearLayout layoutTitle;

  @NonNull
  public final RelativeLayout layoutTrackConflict;

  @NonNull
  public final LinearLayout layoutUploadNoticeStack;

  @NonNull
  public final TabLayout pagerTabStrip;

  @NonNull
  public final RecyclerView rvTracks;

  /**
   * Typed as HeaderFirstNestedScrollView from another package, so changing the layout's scroll
   * container means changing this field type and the subclass cast together.
   */
  @NonNull
  public final HeaderFirstNestedScrollView scrollContent;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final TextView tvBatchDownload;

  @NonNull
  public final TextView tvBatchSelection;

  @NonNull
  public final TextView tvBatchUpload;

  @NonNull
  public final TextView tvEmpty;

  @NonNull
  public final TextView tvImportedCount;

  @NonNull
  public final TextView tvListFooterNoMore;

  @NonNull
  public final TextView tvPendingFootprintsSubtitle;

  @NonNull
  public final TextView tvPendingFootprintsTitle;

  @NonNull
  public final TextView tvPendingUploadSubtitle;

  @NonNull
  public final TextView tvPendingUploadTitle;

  @NonNull
  public final TextView tvRoutePlanCount;

  @NonNull
  public final TextView tvSelectAll;

  @NonNull
  public final TextView tvSubtitle;

  @NonNull
  public final TextView tvSyncStatus;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvTrackConflictSubtitle;

  @NonNull
  public final TextView tvTrackConflictTitle;

  @NonNull
  public final TextView tvTrackSummary;

  @NonNull
  public final View viewUploadNoticeGap;

  /**
   * Parameters are positional and many share a type (dozens of TextView, several LinearLayout and
   * RelativeLayout), so reordering or inserting one would still compile while handing a field the
   * wrong view. The subclass passes its arguments in exactly this order. This order also differs
   * from the field order: appBarLayout is declared first but arrives after scrollContent here.
   */
  public ActivityMyTracksBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageButton btnBack, LinearLayout btnBatchDelete, LinearLayout btnBatchDownload,
      LinearLayout btnBatchMerge, LinearLayout btnBatchOverlay, LinearLayout btnBatchUpload,
      ImageButton btnImport, TextView btnProcessTrackConflicts, ImageButton btnSearch,
      TextView btnStartRecord, TextView btnUploadAll, TextView btnUploadAllFootprints,
      RelativeLayout cardImported, RelativeLayout cardRoutePlanning, LinearLayout emptyState,
      ClearableEditText etSearch, ImageView ivBatchDownload, ImageView ivBatchUpload,
      ImageView ivImportedChevron, ImageView ivPendingFootprintsIcon, ImageView ivPendingUploadIcon,
      ImageView ivRouteChevron, ImageView ivTrackConflictIcon, LinearLayout layoutActionCard,
      LinearLayout layoutBatchBar, ViewMyTracksFilterRowBinding filterRowBinding,
      ViewMyTracksListFooterBinding listFooterBinding,
      ViewMyTracksPageLoadingBinding pageLoadingBinding,
      RelativeLayout layoutPendingFootprints, RelativeLayout layoutPendingUpload,
      LinearLayout layoutSearchBar, LinearLayout layoutContent, LinearLayout layoutTitle,
      RelativeLayout layoutTrackConflict, LinearLayout layoutUploadNoticeStack,
      TabLayout pagerTabStrip, RecyclerView rvTracks, HeaderFirstNestedScrollView scrollContent,
      AppBarLayout appBarLayout, Toolbar toolbar, SwipeRefreshLayout swipeRefresh,
      TextView tvBatchDownload, TextView tvBatchSelection, TextView tvBatchUpload,
      TextView tvEmpty, TextView tvImportedCount, TextView tvListFooterNoMore,
      TextView tvPendingFootprintsSubtitle, TextView tvPendingFootprintsTitle,
      TextView tvPendingUploadSubtitle, TextView tvPendingUploadTitle, TextView tvRoutePlanCount,
      TextView tvSelectAll, TextView tvSubtitle, TextView tvSyncStatus, TextView tvTitle,
      TextView tvTrackConflictSubtitle, TextView tvTrackConflictTitle,
      TextView tvTrackSummary, View viewUploadNoticeGap) {
    // _localFieldCount tells the base class how many observable fields the binding watches for
    // change callbacks; the subclass passes 0.
    super(_bindingComponent, _root, _localFieldCount);
    // Each field is final and set only here, so an instance keeps pointing at the views it was
    // constructed with for its whole life.
    this.appBarLayout = appBarLayout;
    this.btnBack = btnBack;
    this.btnBatchDelete = btnBatchDelete;
    this.btnBatchDownload = btnBatchDownload;
    this.btnBatchMerge = btnBatchMerge;
    this.btnBatchOverlay = btnBatchOverlay;
    this.btnBatchUpload = btnBatchUpload;
    this.btnImport = btnImport;
    this.btnProcessTrackConflicts = btnProcessTrackConflicts;
    this.btnSearch = btnSearch;
    this.btnStartRecord = btnStartRecord;
    this.btnUploadAll = btnUploadAll;
    this.btnUploadAllFootprints = btnUploadAllFootprints;
    this.cardImported = cardImported;
    this.cardRoutePlanning = cardRoutePlanning;
    this.emptyState = emptyState;
    this.etSearch = etSearch;
    this.ivBatchDownload = ivBatchDownload;
    this.ivBatchUpload = ivBatchUpload;
    this.ivImportedChevron = ivImportedChevron;
    this.ivPendingFootprintsIcon = ivPendingFootprintsIcon;
    this.ivPendingUploadIcon = ivPendingUploadIcon;
    this.ivRouteChevron = ivRouteChevron;
    this.ivTrackConflictIcon = ivTrackConflictIcon;
    this.layoutActionCard = layoutActionCard;
    this.layoutBatchBar = layoutBatchBar;
    this.filterRowBinding = filterRowBinding;
    this.listFooterBinding = listFooterBinding;
    this.pageLoadingBinding = pageLoadingBinding;
    this.layoutPendingFootprints = layoutPendingFootprints;
    this.layoutPendingUpload = layoutPendingUpload;
    this.layoutSearchBar = layoutSearchBar;
    this.layoutContent = layoutContent;
    this.layoutTitle = layoutTitle;
    this.layoutTrackConflict = layoutTrackConflict;
    this.layoutUploadNoticeStack = layoutUploadNoticeStack;
    this.pagerTabStrip = pagerTabStrip;
    this.rvTracks = rvTracks;
    this.scrollContent = scrollContent;
    this.toolbar = toolbar;
    this.swipeRefresh = swipeRefresh;
    this.tvBatchDownload = tvBatchDownload;
    this.tvBatchSelection = tvBatchSelection;
    this.tvBatchUpload = tvBatchUpload;
    this.tvEmpty = tvEmpty;
    this.tvImportedCount = tvImportedCount;
    this.tvListFooterNoMore = tvListFooterNoMore;
    this.tvPendingFootprintsSubtitle = tvPendingFootprintsSubtitle;
    this.tvPendingFootprintsTitle = tvPendingFootprintsTitle;
    this.tvPendingUploadSubtitle = tvPendingUploadSubtitle;
    this.tvPendingUploadTitle = tvPendingUploadTitle;
    this.tvRoutePlanCount = tvRoutePlanCount;
    this.tvSelectAll = tvSelectAll;
    this.tvSubtitle = tvSubtitle;
    this.tvSyncStatus = tvSyncStatus;
    this.tvTitle = tvTitle;
    this.tvTrackConflictSubtitle = tvTrackConflictSubtitle;
    this.tvTrackConflictTitle = tvTrackConflictTitle;
    this.tvTrackSummary = tvTrackSummary;
    this.viewUploadNoticeGap = viewUploadNoticeGap;
  }

  /**
   * Uses the default binding component registered with DataBindingUtil and inflates with no
   * parent, so the caller must attach the returned root itself, for example through
   * setContentView(binding.getRoot()).
   */
  @NonNull
  public static ActivityMyTracksBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * With attachToRoot true the inflater adds the tree to root; with false, root only supplies
   * layout parameters for the inflated root view.
   */
  @NonNull
  public static ActivityMyTracksBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Deprecated because it lets the caller pick the binding component; the layout id is fixed to
   * activity_my_tracks, and inflateInternal inflates it and returns the binding mapped to that
   * layout.
   */
  @NonNull
  @Deprecated
  public static ActivityMyTracksBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.activity_my_tracks, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ActivityMyTracksBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Same as the four-argument form with root null and attachToRoot false, so no parent layout
    // parameters are applied.
    return ViewDataBinding.inflateInternal(inflater, R.layout.activity_my_tracks, null, false, component);
  }

  /**
   * For a view that already holds the inflated activity_my_tracks tree, such as one installed with
   * setContentView; uses the default component.
   */
  public static ActivityMyTracksBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityMyTracksBinding bind(@NonNull View view, @Nullable Object component) {
    // ViewDataBinding.bind returns the binding associated with the layout id; the cast throws
    // ClassCastException if that binding is of some other type.
    return (ActivityMyTracksBinding) ViewDataBinding.bind(component, view, R.layout.activity_my_tracks);
  }
}
