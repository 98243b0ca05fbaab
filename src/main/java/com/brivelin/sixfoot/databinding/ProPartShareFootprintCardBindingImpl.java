/*
 * Concrete binding for the share-footprint card, used when the library maps an inflated view tree
 * to ProPartShareFootprintCardBinding. A static table gives each view id an index in the array
 * that mapBindings fills, and the second constructor casts each slot into the matching field. The
 * layout binds no variables or expressions. Rebinding therefore only sets and clears the dirty
 * flag, under a lock on this object.
 */
package com.brivelin.sixfoot.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.brivelin.sixfoot.R;

public class ProPartShareFootprintCardBindingImpl extends ProPartShareFootprintCardBinding  {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Indices 1 to 16 go to child views; mapBindings fills slot 0 with the root, giving the 17
        // slots requested below.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.llCard, 1);
        sViewsWithIds.put(R.id.photoViewCard, 2);
        sViewsWithIds.put(R.id.ivCard1Cover, 3);
        sViewsWithIds.put(R.id.tvCard2Logo, 4);
        sViewsWithIds.put(R.id.tvCard1Name, 5);
        sViewsWithIds.put(R.id.ivCard1QRCode, 6);
        sViewsWithIds.put(R.id.tvCard1Data, 7);
        sViewsWithIds.put(R.id.tvCard1Description, 8);
        sViewsWithIds.put(R.id.tvCard1Logo, 9);
        sViewsWithIds.put(R.id.ivCard2QRCode, 10);
        sViewsWithIds.put(R.id.ivCard3QRCode, 11);
        sViewsWithIds.put(R.id.tvCard3Description, 12);
        sViewsWithIds.put(R.id.llCard3, 13);
        sViewsWithIds.put(R.id.tvCard3Duration, 14);
        sViewsWithIds.put(R.id.tvCard3Distance, 15);
        sViewsWithIds.put(R.id.tvCard3SpeedPace, 16);
    }

    public ProPartShareFootprintCardBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the view tree and places each view listed in sViewsWithIds at its
        // index. Example: the view with R.id.llCard lands in bindings[1].
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    public ProPartShareFootprintCardBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 0 is the NestedScrollView root, and the order of the casts has to match the
        // parent's parameter order. For example, bindings[15] goes to tvCard3Distance and
        // bindings[14] goes to tvCard3Duration.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.FrameLayout) bindings[13]
            , (android.widget.ImageView) bindings[2]
            , (androidx.core.widget.NestedScrollView) bindings[0]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.TextView) bindings[5]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.TextView) bindings[12]
            , (com.brivelin.sixfoot.lib.ui.IconFontTextView) bindings[15]
            , (com.brivelin.sixfoot.lib.ui.IconFontTextView) bindings[14]
            , (com.brivelin.sixfoot.lib.ui.IconFontTextView) bindings[16]
            );
        // Clears the layout tag used during mapping. setRootTag then ties this binding to the root
        // view so it can later be found from that view.
        rootScrollView.setTag(null);
        setRootTag(root);
        // Runs after the field initializer has set the flag to all ones, and replaces it with 1 so
        // one pending rebind is scheduled.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0 is the only flag this binding uses, and setting it marks everything stale.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Reads under the same lock that invalidateAll and executeBindings use, so a flag
            // change made on another thread is visible here.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // The layout declares no variables, so nothing is stored and every id is reported as set.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no observable fields registered, no field change can require a rebind.
        return false;
    }

    @Override
    public void executeBindings() {
        // There is no expression to evaluate, so a rebind only clears the pending flag and
        // hasPendingBindings then returns false.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;
}
