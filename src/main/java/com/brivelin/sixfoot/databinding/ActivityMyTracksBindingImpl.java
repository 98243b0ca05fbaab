/*
 * Concrete binding for activity_my_tracks that maps the inflated view tree into a 63-slot array
 * and casts each slot into the parent constructor. A single dirty-flag word tracks whether a
 * rebind is pending. sViewsWithIds tells mapBindings which array slot each view id goes to, and
 * the constructor reads those slots back by the same indices, so the table and the casts must
 * change together. This class stores no variables and observes no fields, so executeBindings only
 * clears the flag and never writes to a view.
 */
package com.brivelin.sixfoot.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.views.ClearableEditText;
import com.brivelin.sixfootPro.biz.mine.HeaderFirstNestedScrollView;

public class ActivityMyTracksBindingImpl extends ActivityMyTracksBinding {

  /**
   * Null, so no include is registered through an include table; the include roots are found by id
   * through sViewsWithIds instead, in slots 3, 4 and 6.
   */
  @Nullable
  public static final IncludedLayouts sIncludes = null;
  /**
   * Maps a view id to its slot in the bindings array; for example, R.id.rvTracks goes to 47, which
   * the constructor casts to RecyclerView. Slots 0, 1, 2 and 5 have no entry here, so mapBindings
   * fills them from the layout's binding tags rather than from this table.
   */
  @Nullable
  public static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    sViewsWithIds.put(R.id.layoutFilterRow, 3);
    sViewsWithIds.put(R.id.layoutListFooterLoading, 4);
    sViewsWithIds.put(R.id.layoutPageLoading, 6);
    sViewsWithIds.put(R.id.sixfootLib_appBarLayout, 7);
    sViewsWithIds.put(R.id.sixfootLib_toolbar, 8);
    sViewsWithIds.put(R.id.btnBack, 9);
    sViewsWithIds.put(R.id.layoutTitle, 10);
    sViewsWithIds.put(R.id.tvTitle, 11);
    sViewsWithIds.put(R.id.tvSubtitle, 12);
    sViewsWithIds.put(R.id.btnSearch, 13);
    sViewsWithIds.put(R.id.btnImport, 14);
    sViewsWithIds.put(R.id.layoutSearchBar, 15);
    sViewsWithIds.put(R.id.etSearch, 16);
    sViewsWithIds.put(R.id.pagerTabStrip, 17);
    sViewsWithIds.put(R.id.swipeRefresh, 18);
    sViewsWithIds.put(R.id.scrollContent, 19);
    sViewsWithIds.put(R.id.layoutActionCard, 20);
    sViewsWithIds.put(R.id.cardImported, 21);
    sViewsWithIds.put(R.id.tvImportedCount, 22);
    sViewsWithIds.put(R.id.ivImportedChevron, 23);
    sViewsWithIds.put(R.id.cardRoutePlanning, 24);
    sViewsWithIds.put(R.id.tvRoutePlanCount, 25);
    sViewsWithIds.put(R.id.ivRouteChevron, 26);
    sViewsWithIds.put(R.id.layoutUploadNoticeStack, 27);
    sViewsWithIds.put(R.id.layoutPendingUpload, 28);
    sViewsWithIds.put(R.id.ivPendingUploadIcon, 29);
    sViewsWithIds.put(R.id.tvPendingUploadTitle, 30);
    sViewsWithIds.put(R.id.tvPendingUploadSubtitle, 31);
    sViewsWithIds.put(R.id.btnUploadAll, 32);
    sViewsWithIds.put(R.id.layoutTrackConflict, 33);
    sViewsWithIds.put(R.id.ivTrackConflictIcon, 34);
    sViewsWithIds.put(R.id.tvTrackConflictTitle, 35);
    sViewsWithIds.put(R.id.tvTrackConflictSubtitle, 36);
    sViewsWithIds.put(R.id.btnProcessTrackConflicts, 37);
    sViewsWithIds.put(R.id.viewUploadNoticeGap, 38);
    sViewsWithIds.put(R.id.layoutPendingFootprints, 39);
    sViewsWithIds.put(R.id.ivPendingFootprintsIcon, 40);
    sViewsWithIds.put(R.id.tvPendingFootprintsTitle, 41);
    sViewsWithIds.put(R.id.tvPendingFootprintsSubtitle, 42);
    sViewsWithIds.put(R.id.btnUploadAllFootprints, 43);
    sViewsWithIds.put(R.id.tvTrackSummary, 44);
    sViewsWithIds.put(R.id.tvSyncStatus, 45);
    sViewsWithIds.put(R.id.tvSelectAll, 46);
    sViewsWithIds.put(R.id.rvTracks, 47);
    sViewsWithIds.put(R.id.tvListFooterNoMore, 48);
    sViewsWithIds.put(R.id.emptyState, 49);
    sViewsWithIds.put(R.id.tvEmpty, 50);
    sViewsWithIds.put(R.id.btnStartRecord, 51);
    sViewsWithIds.put(R.id.layoutBatchBar, 52);
    sViewsWithIds.put(R.id.btnBatchOverlay, 53);
    sViewsWithIds.put(R.id.btnBatchMerge, 54);
    sViewsWithIds.put(R.id.btnBatchDownload, 55);
    sViewsWithIds.put(R.id.ivBatchDownload, 56);
    sViewsWithIds.put(R.id.tvBatchDownload, 57);
    sViewsWithIds.put(R.id.btnBatchUpload, 58);
    sViewsWithIds.put(R.id.ivBatchUpload, 59);
    sViewsWithIds.put(R.id.tvBatchUpload, 60);
    sViewsWithIds.put(R.id.btnBatchDelete, 61);
    sViewsWithIds.put(R.id.tvBatchSelection, 62);
  }
  /**
   * Pending-work bits: -1L marks everything dirty until the constructor calls invalidateAll, 0x1L
   * requests a full rebind, and 0 means nothing is pending. Every read and write is made while
   * holding this object's monitor.
   */
  public long mDirtyFlags = -1L;
  // views
  @NonNull
  public final FrameLayout rootFrame;
  @NonNull
  public final LinearLayout rootLinear;
  /**
   * Bound from slot 5, a filter-row view separate from the slot-3 one behind filterRowBinding;
   * null when slot 5 is empty.
   */
  @Nullable
  public final ViewMyTracksFilterRowBinding includedFilterRow;

  public ActivityMyTracksBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 63 is the array size: the highest slot used is 62 (tvBatchSelection), so indices 0 through
    // 62 must all exist.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 63, sIncludes, sViewsWithIds));
  }
  /**
   * Each bindings[n] index must match the slot sViewsWithIds gave that view's id; a mismatch
   * compiles but throws ClassCastException or binds the wrong widget. An include slot is wrapped
   * by the nested binding's bind only when it is non-null, so a missing include passes null
   * instead of failing.
   */
  public ActivityMyTracksBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (ImageButton) bindings[9]
        , (LinearLayout) bindings[61]
        , (LinearLayout) bindings[55]
        , (LinearLayout) bindings[54]
        , (LinearLayout) bindings[53]
        , (LinearLayout) bindings[58]
        , (ImageButton) bindings[14]
        , (TextView) bindings[37]
        , (ImageButton) bindings[13]
        , (TextView) bindings[51]
        , (TextView) bindings[32]
        , (TextView) bindings[43]
        , (RelativeLayout) bindings[21]
        , (RelativeLayout) bindings[24]
        , (LinearLayout) bindings[49]
        , (ClearableEditText) bindings[16]
        , (ImageView) bindings[56]
        , (ImageView) bindings[59]
        , (ImageView) bindings[23]
        , (ImageView) bindings[40]
        , (ImageView) bindings[29]
        , (ImageView) bindings[26]
        , (ImageView) bindings[34]
        , (LinearLayout) bindings[20]
        , (LinearLayout) bindings[52]
        , bindings[3] != null ? ViewMyTracksFilterRowBinding.bind((View) bindings[3]) : null
        , bindings[4] != null ? ViewMyTracksListFooterBinding.bind((View) bindings[4]) : null
        , bindings[6] != null ? ViewMyTracksPageLoadingBinding.bind((View) bindings[6]) : null
        , (RelativeLayout) bindings[39]
        , (RelativeLayout) bindings[28]
        , (LinearLayout) bindings[15]
        , (LinearLayout) bindings[2]
        , (LinearLayout) bindings[10]
        , (RelativeLayout) bindings[33]
        , (LinearLayout) bindings[27]
        , (TabLayout) bindings[17]
        , (RecyclerView) bindings[47]
        , (HeaderFirstNestedScrollView) bindings[19]
        , (AppBarLayout) bindings[7]
        , (Toolbar) bindings[8]
        , (SwipeRefreshLayout) bindings[18]
        , (TextView) bindings[57]
        , (TextView) bindings[62]
        , (TextView) bindings[60]
        , (TextView) bindings[50]
        , (TextView) bindings[22]
        , (TextView) bindings[48]
        , (TextView) bindings[42]
        , (TextView) bindings[41]
        , (TextView) bindings[31]
        , (TextView) bindings[30]
        , (TextView) bindings[25]
        , (TextView) bindings[46]
        , (TextView) bindings[12]
        , (TextView) bindings[45]
        , (TextView) bindings[11]
        , (TextView) bindings[36]
        , (TextView) bindings[35]
        , (TextView) bindings[44]
        , (View) bindings[38]
        );
    // Once the views in slots 2, 0 and 1 are captured, the binding tags used to find them are
    // cleared, leaving those tags free for other use.
    this.layoutContent.setTag(null);
    this.rootFrame = (FrameLayout) bindings[0];
    this.rootFrame.setTag(null);
    this.rootLinear = (LinearLayout) bindings[1];
    this.rootLinear.setTag(null);
    this.includedFilterRow = bindings[5] != null ? ViewMyTracksFilterRowBinding.bind((View) bindings[5]) : null;
    // Records this binding on the root view, which is how ViewDataBinding finds an existing
    // binding for that root later.
    setRootTag(root);
    // Runs last so the first rebind is requested only after every field is set; it replaces the
    // initial -1L with 0x1L and schedules executeBindings.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Overwrites rather than ORs the flags, since 0x1L is the only dirty bit this class uses.
        mDirtyFlags = 0x1L;
    }
    // Called outside the lock; requestRebind schedules executeBindings for a later frame instead
    // of running it inline.
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        // Any nonzero value, including the initial -1L, counts as pending.
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    // Stores nothing; the result is true for every variableId.
    boolean variableSet = true;
    return variableSet;
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Returns false because the parent was built with zero local fields, so no observable has a
    // callback routed here.
    return false;
  }

  @Override
  public void executeBindings() {
    synchronized(this) {
        // Only clears the flag and writes no view, so after executePendingBindings the sole
        // visible change is that hasPendingBindings returns false.
        mDirtyFlags = 0;
    }
  }
}
