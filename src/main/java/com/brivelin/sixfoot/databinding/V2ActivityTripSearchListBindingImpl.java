/*
 * Resolves the eight view handles of the trip search binding from a nine-slot scan of the root
 * view, with the root LinearLayout at slot 0. No includes, observed fields or variables exist, so
 * mDirtyFlags is the only state. Invalidation sets one bit and requests a rebind. executeBindings
 * clears the bit and changes nothing on screen.
 */
package com.brivelin.sixfoot.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class V2ActivityTripSearchListBindingImpl extends V2ActivityTripSearchListBinding {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    @NonNull
    public final android.widget.LinearLayout mboundView0;

    static {
        // Without an includes table, mapBindings treats the tree as having no nested layouts.
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // The slot numbers here must match the indexes the constructor reads, such as etSearch at
        // 5 and progressBar at 8.
        sViewsWithIds.put(com.brivelin.sixfoot.R.id.sixfootLib_appBarLayout, 1);
        sViewsWithIds.put(com.brivelin.sixfoot.R.id.sixfootLib_toolbar, 2);
        sViewsWithIds.put(com.brivelin.sixfoot.R.id.llSearch, 3);
        sViewsWithIds.put(com.brivelin.sixfoot.R.id.btnBack, 4);
        sViewsWithIds.put(com.brivelin.sixfoot.R.id.etSearch, 5);
        sViewsWithIds.put(com.brivelin.sixfoot.R.id.btnCancel, 6);
        sViewsWithIds.put(com.brivelin.sixfoot.R.id.container, 7);
        sViewsWithIds.put(com.brivelin.sixfoot.R.id.progressBar, 8);
    }
    /**
     * Set to all bits so the binding counts as pending from the moment it is created.
     */
    public long mDirtyFlags = -1L;

    public V2ActivityTripSearchListBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Nine slots: the root at 0 and the eight mapped ids at 1 to 8.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }

    public V2ActivityTripSearchListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A field count of 0 tells the base class to observe nothing.
        super(bindingComponent, root, 0
                , (android.widget.ImageButton) bindings[4]
                , (android.widget.Button) bindings[6]
                , (android.widget.FrameLayout) bindings[7]
                , (com.brivelin.sixfoot.views.ClearableEditText) bindings[5]
                , (android.widget.LinearLayout) bindings[3]
                , (android.widget.ProgressBar) bindings[8]
                , (com.google.android.material.appbar.AppBarLayout) bindings[1]
                , (androidx.appcompat.widget.Toolbar) bindings[2]
        );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Runs after the views are stored, marking the binding dirty and scheduling its first
        // pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // A single bit records that a refresh is due; there are no finer-grained changes to
            // track.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // No variables are declared, so every id returns true and nothing is saved.
        return true;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so this always returns false.
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            // Clearing the flag completes the rebind, because the layout binds no expressions.
            mDirtyFlags = 0;
        }
    }
}
