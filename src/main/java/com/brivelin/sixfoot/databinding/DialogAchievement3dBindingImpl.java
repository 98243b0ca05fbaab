/*
 * Keeps the achievement dialog's two bound text views, primaryText and secondaryText, in step with
 * the distance value and unit of a TrackAchievement. It also locates the layout's other views into
 * an indexed array and hands them to the parent constructor. Changes are tracked in the
 * mDirtyFlags bit set: setTrackAchievement and invalidateAll set bits and request a rebind.
 * executeBindings then takes and clears those bits under a lock before it writes the texts. The
 * other views are only referenced, never updated here.
 */
package com.brivelin.sixfoot.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivelin.sixfoot.R;

public class DialogAchievement3dBindingImpl extends DialogAchievement3dBinding  {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps each view id to its slot in the bindings array; slots 0, 1 and 2, the root and the two
     * bound text views, are not listed here.
     */
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.mCardView, 3);
        sViewsWithIds.put(R.id.detailPopContainer, 4);
        sViewsWithIds.put(R.id.ivDetailPopBg, 5);
        sViewsWithIds.put(R.id.ivPopSportIcon, 6);
        sViewsWithIds.put(R.id.tvPopAltitude, 7);
        sViewsWithIds.put(R.id.tvPopDuration, 8);
        sViewsWithIds.put(R.id.ivPopTrackThumbnail, 9);
        sViewsWithIds.put(R.id.btnClose, 10);
        sViewsWithIds.put(R.id.llSharePanel, 11);
        sViewsWithIds.put(R.id.tvShareToWeChat, 12);
        sViewsWithIds.put(R.id.play3D, 13);
        sViewsWithIds.put(R.id.saveToAlbum, 14);
        sViewsWithIds.put(R.id.llMoreView, 15);
    }
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout constraintRoot;

    public DialogAchievement3dBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 16 is the size of the bindings array, with slot 0 for the root and slots up to 15 filled
        // from sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    public DialogAchievement3dBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are reordered into the parent constructor's parameter order, e.g. bindings[10] is
        // btnClose and bindings[1] is primaryText; a wrong index would hand over the wrong view or
        // fail with ClassCastException.
        super(bindingComponent, root, 0
            , (android.widget.ImageButton) bindings[10]
            , (android.widget.FrameLayout) bindings[4]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.LinearLayout) bindings[15]
            , (android.widget.LinearLayout) bindings[11]
            , (androidx.cardview.widget.CardView) bindings[3]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[12]
            );
        this.constraintRoot = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the tags on the root and on the two bound text views before setRootTag attaches
        // this binding to the root.
        this.constraintRoot.setTag(null);
        this.secondaryText.setTag(null);
        this.primaryText.setTag(null);
        setRootTag(root);
        // Schedules the first bind, so the texts are written even if no TrackAchievement is ever
        // set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment is enough: bit 0x2 alone passes the 0x3 test in
                // executeBindings, so dropping a pending 0x1 loses nothing.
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
        // Only variable id 12 is accepted, the same id passed to notifyPropertyChanged below; any
        // other id returns false and leaves the binding unchanged.
        if (12 == variableId) {
            setTrackAchievement((com.brivelin.v3.detail.fragment.TrackAchievement) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setTrackAchievement(@Nullable com.brivelin.v3.detail.fragment.TrackAchievement TrackAchievement) {
        this.mTrackAchievement = TrackAchievement;
        synchronized(this) {
            // Sets bit 0x1 under the same lock that executeBindings uses to read and clear the
            // flags.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, since the local field count passed up is 0, so no
        // field change ever triggers a rebind.
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and clear happen in one locked step, so a setter call that lands while the
            // texts are being written sets its bit again for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.brivelin.v3.detail.fragment.TrackAchievement trackAchievement = mTrackAchievement;
        java.lang.String secondaryTextAndroidTextString = null;
        java.lang.String primaryTextAndroidTextString = null;

        // Both flags lead here; e.g. after setTrackAchievement, dirtyFlags is 0x1, and 0x1 & 0x3 =
        // 1. With a null trackAchievement both strings stay null and both texts are set to null.
        if ((dirtyFlags & 0x3L) != 0) {



                if (trackAchievement != null) {
                    // read trackAchievement.distanceUnit
                    secondaryTextAndroidTextString = trackAchievement.getDistanceUnit();
                    // read trackAchievement.distanceValue
                    primaryTextAndroidTextString = trackAchievement.getDistanceValue();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.secondaryText, secondaryTextAndroidTextString);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.primaryText, primaryTextAndroidTextString);
        }
    }
    /**
     * Starts with every bit set; the constructor's invalidateAll then replaces the value with 0x2.
     */
    public  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): trackAchievement
        flag 1 (0x2L): invalidateAll
    flag mapping end*/
}
