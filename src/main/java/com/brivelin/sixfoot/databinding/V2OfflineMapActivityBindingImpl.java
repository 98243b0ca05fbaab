/*
 * Concrete binding for the offline map layout, with no variables or observed fields. A static
 * table assigns each of fourteen view ids a slot after the root (slot 0) and the included toolbar
 * (slot 1), and the constructor passes those slots to the parent in field-name order. One dirty
 * flag tracks pending rebinds. invalidateAll, hasPendingBindings, setLifecycleOwner and
 * executeBindings all forward to the toolbar binding as well.
 */
package com.brivelin.sixfoot.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivelin.sixfoot.R;

public class V2OfflineMapActivityBindingImpl extends V2OfflineMapActivityBinding {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Sixteen slots: root, toolbar include, and views 2 to 15.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(16);
        // Places the toolbar include inside view 0 at slot 1, so that slot holds a binding object
        // instead of a View.
        sIncludes.setIncludes(0, 
            new String[] {"sixfoot_lib_view_toolbar"},
            new int[] {1},
            new int[] {com.brivelin.sixfoot.R.layout.sixfoot_lib_view_toolbar});
        // Resource ids such as btn_zoomIn and btn_my_location reach fields named btnZoomIn and
        // btnMyLocation through these slots and the constructor's argument order.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.mapView, 2);
        sViewsWithIds.put(R.id.mapApproval, 3);
        sViewsWithIds.put(R.id.layoutAreaTip, 4);
        sViewsWithIds.put(R.id.tvTipKnown, 5);
        sViewsWithIds.put(R.id.btn_zoomIn, 6);
        sViewsWithIds.put(R.id.tvMapLevel, 7);
        sViewsWithIds.put(R.id.btn_zoomOut, 8);
        sViewsWithIds.put(R.id.btn_maps, 9);
        sViewsWithIds.put(R.id.btn_my_location, 10);
        sViewsWithIds.put(R.id.rectView, 11);
        sViewsWithIds.put(R.id.llBottom, 12);
        sViewsWithIds.put(R.id.btnCancel, 13);
        sViewsWithIds.put(R.id.btnReset, 14);
        sViewsWithIds.put(R.id.btnNext, 15);
    }
    // views
    @NonNull
    public final android.widget.LinearLayout mboundView0;
    @Nullable
    public final com.brivelin.sixfoot.lib.databinding.SixfootLibViewToolbarBinding mboundView01;

    public V2OfflineMapActivityBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The count of 16 must equal the IncludedLayouts size above and the highest slot plus one.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    public V2OfflineMapActivityBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each slot is cast to its field's type in field-name order. For example, btnMaps is
        // second and comes from slot 9, and tvTipKnown is last and comes from slot 5; a view of
        // another type at a slot throws ClassCastException.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[13]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[14]
            , (com.brivelin.sixfoot.lib.ui.IconFontTextView) bindings[6]
            , (com.brivelin.sixfoot.lib.ui.IconFontTextView) bindings[8]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.LinearLayout) bindings[12]
            , (com.brivelin.sixfootPro.map.MapApprovalView) bindings[3]
            , (com.obverio.maps.applib.view.MapView) bindings[2]
            , (com.brivelin.sixfoot.views.RectView) bindings[11]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[5]
            );
        this.mboundView01 = (com.brivelin.sixfoot.lib.databinding.SixfootLibViewToolbarBinding) bindings[1];
        // Registers the toolbar binding as a child, so this binding's rebind pass can drive it.
        setContainedBinding(this.mboundView01);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the root's tag, and setRootTag then attaches this binding to root.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // One bit is enough because no variables exist; any nonzero value means a rebind
                // is due.
                mDirtyFlags = 0x1L;
        }
        // Invalidates the toolbar too, so both rebind together.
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
        // Pending toolbar work counts even when this binding's own flag is 0.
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
        // Gives the included toolbar the same lifecycle owner as this binding.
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
        // Runs the toolbar's pending bindings as part of this pass.
        executeBindingsOn(mboundView01);
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
}
