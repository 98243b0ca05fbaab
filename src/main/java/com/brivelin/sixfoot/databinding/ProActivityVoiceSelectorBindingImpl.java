/*
 * Concrete binding for the voice selector layout. mapBindings fills a 3-slot array with the root
 * in slot 0, the included toolbar in slot 1 and the item container in slot 2, and the constructor
 * splits these between the superclass and its own fields. With no variables, one dirty bit marks a
 * pending pass. Invalidation, pending checks, the lifecycle owner and executeBindings are all
 * forwarded to the toolbar binding.
 */
package com.brivelin.sixfoot.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivelin.sixfoot.R;

public class ProActivityVoiceSelectorBindingImpl extends ProActivityVoiceSelectorBinding {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Three slots: the root (0), the toolbar included under the root (1), and the view from
        // sViewsWithIds (2).
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(3);
        sIncludes.setIncludes(
            0, new String[] {"sixfoot_lib_view_toolbar"},
            new int[] {1},
            new int[] {R.layout.sixfoot_lib_view_toolbar});
        sViewsWithIds = new android.util.SparseIntArray();
        // The view with id llVoiceItems goes to slot 2, which the superclass exposes as
        // voiceItemsLayout. The field name differs from the id.
        sViewsWithIds.put(R.id.llVoiceItems, 2);
    }
    // views
    @NonNull
    public final android.widget.LinearLayout rootLayout;
    @Nullable
    public final com.brivelin.sixfoot.lib.databinding.SixfootLibViewToolbarBinding toolbar;

    public ProActivityVoiceSelectorBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    public ProActivityVoiceSelectorBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The cast of slot 2 must match the superclass parameter type, LinearLayout.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[2]
            );
        this.toolbar = (com.brivelin.sixfoot.lib.databinding.SixfootLibViewToolbarBinding) bindings[1];
        // Registers the toolbar as a child, so its bindings run inside this binding's pass.
        setContainedBinding(this.toolbar);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Marks the binding dirty so the first pass runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        // Invalidates the child before scheduling, so the toolbar rebinds in the same pass.
        toolbar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Pending if the own bit is set, or failing that, if the toolbar reports pending work.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (toolbar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Stores nothing and reports any variable as set.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        toolbar.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // Clears the bit, then runs only the toolbar's pass, since this layout binds nothing
            // itself.
            mDirtyFlags = 0;
        }
        executeBindingsOn(toolbar);
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
}
