/*
 * Concrete binding for navigation_fragment_amap, a layout with views but no binding expressions.
 * The constructor lets ViewDataBinding.mapBindings walk the inflated tree. That walk places each
 * view whose id is in viewIdMap at its mapped index and the root at index 0, then the constructor
 * casts each slot into the parent constructor. The dirtyFlags field carries the only state:
 * invalidateAll sets it to 1 and requests a rebind, executeBindings resets it to 0, and
 * hasPendingBindings reports whether it is nonzero.
 */
package com.brivelin.sixfoot.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.MapView;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfootPro.biz.compass.Compass2View;
import com.brivelin.sixfootPro.biz.record2.view.MapZoomControl;
import com.brivelin.sixfootPro.map.MapApprovalView;

public class NavigationFragmentAmapBindingImpl extends NavigationFragmentAmapBinding {
    @Nullable
    public static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    @Nullable
    public static final SparseIntArray viewIdMap = new SparseIntArray();
    /**
     * Starts at -1, all bits set, which counts as pending; the constructor replaces it with 1
     * through invalidateAll.
     */
    public long dirtyFlags = -1L;

    static {
        // Indices run from 1 to 29 with no gaps because slot 0 is kept for the root. For example,
        // R.id.mapView maps to 1, so bindings[1] becomes the mapView field.
        viewIdMap.put(R.id.mapView, 1);
        viewIdMap.put(R.id.bt_back, 2);
        viewIdMap.put(R.id.input_bar, 3);
        viewIdMap.put(R.id.l_search_bar, 4);
        viewIdMap.put(R.id.input_hint, 5);
        viewIdMap.put(R.id.tv_search, 6);
        viewIdMap.put(R.id.et_input, 7);
        viewIdMap.put(R.id.bt_close, 8);
        viewIdMap.put(R.id.bt_sport_selector, 9);
        viewIdMap.put(R.id.layout_selector, 10);
        viewIdMap.put(R.id.tv_sport_title, 11);
        viewIdMap.put(R.id.im_selector_icon, 12);
        viewIdMap.put(R.id.card_items, 13);
        viewIdMap.put(R.id.rv_sport_type, 14);
        viewIdMap.put(R.id.mSource, 15);
        viewIdMap.put(R.id.btm_compass, 16);
        viewIdMap.put(R.id.bt_map_source, 17);
        viewIdMap.put(R.id.img_map_source, 18);
        viewIdMap.put(R.id.btm_team, 19);
        viewIdMap.put(R.id.zoomControl, 20);
        viewIdMap.put(R.id.btn_my_position, 21);
        viewIdMap.put(R.id.im_focus, 22);
        viewIdMap.put(R.id.bottom_action_bar, 23);
        viewIdMap.put(R.id.code, 24);
        viewIdMap.put(R.id.tv_location, 25);
        viewIdMap.put(R.id.tv_distance, 26);
        viewIdMap.put(R.id.tv_address, 27);
        viewIdMap.put(R.id.bt_set_obj, 28);
        viewIdMap.put(R.id.mCompass2View, 29);
    }

    public NavigationFragmentAmapBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Asks for 30 slots, one more than the highest index 29; a view added to viewIdMap at a
        // new index needs this count raised.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 30, includedLayouts, viewIdMap));
    }

    public NavigationFragmentAmapBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast index must match viewIdMap. bottom_action_bar was put at 23, so bindings[23]
        // is cast to CardView as the first view argument, and the root at bindings[0] becomes
        // frameLayout.
        super(bindingComponent, root, 0, (CardView)bindings[23], (CardView)bindings[2], (CardView)bindings[8], (CardView)bindings[17], (Button)bindings[28], (CardView)bindings[9], (CardView)bindings[16], (CardView)bindings[19], (CardView)bindings[21], (CardView)bindings[13], (TextView)bindings[24], (EditText)bindings[7], (FrameLayout)bindings[0], (ImageView)bindings[22], (ImageView)bindings[12], (ImageView)bindings[18], (LinearLayout)bindings[3], (RelativeLayout)bindings[5], (CardView)bindings[4], (LinearLayout)bindings[10], (Compass2View)bindings[29], (MapApprovalView)bindings[15], (MapView)bindings[1], (RecyclerView)bindings[14], (TextView)bindings[27], (TextView)bindings[26], (TextView)bindings[25], (TextView)bindings[6], (TextView)bindings[11], (MapZoomControl)bindings[20]);
        // Clears the root's view tag before this binding is registered on the root view.
        this.frameLayout.setTag(null);
        this.setRootTag(root);
        this.invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            this.dirtyFlags = 0L;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            this.dirtyFlags = 1L;
        }

        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (this.dirtyFlags == 0L) {
                return false;
            }
        }

        return true;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
