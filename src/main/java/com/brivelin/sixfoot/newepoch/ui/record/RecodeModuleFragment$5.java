/*
 * Service connection for the track writer service. On connect it wraps the binder as
 * IRemoteService, stores it on the fragment and registers the fragment's callback so the service
 * can report back. On disconnect it clears the stored reference, which the distance listener
 * checks before calling it.
 */
package com.brivelin.sixfoot.newepoch.ui.record;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.brivelin.sixfoot.maps.trackwriter.IRemoteService;

class RecodeModuleFragment$5
  implements ServiceConnection
{
  final RecodeModuleFragment fragment;

  RecodeModuleFragment$5(RecodeModuleFragment paramRecodeModuleFragment)
  {
    fragment = paramRecodeModuleFragment;
  }

  @Override
  public void onServiceConnected(ComponentName paramComponentName, IBinder paramIBinder)
  {
	  // asInterface gives the AIDL proxy or local object for the binder, and it is stored before
	  // registration so it is set even if registration fails.
	  fragment.remoteService = IRemoteService.Stub.asInterface(paramIBinder);
    try
    {
      // Without this registration no resultTrackInfo or confirmation callbacks reach the handler.
      fragment.remoteService.registerCallback(fragment.trackWriterCallback);
    }
    catch (RemoteException localRemoteException)
    {
      localRemoteException.printStackTrace();
    }
  }

  @Override
  public void onServiceDisconnected(ComponentName paramComponentName)
  {
	  // Nulling this makes later remote calls that check for null skip instead of using a dead
	  // binder.
	  fragment.remoteService = null;
  }
}
