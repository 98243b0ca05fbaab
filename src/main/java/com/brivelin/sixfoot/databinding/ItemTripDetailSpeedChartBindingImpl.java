/*
 * Binds a speed-chart list item: it fills six text views from a SpeedChartData object and shows or
 * hides parts of the layout from a Boolean flag. Setters store the value, set a dirty bit and
 * request a rebind. executeBindings later takes and clears the bits under the object's lock and
 * updates only the view groups whose inputs changed. Bit 0x1 marks new chart data, 0x2 a new
 * visibility flag, and 0x4 (set by invalidateAll) forces both groups. The constructor needs the
 * 13-slot array from mapBindings and ends with invalidateAll, so the first pass writes every bound
 * view.
 */
package com.brivelin.sixfoot.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivelin.sixfoot.R;

public class ItemTripDetailSpeedChartBindingImpl extends ItemTripDetailSpeedChartBinding {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Three views are located by resource id rather than by tag, and each id maps to its fixed
        // slot 10, 11 or 12 in the bindings array.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.speedToggleView, 10);
        sViewsWithIds.put(R.id.speedToggleIconView, 11);
        sViewsWithIds.put(R.id.speedChart, 12);
    }
    // views
    @NonNull
    public final android.widget.LinearLayout rootLayout;
    @NonNull
    public final android.widget.TextView speedTitleView;
    @NonNull
    public final android.widget.TextView maxSpeedView;
    @NonNull
    public final android.widget.TextView avgSpeedView;
    @NonNull
    public final android.widget.TextView minSpeedView;
    @NonNull
    public final android.widget.TextView speedValueView;
    @NonNull
    public final android.widget.TextView speedHintView;

    public ItemTripDetailSpeedChartBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the view tree from root and returns 13 slots (0–12). The other
        // constructor indexes into that array directly, so the count must stay one more than the
        // highest slot used.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    public ItemTripDetailSpeedChartBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The superclass receives six views (slots 12, 3, 2, 1, 11, 10) and a local field count of
        // 0, which is why onFieldChange has nothing to react to.
        super(bindingComponent, root, 0
            , (com.github.mikephil.charting.charts.LineChart) bindings[12]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.TextView) bindings[10]
            );
        // Each bound view's tag is cleared once the view has been taken from the array, here and
        // in the lines below, before the root is tagged with this binding.
        this.chartContainer.setTag(null);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.speedTitleView = (android.widget.TextView) bindings[4];
        this.speedTitleView.setTag(null);
        this.maxSpeedView = (android.widget.TextView) bindings[5];
        this.maxSpeedView.setTag(null);
        this.avgSpeedView = (android.widget.TextView) bindings[6];
        this.avgSpeedView.setTag(null);
        this.minSpeedView = (android.widget.TextView) bindings[7];
        this.minSpeedView.setTag(null);
        this.speedLabel.setTag(null);
        this.speedValueView = (android.widget.TextView) bindings[8];
        this.speedValueView.setTag(null);
        this.speedHintView = (android.widget.TextView) bindings[9];
        this.speedHintView.setTag(null);
        this.toggleContainer.setTag(null);
        // setRootTag attaches this binding to root so that DataBindingUtil can retrieve it from
        // the view.
        setRootTag(root);
        // invalidateAll replaces the all-ones field initializer with 0x4 and schedules the first
        // pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning instead of OR-ing drops any pending 0x1 or 0x2 bits. Nothing is lost,
                // because 0x4 alone passes both the 0x5 and 0x6 masks in executeBindings.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, including the 0x4 left by invalidateAll before the
            // first pass runs.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns false for any id other than 3 or 18, so the caller can tell the variable does
        // not belong to this layout. A value of the wrong type for a known id fails at the cast.
        boolean variableSet = true;
        if (3 == variableId) {
            setSpeedChartData((com.brivelin.v3.detail.model.SpeedChartData) variable);
        }
        else if (18 == variableId) {
            setSpeedChartVisible((java.lang.Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setSpeedChartData(@Nullable com.brivelin.v3.detail.model.SpeedChartData SpeedChartData) {
        // The value is read into a local at the start of executeBindings, so a call made during a
        // pass sets the bit again and the requested rebind picks it up.
        this.mSpeedChartData = SpeedChartData;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }
    @Override
    public void setSpeedChartVisible(@Nullable java.lang.Boolean SpeedChartVisible) {
        // Same pattern with bit 0x2. A null value is accepted and is later unboxed as false.
        this.mSpeedChartVisible = SpeedChartVisible;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so a field change never triggers a rebind.
        return false;
    }

    @Override
    public void executeBindings() {
        // Flags are copied and zeroed under the lock, so updates that arrive while views are being
        // set are kept for the next pass.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int mSpeedChartVisibleAndroidViewViewVISIBLEGone = 0;
        int mSpeedChartVisibleAndroidViewViewGONEVisible = 0;
        com.brivelin.v3.detail.model.SpeedChartData SpeedChartData = mSpeedChartData;
        java.lang.Boolean SpeedChartVisible = mSpeedChartVisible;
        java.lang.String SpeedChartDataMovingSpeedValue = null;
        java.lang.String SpeedChartDataFastestSpeedValue = null;
        java.lang.String SpeedChartDataTotalDurationValue = null;
        java.lang.String SpeedChartDataRestDurationValue = null;
        java.lang.String SpeedChartDataMoveDurationValue = null;
        java.lang.String SpeedChartDataMoveAvgSpeedValue = null;
        boolean androidDatabindingAdapterBooleanUnboxSpeedChartVisible = false;

        // 0x5 matches new data (0x1) or a full invalidate (0x4). Example: after only
        // setSpeedChartVisible the flags are 0x2, and 0x2 & 0x5 is 0, so the text block below is
        // skipped and the texts are not cleared.
        if ((dirtyFlags & 0x5L) != 0) {



                // With null data every string stays null, and the text block then sets null on all
                // six views, which clears them.
                if (SpeedChartData != null) {
                    // read SpeedChartData.moveDurationValue
                    SpeedChartDataMoveDurationValue = SpeedChartData.moveDurationValue();
                    // read SpeedChartData.restDurationValue
                    SpeedChartDataRestDurationValue = SpeedChartData.restDurationValue();
                    // read SpeedChartData.totalDurationValue
                    SpeedChartDataTotalDurationValue = SpeedChartData.totalDurationValue();
                    // read SpeedChartData.movingSpeedValue
                    SpeedChartDataMovingSpeedValue = SpeedChartData.movingSpeedValue();
                    // read SpeedChartData.moveAvgSpeedValue
                    SpeedChartDataMoveAvgSpeedValue = SpeedChartData.moveAvgSpeedValue();
                    // read SpeedChartData.fastestSpeedValue
                    SpeedChartDataFastestSpeedValue = SpeedChartData.fastestSpeedValue();
                }
        }
        if ((dirtyFlags & 0x6L) != 0) {

                    // read androidx.databinding.ViewDataBinding.safeUnbox(SpeedChartVisible)
                    androidDatabindingAdapterBooleanUnboxSpeedChartVisible = androidx.databinding.ViewDataBinding.safeUnbox(SpeedChartVisible);
                if((dirtyFlags & 0x6L) != 0) {
                    if(androidDatabindingAdapterBooleanUnboxSpeedChartVisible) {
                            dirtyFlags |= 0x40L;
                            dirtyFlags |= 0x10L;
                    }
                    else {
                            dirtyFlags |= 0x20L;
                            dirtyFlags |= 0x8L;
                    }
                }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(SpeedChartVisible) ? android.view.View.VISIBLE : android.view.View.GONE
                    mSpeedChartVisibleAndroidViewViewVISIBLEGone = ((androidDatabindingAdapterBooleanUnboxSpeedChartVisible) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                    // read androidx.databinding.ViewDataBinding.safeUnbox(SpeedChartVisible) ? android.view.View.GONE : android.view.View.VISIBLE
                    mSpeedChartVisibleAndroidViewViewGONEVisible = ((androidDatabindingAdapterBooleanUnboxSpeedChartVisible) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        }
        // Pairing as coded: speedTitleView gets movingSpeedValue, maxSpeedView fastestSpeedValue,
        // avgSpeedView totalDurationValue, minSpeedView moveDurationValue, speedValueView
        // restDurationValue and speedHintView moveAvgSpeedValue.
        if ((dirtyFlags & 0x5L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.speedTitleView, SpeedChartDataMovingSpeedValue);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.maxSpeedView, SpeedChartDataFastestSpeedValue);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.avgSpeedView, SpeedChartDataTotalDurationValue);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.minSpeedView, SpeedChartDataMoveDurationValue);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.speedValueView, SpeedChartDataRestDurationValue);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.speedHintView, SpeedChartDataMoveAvgSpeedValue);
        }
        // chartContainer and speedLabel take the first value and toggleContainer the opposite one,
        // so toggleContainer is hidden whenever the other two are shown, and shown whenever they
        // are hidden.
        if ((dirtyFlags & 0x6L) != 0) {

            this.chartContainer.setVisibility(mSpeedChartVisibleAndroidViewViewVISIBLEGone);
            this.speedLabel.setVisibility(mSpeedChartVisibleAndroidViewViewVISIBLEGone);
            this.toggleContainer.setVisibility(mSpeedChartVisibleAndroidViewViewGONEVisible);
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
}
