/*
 * Binds the trip "more" popup layout into a data-binding object that exposes its menu rows and
 * their labels but evaluates no binding expressions. The static table maps each view id to a slot
 * in the array that mapBindings fills, and the constructor hands those slots to the parent type in
 * the order its constructor takes them. The dirty-flag methods only track whether a rebind is
 * pending. Construction marks the binding dirty and requests a rebind, and executeBindings then
 * just clears the flag.
 */
package com.brivelin.sixfoot.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.brivelin.sixfoot.R;

public class PopupTripMoreBindingImpl extends PopupTripMoreBinding  {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        // Each value is a slot index in the array built by mapBindings. Slot 0 is kept for the
        // root layout, so the ids take slots 1 through 23.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.llNav, 1);
        sViewsWithIds.put(R.id.llOfflineMap, 2);
        sViewsWithIds.put(R.id.llHome, 3);
        sViewsWithIds.put(R.id.llContinue, 4);
        sViewsWithIds.put(R.id.importPhoto, 5);
        sViewsWithIds.put(R.id.llSyncFromCloud, 6);
        sViewsWithIds.put(R.id.tvSyncFromCloud, 7);
        sViewsWithIds.put(R.id.llComment, 8);
        sViewsWithIds.put(R.id.tvComment, 9);
        sViewsWithIds.put(R.id.llExport, 10);
        sViewsWithIds.put(R.id.tvExport, 11);
        sViewsWithIds.put(R.id.llAnalysis, 12);
        sViewsWithIds.put(R.id.tvAnalysis, 13);
        sViewsWithIds.put(R.id.llCollect, 14);
        sViewsWithIds.put(R.id.tvCollect, 15);
        sViewsWithIds.put(R.id.llReference, 16);
        sViewsWithIds.put(R.id.tvReference, 17);
        sViewsWithIds.put(R.id.llShare, 18);
        sViewsWithIds.put(R.id.tvShare, 19);
        sViewsWithIds.put(R.id.llShareCard, 20);
        sViewsWithIds.put(R.id.tvShareCard, 21);
        sViewsWithIds.put(R.id.llDeleteLocal, 22);
        sViewsWithIds.put(R.id.tvDeleteHint, 23);
    }
    @NonNull
    public final LinearLayout rootLayout;

    public PopupTripMoreBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 24 is one more than the highest slot in sViewsWithIds (23), so every mapped id has room
        // in the array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 24, sIncludes, sViewsWithIds));
    }
    public PopupTripMoreBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 registers no observable local fields, which matches onFieldChange always returning
        // false. Views go in the parent's parameter order, not slot order: slot 5 (importPhoto) is
        // passed first, then slot 12 (llAnalysis).
        super(bindingComponent, root, 0
            , (LinearLayout) bindings[5]
            , (LinearLayout) bindings[12]
            , (LinearLayout) bindings[14]
            , (LinearLayout) bindings[8]
            , (LinearLayout) bindings[4]
            , (LinearLayout) bindings[22]
            , (LinearLayout) bindings[10]
            , (LinearLayout) bindings[3]
            , (LinearLayout) bindings[1]
            , (LinearLayout) bindings[2]
            , (LinearLayout) bindings[16]
            , (LinearLayout) bindings[18]
            , (LinearLayout) bindings[20]
            , (LinearLayout) bindings[6]
            , (TextView) bindings[13]
            , (TextView) bindings[15]
            , (TextView) bindings[9]
            , (TextView) bindings[23]
            , (TextView) bindings[11]
            , (TextView) bindings[17]
            , (TextView) bindings[19]
            , (TextView) bindings[21]
            , (TextView) bindings[7]
            );
        // Slot 0 holds the layout root. Its tag is cleared, and the root view is then tagged so
        // the binding can be found from that view.
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // The field initializer has set every bit of mDirtyFlags, and invalidateAll narrows it to
        // 0x1 before requesting the rebind, so a new binding always starts with a bind pending.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Every read and write of mDirtyFlags is synchronized on this binding, so invalidateAll,
        // hasPendingBindings and executeBindings see a consistent value.
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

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
        // Reports every variable id as accepted without storing anything, because no code here
        // reads a variable.
        return true;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        // Clearing the flag is the whole bind step: no view property is set, and
        // hasPendingBindings returns false afterwards.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;
}
