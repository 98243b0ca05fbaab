/*
 * Runnable that rebuilds the POI overlay's markers from its own point list and then redraws the
 * map.
 */
package com.brivelin.sixfoot.newepoch.ui.record;

/**
 * 刷新标注并重绘地图
 */
class RecodeModuleFragment$23
  implements Runnable
{
  final RecodeModuleFragment fragment;

  RecodeModuleFragment$23(RecodeModuleFragment paramRecodeModuleFragment)
  {
    fragment = paramRecodeModuleFragment;
  }

  @Override
  public void run()
  {
    // Both references are checked, so posting this when the overlay or the map view is null does
    // nothing for that part.
    if (fragment.poiOverlay != null)
    {
    	fragment.poiOverlay.removeAllMarkers();
    	// Passing the overlay's own points back in after removeAllMarkers recreates the markers
    	// without changing the point list.
    	fragment.poiOverlay.setPoints(fragment.poiOverlay.getPoints());
    }
    if (fragment.mapView != null)
    	fragment.mapView.invalidate();
  }
}
