/*
 * Shows the average and fastest pace of a PaceSummaryData in avgPaceText and fastestPaceText under
 * a root LinearLayout. The constructor takes the three tagged views from slots 0 to 2 of the array
 * that mapBindings fills, then invalidateAll marks flag 1 and requests a rebind.
 * setPaceSummaryData raises flag 0. executeBindings takes and clears the flags under the lock and
 * rewrites both texts whenever either flag is set, falling back to null text when no summary is
 * bound.
 */
package com.brivelin.sixfoot.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.brivelin.sixfoot.R;

public class ItemTripDetailPaceSummaryBindingImpl extends ItemTripDetailPaceSummaryBinding {

  @Nullable
  public static final IncludedLayouts sIncludes = null;

  @Nullable
  public static final SparseIntArray sViewsWithIds;
  static {
    // No id-only views, so nothing is mapped beyond the tagged slots.
    sViewsWithIds = null;
  }
  // views
  @NonNull
  public final android.widget.LinearLayout mboundView0;
  @NonNull
  public final android.widget.TextView avgPaceText;
  @NonNull
  public final android.widget.TextView fastestPaceText;

  public ItemTripDetailPaceSummaryBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 3 covers the root, avgPaceText and fastestPaceText.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }

  public ItemTripDetailPaceSummaryBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        );
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.avgPaceText = (android.widget.TextView) bindings[1];
    this.avgPaceText.setTag(null);
    this.fastestPaceText = (android.widget.TextView) bindings[2];
    this.fastestPaceText.setTag(null);
    setRootTag(root);
    // invalidate target binding objects
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      mDirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // Accepts only id 35, the id also passed to notifyPropertyChanged below. The cast throws
    // ClassCastException if an object of another type arrives under that id.
    if (35 == variableId) {
      setPaceSummaryData((com.brivelin.v3.detail.model.PaceSummaryData) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setPaceSummaryData(@Nullable com.brivelin.v3.detail.model.PaceSummaryData paceSummaryData) {
    // Stores the value before raising flag 0, so the scheduled executeBindings reads the new
    // summary.
    this.mPaceSummaryData = paceSummaryData;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(35);
    super.requestRebind();
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  public void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    com.brivelin.v3.detail.model.PaceSummaryData paceSummaryData = mPaceSummaryData;

    // Example: a fresh binding holds 0x2 from invalidateAll, and 0x2 & 0x3 = 2, so both texts are
    // written even if no summary was ever set, which leaves them empty.
    if ((dirtyFlags & 0x3L) != 0) {
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.avgPaceText, paceSummaryData != null ? paceSummaryData.getAvgPace() : null);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.fastestPaceText, paceSummaryData != null ? paceSummaryData.getFastestPace() : null);
    }
  }
  // dirty flags
  public long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): paceSummaryData
      flag 1 (0x2L): null
  flag mapping end*/
}
