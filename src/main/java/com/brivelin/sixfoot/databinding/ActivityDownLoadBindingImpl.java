/*
 * Concrete binding for the download layout with no variables and no observed fields, so its rebind
 * cycle only tracks a dirty flag. The first constructor maps the view tree into a five-slot array
 * via sViewsWithIds. The second hands slots 1 to 4 to the base fields and keeps slot 0 as
 * rootLayout. invalidateAll, hasPendingBindings and executeBindings share mDirtyFlags under the
 * instance lock.
 */
package com.brivelin.sixfoot.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.brivelin.sixfoot.R;

public class ActivityDownLoadBindingImpl extends ActivityDownLoadBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each child's view id to its slot in the bindings array; slot 0 holds the root, read as
     * rootLayout below, which is why mapBindings is asked for 5 slots for 4 ids.
     */
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.mDownloadTitle, 1);
        sViewsWithIds.put(R.id.mDownloadContent, 2);
        sViewsWithIds.put(R.id.mConfirmBtn, 3);
        sViewsWithIds.put(R.id.mCancelBtn, 4);
    }
    @NonNull
    public final android.widget.LinearLayout rootLayout;

    /**
     * Starts with every bit set, so the binding counts as pending until invalidateAll or
     * executeBindings resets it.
     */
    public long mDirtyFlags = -1L;

    public ActivityDownLoadBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    public ActivityDownLoadBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[4]
            , (android.widget.Button) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // Clears the root's tag before setRootTag records this binding on the root view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only dirty bit used; requestRebind then schedules executeBindings.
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
            // There are no expressions to evaluate, so executing only clears the flag, and
            // hasPendingBindings returns false until the next invalidateAll.
            mDirtyFlags = 0;
        }
    }
}
