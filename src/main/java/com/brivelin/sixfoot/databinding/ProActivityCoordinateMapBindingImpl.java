/*
 * Concrete binding for pro_activity_coordinate_map. The static tables give mapBindings six slots:
 * the root, the included toolbar and four views found by id. The constructor casts those slots
 * into the parent's typed fields. There are no variables or observed fields, so invalidating,
 * checking pending work and executing only touch dirtyFlags, which is guarded by the lock on this,
 * and the nested toolbar binding.
 */
package com.brivelin.sixfoot.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.amap.api.maps.MapView;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.lib.databinding.SixfootLibViewToolbarBinding;
import com.brivelin.sixfootPro.map.MapApprovalView;

public class ProActivityCoordinateMapBindingImpl extends ProActivityCoordinateMapBinding {

  @Nullable
  public static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  public static final SparseIntArray sViewsWithIds;

  static {
    // Six slots: 0 is the root, 1 the toolbar include, and 2 to 5 the views matched by id below.
    sIncludes = new ViewDataBinding.IncludedLayouts(6);
    sIncludes.setIncludes(
        0,
        new String[] {"sixfoot_lib_view_toolbar"},
        new int[] {1},
        new int[] {R.layout.sixfoot_lib_view_toolbar});
    sViewsWithIds = new SparseIntArray();
    // mapView takes slot 2, and the constructor casts slot 2 to MapView, so the two numbers must
    // change together.
    sViewsWithIds.put(R.id.mapView, 2);
    sViewsWithIds.put(R.id.mapApproval, 3);
    sViewsWithIds.put(R.id.tvCoordinate, 4);
    sViewsWithIds.put(R.id.tvAddress, 5);
  }

  @NonNull
  public final LinearLayout rootLayout;

  @Nullable
  public final SixfootLibViewToolbarBinding toolbarBinding;

  // pending rebind flags; -1 marks everything dirty
  public long dirtyFlags = -1L;

  public ProActivityCoordinateMapBindingImpl(@Nullable DataBindingComponent component,
      @NonNull View root) {
    // mapBindings fills the six-element array once from the tables above.
    this(component, root, mapBindings(component, root, 6, sIncludes, sViewsWithIds));
  }

  public ProActivityCoordinateMapBindingImpl(DataBindingComponent component, View root,
      Object[] bindings) {
    // For example, tvCoordinate sits in slot 4 and is passed last, becoming coordinateView.
    super(component, root, 0, (MapApprovalView) bindings[3],
        (MapView) bindings[2],
        (TextView) bindings[5],
        (TextView) bindings[4]);
    this.toolbarBinding = (SixfootLibViewToolbarBinding) bindings[1];
    setContainedBinding(this.toolbarBinding);
    this.rootLayout = (LinearLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    // Marks everything dirty and schedules the first bind pass, after the root tag is set.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // One bit is enough because there are no variables; this also replaces the initial -1.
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
    // Work pending in the included toolbar also counts as pending for this binding.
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
    this.toolbarBinding.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  public void executeBindings() {
    synchronized(this) {
      // Cleared under the lock first, so an invalidate that arrives while the toolbar binds is
      // kept for the next pass.
      this.dirtyFlags = 0;
    }
    executeBindingsOn(toolbarBinding);
  }
}
