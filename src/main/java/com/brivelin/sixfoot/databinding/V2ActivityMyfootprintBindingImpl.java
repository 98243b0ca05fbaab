/*
 * Concrete binding for the footprint screen: the root LinearLayout plus an included toolbar layout
 * with its own binding. After mapBindings fills the two slots, the constructor keeps both,
 * registers the toolbar binding as contained, tags the root and sets the one dirty flag. Later
 * rebind passes clear the flag under the lock and run the toolbar's pending bindings; no variables
 * or fields are tracked.
 */
package com.brivelin.sixfoot.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.brivelin.sixfoot.R;

public class V2ActivityMyfootprintBindingImpl extends V2ActivityMyfootprintBinding {

  @Nullable
  public static final IncludedLayouts sIncludes;

  @Nullable
  public static final SparseIntArray sViewsWithIds;
  static {
    // slot 1 is the included lib toolbar, which BaseToolbarActivity finds by id
    sIncludes = new IncludedLayouts(2);
    sIncludes.setIncludes(0, new String[] {"sixfoot_lib_view_toolbar"}, new int[] {1}, new int[] {R.layout.sixfoot_lib_view_toolbar});
    sViewsWithIds = null;
  }
  // views
  @NonNull
  public final android.widget.LinearLayout mboundView0;
  @Nullable
  public final com.brivelin.sixfoot.lib.databinding.SixfootLibViewToolbarBinding mboundView01;

  public V2ActivityMyfootprintBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
  }

  public V2ActivityMyfootprintBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        );
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.mboundView01 = (com.brivelin.sixfoot.lib.databinding.SixfootLibViewToolbarBinding) bindings[1];
    // Registers this binding as the container of the toolbar binding that executeBindings later
    // drives.
    setContainedBinding(this.mboundView01);
    // Stores this binding on the root view so it can be retrieved from that view later.
    setRootTag(root);
    // invalidate target binding objects
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      // Reads under the same lock that writers take; only this binding's own flag is consulted,
      // not the toolbar's.
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    return variableSet;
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
    executeBindingsOn(mboundView01);
  }
  // dirty flags
  public long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): null
  flag mapping end*/
}
