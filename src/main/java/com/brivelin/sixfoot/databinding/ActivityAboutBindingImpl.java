/*
 * Concrete binding for activity_about: static tables assign the included toolbar and every id'd
 * view to slots in a 22-entry array that mapBindings fills by walking the view tree, and the
 * constructor reads those slots into the parent's fields and its own. The layout declares no
 * variables or observable fields, so the only binding work is forwarding invalidation, pending
 * checks, lifecycle and execution to the included toolbar binding. mDirtyFlags, read and written
 * under synchronized(this), records whether a rebind is pending.
 */
package com.brivelin.sixfoot.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.lib.databinding.PartSplitLineBinding;
import com.brivelin.sixfoot.lib.databinding.SixfootLibViewToolbarBinding;

public class ActivityAboutBindingImpl extends ActivityAboutBinding {

  @Nullable
  public static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  public static final SparseIntArray sViewsWithIds;

  static {
    // The 22 slots are used as follows: 0 root layout, 1 container, 2 to 9 the split lines, 10 the
    // toolbar include, 11 to 21 the id'd views; setIncludes places the toolbar include, found
    // under the view in slot 0, at slot 10.
    sIncludes = new ViewDataBinding.IncludedLayouts(22);
    sIncludes.setIncludes(0, new String[] {"sixfoot_lib_view_toolbar"}, new int[] {10}, new int[] {R.layout.sixfoot_lib_view_toolbar});
    sViewsWithIds = new SparseIntArray();
    // Each entry assigns a view id to a slot, and the constructor's casts rely on these numbers;
    // for example R.id.tv_version at 12 becomes the version field and R.id.mRichText at 13 becomes
    // richText.
    sViewsWithIds.put(R.id.ivLogo, 11);
    sViewsWithIds.put(R.id.tv_version, 12);
    sViewsWithIds.put(R.id.mRichText, 13);
    sViewsWithIds.put(R.id.tv_introduction, 14);
    sViewsWithIds.put(R.id.tv_responsibility, 15);
    sViewsWithIds.put(R.id.tv_user_license, 16);
    sViewsWithIds.put(R.id.tv_privacy, 17);
    sViewsWithIds.put(R.id.tv_privacy1, 18);
    sViewsWithIds.put(R.id.tv_privacy2, 19);
    sViewsWithIds.put(R.id.tv_logout, 20);
    sViewsWithIds.put(R.id.tv_about, 21);
  }
  // views
  @NonNull
  public final LinearLayout rootLayout;
  @Nullable
  public final PartSplitLineBinding splitLine1;
  @Nullable
  public final PartSplitLineBinding splitLine2;
  @Nullable
  public final PartSplitLineBinding splitLine3;
  @Nullable
  public final PartSplitLineBinding splitLine4;
  @Nullable
  public final PartSplitLineBinding splitLine5;
  @Nullable
  public final PartSplitLineBinding splitLine6;
  @Nullable
  public final PartSplitLineBinding splitLine7;
  @Nullable
  public final PartSplitLineBinding splitLine8;
  @Nullable
  public final SixfootLibViewToolbarBinding toolbarBinding;

  /**
   * Starts at -1 (all bits set) so the binding counts as dirty until the first executeBindings
   * clears it.
   */
  public long mDirtyFlags = -1L;

  public ActivityAboutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // mapBindings returns the slot array indexed as laid out in the static tables; unfilled slots
    // are null.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 22, sIncludes, sViewsWithIds));
  }

  public ActivityAboutBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Argument order must match the parent constructor exactly: slot 13 goes to richText, 21 to
    // about, 12 to version; the local field count is 0 because nothing observable is tracked.
    super(bindingComponent, root, 0
      , (android.widget.ImageView) bindings[11]
      , (android.widget.LinearLayout) bindings[1]
      , (android.widget.TextView) bindings[13]
      , (android.widget.TextView) bindings[21]
      , (android.widget.TextView) bindings[14]
      , (android.widget.TextView) bindings[20]
      , (android.widget.TextView) bindings[17]
      , (android.widget.TextView) bindings[18]
      , (android.widget.TextView) bindings[19]
      , (android.widget.TextView) bindings[15]
      , (android.widget.TextView) bindings[16]
      , (android.widget.TextView) bindings[12]
      );
    // Clears the marker tag that mapBindings used to find the view, for both container and
    // rootLayout.
    this.container.setTag(null);
    this.toolbarBinding = (com.brivelin.sixfoot.lib.databinding.SixfootLibViewToolbarBinding) bindings[10];
    // Registers the toolbar as a contained binding so its pending bindings are run along with this
    // one's.
    setContainedBinding(this.toolbarBinding);
    this.rootLayout = (android.widget.LinearLayout) bindings[0];
    this.rootLayout.setTag(null);
    // Each split line is bound with its own static bind only when its slot was filled; otherwise
    // the field stays null, which is why these fields are nullable.
    this.splitLine1 = bindings[2] != null ? PartSplitLineBinding.bind((android.view.View) bindings[2]) : null;
    this.splitLine2 = bindings[3] != null ? PartSplitLineBinding.bind((android.view.View) bindings[3]) : null;
    this.splitLine3 = bindings[4] != null ? PartSplitLineBinding.bind((android.view.View) bindings[4]) : null;
    this.splitLine4 = bindings[5] != null ? PartSplitLineBinding.bind((android.view.View) bindings[5]) : null;
    this.splitLine5 = bindings[6] != null ? PartSplitLineBinding.bind((android.view.View) bindings[6]) : null;
    this.splitLine6 = bindings[7] != null ? PartSplitLineBinding.bind((android.view.View) bindings[7]) : null;
    this.splitLine7 = bindings[8] != null ? PartSplitLineBinding.bind((android.view.View) bindings[8]) : null;
    this.splitLine8 = bindings[9] != null ? PartSplitLineBinding.bind((android.view.View) bindings[9]) : null;
    setRootTag(root);
    // invalidate target binding objects
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // 0x1 is the only flag this binding uses; setting it marks everything dirty before
      // requestRebind schedules executeBindings.
      mDirtyFlags = 0x1L;
    }
    // Runs outside the lock so the toolbar's own invalidation does not hold this binding's
    // monitor.
    toolbarBinding.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      // Any non-zero flag means work is pending here; otherwise the answer depends on the toolbar
      // alone.
      if (mDirtyFlags != 0) {
        return true;
      }
    }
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
  public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
    super.setLifecycleOwner(lifecycleOwner);
    // Forwards the owner so the included toolbar observes the same lifecycle as this binding.
    toolbarBinding.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // With no observable local fields registered, no field change can trigger a rebind.
    return false;
  }

  @Override
  public void executeBindings() {
    synchronized(this) {
      // Clears the flags under the lock, then runs only the toolbar's pending bindings, since this
      // layout binds nothing itself.
      mDirtyFlags = 0;
    }
    executeBindingsOn(toolbarBinding);
  }
}
