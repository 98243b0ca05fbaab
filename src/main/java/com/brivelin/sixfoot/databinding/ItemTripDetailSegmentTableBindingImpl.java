/*
 * Concrete holder for the segment table layout. It maps the root and the rows container and stores
 * a SegmentTableData value without writing it to any view. setVariable with id 12 forwards to
 * setSegmentTableData, which only assigns the field. invalidateAll sets dirty bit 0x2 and requests
 * a rebind. executeBindings only clears the flags, so hasPendingBindings is true only until that
 * first pass.
 */
package com.brivelin.sixfoot.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.brivelin.sixfoot.R;
import com.brivelin.v3.detail.model.SegmentTableData;

public class ItemTripDetailSegmentTableBindingImpl extends ItemTripDetailSegmentTableBinding {

  @Nullable
  public static final IncludedLayouts sIncludes = null;

  @Nullable
  public static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    // The rows container is found by id and placed in slot 1; slot 0 holds the root, so
    // mapBindings is given 2 slots.
    sViewsWithIds.put(R.id.segmentRowsContainer, 1);
  }
  /**
   * Refers to the root LinearLayout from slot 0, kept apart from the container view passed to the
   * base constructor.
   */
  @NonNull
  public final android.widget.LinearLayout mboundView1;

  public long mDirtyFlags = -1L;

  public ItemTripDetailSegmentTableBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
  }

  public ItemTripDetailSegmentTableBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.LinearLayout) bindings[1]
        );
    this.mboundView1 = (android.widget.LinearLayout) bindings[0];
    this.mboundView1.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Bit 0x2 makes hasPendingBindings report true until executeBindings runs.
        mDirtyFlags = 2L;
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
    // 12 is the generated variable id of the segment table data
    if (12 == variableId) {
      setSegmentTableData((SegmentTableData) variable);
    }
    else {
      // Any other id returns false, so the caller learns that the variable does not belong to this
      // layout.
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setSegmentTableData(@Nullable SegmentTableData SegmentTableData) {
    this.mSegmentTableData = SegmentTableData;
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  public void executeBindings() {
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
}
