/*
 * Concrete binding for the trip card, built from a nine-slot array that holds the CardView root at
 * slot 0 and eight id-mapped children at slots 1 to 8. The constructor reorders these into the
 * parent's parameter order. With no variables, expressions or observed fields, the dirty flag only
 * tracks whether an initial or forced bind is pending.
 */
package com.brivelin.sixfoot.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.lib.ui.IconFontTextView;

public class V2PartUserTripItemBindingImpl extends V2PartUserTripItemBinding  {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Slot numbers here differ from the parent's argument order. For example, tvTripDate is
        // slot 1 but becomes dateText, the third view argument.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tvTripDate, 1);
        sViewsWithIds.put(R.id.tvArticleTitle, 2);
        sViewsWithIds.put(R.id.tvTripDistance, 3);
        sViewsWithIds.put(R.id.tvTripDuration, 4);
        sViewsWithIds.put(R.id.tvTripElevation, 5);
        sViewsWithIds.put(R.id.ivArticleCover, 6);
        sViewsWithIds.put(R.id.tvTripType, 7);
        sViewsWithIds.put(R.id.tvTripDifficulty, 8);
    }

    public V2PartUserTripItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Nine slots cover the root and the eight mapped ids; sIncludes is null because nothing is
        // included.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }

    public V2PartUserTripItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The root card is slot 0 yet goes last, as cardView, to match the parent constructor.
        super(bindingComponent, root, 0
            , (ImageView) bindings[6]
            , (TextView) bindings[2]
            , (TextView) bindings[1]
            , (TextView) bindings[8]
            , (IconFontTextView) bindings[3]
            , (IconFontTextView) bindings[4]
            , (IconFontTextView) bindings[5]
            , (TextView) bindings[7]
            , (CardView) bindings[0]
            );

        // Clears the tag mapBindings relied on, so setRootTag can then tag the root with this
        // binding.
        this.cardView.setTag(null);
        setRootTag(root);
        // Replaces the all-ones initial flags with 0x1 and schedules the first bind.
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
     * Assigns nothing and only resets the flags, so hasPendingBindings returns false afterwards.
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
