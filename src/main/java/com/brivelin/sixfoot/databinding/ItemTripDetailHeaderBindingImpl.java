/*
 * Binds the trip header row. The root and the activity name, time range and location summary texts
 * are tagged views at slots 0 to 3, and the four id-mapped views at slots 4 to 7 go to the
 * superclass. Setting HeaderData raises bit 0x1 and requests a rebind, and executeBindings copies
 * and clears the flags under the lock, then writes four strings from the data into four TextViews.
 * Null data empties all four.
 */
package com.brivelin.sixfoot.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.brivelin.sixfoot.R;

public class ItemTripDetailHeaderBindingImpl extends ItemTripDetailHeaderBinding {

  @Nullable
  public static final IncludedLayouts sIncludes = null;

  @Nullable
  public static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.avatarImageView, 4);
    sViewsWithIds.put(R.id.badgeImageView, 5);
    sViewsWithIds.put(R.id.copyCodeView, 6);
    sViewsWithIds.put(R.id.userNameText, 7);
  }
  // views
  @NonNull
  public final android.widget.LinearLayout mboundView0;
  @NonNull
  public final android.widget.TextView activityNameText;
  @NonNull
  public final android.widget.TextView timeRangeText;
  @NonNull
  public final android.widget.TextView locationSummaryText;

  public ItemTripDetailHeaderBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Eight slots, 0 to 7, matching the highest index put into sViewsWithIds.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
  }

  public ItemTripDetailHeaderBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.ImageView) bindings[4]
        , (android.widget.ImageView) bindings[5]
        , (android.widget.TextView) bindings[6]
        , (android.widget.TextView) bindings[7]
        );
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.activityNameText = (android.widget.TextView) bindings[1];
    this.activityNameText.setTag(null);
    this.timeRangeText = (android.widget.TextView) bindings[2];
    this.timeRangeText.setTag(null);
    this.locationSummaryText = (android.widget.TextView) bindings[3];
    this.locationSummaryText.setTag(null);
    setRootTag(root);
    // invalidate target binding objects
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Bit 0x2 forces the first full pass, so the four texts are written even if setHeaderData is
      // never called.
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
    // 16 is the id used with notifyPropertyChanged in setHeaderData; any other id returns false.
    if (16 == variableId) {
      setHeaderData((com.brivelin.v3.detail.model.HeaderData) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setHeaderData(@Nullable com.brivelin.v3.detail.model.HeaderData headerData) {
    this.mHeaderData = headerData;
    // The bit is raised under the same lock that executeBindings uses to read and clear the flags,
    // so the change cannot be lost between that read and the reset.
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(16);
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
    com.brivelin.v3.detail.model.HeaderData headerData = mHeaderData;

    // The mask 0x3 takes either the data bit or the refresh bit. For example, a setHeaderData call
    // after the first pass leaves 0x1, 0x1 & 0x3 is nonzero, and all four texts are rewritten even
    // if only one string changed.
    if ((dirtyFlags & 0x3L) != 0) {
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.userNameText, headerData != null ? headerData.getCreatorName() : null);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.activityNameText, headerData != null ? headerData.getActivityName() : null);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.timeRangeText, headerData != null ? headerData.getTimeRangeText() : null);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.locationSummaryText, headerData != null ? headerData.getLocationSummary() : null);
    }
  }
  // dirty flags
  public long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): headerData
      flag 1 (0x2L): null
  flag mapping end*/
}
