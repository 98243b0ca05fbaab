/*
 * Ties the profile screen layout to typed view fields: a coordinator root, an app bar with a
 * collapsing toolbar, a tab strip, a pager, a toolbar with a title, and an included header part
 * that has its own binding. The constructor resolves each view into a nine-slot array, passes the
 * typed views to the base class, and then marks everything dirty. Dirty state lives in mDirtyFlags
 * and is guarded by this object's monitor. Invalidation, pending checks, lifecycle ownership and
 * rebinding all carry through to the header binding, so the two stay in step.
 */
package com.brivelin.sixfoot.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class V2ActivityProfileBindingImpl extends V2ActivityProfileBinding {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    @NonNull
    public final android.widget.LinearLayout mboundView1;

    static {
        // The array has nine slots in total; the header include sits inside the view at slot 1,
        // and its binding fills slot 2.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(9);
        sIncludes.setIncludes(1, new String[]{"v2_profile_header_part"},
                new int[]{2}, new int[]{com.brivelin.sixfoot.R.layout.v2_profile_header_part});
        sViewsWithIds = new android.util.SparseIntArray();
        // Each id maps to a fixed slot, and the constructor reads slots 3 to 8 by these same
        // numbers, so the two must change together.
        sViewsWithIds.put(com.brivelin.sixfoot.R.id.appbar, 3);
        sViewsWithIds.put(com.brivelin.sixfoot.R.id.collapsing_toolbar, 4);
        sViewsWithIds.put(com.brivelin.sixfoot.R.id.pagerTabStrip, 5);
        sViewsWithIds.put(com.brivelin.sixfoot.R.id.toolbar, 6);
        sViewsWithIds.put(com.brivelin.sixfoot.R.id.sixfootLib_toolbarTitle, 7);
        sViewsWithIds.put(com.brivelin.sixfoot.R.id.pager, 8);
    }
    /**
     * All bits start set, so the binding already counts as pending before the constructor's
     * invalidateAll narrows the flags to a single bit.
     */
    public long mDirtyFlags = -1L;

    public V2ActivityProfileBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the view tree under root and returns a nine-element array indexed by
        // the slot numbers from the static tables.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }

    public V2ActivityProfileBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 reserves one observed local field, id 0, which onFieldChange routes to the header
        // binding.
        super(bindingComponent, root, 1
                , (com.google.android.material.appbar.AppBarLayout) bindings[3]
                , (com.google.android.material.appbar.CollapsingToolbarLayout) bindings[4]
                , (com.brivelin.sixfoot.databinding.V2ProfileHeaderPartBinding) bindings[2]
                , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0]
                , (androidx.viewpager.widget.ViewPager) bindings[8]
                , (com.google.android.material.tabs.TabLayout) bindings[5]
                , (android.widget.TextView) bindings[7]
                , (androidx.appcompat.widget.Toolbar) bindings[6]
        );
        // Registering the header as a contained binding lets the base class treat it as a child of
        // this binding.
        setContainedBinding(this.headerPart);
        // Clears the marker tags the layout used to locate these views, so later code may use the
        // tags freely.
        this.coordinatorLayout.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        // Leaves the binding dirty and schedules a first pass of executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0x2 marks a full refresh and is kept apart from the header's bit 0x1; a refresh
            // followed by a header change gives 0x3.
            mDirtyFlags = 0x2L;
        }
        headerPart.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // This binding has no own work pending, but it still reports pending while the header part
        // does.
        if (headerPart.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // The layout declares no variables, so any id is accepted and nothing is stored.
        return true;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The header gets the same owner, so any live data it observes follows the same lifecycle.
        headerPart.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return updateHeaderDirty((com.brivelin.sixfoot.databinding.V2ProfileHeaderPartBinding) object, fieldId);
        }
        return false;
    }

    // Any change of the included header marks this binding dirty
    public final boolean updateHeaderDirty(com.brivelin.sixfoot.databinding.V2ProfileHeaderPartBinding HeaderDirty, int fieldId) {
        // Only a fieldId of 0 sets bit 0x1 and returns true; any other id returns false and leaves
        // the flags untouched.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            // The flags are zeroed before the header is rebound, so a header change that arrives
            // during that work marks the binding dirty again instead of being lost.
            mDirtyFlags = 0;
        }
        executeBindingsOn(headerPart);
    }
}
