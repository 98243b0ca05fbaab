/*
 * Concrete binding for the crop layout. It gathers the FrameLayout root and four child views into
 * an array, passes the children to the parent constructor, and keeps a dirty-flag word that
 * controls rebinding. The layout binds no variables or observed fields, so a binding pass only
 * clears that flag.
 */
package com.brivelin.sixfoot.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivelin.sixfoot.R;

public class ProShareFootprintCropActivityBindingImpl extends ProShareFootprintCropActivityBinding {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot in the bindings array; slot 0 is the root, so the four
        // children fill slots 1 to 4 and mapBindings is asked for 5 slots.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.frameImage, 1);
        sViewsWithIds.put(R.id.cropImageView, 2);
        sViewsWithIds.put(R.id.btnCancel, 3);
        sViewsWithIds.put(R.id.btnChose, 4);
    }
    @NonNull
    public final android.widget.FrameLayout rootLayout;

    public ProShareFootprintCropActivityBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    public ProShareFootprintCropActivityBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Views are passed in the parent's parameter order, not in slot order: btnCancel sits in
        // slot 3 but is the first view argument, and frameImage in slot 1 is the last. The count
        // of 0 means nothing is observed.
        super(bindingComponent, root, 0
            , (com.brivelin.sixfoot.lib.ui.IconFontTextView) bindings[3]
            , (com.brivelin.sixfoot.lib.ui.IconFontTextView) bindings[4]
            , (com.github.chrisbanes.photoview.PhotoView) bindings[2]
            , (com.brivelin.sixfootPro.biz.video.view.SquareFragmentLayout) bindings[1]
            );
        this.rootLayout = (android.widget.FrameLayout) bindings[0];
        // Clears the root's tag, then tags the root with this binding so that a later bind on the
        // same view finds this instance.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Requests a first binding pass; hasPendingBindings reports true until executeBindings
        // runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the all-ones starting value with the single flag bit, and requestRebind
                // then schedules executeBindings.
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
            // Resets the flags under the same lock that invalidateAll uses, so a concurrent
            // invalidation falls wholly before or after the reset.
            mDirtyFlags = 0;
        }
    }

    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
}
