/*
 * Fills in the altitude chart row. The chart comes from the id map at slot 3, while the root and
 * the two altitude TextViews are found by tag at slots 0 to 2. Setting AltitudeChartData raises
 * bit 0x1 and requests a rebind, and executeBindings later copies and clears the flags under the
 * lock and writes the maximum and minimum altitude texts. The chart itself is not touched here.
 */
package com.brivelin.sixfoot.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.brivelin.sixfoot.R;

public class ItemTripDetailAltitudeChartBindingImpl extends ItemTripDetailAltitudeChartBinding {

  @Nullable
  public static final IncludedLayouts sIncludes = null;

  @Nullable
  public static final SparseIntArray sViewsWithIds;
  static {
    // Only the chart is resolved by view id; its index 3 sits after the three tagged views, which
    // gives the four-slot array built in the constructor below.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.altitudeLineChart, 3);
  }
  // views
  @NonNull
  public final android.widget.LinearLayout mboundView0;
  @NonNull
  public final android.widget.TextView maxAltitudeText;
  @NonNull
  public final android.widget.TextView minAltitudeText;

  public ItemTripDetailAltitudeChartBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }

  public ItemTripDetailAltitudeChartBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (com.github.mikephil.charting.charts.LineChart) bindings[3]
        );
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.maxAltitudeText = (android.widget.TextView) bindings[1];
    this.maxAltitudeText.setTag(null);
    this.minAltitudeText = (android.widget.TextView) bindings[2];
    this.minAltitudeText.setTag(null);
    setRootTag(root);
    // invalidate target binding objects
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Bit 0x2 is the full-refresh bit, separate from the variable's own bit 0x1, so a rebind
      // writes both texts even when no data was ever set.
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
    // 12 is the same id this binding passes to notifyPropertyChanged; any other id returns false
    // so callers can tell the layout lacks that variable.
    if (12 == variableId) {
      setAltitudeChartData((com.brivelin.v3.detail.model.AltitudeChartData) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setAltitudeChartData(@Nullable com.brivelin.v3.detail.model.AltitudeChartData altitudeChartData) {
    this.mAltitudeChartData = altitudeChartData;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(12);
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
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    com.brivelin.v3.detail.model.AltitudeChartData altitudeChartData = mAltitudeChartData;

    // Mask 0x3 joins the data bit and the refresh bit. For example, setAltitudeChartData right
    // after construction leaves 0x3, the test passes, and null data writes null to both views,
    // which empties their text.
    if ((dirtyFlags & 0x3L) != 0) {
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.maxAltitudeText, altitudeChartData != null ? altitudeChartData.getMaxAltitude() : null);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.minAltitudeText, altitudeChartData != null ? altitudeChartData.getMinAltitude() : null);
    }
  }
  // dirty flags
  public long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): altitudeChartData
      flag 1 (0x2L): null
  flag mapping end*/
}
