/*
 * Binds the views of a map record layout and keeps a dirty flag for a binding that has no
 * variables. The public constructor first calls mapBindings, which fills a 72-slot array with the
 * root and each view listed in sViewsWithIds. It then passes each slot, cast to its view type, to
 * the superclass constructor. After that it tags the root and calls invalidateAll. mDirtyFlags is
 * the only mutable state, and every read or write of it holds the instance lock. invalidateAll
 * sets it and asks for a rebind, executeBindings clears it, and no view content is ever written.
 */
package com.brivelin.sixfoot.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivelin.sixfoot.R;

public class RecordFragmentAmapBindingImpl extends RecordFragmentAmapBinding {

    /**
     * Null, so no slot is filled from an include list. The two slots wrapped in child bindings in
     * the constructor, slots 1 and 71, are still found by id through sViewsWithIds.
     */
    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Holds id-to-slot pairs for mapBindings. A view whose id is absent from this table gets no
     * slot and is not reachable through this binding.
     */
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot in the bindings array. Slots 1 to 71 must stay unique and
        // below the size passed to mapBindings. Slot 0 is the root frame.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.layout, 1);
        sViewsWithIds.put(R.id.mapView, 2);
        sViewsWithIds.put(R.id.loadingView, 3);
        sViewsWithIds.put(R.id.inlineRoutePlanningDrawOverlay, 4);
        sViewsWithIds.put(R.id.mCompass2View, 5);
        sViewsWithIds.put(R.id.mRadarView, 6);
        sViewsWithIds.put(R.id.map_chrome_container, 7);
        sViewsWithIds.put(R.id.status_bar, 8);
        sViewsWithIds.put(R.id.code, 9);
        sViewsWithIds.put(R.id.tv_current_location, 10);
        sViewsWithIds.put(R.id.mRefreshIcon, 11);
        sViewsWithIds.put(R.id.mGPSStateTv, 12);
        sViewsWithIds.put(R.id.im_signal, 13);
        sViewsWithIds.put(R.id.route_planning_top_banner, 14);
        sViewsWithIds.put(R.id.iv_route_planning_top_banner, 15);
        sViewsWithIds.put(R.id.tv_route_planning_top_banner, 16);
        sViewsWithIds.put(R.id.mSource, 17);
        sViewsWithIds.put(R.id.bt_back, 18);
        sViewsWithIds.put(R.id.iv_record_map_back, 19);
        sViewsWithIds.put(R.id.top_action_bar, 20);
        sViewsWithIds.put(R.id.top_action_bar_content, 21);
        sViewsWithIds.put(R.id.bt_track, 22);
        sViewsWithIds.put(R.id.bt_track_num, 23);
        sViewsWithIds.put(R.id.im_track_arrow, 24);
        sViewsWithIds.put(R.id.im_track_eye, 25);
        sViewsWithIds.put(R.id.bt_marker, 26);
        sViewsWithIds.put(R.id.im_marker_eye, 27);
        sViewsWithIds.put(R.id.bt_radar, 28);
        sViewsWithIds.put(R.id.im_radar_eye, 29);
        sViewsWithIds.put(R.id.bt_compass, 30);
        sViewsWithIds.put(R.id.im_compass_eye, 31);
        sViewsWithIds.put(R.id.bt_contour, 32);
        sViewsWithIds.put(R.id.im_contour_eye, 33);
        sViewsWithIds.put(R.id.mapScaleView, 34);
        sViewsWithIds.put(R.id.l_left_toggle_bar, 35);
        sViewsWithIds.put(R.id.bt_footprint_show, 36);
        sViewsWithIds.put(R.id.footprint_show_img, 37);
        sViewsWithIds.put(R.id.bt_km_show, 38);
        sViewsWithIds.put(R.id.km_show_img, 39);
        sViewsWithIds.put(R.id.im_map_compass, 40);
        sViewsWithIds.put(R.id.l_control_bar, 41);
        sViewsWithIds.put(R.id.layout_right_action_panel_content, 42);
        sViewsWithIds.put(R.id.btm_geojson, 43);
        sViewsWithIds.put(R.id.btm_compass, 44);
        sViewsWithIds.put(R.id.bt_map_source, 45);
        sViewsWithIds.put(R.id.v_divider_after_map_source, 46);
        sViewsWithIds.put(R.id.btm_team, 47);
        sViewsWithIds.put(R.id.v_team_unread_dot, 48);
        sViewsWithIds.put(R.id.v_divider_after_team, 49);
        sViewsWithIds.put(R.id.btm_camera, 50);
        sViewsWithIds.put(R.id.v_divider_after_camera, 51);
        sViewsWithIds.put(R.id.btm_overlay_options, 52);
        sViewsWithIds.put(R.id.im_overlay_options, 53);
        sViewsWithIds.put(R.id.tv_overlay_options, 54);
        sViewsWithIds.put(R.id.btm_reference, 55);
        sViewsWithIds.put(R.id.v_divider_before_setting, 56);
        sViewsWithIds.put(R.id.btm_setting, 57);
        sViewsWithIds.put(R.id.feedback_unread_dot, 58);
        sViewsWithIds.put(R.id.l_action_bar, 59);
        sViewsWithIds.put(R.id.btn_my_position, 60);
        sViewsWithIds.put(R.id.im_focus, 61);
        sViewsWithIds.put(R.id.zoomControl, 62);
        sViewsWithIds.put(R.id.btn_inline_route_planning_center, 63);
        sViewsWithIds.put(R.id.tv_out_router, 64);
        sViewsWithIds.put(R.id.marker_detail_card, 65);
        sViewsWithIds.put(R.id.layout_right_action_panel, 66);
        sViewsWithIds.put(R.id.team_chat_entry, 67);
        sViewsWithIds.put(R.id.toolbar_container, 68);
        sViewsWithIds.put(R.id.route_planning_bar, 69);
        sViewsWithIds.put(R.id.iv_fingerprint_mark, 70);
        sViewsWithIds.put(R.id.long_press_layout, 71);
    }

    /**
     * Starts at -1L, with every bit set, so hasPendingBindings reports true even before the
     * constructor runs invalidateAll. invalidateAll then narrows the value to 0x1.
     */
    public long mDirtyFlags = -1L;

    public RecordFragmentAmapBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 72 is one more than the highest slot, 71. Adding a view at slot 72 means raising this
        // count to 73.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 72, sIncludes, sViewsWithIds));
    }
    public RecordFragmentAmapBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The arguments follow the superclass constructor's parameter order, not slot order. For
        // example, the first view passed is slot 18 and slot 0, the root FrameLayout, appears
        // partway down the list. The leading 0 is the count of observable local fields, which
        // matches onFieldChange never reacting to any field. Slots 1 and 71 are wrapped with bind
        // on their own binding classes, and each becomes null when mapBindings left that slot
        // empty. Reordering these casts without matching the superclass signature either fails to
        // compile or throws ClassCastException at runtime.
        super(bindingComponent, root, 0
            , (androidx.cardview.widget.CardView) bindings[18]
            , (androidx.cardview.widget.CardView) bindings[30]
            , (androidx.cardview.widget.CardView) bindings[32]
            , (androidx.cardview.widget.CardView) bindings[36]
            , (androidx.cardview.widget.CardView) bindings[38]
            , (android.widget.LinearLayout) bindings[45]
            , (androidx.cardview.widget.CardView) bindings[26]
            , (androidx.cardview.widget.CardView) bindings[28]
            , (androidx.cardview.widget.CardView) bindings[22]
            , (android.widget.TextView) bindings[23]
            , (android.widget.LinearLayout) bindings[50]
            , (android.widget.FrameLayout) bindings[44]
            , (android.widget.FrameLayout) bindings[43]
            , (android.widget.LinearLayout) bindings[52]
            , (android.widget.FrameLayout) bindings[55]
            , (android.widget.FrameLayout) bindings[57]
            , (android.widget.FrameLayout) bindings[47]
            , (androidx.cardview.widget.CardView) bindings[63]
            , (android.widget.FrameLayout) bindings[60]
            , (android.widget.TextView) bindings[9]
            , (android.view.View) bindings[58]
            , (android.widget.ImageView) bindings[37]
            , (android.widget.FrameLayout) bindings[0]
            , (android.widget.ImageView) bindings[31]
            , (android.widget.ImageView) bindings[33]
            , (android.widget.ImageView) bindings[61]
            , (android.widget.ImageView) bindings[40]
            , (android.widget.ImageView) bindings[27]
            , (android.widget.ImageView) bindings[53]
            , (android.widget.ImageView) bindings[29]
            , (android.widget.ImageView) bindings[13]
            , (android.widget.ImageView) bindings[24]
            , (android.widget.ImageView) bindings[25]
            , (com.brivelin.sixfootPro.biz.record2.routeplanning.InlineRoutePlanningDrawOverlayView) bindings[4]
            , (android.widget.ImageView) bindings[19]
            , (android.widget.ImageView) bindings[15]
            , (android.widget.ImageView) bindings[39]
            , (android.widget.LinearLayout) bindings[59]
            , (android.widget.LinearLayout) bindings[41]
            , (android.widget.LinearLayout) bindings[35]
            , bindings[1] != null ? ProPartFootprintPopupBinding.bind((android.view.View) bindings[1]) : null
            , (android.widget.LinearLayout) bindings[42]
            , (com.brivelin.sixfootPro.ui.LoadingView) bindings[3]
            , (com.brivelin.sixfootPro.biz.compass.Compass2View) bindings[5]
            , (android.widget.TextView) bindings[12]
            , (com.brivelin.sixfootPro.biz.record2.utils.RadarView) bindings[6]
            , (android.widget.ImageView) bindings[11]
            , (com.brivelin.sixfootPro.map.MapApprovalView) bindings[17]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[7]
            , (com.brivelin.sixfootPro.biz.record2.view.MapScaleView) bindings[34]
            , (com.amap.api.maps.TextureMapView) bindings[2]
            , (androidx.compose.ui.platform.ComposeView) bindings[65]
            , (android.widget.LinearLayout) bindings[14]
            , (android.widget.LinearLayout) bindings[8]
            , (com.brivelin.sixfootPro.biz.record2.view.RecordTopActionScrollView) bindings[20]
            , (android.widget.LinearLayout) bindings[21]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[64]
            , (android.widget.TextView) bindings[54]
            , (android.widget.TextView) bindings[16]
            , (android.view.View) bindings[51]
            , (android.view.View) bindings[46]
            , (android.view.View) bindings[49]
            , (android.view.View) bindings[56]
            , (android.view.View) bindings[48]
            , (com.brivelin.sixfootPro.biz.record2.view.MapZoomControl) bindings[62]
            , (android.widget.LinearLayout) bindings[66]
            , (android.widget.ImageView) bindings[67]
            , (android.widget.LinearLayout) bindings[68]
            , (android.widget.LinearLayout) bindings[69]
            , (android.widget.ImageView) bindings[70]
            , bindings[71] != null ? RecordLongPressLayoutBinding.bind((android.view.View) bindings[71]) : null
            );
        // Clears the tag of the view held in seventhFrame, then tags the root so the binding can
        // be found again from the root view.
        this.seventhFrame.setTag(null);
        setRootTag(root);
        // Runs last, so the rebind request is made only after every superclass field and the root
        // tag are in place.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Every access to mDirtyFlags, here and in hasPendingBindings and executeBindings, holds
        // this same lock, so the flag is read and written consistently across threads.
        synchronized(this) {
                // Assigned rather than OR-ed, because bit 0x1 is the only flag this binding uses.
                mDirtyFlags = 0x1L;
        }
        // Called after the lock is released, so scheduling the rebind does not happen while this
        // monitor is held.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero value counts as pending, including the initial -1L and the 0x1 set by
            // invalidateAll.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns true for every variableId without storing the value, so callers cannot tell
        // whether an id is known.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable field is registered, so a field change never triggers a rebind.
        return false;
    }

    @Override
    public void executeBindings() {
        // The only work done is clearing the flag, so no view is updated. After this call
        // hasPendingBindings returns false until invalidateAll runs again.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
