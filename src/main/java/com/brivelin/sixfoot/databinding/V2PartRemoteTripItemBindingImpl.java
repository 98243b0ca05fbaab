/*
 * Binds a remote-trip list item whose root LinearLayout embeds the pro_main_fragment_part_split
 * layout as a nested binding. A 15-slot view array is filled from the static include and id
 * tables, then handed to the parent class's constructor in that constructor's parameter order.
 * Change tracking runs through mDirtyFlags: bit 0x1 marks a change reported by the nested binding
 * and bit 0x2 marks a full invalidation. Every rebind also runs the nested binding's pending work.
 */
package com.brivelin.sixfoot.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class V2PartRemoteTripItemBindingImpl extends V2PartRemoteTripItemBinding {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The slot count of 15 covers the root at 0, the include at 1 and thirteen id-mapped views
        // at 2 to 14. It must match the count passed to mapBindings.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(15);
        // The include sits inside slot 0, and its binding lands in slot 1 of the bindings array.
        sIncludes.setIncludes(
            0,
            new String[] {"pro_main_fragment_part_split"},
            new int[] {1},
            new int[] {com.brivelin.sixfoot.R.layout.pro_main_fragment_part_split});
        // Each id maps to a fixed array slot. For example, tvTripDate goes to slot 2, which the
        // constructor passes as the sixth view argument.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.brivelin.sixfoot.R.id.tvTripDate, 2);
        sViewsWithIds.put(com.brivelin.sixfoot.R.id.tvDataSource, 3);
        sViewsWithIds.put(com.brivelin.sixfoot.R.id.tvArticleTitle, 4);
        sViewsWithIds.put(com.brivelin.sixfoot.R.id.tvTripDistance, 5);
        sViewsWithIds.put(com.brivelin.sixfoot.R.id.tvTripDuration, 6);
        sViewsWithIds.put(com.brivelin.sixfoot.R.id.tvTripElevation, 7);
        sViewsWithIds.put(com.brivelin.sixfoot.R.id.tvTripRouteType, 8);
        sViewsWithIds.put(com.brivelin.sixfoot.R.id.tvTripType, 9);
        sViewsWithIds.put(com.brivelin.sixfoot.R.id.tvTripDifficulty, 10);
        sViewsWithIds.put(com.brivelin.sixfoot.R.id.ivArticleCover, 11);
        sViewsWithIds.put(com.brivelin.sixfoot.R.id.tvSyncState, 12);
        sViewsWithIds.put(com.brivelin.sixfoot.R.id.tvLocalOrRemote, 13);
        sViewsWithIds.put(com.brivelin.sixfoot.R.id.viewDummyLine, 14);
    }

    public V2PartRemoteTripItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the inflated tree once and fills the array from the two static tables.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    public V2PartRemoteTripItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the local field count, the single field being the nested split binding.
        // Arguments follow the parent's parameter order rather than slot order, so slot 11 comes
        // first.
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[11]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[10]
            , (com.brivelin.sixfoot.lib.ui.IconFontTextView) bindings[5]
            , (com.brivelin.sixfoot.lib.ui.IconFontTextView) bindings[6]
            , (com.brivelin.sixfoot.lib.ui.IconFontTextView) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[9]
            , (android.view.View) bindings[14]
            , (android.widget.LinearLayout) bindings[0]
            , (com.brivelin.sixfoot.databinding.ProMainFragmentPartSplitBinding) bindings[1]
            );
        // Clears the tag that mapBindings used to find the root, so the root is not matched again.
        this.container.setTag(null);
        // Makes the nested binding report to this one, so its changes and rebinds are driven from
        // here.
        setContainedBinding(this.splitPart);
        setRootTag(root);
        // Runs after the field initializer has set mDirtyFlags to all ones. It replaces that value
        // with 0x2 and schedules the first bind.
        invalidateAll();
    }

    /**
     * Marks everything dirty with bit 0x2, cascades the invalidation into the nested binding, then
     * schedules a rebind. The flag is written under the lock so it cannot interleave with
     * executeBindings clearing it.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        splitPart.invalidateAll();
        requestRebind();
    }

    /**
     * Reports pending work when this binding's flags are nonzero or the nested binding still has
     * pending bindings.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (splitPart.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * The layout declares no variables here, so every id is reported as set and nothing is stored.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        return variableSet;
    }

    /**
     * Forwarding keeps the nested binding on the same lifecycle owner as this one.
     */
    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        splitPart.setLifecycleOwner(lifecycleOwner);
    }

    /**
     * Local field 0 is the nested split binding; any other id is untracked and returns false.
     */
    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onPartSplitChanged((com.brivelin.sixfoot.databinding.ProMainFragmentPartSplitBinding) object, fieldId);
        }
        return false;
    }
    /**
     * Only field id 0, which the library sends for a change to the whole object, sets bit 0x1 and
     * returns true to request a rebind.
     */
    public final boolean onPartSplitChanged(com.brivelin.sixfoot.databinding.ProMainFragmentPartSplitBinding PartSplit, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Clears the flags first, so any change arriving during the run sets them again. It then
     * executes the nested binding's own pending bindings; no view in this layout has an expression
     * of its own.
     */
    @Override
    public void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
        androidx.databinding.ViewDataBinding.executeBindingsOn(splitPart);
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): PartSplit
    flag mapping end*/
}
