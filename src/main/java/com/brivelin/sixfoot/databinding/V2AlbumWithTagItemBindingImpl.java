/*
 * Concrete binding for the tagged album row. The static table assigns eleven ids to slots 1 to 11
 * of a twelve-slot array, with the LinearLayout root in slot 0. The constructor then casts each
 * slot into the base field whose parameter position matches. The only state is a dirty-flag word,
 * read and written under the instance lock. Since the layout binds no expressions, invalidating
 * schedules a bind, and executing it only clears the flag.
 */
package com.brivelin.sixfoot.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.views.RatioImageView;

public class V2AlbumWithTagItemBindingImpl extends V2AlbumWithTagItemBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slots follow the layout order: the tag frame, region, name, then each album image paired
        // with its play icon (4/5, 6/7, 8/9, 10/11).
        sViewsWithIds.put(R.id.frameTag, 1);
        sViewsWithIds.put(R.id.tvTagRegion, 2);
        sViewsWithIds.put(R.id.tvTagName, 3);
        sViewsWithIds.put(R.id.ivAlbum1, 4);
        sViewsWithIds.put(R.id.ivPlayVideo1, 5);
        sViewsWithIds.put(R.id.ivAlbum2, 6);
        sViewsWithIds.put(R.id.ivPlayVideo2, 7);
        sViewsWithIds.put(R.id.ivAlbum3, 8);
        sViewsWithIds.put(R.id.ivPlayVideo3, 9);
        sViewsWithIds.put(R.id.ivAlbum4, 10);
        sViewsWithIds.put(R.id.ivPlayVideo4, 11);
    }
    // views
    @NonNull
    public final LinearLayout mboundView0;

    public V2AlbumWithTagItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The count of 12 covers the root plus the eleven identified views; it must be at least
        // one more than the largest slot number.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    public V2AlbumWithTagItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The slots are reordered for the base constructor: images come from 4, 6, 8 and 10, play
        // icons from 5, 7, 9 and 11, and the texts from 3 (name) before 2 (region).
        super(bindingComponent, root, 0
            , (FrameLayout) bindings[1]
            , (RatioImageView) bindings[4]
            , (RatioImageView) bindings[6]
            , (RatioImageView) bindings[8]
            , (RatioImageView) bindings[10]
            , (ImageView) bindings[5]
            , (ImageView) bindings[7]
            , (ImageView) bindings[9]
            , (ImageView) bindings[11]
            , (TextView) bindings[3]
            , (TextView) bindings[2]
            );
        this.mboundView0 = (LinearLayout) bindings[0];
        // The root's tag is cleared once mapping has used it, so the tag is null afterwards.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // The flag goes from all ones to 0x1, which leaves exactly one rebind pending after
        // construction.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero value means a bind is still owed; this binding has only the single 0x1
            // bit.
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
            // This is the only work a bind does here, since nothing in the layout reads a
            // variable.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
}
