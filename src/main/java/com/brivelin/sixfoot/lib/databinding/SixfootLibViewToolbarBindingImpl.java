/*
 * Concrete toolbar binding. The public constructor has mapBindings collect three slots from the
 * root, and the private constructor casts them to the app bar, the toolbar and an optional
 * included title view. There are no variables or observed fields, so mDirtyFlags only records
 * whether a rebind is pending: invalidateAll sets it and executeBindings clears it.
 */
package com.brivelin.sixfoot.lib.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.AppBarLayout;

public class SixfootLibViewToolbarBindingImpl extends SixfootLibViewToolbarBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    @Nullable
    private final SixfootLibPartToolbarTitleBinding mboundView1;

    /**
     * A nonzero value means a rebind is pending. The constructor's invalidateAll replaces the
     * initial -1 with 1, and executeBindings writes 0.
     */
    private long mDirtyFlags = -1L;

    public SixfootLibViewToolbarBindingImpl(@Nullable DataBindingComponent bindingComponent,
            @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private SixfootLibViewToolbarBindingImpl(DataBindingComponent bindingComponent, View root,
            Object[] bindings) {
        super(bindingComponent, root, 0, (AppBarLayout) bindings[0],  (Toolbar) bindings[1]
                );
        // Slot 2 holds the included title layout's root when present. A null skips
        // SixfootLibPartToolbarTitleBinding.bind instead of failing.
        this.mboundView1 = bindings[2] != null ? SixfootLibPartToolbarTitleBinding.bind((View) bindings[2]) : null;
        // The mapped views' tags are cleared, and setRootTag then stores this binding on the root,
        // where DataBindingUtil.getBinding reads it.
        this.sixfootLibAppBarLayout.setTag(null);
        this.sixfootLibToolbar.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1L;
        }
        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0L) {
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }

    @Override
    public void executeBindings() {

        synchronized (this) {
            mDirtyFlags = 0L;
        }
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }


    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
}
