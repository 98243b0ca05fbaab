/*
 * Wires the climb row to its views and values. Slots 0 to 3 of the binding array hold the root,
 * the ascent and descent texts and the segment detail layout, all found by tag, and slots 4 to 14
 * hold the id-mapped views handed to the superclass. setData and setExpanded each set their own
 * dirty bit and schedule a rebind. executeBindings then takes the flags under the lock and, if any
 * bit is set, writes both texts and shows or hides the segment detail.
 */
package com.brivelin.sixfoot.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.brivelin.sixfoot.R;

public class ItemTripDetailClimbBindingImpl extends ItemTripDetailClimbBinding {

  @Nullable
  public static final IncludedLayouts sIncludes = null;

  @Nullable
  public static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.expandToggle, 4);
    sViewsWithIds.put(R.id.firstSegmentBar, 5);
    sViewsWithIds.put(R.id.firstSegmentPercentText, 6);
    sViewsWithIds.put(R.id.firstSegmentValueText, 7);
    sViewsWithIds.put(R.id.secondSegmentBar, 8);
    sViewsWithIds.put(R.id.secondSegmentPercentText, 9);
    sViewsWithIds.put(R.id.secondSegmentValueText, 10);
    sViewsWithIds.put(R.id.segmentBar, 11);
    sViewsWithIds.put(R.id.thirdSegmentBar, 12);
    sViewsWithIds.put(R.id.thirdSegmentPercentText, 13);
    sViewsWithIds.put(R.id.thirdSegmentValueText, 14);
  }
  // views
  @NonNull
  public final android.widget.LinearLayout mboundView0;
  @NonNull
  public final android.widget.TextView ascentText;
  @NonNull
  public final android.widget.TextView descentText;
  @NonNull
  public final android.widget.LinearLayout segmentDetailLayout;

  public ItemTripDetailClimbBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 15 covers slots 0 to 14, the highest being thirdSegmentValueText at 14.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
  }

  public ItemTripDetailClimbBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.ImageView) bindings[4]
        , (android.view.View) bindings[5]
        , (android.widget.TextView) bindings[6]
        , (android.widget.TextView) bindings[7]
        , (android.view.View) bindings[8]
        , (android.widget.TextView) bindings[9]
        , (android.widget.TextView) bindings[10]
        , (com.brivelin.v3.detail.view.TripDetailClimbRingView) bindings[11]
        , (android.view.View) bindings[12]
        , (android.widget.TextView) bindings[13]
        , (android.widget.TextView) bindings[14]
        );
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    // The tags used to find these views are cleared once the views are held in fields.
    this.mboundView0.setTag(null);
    this.ascentText = (android.widget.TextView) bindings[1];
    this.ascentText.setTag(null);
    this.descentText = (android.widget.TextView) bindings[2];
    this.descentText.setTag(null);
    this.segmentDetailLayout = (android.widget.LinearLayout) bindings[3];
    this.segmentDetailLayout.setTag(null);
    setRootTag(root);
    // invalidate target binding objects
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Bit 0x4 lies past the two variable bits, so the first rebind runs the full update even
      // with neither variable set.
      mDirtyFlags = 0x4L;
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
    // Two ids are recognized, 12 for data and 18 for expanded, matching their
    // notifyPropertyChanged calls; the casts throw if a value of another type arrives under those
    // ids.
    if (12 == variableId) {
      setData((com.brivelin.v3.detail.model.ClimbData) variable);
    }
    else if (18 == variableId) {
      setExpanded((java.lang.Boolean) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setData(@Nullable com.brivelin.v3.detail.model.ClimbData data) {
    this.mData = data;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(12);
    super.requestRebind();
  }

  @Override
  public void setExpanded(@Nullable java.lang.Boolean expanded) {
    this.mExpanded = expanded;
    synchronized(this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(18);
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
    // Values are copied to locals once, so every view in this pass sees the same instance.
    com.brivelin.v3.detail.model.ClimbData data = mData;
    java.lang.Boolean expanded = mExpanded;

    // One mask covers data, expanded and the refresh bit, so any single change rewrites all three
    // views.
    if ((dirtyFlags & 0x7L) != 0) {
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.ascentText, data != null ? data.getAscentText() : null);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.descentText, data != null ? data.getDescentText() : null);
      // safeUnbox turns null into false, so an unset flag gives GONE. For example,
      // setExpanded(true) sets 0x2, the mask 0x7 passes, and the layout becomes VISIBLE.
      this.segmentDetailLayout.setVisibility((androidx.databinding.ViewDataBinding.safeUnbox(expanded)) ? android.view.View.VISIBLE : android.view.View.GONE);
    }
  }
  // dirty flags
  public long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): data
      flag 1 (0x2L): expanded
      flag 2 (0x4L): null
  flag mapping end*/
}
