/*
 * Pushes a DistanceData value into the distance row's views. setDistanceData and invalidateAll
 * only mark mDirtyFlags and ask for a rebind. The later executeBindings pass takes and clears
 * those flags under the object's lock, reads four values from the data, and sets two texts and two
 * visibilities. The flag word and mDistanceData are the only state shared between the setter and
 * the binding pass, and the constructor's invalidateAll makes the first pass fill every bound
 * view.
 */
package com.brivelin.sixfoot.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivelin.sixfoot.R;

public class ItemTripDetailDistanceBindingImpl extends ItemTripDetailDistanceBinding  {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;

    static {
        // Views listed here have an ID but no bound expression; mapBindings finds
        // difficultyIconView by its ID and puts it in slot 5 of the bindings array.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.difficultyIconView, 5);
    }
    // views
    @NonNull
    public final android.widget.LinearLayout rootLayout;
    @NonNull
    public final android.widget.LinearLayout distanceInfoLayout;
    @NonNull
    public final android.widget.TextView distanceUnitText;

    public ItemTripDetailDistanceBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Collects the layout's views into a six-slot array, indices 0 to 5, which the next
        // constructor unpacks by position.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    public ItemTripDetailDistanceBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[5]
            , (android.widget.TextView) bindings[1]
            , (android.widget.LinearLayout) bindings[2]
            );
        // Clears the tags used to locate the bound views; difficultyIconView is found by ID only,
        // so its tag is left alone.
        this.distanceText.setTag(null);
        this.distanceContainer.setTag(null);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.distanceInfoLayout = (android.widget.LinearLayout) bindings[3];
        this.distanceInfoLayout.setTag(null);
        this.distanceUnitText = (android.widget.TextView) bindings[4];
        this.distanceUnitText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, so the all-ones starting value is replaced by the
                // full-rebind bit alone.
                mDirtyFlags = 0x2L;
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
        // 13 is the id that setDistanceData passes to notifyPropertyChanged; any other id returns
        // false and changes nothing.
        if (13 == variableId) {
            setDistanceData((com.brivelin.v3.detail.model.DistanceData) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setDistanceData(@Nullable com.brivelin.v3.detail.model.DistanceData DistanceData) {
        this.mDistanceData = DistanceData;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Listeners run after the field is written, so getDistanceData already returns the new
        // value when they are told.
        notifyPropertyChanged(13);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, which matches the zero local field count given to the
        // super constructor, so a field change never causes a rebind.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Taking and zeroing the flags in one locked step means a setter that runs during this
        // pass sets a fresh bit and causes another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.brivelin.v3.detail.model.DistanceData distanceData = mDistanceData;
        boolean distanceDataShowDifficultyAlias = false;
        java.lang.String distanceDataDistanceTextAlias = null;
        boolean distanceDataShowEditButtonAlias = false;
        java.lang.String distanceDataDifficultyLabelAlias = null;
        int distanceDataShowDifficultyAliasViewVISIBLEViewGONE = 0;
        int distanceDataShowEditButtonAliasViewVISIBLEViewGONE = 0;

        // Bit 0x1 (data changed) or 0x2 (full rebind) recomputes all four values; nothing is
        // updated per property.
        if ((dirtyFlags & 0x3L) != 0) {



                // With null data every value keeps its default: both texts become null and both
                // booleans false, so both layouts end up GONE.
                if (distanceData != null) {
                    // read distanceData.showDifficultyAlias
                    distanceDataShowDifficultyAlias = distanceData.getShowDifficulty();
                    // read distanceData.showEditButtonAlias
                    distanceDataShowEditButtonAlias = distanceData.getShowEditButton();
                    // read distanceData.distanceTextAlias
                    distanceDataDistanceTextAlias = distanceData.getDistanceText();
                    // read distanceData.difficultyLabelAlias
                    distanceDataDifficultyLabelAlias = distanceData.getDifficultyLabel();
                }

                if ((dirtyFlags & 0x3L) != 0) {
                    if(distanceDataShowDifficultyAlias) {
                            dirtyFlags |= 0x8L;
                    }
                    else {
                            dirtyFlags |= 0x4L;
                    }
                }
                if ((dirtyFlags & 0x3L) != 0) {
                    if(distanceDataShowEditButtonAlias) {
                            dirtyFlags |= 0x20L;
                    }
                    else {
                            dirtyFlags |= 0x10L;
                    }
                }


                // read distanceData.showDifficultyAlias ? View.VISIBLE : View.GONE
                distanceDataShowDifficultyAliasViewVISIBLEViewGONE = ((distanceDataShowDifficultyAlias) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // read distanceData.showEditButtonAlias ? View.VISIBLE : View.GONE
                distanceDataShowEditButtonAliasViewVISIBLEViewGONE = ((distanceDataShowEditButtonAlias) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.distanceText, distanceDataDistanceTextAlias);
            // Example: showEditButton false and showDifficulty true give distanceContainer GONE
            // and distanceInfoLayout VISIBLE; the container follows the edit-button flag and the
            // info layout follows the difficulty flag.
            this.distanceContainer.setVisibility(distanceDataShowEditButtonAliasViewVISIBLEViewGONE);
            this.distanceInfoLayout.setVisibility(distanceDataShowDifficultyAliasViewVISIBLEViewGONE);
            // distanceUnitText shows the difficulty label.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.distanceUnitText, distanceDataDifficultyLabelAlias);
        }
    }
    // dirty flags: 0x1 = distanceData changed, 0x2 = full rebind requested
    public  long mDirtyFlags = 0xffffffffffffffffL;
}
