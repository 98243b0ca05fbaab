/*
 * Concrete binding for pro_activity_coordinate_convert. The static tables tell mapBindings which
 * of 20 slots each view id and the included toolbar layout take, and the constructor casts those
 * slots into the parent's typed fields. The layout declares no variables or observed fields, so a
 * rebind only has to reach the nested toolbar binding. dirtyFlags is read and written while
 * synchronized on this, and invalidate, pending-check, lifecycle and execute calls are each also
 * passed to toolbarBinding.
 */
package com.brivelin.sixfoot.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.lib.databinding.SixfootLibViewToolbarBinding;

public class ProActivityCoordinateConvertBindingImpl extends ProActivityCoordinateConvertBinding {

  @Nullable
  public static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  public static final SparseIntArray sViewsWithIds;

  static {
    // Sized 20, the same slot count given to mapBindings; the include at index 0, the root, places
    // the toolbar layout's binding in slot 1.
    sIncludes = new ViewDataBinding.IncludedLayouts(20);
    sIncludes.setIncludes(
        0,
        new String[] {"sixfoot_lib_view_toolbar"},
        new int[] {1},
        new int[] {R.layout.sixfoot_lib_view_toolbar});
    sViewsWithIds = new SparseIntArray();
    // Each id maps to a fixed slot, and the constructor reads views back by these numbers. For
    // example, btnCopyAddress at slot 10 becomes copyCoordinatesView.
    sViewsWithIds.put(R.id.scrollView, 2);
    sViewsWithIds.put(R.id.tvModeWgs84, 3);
    sViewsWithIds.put(R.id.tvModeGcj02, 4);
    sViewsWithIds.put(R.id.tvModeBd09, 5);
    sViewsWithIds.put(R.id.etLongitude, 6);
    sViewsWithIds.put(R.id.etLatitude, 7);
    sViewsWithIds.put(R.id.btnCurrentLocation, 8);
    sViewsWithIds.put(R.id.tvAddress, 9);
    sViewsWithIds.put(R.id.btnCopyAddress, 10);
    sViewsWithIds.put(R.id.btnCopyWgs84, 11);
    sViewsWithIds.put(R.id.tvWgs84Value, 12);
    sViewsWithIds.put(R.id.btnCopyGcj02, 13);
    sViewsWithIds.put(R.id.tvGcj02Value, 14);
    sViewsWithIds.put(R.id.btnCopyBd09, 15);
    sViewsWithIds.put(R.id.tvBd09Value, 16);
    sViewsWithIds.put(R.id.llBottomActions, 17);
    sViewsWithIds.put(R.id.btnMapView, 18);
    sViewsWithIds.put(R.id.btnShareLocation, 19);
  }

  @NonNull
  public final LinearLayout rootLayout;

  @Nullable
  public final SixfootLibViewToolbarBinding toolbarBinding;

  // pending rebind flags; -1 marks everything dirty
  public long dirtyFlags = -1L;

  public ProActivityCoordinateConvertBindingImpl(@Nullable DataBindingComponent component,
      @NonNull View root) {
    // mapBindings walks the root tree once and fills a 20-element array from the tables above;
    // slot 0 is the root and slot 1 the toolbar binding.
    this(component, root, mapBindings(component, root, 20, sIncludes, sViewsWithIds));
  }

  public ProActivityCoordinateConvertBindingImpl(DataBindingComponent component, View root,
      Object[] bindings) {
    // The layout observes no fields, so 0 is passed as the local field count.
    super(component, root, 0, (TextView) bindings[10],
        (TextView) bindings[15],
        (TextView) bindings[13],
        (TextView) bindings[11],
        (TextView) bindings[8],
        (Button) bindings[18],
        (Button) bindings[19],
        (EditText) bindings[7],
        (EditText) bindings[6],
        (LinearLayout) bindings[17],
        (NestedScrollView) bindings[2],
        (TextView) bindings[9],
        (TextView) bindings[16],
        (TextView) bindings[14],
        (TextView) bindings[5],
        (TextView) bindings[4],
        (TextView) bindings[3],
        (TextView) bindings[12]);
    // setContainedBinding registers the toolbar as a child of this binding.
    this.toolbarBinding = (SixfootLibViewToolbarBinding) bindings[1];
    setContainedBinding(this.toolbarBinding);
    this.rootLayout = (LinearLayout) bindings[0];
    // The root's layout tag is cleared, and setRootTag then stores this binding on the root so it
    // can be found again from the view.
    this.rootLayout.setTag(null);
    setRootTag(root);
    // Marks everything dirty and schedules a first bind pass.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // A single set bit is enough to mark pending work, since there are no variables to track
      // separately.
      dirtyFlags = 0x1L;
    }
    // Invalidating the toolbar too means the next pass also refreshes the included toolbar.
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
    // Pending work in the toolbar counts as pending here even when this binding's own flags are
    // clear.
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
    // Forwarded so the included toolbar uses the same lifecycle owner as this binding.
    this.toolbarBinding.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  public void executeBindings() {
    synchronized(this) {
      // Flags are cleared under the lock before binding, so an invalidate that arrives during
      // executeBindingsOn stays set for the next pass instead of being lost.
      this.dirtyFlags = 0;
    }
    // Runs the toolbar's pending bindings; this layout has no binding expressions of its own.
    executeBindingsOn(toolbarBinding);
  }
}
