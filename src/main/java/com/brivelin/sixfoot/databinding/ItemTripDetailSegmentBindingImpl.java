/*
 * Fills a segment row from a SegmentData value. setSegmentData, or setVariable with id 31, stores
 * the value, sets dirty bit 0x1 and requests a rebind; invalidateAll sets bit 0x2 instead.
 * executeBindings takes the flags and clears them under the lock. If either bit is set, it reads
 * the labels and the fastest flag from the data and writes them into the text views and one
 * visibility. Each access to mDirtyFlags holds the instance lock, because the setters and the
 * binding pass can run on different threads.
 */
package com.brivelin.sixfoot.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.brivelin.sixfoot.R;
import com.brivelin.v3.detail.model.SegmentData;

public class ItemTripDetailSegmentBindingImpl extends ItemTripDetailSegmentBinding {

  @Nullable
  public static final IncludedLayouts sIncludes = null;

  @Nullable
  public static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    // Only the inner row content is looked up by id and lands in slot 7. Slots 0 to 6 hold the
    // root frame and the six text views found by their layout tags, which gives 8 slots in all.
    sViewsWithIds.put(R.id.segmentRowContent, 7);
  }

  /**
   * Starts at -1 so the object counts as dirty until the constructor's invalidateAll narrows the
   * value to 0x2.
   */
  public long mDirtyFlags = -1L;

  public ItemTripDetailSegmentBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
  }

  public ItemTripDetailSegmentBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.TextView) bindings[4]
        , (android.widget.TextView) bindings[5]
        , (android.widget.TextView) bindings[2]
        , (android.widget.TextView) bindings[6]
        , (android.widget.TextView) bindings[1]
        , (android.widget.LinearLayout) bindings[7]
        , (android.widget.FrameLayout) bindings[0]
        , (android.widget.TextView) bindings[3]
        );
    // Clears the mapping tags of every view found by tag; the row content, found by id, is left as
    // it is.
    this.segmentClimbView.setTag(null);
    this.segmentDescentView.setTag(null);
    this.segmentDistanceView.setTag(null);
    this.segmentNameView.setTag(null);
    this.segmentRowFrame.setTag(null);
    this.segmentSpeedView.setTag(null);
    this.segmentTimeView.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Bit 0x2 marks everything stale. executeBindings tests the mask 0x3, so this bit alone
        // refreshes every view: 0x2 & 0x3 = 0x2, which is nonzero.
        mDirtyFlags = 2L;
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
    // 31 is the generated variable id of the segment data
    if (31 == variableId) {
      setSegmentData((SegmentData) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setSegmentData(@Nullable SegmentData SegmentData) {
    this.mSegmentData = SegmentData;
    synchronized(this) {
      // Bit 0x1 marks the data as changed; if an invalidate is still pending, the flags become
      // 0x3.
      mDirtyFlags |= 0x1L;
    }
    // Notifies property listeners with the same id 31 that setVariable accepts, then requests the
    // rebind.
    notifyPropertyChanged(31);
    super.requestRebind();
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  public void executeBindings() {
    // Copies the flags and zeroes them under the lock, so a setter that runs during this pass sets
    // fresh bits and causes another pass instead of being lost.
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    java.lang.String segmentDataClimbLabelInt = null;
    java.lang.String segmentDataDescentLabelInt = null;
    java.lang.String segmentDataDistanceLabelInt = null;
    java.lang.String segmentDataIdInt = null;
    boolean segmentDataFastest = false;
    // Reads the field once, so every view in this pass comes from the same object even if
    // setSegmentData runs meanwhile.
    com.brivelin.v3.detail.model.SegmentData segmentData = mSegmentData;
    java.lang.String segmentDataTimeLabelInt = null;
    int segmentDataFastestViewVISIBLEViewGONE = 0;

    if ((dirtyFlags & 0x3L) != 0) {



        // With null data every label stays null and fastest stays false, so the texts are set from
        // null and the name view becomes GONE.
        if (segmentData != null) {
          // read segmentData.climbLabel
          segmentDataClimbLabelInt = segmentData.climbLabelValue();
          // read segmentData.descentLabel
          segmentDataDescentLabelInt = segmentData.descentLabelValue();
          // read segmentData.distanceLabel
          segmentDataDistanceLabelInt = segmentData.distanceLabelValue();
          // read segmentData.id
          segmentDataIdInt = segmentData.idValue();
          // read segmentData.fastest
          segmentDataFastest = segmentData.isFastestValue();
          // read segmentData.timeLabel
          segmentDataTimeLabelInt = segmentData.timeLabelValue();
        }
        if((dirtyFlags & 0x3L) != 0) {
          if(segmentDataFastest) {
                  dirtyFlags |= 0x8L;
              }
              else {
                  dirtyFlags |= 0x4L;
              }
        }


        // read segmentData.fastest ? View.VISIBLE : View.GONE
        segmentDataFastestViewVISIBLEViewGONE = ((segmentDataFastest) ? (View.VISIBLE) : (View.GONE));
    }
    if ((dirtyFlags & 0x3L) != 0) {

      // TextViewBindingAdapter.setText skips the write when the new text equals the current text,
      // so an unchanged label causes no relayout.
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.segmentClimbView, segmentDataClimbLabelInt);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.segmentDescentView, segmentDataDescentLabelInt);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.segmentDistanceView, segmentDataDistanceLabelInt);
      // The fastest flag drives this view's visibility, not its text; this pass never sets its
      // text.
      this.segmentNameView.setVisibility(segmentDataFastestViewVISIBLEViewGONE);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.segmentSpeedView, segmentDataIdInt);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.segmentTimeView, segmentDataTimeLabelInt);
    }
  }
}
