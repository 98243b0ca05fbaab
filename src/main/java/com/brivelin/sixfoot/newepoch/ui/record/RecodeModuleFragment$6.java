/*
 * Binder callback through which the track writer service reports to the fragment. Each method that
 * affects the UI only posts a message to trackHandler: 1989 for a confirmed setting and 1988 with
 * a location. The handler does the UI work on its own thread instead of the calling thread.
 */
package com.brivelin.sixfoot.newepoch.ui.record;

import android.location.Location;
import android.os.RemoteException;

import com.brivelin.sixfoot.maps.trackwriter.ITrackWriterCallback;
import com.brivelin.sixfoot.utils.LogAbout;

/**
 * 回调函数
 */
class RecodeModuleFragment$6 extends ITrackWriterCallback.Stub
{
  final RecodeModuleFragment fragment;

  RecodeModuleFragment$6(RecodeModuleFragment paramRecodeModuleFragment)
  {
    super();
    fragment = paramRecodeModuleFragment;
  }


@Override
public void reSetMinTimeMinDistance(long minTime, long minDistance)
  throws RemoteException
{
  LogAbout.logInfo("RecodeModuleFragment", "回调resultTrackInfo");
  
  // The minTime and minDistance arguments are not used; the message only triggers the success
  // alert.
  fragment.trackHandler.sendMessage(fragment.trackHandler.obtainMessage(1989));
  
}


  @Override
  public void newPointWrited(double latitude, double longtitude) {
    // Only logs; the coordinates are not passed on.
    LogAbout.logInfo("RecodeModuleFragment", "回调newPointWrited");
  }

  //记录情况的回调函数
@Override
public void resultTrackInfo(Location location)
  throws RemoteException
{
	// The location becomes the message's obj, which the handler reads back for case 1988.
	fragment.trackHandler.sendMessage(fragment.trackHandler.obtainMessage(1988, location));
}

}
