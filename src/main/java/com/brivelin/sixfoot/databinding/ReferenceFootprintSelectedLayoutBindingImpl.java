/*
 * Implements the binding for reference_footprint_selected_layout, which has no data variables and
 * no expressions. The constructor maps the inflated tree once into an array of views, using the
 * slot table in sViewsWithIds. It hands slots 1 to 17 to the abstract parent's fields and keeps
 * slot 0 as the root. invalidateAll sets a dirty flag and requests a rebind, and executeBindings
 * clears it, but nothing is written to the views, so a rebind only resets mDirtyFlags.
 */
package com.brivelin.sixfoot.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.brivelin.sixfoot.R;

public class ReferenceFootprintSelectedLayoutBindingImpl extends ReferenceFootprintSelectedLayoutBinding {

  @Nullable
  public static final IncludedLayouts sIncludes = null;

  @Nullable
  public static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    // The key is the view id and the value is the slot that mapBindings fills in the bindings
    // array. Slots 1 to 17 must match the casts in the three-argument constructor, and slot 0 is
    // the root.
    sViewsWithIds.put(R.id.collectButton, 1);
    sViewsWithIds.put(R.id.collectImage, 2);
    sViewsWithIds.put(R.id.completedText, 3);
    sViewsWithIds.put(R.id.distanceToEndText, 4);
    sViewsWithIds.put(R.id.distanceToStartText, 5);
    sViewsWithIds.put(R.id.imageContainer, 6);
    sViewsWithIds.put(R.id.localIndicator, 7);
    sViewsWithIds.put(R.id.nextButton, 8);
    sViewsWithIds.put(R.id.nextImage, 9);
    sViewsWithIds.put(R.id.nextText, 10);
    sViewsWithIds.put(R.id.prevButton, 11);
    sViewsWithIds.put(R.id.prevImage, 12);
    sViewsWithIds.put(R.id.prevText, 13);
    sViewsWithIds.put(R.id.previewImage, 14);
    sViewsWithIds.put(R.id.remainingText, 15);
    sViewsWithIds.put(R.id.timeText, 16);
    sViewsWithIds.put(R.id.title, 17);
  }
  // views
  @NonNull
  public final android.widget.LinearLayout mboundView0;

  public ReferenceFootprintSelectedLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 18 is the array size, the root plus the 17 ids above; adding an id means raising it.
    // sIncludes is null, so no included layouts are mapped.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
  }

  public ReferenceFootprintSelectedLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The 0 is the count of observable local fields, which matches onFieldChange always returning
    // false.
    super(bindingComponent, root, 0
        , (android.widget.LinearLayout) bindings[1]
        , (android.widget.ImageView) bindings[2]
        , (android.widget.TextView) bindings[3]
        , (android.widget.TextView) bindings[4]
        , (android.widget.TextView) bindings[5]
        , (android.widget.FrameLayout) bindings[6]
        , (android.widget.TextView) bindings[7]
        , (android.widget.LinearLayout) bindings[8]
        , (android.widget.ImageView) bindings[9]
        , (android.widget.TextView) bindings[10]
        , (android.widget.LinearLayout) bindings[11]
        , (android.widget.ImageView) bindings[12]
        , (android.widget.TextView) bindings[13]
        , (android.widget.ImageView) bindings[14]
        , (android.widget.TextView) bindings[15]
        , (android.widget.TextView) bindings[16]
        , (android.widget.TextView) bindings[17]
        );
    // Slot 0 is the root LinearLayout. Its tag is cleared, then setRootTag records this binding on
    // root so it can be found from the view later.
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    // invalidate target binding objects
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // 0x1 is the single flag in the mapping below. Setting it under the lock makes
      // hasPendingBindings true until executeBindings clears it.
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
    // Nothing is stored, and the result is true for every variableId.
    boolean variableSet = true;
    return variableSet;
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  public void executeBindings() {
    // Takes and clears the flags under the same lock invalidateAll uses. The value read is not
    // used further, since no view value depends on a variable.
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
