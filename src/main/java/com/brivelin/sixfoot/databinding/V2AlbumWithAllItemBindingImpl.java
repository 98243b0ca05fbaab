/*
 * Concrete binding for the album grid item that has a selection checkbox. mapBindings fills a
 * four-slot array: slot 0 holds the FrameLayout root, and slots 1 to 3 hold ivAlbum, ivPlayVideo
 * and cbxSelect, which the constructor casts into the base fields. A single dirty-flag word, read
 * and written under the instance lock, tracks whether a bind is pending. With no variables or
 * expressions, executing a bind only clears that word.
 */
package com.brivelin.sixfoot.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.views.RatioImageView;

public class V2AlbumWithAllItemBindingImpl extends V2AlbumWithAllItemBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Each id maps to its slot: ivAlbum 1, ivPlayVideo 2, cbxSelect 3; changing a number needs
        // the matching cast in the constructor to change as well.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.ivAlbum, 1);
        sViewsWithIds.put(R.id.ivPlayVideo, 2);
        sViewsWithIds.put(R.id.cbxSelect, 3);
    }
    // views
    @NonNull
    public final FrameLayout mboundView0;

    public V2AlbumWithAllItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    public V2AlbumWithAllItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The first argument is bindings[3], the checkbox, because the base constructor lists
        // cbxSelect before the image views.
        super(bindingComponent, root, 0
            , (CheckBox) bindings[3]
            , (RatioImageView) bindings[1]
            , (ImageView) bindings[2]
            );
        this.mboundView0 = (FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // The constructor ends by marking the binding dirty, so its first bind is scheduled before
        // the caller uses it.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // The lock makes the flag write visible to hasPendingBindings and executeBindings when
        // they run on another thread.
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
        // No variable is kept; the id and value are ignored and true is returned.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returning false reports that no observed field change affects this layout.
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // Resetting to 0 makes hasPendingBindings return false until the next invalidateAll.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
}
