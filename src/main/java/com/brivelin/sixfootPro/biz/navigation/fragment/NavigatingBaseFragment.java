/*
 * Serves as the base class for navigation panel fragments. It reports lifecycle and visibility
 * changes to the Sensors Data fragment tracker after the Fragment superclass handles them, and
 * gives subclasses empty hooks for panel offset, panel state and pan changes. Subclasses must
 * supply their content width and height, which feed isLaidOutWithContent and getMeasureWidth.
 * Insets default to zero and map visibility defaults to false.
 */
package com.brivelin.sixfootPro.biz.navigation.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.compose.runtime.internal.StabilityInferred;
import androidx.fragment.app.Fragment;

import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

@StabilityInferred(parameters = 1)
public abstract class NavigatingBaseFragment extends Fragment {
   public static final int $stable = 0;

   /**
    * This hook is empty by default, so subclasses override only the panel callbacks they need.
    */
   public void onPanelOffset(int offset) {
   }

   @Override
   @SensorsDataInstrumented
   public void onHiddenChanged(boolean hidden) {
      // Each override calls super first and then reports the same event to the tracker.
      super.onHiddenChanged(hidden);
      FragmentTrackHelper.trackOnHiddenChanged(this, hidden);
   }
   
   @Override
   @SensorsDataInstrumented
   public void onResume() {
      super.onResume();
      FragmentTrackHelper.trackFragmentResume(this);
   }
   
   @Override
   @SensorsDataInstrumented
   public void onPause() {
      super.onPause();
      FragmentTrackHelper.trackFragmentPause(this);
   }
   
   @Override
   @SensorsDataInstrumented
   public void setUserVisibleHint(boolean isVisibleToUser) {
      super.setUserVisibleHint(isVisibleToUser);
      FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
   }

   @Override
   @SensorsDataInstrumented
   public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
   }

   public void onPanelState(int state) {
   }

   public void onPanOffset(float deltaX, float deltaY) {
   }

   public abstract int getContentWidth();

   public abstract int getContentHeight();

   public boolean isMapVisible() {
      return false;
   }

   public boolean isLaidOutWithContent() {
      View view = this.getView();
      // Returns false when there is no view, as before onCreateView or after onDestroyView.
      // Otherwise the view must be laid out and both content sizes must be above zero, so a 0x100
      // panel still counts as not ready.
      return view != null ? view.isLaidOut() && this.getContentHeight() > 0 && this.getContentWidth() > 0 : false;
   }

   public int getTopInset() {
      return 0;
   }

   public int getBottomInset() {
      return 0;
   }

   public int getMeasureWidth() {
      return this.getContentWidth();
   }
}
