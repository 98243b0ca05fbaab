/*
 * Concrete data binding for the footprint preview layout. Two static tables tell mapBindings where
 * each view and the included dark toolbar sit in an 11-slot array. The constructor fills that
 * array and hands its entries to the abstract parent. The remaining overrides manage a single
 * dirty flag. No variables or observable fields are bound, so rebinding only clears the flag and
 * forwards work to the toolbar binding. The toolbar binding also follows this binding's
 * invalidation, pending state and lifecycle owner.
 */
package com.brivelin.sixfoot.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivelin.sixfoot.lib.databinding.SixfootLibViewToolbarDarkBinding;

public class ActivityFootprintPreviewBindingImpl extends ActivityFootprintPreviewBinding  {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Eleven slots match the count passed to mapBindings. The include is declared under the
        // view in slot 0, and its binding lands in slot 3.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(11);
        sIncludes.setIncludes(0, 
            new String[] {"sixfoot_lib_view_toolbar_dark"},
            new int[] {3},
            new int[] {com.brivelin.sixfoot.R.layout.sixfoot_lib_view_toolbar_dark});
        // Maps view IDs to array slots. Slots 0, 1 and 3 are not in this map. Slot 2 is the
        // basic-info view, which the constructor binds separately.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.brivelin.sixfoot.R.id.basicInfoLayout, 2);
        sViewsWithIds.put(com.brivelin.sixfoot.R.id.view_pager, 4);
        sViewsWithIds.put(com.brivelin.sixfoot.R.id.mAvatarLayout, 5);
        sViewsWithIds.put(com.brivelin.sixfoot.R.id.avatar, 6);
        sViewsWithIds.put(com.brivelin.sixfoot.R.id.nickname, 7);
        sViewsWithIds.put(com.brivelin.sixfoot.R.id.tv_footprint_name, 8);
        sViewsWithIds.put(com.brivelin.sixfoot.R.id.btnFootprintCollect, 9);
        sViewsWithIds.put(com.brivelin.sixfoot.R.id.btnFootprintShare, 10);
    }
    // views
    @Nullable
    public final SixfootLibViewToolbarDarkBinding mboundView01;
    @NonNull
    public final android.widget.RelativeLayout mboundView0;

    public ActivityFootprintPreviewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the tree under root and returns the 11-entry array laid out by the two
        // tables.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    public ActivityFootprintPreviewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // localFieldCount is 0 because nothing observable is tracked, which matches onFieldChange
        // always returning false.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[6]
            , (bindings[2] != null) ? com.brivelin.sixfoot.databinding.ProFootprintBasicInfoBinding.bind((android.view.View) bindings[2]) : null
            , (com.brivelin.sixfoot.lib.ui.IconFontTextView) bindings[9]
            , (com.brivelin.sixfoot.lib.ui.IconFontTextView) bindings[10]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (com.brivelin.sixfoot.views.CustomViewPager) bindings[4]
            );
        this.mainLayout.setTag(null);
        this.mboundView01 = (SixfootLibViewToolbarDarkBinding) bindings[3];
        // Registers the toolbar binding as contained in this one, so that executeBindingsOn below
        // can run it.
        setContainedBinding(this.mboundView01);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Sets the flag and schedules the first bind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 0 is used: one flag covers the whole layout, since there are no
                // variables.
                mDirtyFlags = 0x1L;
        }
        // The included toolbar is invalidated too, so one call refreshes both bindings.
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
        // A pending bind in the toolbar counts as pending for this binding as well.
        if (mboundView01.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // No variables are declared. The argument is ignored and true is returned for every
        // variableId.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        mboundView01.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // The flag is cleared under the same lock that invalidateAll uses. With nothing of its
            // own to apply, the only remaining work is the toolbar's bindings.
            mDirtyFlags = 0L;
        }
        executeBindingsOn(mboundView01);
    }

    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
}
