/*
 * Concrete binding for pro_activity_location_cofig. mapBindings fills five slots from the static
 * tables, and the constructor casts the two checkbox slots into the parent's fields. It keeps the
 * included toolbar as a contained binding and wraps a split-line view in its own view binding.
 * dirtyFlags is guarded by the lock on this, and invalidate, pending-check, lifecycle and execute
 * calls are also passed to toolbarBinding.
 */
package com.brivelin.sixfoot.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.lib.databinding.SixfootLibViewToolbarBinding;

public class ProActivityLocationCofigBindingImpl extends ProActivityLocationCofigBinding {

  @Nullable
  public static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  public static final SparseIntArray sViewsWithIds;

  static {
    // Five slots: 0 the root, 1 the split-line view, 2 the toolbar include, and 3 and 4 the
    // checkboxes.
    sIncludes = new ViewDataBinding.IncludedLayouts(5);
    sIncludes.setIncludes(
        0,
        new String[] {"sixfoot_lib_view_toolbar"},
        new int[] {2},
        new int[] {R.layout.sixfoot_lib_view_toolbar});
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.cbxGPSSwitcher, 3);
    sViewsWithIds.put(R.id.cbxGDSwitcher, 4);
  }

  @NonNull
  public final LinearLayout rootLayout;

  @Nullable
  public final SixfootLibViewToolbarBinding toolbarBinding;

  @Nullable
  public final ProFragmentMinePartSplitLineBinding splitLineBinding;

  // pending rebind flags; -1 marks everything dirty
  public long dirtyFlags = -1L;

  public ProActivityLocationCofigBindingImpl(@Nullable DataBindingComponent component,
      @NonNull View root) {
    this(component, root, mapBindings(component, root, 5, sIncludes, sViewsWithIds));
  }

  public ProActivityLocationCofigBindingImpl(DataBindingComponent component, View root,
      Object[] bindings) {
    // Slot 4 (cbxGDSwitcher) becomes gdSwitchBox and slot 3 (cbxGPSSwitcher) becomes gpsSwitchBox,
    // following the parent constructor's parameter order.
    super(component, root, 0, (CheckBox) bindings[4],
        (CheckBox) bindings[3]);
    this.toolbarBinding = (SixfootLibViewToolbarBinding) bindings[2];
    setContainedBinding(this.toolbarBinding);
    this.rootLayout = (LinearLayout) bindings[0];
    this.rootLayout.setTag(null);
    // Slot 1 holds a plain view, so it is wrapped here by
    // ProFragmentMinePartSplitLineBinding.bind, and the field stays null when the slot is empty;
    // unlike the toolbar, it takes no part in invalidateAll, hasPendingBindings or
    // executeBindings.
    this.splitLineBinding = bindings[1] != null ? ProFragmentMinePartSplitLineBinding.bind((View) bindings[1]) : null;
    setRootTag(root);
    // Runs after both nested bindings and the root tag are in place, so the first scheduled pass
    // sees them.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // One bit is enough because the layout has no variables.
      dirtyFlags = 0x1L;
    }
    toolbarBinding.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      if (dirtyFlags != 0) {
        return true;
      }
    }
    // Work pending in the toolbar also counts as pending for this binding.
    if (toolbarBinding.hasPendingBindings()) {
      return true;
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
      return variableSet;
  }

  @Override
  public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
    super.setLifecycleOwner(lifecycleOwner);
    // Forwarded so the included toolbar uses the same lifecycle owner.
    this.toolbarBinding.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  public void executeBindings() {
    synchronized(this) {
      // Cleared under the lock before the toolbar binds, so a concurrent invalidate is kept for
      // the next pass.
      this.dirtyFlags = 0;
    }
    executeBindingsOn(toolbarBinding);
  }
}
