/*
 * Concrete binding for the user-place item that maps a three-slot view array from the id table.
 * The FrameLayout root sits in slot 0, the album image in slot 1 and the name text in slot 2. The
 * layout has no expressions, variables or observed fields, so the dirty-flag cycle only records
 * that a bind is pending and clears the record when the bind runs.
 */
package com.brivelin.sixfoot.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.lib.ui.RatioImageView;

public class V2PartUserPlaceItemBindingImpl extends V2PartUserPlaceItemBinding  {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;

    static {
        // Null means the layout includes no other layouts.
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.ivAlbum, 1);
        sViewsWithIds.put(R.id.tvName, 2);
    }
    @NonNull
    public final FrameLayout rootFrame;

    public V2PartUserPlaceItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Three slots: the root plus the two id-mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    public V2PartUserPlaceItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields, since nothing in this layout is observed.
        super(bindingComponent, root, 0
            , (RatioImageView) bindings[1]
            , (TextView) bindings[2]
            );

        this.rootFrame = (FrameLayout) bindings[0];
        // Clears the root's lookup tag left by mapBindings before setRootTag tags it with this
        // binding.
        this.rootFrame.setTag(null);
        setRootTag(root);
        // Overwrites the all-ones initial mDirtyFlags with 0x1 and schedules the first bind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    /**
     * Returns true only while a bind requested through invalidateAll has not yet run.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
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

    /**
     * Only clears the flags, because there is no view value to set.
     */
    @Override
    public void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
}
