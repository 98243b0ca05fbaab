/*
 * Supplies the concrete binding for the map tools layout. Fifteen view ids are mapped to slots 1
 * to 15 in a static table, mapBindings collects the matching views into a 16-element array, and
 * the constructor passes them to the superclass fields in that class's parameter order while
 * keeping the root LinearLayout from slot 0. With no variables or observed fields, the dirty flag
 * records only whether a rebind is pending.
 */
package com.brivelin.sixfoot.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivelin.sixfoot.R;

public class MapToolsLayoutBindingImpl extends MapToolsLayoutBinding  {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Slots run contiguously from 1 to 15; adding a view means a slot 16 here, a larger size
        // in mapBindings, and a new constructor argument.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.btm_compass, 1);
        sViewsWithIds.put(R.id.img_compass, 2);
        sViewsWithIds.put(R.id.bt_map_3d, 3);
        sViewsWithIds.put(R.id.bt_map_source, 4);
        sViewsWithIds.put(R.id.img_map_source, 5);
        sViewsWithIds.put(R.id.bt_analysis, 6);
        sViewsWithIds.put(R.id.bt_analysis_img, 7);
        sViewsWithIds.put(R.id.btm_team, 8);
        sViewsWithIds.put(R.id.btm_camera, 9);
        sViewsWithIds.put(R.id.btm_reference, 10);
        sViewsWithIds.put(R.id.btm_setting, 11);
        sViewsWithIds.put(R.id.map_zoom_position_group, 12);
        sViewsWithIds.put(R.id.zoomControl, 13);
        sViewsWithIds.put(R.id.btn_my_position, 14);
        sViewsWithIds.put(R.id.im_focus, 15);
    }
    @NonNull
    public final android.widget.LinearLayout mboundView0;

    public MapToolsLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 16 equals the highest slot plus one, so slot 0 for the root and slots 1 to 15 all fit.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    public MapToolsLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass constructor order, not slot order; analysisButton is first
        // but is slot 6. Reordering the ids means updating these indices.
        super(bindingComponent, root, 0
            , (androidx.cardview.widget.CardView) bindings[6]
            , (android.widget.ImageView) bindings[7]
            , (androidx.cardview.widget.CardView) bindings[3]
            , (androidx.cardview.widget.CardView) bindings[4]
            , (androidx.cardview.widget.CardView) bindings[9]
            , (androidx.cardview.widget.CardView) bindings[1]
            , (androidx.cardview.widget.CardView) bindings[10]
            , (androidx.cardview.widget.CardView) bindings[11]
            , (androidx.cardview.widget.CardView) bindings[8]
            , (androidx.cardview.widget.CardView) bindings[14]
            , (android.widget.ImageView) bindings[15]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.RelativeLayout) bindings[12]
            , (com.brivelin.sixfootPro.biz.record2.view.MapZoomControl) bindings[13]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // The root's layout tag is cleared after mapping, and setRootTag records this binding on
        // root so later bind calls can return it.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Schedules a first pass through executeBindings by marking the binding dirty.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 0 is used, so any invalidation leaves the flag at 1 whatever its prior
                // value.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True between invalidateAll and the next executeBindings, e.g. right after
            // construction when the flag is 1.
            if (mDirtyFlags != 0) {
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
            // Clearing the flag is the whole pass; no view is updated here.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
}
