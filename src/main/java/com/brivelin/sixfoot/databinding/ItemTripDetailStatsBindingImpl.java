/*
 * Binds a trip stats item: eleven text views each show one string from a StatsData object.
 * setStatsData stores the object, sets dirty bit 0x1 and requests a rebind, while invalidateAll
 * sets 0x2. executeBindings takes and clears the bits under the lock. When either bit is set, it
 * reads all eleven getters and writes every view. There are no observable fields, so views change
 * only after setStatsData or invalidateAll.
 */
package com.brivelin.sixfoot.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ItemTripDetailStatsBindingImpl extends ItemTripDetailStatsBinding {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // A null id table means mapBindings finds all twelve views without a resource-id lookup.
        sViewsWithIds = null;
    }
    // views
    @NonNull
    public final android.widget.LinearLayout rootLayout;
    @NonNull
    public final android.widget.TextView altitudeView;
    @NonNull
    public final android.widget.TextView avgSpeedView;
    @NonNull
    public final android.widget.TextView calorieView;
    @NonNull
    public final android.widget.TextView climbView;
    @NonNull
    public final android.widget.TextView distanceValueView;
    @NonNull
    public final android.widget.TextView distanceView;
    @NonNull
    public final android.widget.TextView durationValueView;
    @NonNull
    public final android.widget.TextView durationView;
    @NonNull
    public final android.widget.TextView maxSpeedView;
    @NonNull
    public final android.widget.TextView stepView;
    @NonNull
    public final android.widget.TextView tripNameView;

    public ItemTripDetailStatsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Twelve slots: slot 0 is the root layout, and slots 1–11 are the text views read in the
        // constructor below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    public ItemTripDetailStatsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The base constructor gets a local field count of 0, which matches onFieldChange always
        // returning false.
        super(bindingComponent, root, 0
            );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.tripNameView = (android.widget.TextView) bindings[1];
        this.tripNameView.setTag(null);
        this.altitudeView = (android.widget.TextView) bindings[10];
        this.altitudeView.setTag(null);
        this.avgSpeedView = (android.widget.TextView) bindings[11];
        this.avgSpeedView.setTag(null);
        this.calorieView = (android.widget.TextView) bindings[2];
        this.calorieView.setTag(null);
        this.climbView = (android.widget.TextView) bindings[3];
        this.climbView.setTag(null);
        this.distanceValueView = (android.widget.TextView) bindings[4];
        this.distanceValueView.setTag(null);
        this.distanceView = (android.widget.TextView) bindings[5];
        this.distanceView.setTag(null);
        this.durationValueView = (android.widget.TextView) bindings[6];
        this.durationValueView.setTag(null);
        this.durationView = (android.widget.TextView) bindings[7];
        this.durationView.setTag(null);
        this.maxSpeedView = (android.widget.TextView) bindings[8];
        this.maxSpeedView.setTag(null);
        this.stepView = (android.widget.TextView) bindings[9];
        this.stepView.setTag(null);
        // setRootTag lets DataBindingUtil find this binding from root. invalidateAll must follow
        // so that the first pass fills every view.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites the all-ones initial value with 0x2, which still passes the 0x3 mask.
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
        // Only id 33 is accepted; any other id returns false and leaves the flags unchanged.
        if (33 == variableId) {
            setStatsData((com.brivelin.v3.detail.model.StatsData) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setStatsData(@Nullable com.brivelin.v3.detail.model.StatsData StatsData) {
        // The field is set first, then the bit under the lock. notifyPropertyChanged(33) informs
        // registered listeners, and requestRebind schedules executeBindings.
        this.mStatsData = StatsData;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(33);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot-and-clear happens under the lock, so a setStatsData call during the view
            // updates sets 0x1 again and causes one more pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.brivelin.v3.detail.model.StatsData StatsData = mStatsData;
        java.lang.String StatsDataMarkerCountValue = null;
        java.lang.String StatsDataAvgSpeedValue = null;
        java.lang.String StatsDataAscentValue = null;
        java.lang.String StatsDataMaxSpeedValue = null;
        java.lang.String StatsDataDescentValue = null;
        java.lang.String StatsDataTotalAvgSpeedValue = null;
        java.lang.String StatsDataMaxAltitudeValue = null;
        java.lang.String StatsDataTrackPointCountValue = null;
        java.lang.String StatsDataRestDurationValue = null;
        java.lang.String StatsDataTotalDurationValue = null;
        java.lang.String StatsDataMoveDurationValue = null;

        // 0x3 covers both bits. Example: after setStatsData the flags are 0x1, and 0x1 & 0x3 = 1,
        // so the getters run. With a null StatsData, all eleven strings stay null.
        if ((dirtyFlags & 0x3L) != 0) {



                if (StatsData != null) {
                    // read StatsData.avgSpeedValue
                    StatsDataAvgSpeedValue = StatsData.getAvgSpeed();
                    // read StatsData.ascentValue
                    StatsDataAscentValue = StatsData.getAscent();
                    // read StatsData.totalDurationValue
                    StatsDataTotalDurationValue = StatsData.getTotalDuration();
                    // read StatsData.restDurationValue
                    StatsDataRestDurationValue = StatsData.getRestDuration();
                    // read StatsData.trackPointCountValue
                    StatsDataTrackPointCountValue = StatsData.getTrackPointCount();
                    // read StatsData.maxSpeedValue
                    StatsDataMaxSpeedValue = StatsData.getMaxSpeed();
                    // read StatsData.markerCountValue
                    StatsDataMarkerCountValue = StatsData.getMarkerCount();
                    // read StatsData.descentValue
                    StatsDataDescentValue = StatsData.getDescent();
                    // read StatsData.maxAltitudeValue
                    StatsDataMaxAltitudeValue = StatsData.getMaxAltitude();
                    // read StatsData.moveDurationValue
                    StatsDataMoveDurationValue = StatsData.getMoveDuration();
                    // read StatsData.totalAvgSpeedValue
                    StatsDataTotalAvgSpeedValue = StatsData.getTotalAvgSpeed();
                }
        }
        // Pairing as coded: tripNameView gets getTotalDuration, calorieView getRestDuration,
        // climbView getMoveDuration, distanceValueView getTrackPointCount, distanceView
        // getMaxSpeed, durationValueView getMarkerCount, durationView getTotalAvgSpeed,
        // maxSpeedView getAscent and stepView getDescent. Null strings clear the text.
        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tripNameView, StatsDataTotalDurationValue);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.altitudeView, StatsDataMaxAltitudeValue);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.avgSpeedView, StatsDataAvgSpeedValue);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.calorieView, StatsDataRestDurationValue);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.climbView, StatsDataMoveDurationValue);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.distanceValueView, StatsDataTrackPointCountValue);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.distanceView, StatsDataMaxSpeedValue);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.durationValueView, StatsDataMarkerCountValue);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.durationView, StatsDataTotalAvgSpeedValue);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.maxSpeedView, StatsDataAscentValue);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.stepView, StatsDataDescentValue);
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
}
