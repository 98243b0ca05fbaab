/*
 * Finds tracks near the device. A background thread waits up to 15 seconds for a coordinate, which
 * comes from a saved location, an earlier fix or a one-shot request to each enabled provider
 * matching coarse criteria. It then fetches a page of nearby tracks into the local store under
 * source 2. loadNearTrackList reads the stored rows back, and startTrackDownload runs single-track
 * downloads on DownTrack threads. setListener must be called first, because the callbacks use
 * trackListener without a null check.
 */
package com.brivelin.sixfoot.find;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.brivelin.sixfoot.find.FindTrackLinstener.ResultCode;
import com.brivelin.sixfoot.maps.kml.PoiManager;
import com.brivelin.sixfoot.maps.kml.Track;
import com.brivelin.sixfoot.newepoch.utils.locationabout.LastLocationFinder;
import com.brivelin.sixfoot.utils.LogAbout;
import com.brivelin.sixfoot.utils.SystemUtils;
import com.util.Log;

import java.util.List;

public class FindNearManager extends FindManagerBase {
	private final String className = "FindNearManager";
	private Location lastLocation;
	LocationManager locationManager;
	List<String> providers;
	FindTrackLinstener trackListener = null;
	private LastLocationFinder lastLocationFinder;
	/**
	 * -999 means no coordinate yet, and only latitude is tested for it. These fields are never
	 * reset to -999 here, so once a fix arrives later searches reuse it.
	 */
	volatile double latitude = -999;
	volatile double longitude = -999;
	private int startIndex = 0;
	/**
	 * Sent as start_position. It is 0 for page 0 and grows by one on each later request, so it
	 * counts requests since the last page 0 rather than holding the page number. For example, page
	 * 0 followed by page 3 sends 1.
	 */
	private int retryCount;
	/**
	 * pageSize limits each server request, while listLimit limits each read from the local
	 * database in loadNearTrackList.
	 */
	private int pageSize = 5;
	protected int listLimit = 20;
	private Context context;
	
	LocationListener locationListener = new LocationListener()
	{
		
		@Override
		public void onProviderDisabled(String provider) {
			
		}

		@Override
		public void onProviderEnabled(String provider) {
			
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			
		}

		// After the first fix the listener is unregistered, so the provider requests act as a
		// one-shot lookup.
		@Override
		public void onLocationChanged(Location location) {
			Log.print(className,
					"获取到了位置信息location为:"
							+ location.getLongitude() + "lat:"
							+ location.getLatitude());
			longitude = location.getLongitude();
			latitude = location.getLatitude();
			if (locationManager != null && providers!=null && providers.size()>0) {
				for (int i = 0; i < providers.size(); i++) {
					locationManager.removeUpdates(locationListener);
				}
			}
		}
	};
	
	public FindNearManager(Context context, PoiManager poiManager) 
	{
		super(context, poiManager);
		this.context = context;			
	}
	
	private void requestLocation(int page){
		//定位可能不成功，用一个线程等待定位结果
		TrackThread trackThread = new TrackThread();
		trackThread.attempt = page;
		//取最后的位置
		Location lastLocation = this.lastLocation;
		if (lastLocation!=null){
			 longitude = lastLocation.getLongitude();
			 latitude = lastLocation.getLatitude();
			 Log.print(className, "lat:"+latitude+"long:"+longitude);
		}
		// With a coordinate already known, the thread starts at once and passes its first check
		// without waiting.
		if(latitude!=-999)
		{
			trackThread.start();
			LogAbout.logInfo(className, "不用启动定位");
		}else {
			locationManager = (LocationManager)context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE); 			
			Criteria criteria=new Criteria();  
			criteria.setAccuracy(Criteria.ACCURACY_COARSE);//低精度
			criteria.setAltitudeRequired(false);  
			criteria.setBearingRequired(false);  
			criteria.setCostAllowed(true);  
			criteria.setPowerRequirement(Criteria.POWER_HIGH);//高功耗  
			criteria.setSpeedRequired(false);  
 
			//True if the methods that return 'best' values like 'getBestProvider(android.location.Criteria, boolean)'    
			//or 'getAllProviders()'only return providers that are currently enabled.  
			providers = locationManager.getProviders(criteria, true);  
			// When no enabled provider matches the criteria, GPS_NETWORK_FAIL is reported and no
			// thread or fetch is started.
			if(providers == null || providers.size() == 0){ 
				trackListener.onResult(ResultCode.GPS_NETWORK_FAIL);
				return;
			}
			for(int i=0;i<providers.size();i++){	
				android.util.Log.d("Location","currentProvider: "+providers.get(i));  
				// A minimum time and distance of 0 asks for updates as often as each provider
				// gives them, until the first fix removes the listener.
				locationManager.requestLocationUpdates(providers.get(i), 0, 0, locationListener);
			}
			trackThread.start();
		}		
	}
	
	private DownTrack downloadThread = null;
	
	/**
	 * Only the most recently started DownTrack is affected. Setting running to true makes
	 * downloadTrack treat the download as cancelled.
	 */
	public void cancelDownload(){
		if(downloadThread != null)
		{
			downloadThread.running = true;
			android.util.Log.d("FindNearManager", "flag2:"+downloadThread.running);
		}
	}
	
	public void startNearSearch(int page,LastLocationFinder lastLocationFinder){
		LogAbout.logInfo(className, "执行getTrackFromWEB");
		this.lastLocationFinder = lastLocationFinder;
		requestLocation(page);
	}
	
	public void setListener(FindTrackLinstener listener){
		trackListener = listener;
	}
	
	/*** 
     *  加载轨迹列表
     *    */  
	public void loadNearTrackList(final int page){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				android.util.Log.d("FindNearManager", "get Track List");
				if(page == 0)
				{
					// Page 0 resets the distance threshold so that fillData starts over for source
					// 2. Later pages continue from the interval of the last row read previously.
					lastInterval=-Long.MAX_VALUE;
				}
				List<Track> trackList = fillData(2, listLimit);
				// The listener is called on this worker thread, not on the caller's thread.
				trackListener.onResultWithData(FindTrackLinstener.ResultCode.TRACK_LIST, trackList,page);
			}
		}).start();
	}	
	
	public void requestNearTracks(int page){
		LogAbout.logInfo(className, "执行getTrackFromWEB");
		requestLocation(page);
	}
	
	/*** 
     *  从服务器获取轨迹
     *    */  
    private class TrackThread extends Thread 
    {  
    	/**
    	 * attempt holds the requested page number, and it decides whether retryCount restarts at
    	 * 0.
    	 */
    	public int attempt;
    	public int maxWaitSeconds = 15;
    	@Override  
    	public void run() 
    	{
    		super.run();
    		LogAbout.logInfo(className, "执行 TrackThread");
    		int waitSeconds = 0;
    		try {
    			while(true)
    			{
					if(latitude != -999)
		    		break;
					// The thread polls once a second. When the 15th check still finds no fix, it
					// drops the location updates, reports GPS_NETWORK_FAIL and returns without
					// fetching.
					if((latitude == -999) && waitSeconds == maxWaitSeconds)
					{
						if (locationManager != null) {
							locationManager.removeUpdates(locationListener);
						}
			    		//向前台传送切换GPS的操作
			    		trackListener.onResult(ResultCode.GPS_NETWORK_FAIL);
						return;
					}
					waitSeconds++;
					Thread.sleep(1000);
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
			if(attempt ==0 ){
				retryCount = 0;
			}else{
				retryCount++;
			}
			try {
				// Source 2 sends only longitude, latitude, retryCount and pageSize to the nearby
				// endpoint. The fixed activity, region, sort and keyword values are not used on
				// that path.
				loadTrackList(2,trackListener,attempt,"all","1",
						"recommend","", String.valueOf(longitude),String.valueOf(latitude), "", retryCount,pageSize);
			} catch (Exception exp) {
				android.util.Log.i("FindNearManager", SystemUtils.stackTraceToString(exp));
			}
		}
    }
    
    /*** 
     * 
     * 下载指定轨迹
     *    */  
public void startTrackDownload(long id){
	downloadThread = new DownTrack();
	downloadThread.trackId = id;
	downloadThread.listener = trackListener;
	downloadThread.start();
}
}
