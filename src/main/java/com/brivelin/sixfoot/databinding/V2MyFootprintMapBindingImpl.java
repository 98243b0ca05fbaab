/*
 * Concrete binding for the footprint map layout. Its root LinearLayout includes the shared toolbar
 * layout, whose own binding is kept in mboundView01, beside the map and approval views.
 * invalidateAll, hasPendingBindings, setLifecycleOwner and executeBindings each handle this
 * binding's single dirty flag or lifecycle and then forward to the toolbar binding, so both stay
 * in step. There are no variables, so executeBindings does no work of its own beyond clearing the
 * flag.
 */
package com.brivelin.sixfoot.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivelin.sixfoot.R;

public class V2MyFootprintMapBindingImpl extends V2MyFootprintMapBinding {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Four slots: 0 for the root, 1 for the include, and 2 and 3 for the map views.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(4);
        // Registers the toolbar include inside view 0 at slot 1, so mapBindings stores a binding
        // object there instead of a View.
        sIncludes.setIncludes(0, 
            new String[] {"sixfoot_lib_view_toolbar"},
            new int[] {1},
            new int[] {com.brivelin.sixfoot.R.layout.sixfoot_lib_view_toolbar});
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.mapView, 2);
        sViewsWithIds.put(R.id.mapApproval, 3);
    }
    // views
    @NonNull
    public final android.widget.LinearLayout mboundView0;
    @Nullable
    public final com.brivelin.sixfoot.lib.databinding.SixfootLibViewToolbarBinding mboundView01;

    public V2MyFootprintMapBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The count of 4 must match the IncludedLayouts size and the highest slot plus one.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    public V2MyFootprintMapBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.brivelin.sixfootPro.map.MapApprovalView) bindings[3]
            , (com.obverio.maps.applib.view.MapView) bindings[2]
            );
        // Slot 1 holds the included toolbar's binding because of the include registered above.
        this.mboundView01 = (com.brivelin.sixfoot.lib.databinding.SixfootLibViewToolbarBinding) bindings[1];
        // Registers the toolbar binding as a child, so this binding's rebind pass can drive it.
        setContainedBinding(this.mboundView01);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        // Invalidates the toolbar too, so both rebind on the next pass.
        mboundView01.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Reports pending work while the toolbar has any, even when this binding's own flag is
        // clear.
        if (mboundView01.hasPendingBindings()) {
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
        // Passes the same owner to the toolbar so the included layout follows the same lifecycle.
        mboundView01.setLifecycleOwner(lifecycleOwner);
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
        // Runs the toolbar's pending bindings inside this binding's pass.
        executeBindingsOn(mboundView01);
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
}
