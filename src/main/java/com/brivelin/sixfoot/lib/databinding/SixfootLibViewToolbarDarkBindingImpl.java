/*
 * Concrete binding for the dark toolbar layout. Its public constructor has mapBindings gather
 * three views from the root. The private constructor assigns the app bar and toolbar, wraps the
 * optional included title, tags the root and calls invalidateAll. With no variables or observed
 * fields, mDirtyFlags only tracks whether a rebind is pending.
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

public class SixfootLibViewToolbarDarkBindingImpl extends SixfootLibViewToolbarDarkBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    @Nullable
    private final SixfootLibPartToolbarTitleBinding mboundView1;

    /**
     * Nonzero means a rebind is pending. invalidateAll in the constructor overwrites the initial
     * -1 with 1, and executeBindings resets it to 0.
     */
    private long mDirtyFlags = -1L;

    public SixfootLibViewToolbarDarkBindingImpl(@Nullable DataBindingComponent bindingComponent,
            @NonNull View root) {
        this(bindingComponent, root,
                mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private SixfootLibViewToolbarDarkBindingImpl(DataBindingComponent bindingComponent, View root,
            Object[] bindings) {
        super(bindingComponent, root, 0, (AppBarLayout) bindings[0], (Toolbar) bindings[1]
        );
        // bindings[2] is the included title's root when present. When it is null, the title
        // binding is skipped rather than failing.
        this.mboundView1 = bindings[2] != null ? SixfootLibPartToolbarTitleBinding.bind((View) bindings[2]) : null;
        // Tags are cleared after mapping, and then setRootTag records this binding on the root for
        // DataBindingUtil.getBinding.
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
