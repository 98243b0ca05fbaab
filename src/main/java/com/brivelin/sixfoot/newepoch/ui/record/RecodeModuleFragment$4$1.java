/*
 * Runnable posted by the track handler. It moves the my-location marker to a new location, then
 * either centres the map on it or redraws the map.
 */
package com.brivelin.sixfoot.newepoch.ui.record;

import android.location.Location;

import org.velrolor.osm.util.TypeConverter;

class RecodeModuleFragment$4$1
  implements Runnable
{
  final RecodeModuleFragment$4 handler;

  /**
   * The location whose update the handler received, kept for when the Runnable runs.
   */
  private final Location location;

  RecodeModuleFragment$4$1(RecodeModuleFragment$4 param4, Location paramLocation)
  {
    handler = param4;
    location = paramLocation;
  }

  @Override
  public void run()
  {
    // The result of TypeConverter.a for hostActivity and location goes to the marker. The call is
    // repeated below when the map follows.
    handler.fragment.myLocationOverlay.setLocation(TypeConverter.a(handler.fragment.hostActivity, location));
    // With autoFollow on, setCenter moves the map, so no separate invalidate is made. With it off,
    // the map is only redrawn.
    if (handler.fragment.autoFollow)
    	handler.fragment.mapView.setCenter(TypeConverter.a(handler.fragment.hostActivity, location));
    else
    	handler.fragment.mapView.invalidate();
  }
}
