package com.brivelin.sixfoot.newepoch.ui.record;

import android.widget.CompoundButton;

import com.brivelin.common.MySharedPreferences;
import com.brivelin.sixfoot.maps.utils.Ut;
import com.umeng.analytics.MobclickAgent;

/**
 * 轨迹开关
 */
class RecodeModuleFragment$11
  implements CompoundButton.OnCheckedChangeListener
{
  final RecodeModuleFragment fragment;

  RecodeModuleFragment$11(RecodeModuleFragment paramRecodeModuleFragment)
  {
    fragment = paramRecodeModuleFragment;
  }

  /**
   * Toggles the stored show-footprint flag from its previous value; paramBoolean is not read.
   */
  @Override
  public void onCheckedChanged(CompoundButton paramCompoundButton, boolean paramBoolean)
  {
    MobclickAgent.onEvent(fragment.getActivity(), "showTrack");
    boolean bool = MySharedPreferences.getShowFootprint(fragment.getActivity()).booleanValue();
    MySharedPreferences.setShowFootprint(fragment.getActivity(), Boolean.valueOf(!bool));
    
    // bool is the value before the toggle, so true means footprints are now being hidden. Both
    // branches clear all markers, reload them (footprints only when now shown) and redraw.
    if (bool)
    {
        Ut.debug("mPoiOverlay clear!!!");
        
        //先移除之前所有的marker。防止重复插入
        fragment.poiOverlay.clearOverlayItems();
        fragment.poiOverlay.removeAllMarkers();
        fragment.poiOverlay.refresh();
        fragment.mapView.invalidate();
    }else{
        //先移除之前所有的marker。防止重复插入
        fragment.poiOverlay.clearOverlayItems();
        fragment.poiOverlay.removeAllMarkers();
        fragment.poiOverlay.refresh();
        fragment.mapView.invalidate();
        
    }
  }
}
