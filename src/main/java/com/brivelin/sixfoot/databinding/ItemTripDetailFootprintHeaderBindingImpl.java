/*
 * Binds the footprint section header, whose only variable is the showAddFootprint flag that
 * controls the add button's visibility. The header text is looked up by id at slot 1, and two
 * views from the array are handed to the superclass. Setting the flag raises bit 0x1 and requests
 * a rebind, and executeBindings shows the button only when the flag unboxes to true.
 */
package com.brivelin.sixfoot.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.brivelin.sixfoot.R;

public class ItemTripDetailFootprintHeaderBindingImpl extends ItemTripDetailFootprintHeaderBinding {

  @Nullable
  public static final IncludedLayouts sIncludes = null;

  @Nullable
  public static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.headerText, 1);
  }
  // views
  @NonNull
  public final android.widget.LinearLayout mboundView0;

  public ItemTripDetailFootprintHeaderBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Three slots: the root at 0, the id-mapped header text at 1 and a tagged view at 2.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }

  public ItemTripDetailFootprintHeaderBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.TextView) bindings[2]
        , (android.widget.TextView) bindings[1]
        );
    // addButton is assigned by the superclass constructor, so its tag can only be cleared after
    // super returns.
    this.addButton.setTag(null);
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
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
    // 32 is the id used with notifyPropertyChanged in setShowAddFootprint; a value that is not a
    // Boolean fails the cast.
    if (32 == variableId) {
      setShowAddFootprint((java.lang.Boolean) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setShowAddFootprint(@Nullable java.lang.Boolean showAddFootprint) {
    this.mShowAddFootprint = showAddFootprint;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(32);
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
    java.lang.Boolean showAddFootprint = mShowAddFootprint;

    // Null and false both hide the button. For example, after construction the flags are 0x2, the
    // mask passes, and with no flag set the button is GONE.
    if ((dirtyFlags & 0x3L) != 0) {
      // read showAddFootprint ? View.VISIBLE : View.GONE
      this.addButton.setVisibility((androidx.databinding.ViewDataBinding.safeUnbox(showAddFootprint)) ? android.view.View.VISIBLE : android.view.View.GONE);
    }
  }
  // dirty flags
  public long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): showAddFootprint
      flag 1 (0x2L): null
  flag mapping end*/
}
