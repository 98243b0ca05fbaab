/*
 * Concrete binding for the zoom-out layout, whose root includes the shared toolbar layout. The
 * static tables tell mapBindings where each view goes in a three-slot array: slot 0 holds the
 * root, slot 1 the included toolbar binding, and slot 2 ivCover. One dirty-flag word, guarded by
 * the instance lock, records whether a rebind is pending. Invalidation, pending checks, lifecycle
 * owner and execution are each passed on to the toolbar binding, so the pair behaves as one unit.
 */
package com.brivelin.sixfoot.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.github.chrisbanes.photoview.PhotoView;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.lib.databinding.SixfootLibViewToolbarBinding;

public class V2ActivityZoomOutBindingImpl extends V2ActivityZoomOutBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        // The argument 3 matches the binding array size; the include is declared on slot 0, the
        // root, and its binding is stored in slot 1.
        sIncludes = new ViewDataBinding.IncludedLayouts(3);
        sIncludes.setIncludes(0, 
            new String[] {"sixfoot_lib_view_toolbar"},
            new int[] {1},
            new int[] {R.layout.sixfoot_lib_view_toolbar});
        sViewsWithIds = new SparseIntArray();
        // ivCover is found by its id and stored in slot 2, which the second constructor then casts
        // to PhotoView.
        sViewsWithIds.put(R.id.ivCover, 2);
    }
    // views
    @Nullable
    public final SixfootLibViewToolbarBinding toolbarBinding;
    @NonNull
    public final LinearLayout mboundView0;

    public V2ActivityZoomOutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    public V2ActivityZoomOutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (PhotoView) bindings[2]
            );
        this.mboundView0 = (LinearLayout) bindings[0];
        // Clears the tag on the root so that it no longer holds the layout marker once the views
        // have been mapped.
        this.mboundView0.setTag(null);
        this.toolbarBinding = (SixfootLibViewToolbarBinding) bindings[1];
        // Registering the toolbar as a contained binding makes it share this binding's lifecycle
        // and rebind scheduling.
        this.setContainedBinding(this.toolbarBinding);
        setRootTag(root);
        // mDirtyFlags starts at all ones from its initializer, which runs after super returns;
        // this call then resets it to 0x1 and schedules the first bind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        // Called outside the lock, so the toolbar's own state is updated without holding this
        // binding's monitor.
        toolbarBinding.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // The binding still counts as pending if only the included toolbar has pending work.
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
        toolbarBinding.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
        // Runs the toolbar's bindings after this binding's own flags are cleared, since this
        // layout has no expressions of its own.
        ViewDataBinding.executeBindingsOn(toolbarBinding);
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
}
