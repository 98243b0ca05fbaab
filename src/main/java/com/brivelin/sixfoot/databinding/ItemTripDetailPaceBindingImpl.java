/*
 * Fills one pace row: kmLabelText, timeLabelText and diffLabelText show the km, time and diff
 * labels of the current PaceData. The bar and container views are only handed up to the base
 * class. setPaceData stores the object, sets dirty flag 0 and requests a rebind, while
 * invalidateAll sets flag 1. executeBindings takes and clears the flags under the lock, then
 * rewrites all three texts when either flag is set, with null text when no PaceData is bound.
 */
package com.brivelin.sixfoot.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.brivelin.sixfoot.R;

public class ItemTripDetailPaceBindingImpl extends ItemTripDetailPaceBinding {

  @Nullable
  public static final IncludedLayouts sIncludes = null;

  @Nullable
  public static final SparseIntArray sViewsWithIds;
  static {
    // Views with an id but no binding expression get fixed slots after the tagged ones: index 4
    // for the bar and 5 for the container, matching the casts in the constructor.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.paceBarView, 4);
    sViewsWithIds.put(R.id.paceContainerView, 5);
  }
  // views
  @NonNull
  public final android.widget.LinearLayout mboundView0;
  @NonNull
  public final android.widget.TextView kmLabelText;
  @NonNull
  public final android.widget.TextView timeLabelText;
  @NonNull
  public final android.widget.TextView diffLabelText;

  public ItemTripDetailPaceBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 6 sizes the array for slots 0 to 5: the root, the three tagged text views and the two
    // id-only views.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }

  public ItemTripDetailPaceBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.view.View) bindings[4]
        , (android.widget.FrameLayout) bindings[5]
        );
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.kmLabelText = (android.widget.TextView) bindings[1];
    this.kmLabelText.setTag(null);
    this.timeLabelText = (android.widget.TextView) bindings[2];
    this.timeLabelText.setTag(null);
    this.diffLabelText = (android.widget.TextView) bindings[3];
    this.diffLabelText.setTag(null);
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
    // The same id is passed to notifyPropertyChanged in setPaceData; any other id leaves the
    // binding unchanged and returns false.
    if (19 == variableId) {
      setPaceData((com.brivelin.v3.detail.model.PaceData) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setPaceData(@Nullable com.brivelin.v3.detail.model.PaceData paceData) {
    // The field is written before the flag is raised, so the rebind scheduled below reads the new
    // object.
    this.mPaceData = paceData;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    // Notifies property callbacks on this binding, then schedules executeBindings; no view is
    // changed synchronously.
    notifyPropertyChanged(19);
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
    // Read once after the lock is released. With a null PaceData each text is set to null, which
    // TextViewBindingAdapter.setText shows as empty.
    com.brivelin.v3.detail.model.PaceData paceData = mPaceData;

    // 0x3 covers both flags. After setPaceData alone the flags are 0x1, and 0x1 & 0x3 = 1, so the
    // texts update. After invalidateAll they are 0x2 and also pass.
    if ((dirtyFlags & 0x3L) != 0) {
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.kmLabelText, paceData != null ? paceData.getKmLabel() : null);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.timeLabelText, paceData != null ? paceData.getTimeLabel() : null);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.diffLabelText, paceData != null ? paceData.getDiffLabel() : null);
    }
  }
  // dirty flags
  public long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): paceData
      flag 1 (0x2L): null
  flag mapping end*/
}
