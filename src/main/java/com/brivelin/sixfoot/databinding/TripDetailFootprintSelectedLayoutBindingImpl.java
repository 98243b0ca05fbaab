/*
 * Implements the binding for trip_detail_footprint_selected_layout, which has no variables or
 * expressions. Its constructor maps the inflated tree once into a 13-slot array using
 * sViewsWithIds, gives slots 1 to 12 to the parent's fields and keeps slot 0 as the root.
 * invalidateAll, hasPendingBindings and executeBindings share mDirtyFlags under
 * synchronized(this). executeBindings only clears the flags, since no view value depends on a
 * variable.
 */
package com.brivelin.sixfoot.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.brivelin.sixfoot.R;

public class TripDetailFootprintSelectedLayoutBindingImpl extends TripDetailFootprintSelectedLayoutBinding {

  @Nullable
  public static final IncludedLayouts sIncludes = null;

  @Nullable
  public static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    // Maps view id to slot, and the slot order must match the casts in the three-argument
    // constructor: viewPager in slot 12 becomes the last constructor argument.
    sViewsWithIds.put(R.id.ivCollect, 1);
    sViewsWithIds.put(R.id.ivNext, 2);
    sViewsWithIds.put(R.id.ivPrevious, 3);
    sViewsWithIds.put(R.id.layoutCollect, 4);
    sViewsWithIds.put(R.id.layoutDetail, 5);
    sViewsWithIds.put(R.id.layoutNext, 6);
    sViewsWithIds.put(R.id.layoutOpen, 7);
    sViewsWithIds.put(R.id.layoutPlan, 8);
    sViewsWithIds.put(R.id.layoutPrevious, 9);
    sViewsWithIds.put(R.id.tvNext, 10);
    sViewsWithIds.put(R.id.tvPrevious, 11);
    sViewsWithIds.put(R.id.viewPager, 12);
  }
  // views
  @NonNull
  public final android.widget.LinearLayout mboundView0;

  public TripDetailFootprintSelectedLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 13 is the root in slot 0 plus the 12 ids above; sIncludes is null, so no included layouts
    // are mapped.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
  }

  public TripDetailFootprintSelectedLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.ImageView) bindings[1]
        , (android.widget.ImageView) bindings[2]
        , (android.widget.ImageView) bindings[3]
        , (android.widget.LinearLayout) bindings[4]
        , (android.widget.LinearLayout) bindings[5]
        , (android.widget.LinearLayout) bindings[6]
        , (android.widget.LinearLayout) bindings[7]
        , (android.widget.LinearLayout) bindings[8]
        , (android.widget.LinearLayout) bindings[9]
        , (android.widget.TextView) bindings[10]
        , (android.widget.TextView) bindings[11]
        , (androidx.viewpager2.widget.ViewPager2) bindings[12]
        );
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    // Clears the root's tag, then setRootTag records this binding on root.
    this.mboundView0.setTag(null);
    setRootTag(root);
    // invalidate target binding objects
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // mDirtyFlags starts at all ones and is 0x1 after this, so hasPendingBindings returns true
      // until executeBindings runs.
      mDirtyFlags = 0x1L;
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
    // Returns true for every variableId and stores nothing.
    boolean variableSet = true;
    return variableSet;
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Nothing is observed (the local field count is 0), so no field change marks the binding
    // dirty.
    return false;
  }

  @Override
  public void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
  }
  // dirty flags
  public long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): null
  flag mapping end*/
}
