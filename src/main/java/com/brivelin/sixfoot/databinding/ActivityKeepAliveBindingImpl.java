/*
 * Concrete binding for activity_keep_alive. The static tables tell mapBindings which views and
 * included layouts to collect into a ten-slot array, and the constructor spreads that array into
 * the parent's view fields, the included toolbar binding and four split-line bindings. It tracks a
 * single dirty bit: invalidateAll sets it and requests a rebind, and executeBindings clears it and
 * forwards the work to the toolbar binding. The toolbar binding also receives the lifecycle owner
 * and is included in pending-binding checks.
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

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.lib.databinding.SixfootLibViewToolbarBinding;

public class ActivityKeepAliveBindingImpl extends ActivityKeepAliveBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;

    static {
        // Ten slots match the count passed to mapBindings. The include entry says the root layout
        // at slot 0 contains one sixfoot_lib_view_toolbar, whose binding goes to slot 9.
        sIncludes = new ViewDataBinding.IncludedLayouts(10);
        sIncludes.setIncludes(
                0, new String[]{"sixfoot_lib_view_toolbar"}, new int[]{9}, new int[]{R.layout.sixfoot_lib_view_toolbar});
        // No views are mapped by plain id, so every slot comes from layout tags or the include.
        sViewsWithIds = null;
    }

    @Nullable
    public final SixfootLibViewToolbarBinding toolbarBinding;
    @Nullable
    public final ProFragmentMinePartSplitLineBinding splitLine1;
    @Nullable
    public final ProFragmentMinePartSplitLineBinding splitLine2;
    @Nullable
    public final ProFragmentMinePartSplitLineBinding splitLine3;
    @Nullable
    public final ProFragmentMinePartSplitLineBinding splitLine4;
    @NonNull
    public final LinearLayout rootLayout;

    public ActivityKeepAliveBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }

    public ActivityKeepAliveBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots follow the tag order in the layout, not the field names. autoStart takes slot 3
        // and runBack takes slot 2, so reordering these arguments binds the wrong views.
        super(bindingComponent, root, 0
                , (LinearLayout) bindings[1]
                , (LinearLayout) bindings[3]
                , (LinearLayout) bindings[2]
                , (LinearLayout) bindings[4]
        );
        // mapBindings found these views through their binding tags. Clearing the tags afterwards
        // leaves only the root tag, which is set below.
        this.ignoreBattery.setTag(null);
        this.autoStart.setTag(null);
        this.toolbarBinding = (SixfootLibViewToolbarBinding) bindings[9];
        // Registering the toolbar as a contained binding makes it a child of this binding.
        setContainedBinding(this.toolbarBinding);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Split lines are bound as plain view bindings only when their slot is filled. A null slot
        // leaves the field null instead of throwing.
        this.splitLine1 = bindings[5] != null ? ProFragmentMinePartSplitLineBinding.bind((View) bindings[5]) : null;
        this.splitLine2 = bindings[6] != null ? ProFragmentMinePartSplitLineBinding.bind((View) bindings[6]) : null;
        this.splitLine3 = bindings[7] != null ? ProFragmentMinePartSplitLineBinding.bind((View) bindings[7]) : null;
        this.splitLine4 = bindings[8] != null ? ProFragmentMinePartSplitLineBinding.bind((View) bindings[8]) : null;
        this.runBack.setTag(null);
        this.sectionFour.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x1L marks the one dirty bit this binding has. The field starts at all ones until
            // the constructor calls this method.
            mDirtyFlags = 0x1L;
        }
        toolbarBinding.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included toolbar counts as pending for this binding too.
        if (toolbarBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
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
        synchronized (this) {
            mDirtyFlags = 0;
        }
        // This layout has no expressions of its own, so running bindings means clearing the flag
        // and updating the toolbar.
        executeBindingsOn(toolbarBinding);
    }

    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;
}
