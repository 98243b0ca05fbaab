/*
 * Concrete binding for map_tools_left_layout that has no variables and no observed fields. It
 * locates views by ID, passes them to the parent class and runs an empty binding pass. The static
 * viewIdMap gives each view ID a slot, mapBindings fills a 10-slot array from the root with slot 0
 * holding the root LinearLayout, and the constructor casts the slots into the superclass fields.
 * dirtyFlags tracks whether a rebind is pending: invalidateAll sets it and schedules a rebind, and
 * executeBindings clears it.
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

public class MapToolsLeftLayoutBindingImpl extends MapToolsLeftLayoutBinding  {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    @Nullable
    public static final SparseIntArray viewIdMap = new SparseIntArray();

    @NonNull
    public final LinearLayout rootLayout;
    /**
     * Starts at -1 with all bits set, so the binding counts as pending even before invalidateAll
     * runs; writes are guarded by this object's monitor.
     */
    public long dirtyFlags = -1;

    static {
        viewIdMap.put(R.id.bt_offline_map, 1);
        viewIdMap.put(R.id.offline_map_img, 2);
        viewIdMap.put(R.id.bt_origin_location, 3);
        viewIdMap.put(R.id.speed_att_color_change_btn, 4);
        viewIdMap.put(R.id.speed_att_color_change_img, 5);
        viewIdMap.put(R.id.bt_footprint_show, 6);
        viewIdMap.put(R.id.footprint_show_img, 7);
        viewIdMap.put(R.id.bt_km_show, 8);
        viewIdMap.put(R.id.km_show_img, 9);
    }

    public MapToolsLeftLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, includedLayouts, viewIdMap));
    }

    public MapToolsLeftLayoutBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
        // The slot index pairs each view with its field. For example, slot 6, filled from
        // bt_footprint_show, becomes footprintShowButton, and slot 8, from bt_km_show, becomes
        // kmShowButton.
        super(bindingComponent, root, 0, (androidx.cardview.widget.CardView) bindings[6],
              (androidx.cardview.widget.CardView) bindings[8],
              (androidx.cardview.widget.CardView) bindings[1],
              (androidx.cardview.widget.CardView) bindings[3], (android.widget.ImageView) bindings[7],
              (android.widget.ImageView) bindings[9], (android.widget.ImageView) bindings[2],
              (androidx.cardview.widget.CardView) bindings[4], (android.widget.ImageView) bindings[5]
              );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // Clears the root layout's tag once the views are mapped, then registers this binding on
        // the root view so it can be found from that view later.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // There are no variables, so one dirty bit is enough, and any nonzero value makes
                // hasPendingBindings report true.
                dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // There is nothing to apply, so a binding pass only marks the binding clean.
            this.dirtyFlags = 0;
        }
    }
}
