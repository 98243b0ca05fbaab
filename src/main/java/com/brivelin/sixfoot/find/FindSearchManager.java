/*
 * Searches tracks by keyword and, when a sort order is given, by the device's position, then
 * reports the results to the listener from a worker thread. searchTracks calls requestLocation on
 * the caller's thread to register for location updates. The search thread then polls the shared
 * volatile latitude and longitude, which the location listener fills on its first fix before
 * unregistering itself. If no provider is enabled, or no fix arrives within about ten seconds, the
 * listener gets GPS_NETWORK_FAIL.
 */
package com.brivelin.sixfoot.find;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import com.brivelin.sixfoot.find.FindTrackLinstener.ResultCode;
import com.brivelin.sixfoot.maps.kml.PoiManager;
import com.brivelin.sixfoot.maps.kml.Track;
import com.brivelin.sixfoot.utils.SystemUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class FindSearchManager extends FindManagerBase
{
	final String tag3 = getClass().getSimpleName();

	FindTrackLinstener listener = null;
	/**
	 * -999 is outside the valid coordinate range and means no fix yet; the field is volatile so
	 * the search thread sees the value written by the location callback.
	 */
	volatile double latitude = -999;
	volatile double longitude = -999;
	protected int pageSize = 20;
	private DownTrack downTrack = null;
	private Context context3;
	LocationManager locationManager;
	List<String> providers;

	public FindSearchManager(Context context, PoiManager poiManager)
	{
		super(context, poiManager);
		this.context3 = context;
	}

	/**
	 * Registers locationListener on every enabled provider that matches a coarse criteria, with 0
	 * ms and 0 m thresholds so that any update triggers a callback.
	 */
	private void requestLocation()
	{
		locationManager = (LocationManager) context3.getApplicationContext().getSystemService(
			Context.LOCATION_SERVICE);
		Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_COARSE);
		criteria.setAltitudeRequired(false);
		criteria.setBearingRequired(false);
		criteria.setCostAllowed(true);
		criteria.setPowerRequirement(Criteria.POWER_HIGH);
		criteria.setSpeedRequired(false);
		providers = locationManager.getProviders(criteria, true);

		// With enabledOnly set to true, getProviders returns only enabled providers, so an empty
		// list means no usable provider and GPS_NETWORK_FAIL is reported at once.
		if ((providers != null) && (providers.size() != 0))
		{
			for (int i = 0; i < providers.size(); i++)
			{
				String currentProvider = providers.get(i);
				Log.d("Location", "currentProvider: " + currentProvider);
				locationManager.requestLocationUpdates(providers.get(i), 0, 0, locationListener);
			}
		}
		else
		{
			listener.onResult(ResultCode.GPS_NETWORK_FAIL);
		}
	}

	/**
	 * Fixes arrive on the looper of the thread that called requestLocation; the first fix fills
	 * the coordinates and unregisters the listener, so later fixes are ignored.
	 */
	LocationListener locationListener = new LocationListener()
	{
		@Override
		public void onLocationChanged(Location location)
		{
			// Longitude is written before latitude because the search thread stops waiting as soon
			// as latitude leaves -999, so both values are already set by then.
			longitude = location.getLongitude();
			latitude = location.getLatitude();
			{
				if ((locationManager != null) && (providers != null) && (providers.size() > 0))
				{
					for (int i = 0; i < providers.size(); i++)
					{
						locationManager.removeUpdates(locationListener);
					}
				}
			}
		}

		@Override
		public void onProviderDisabled(String provider)
		{
		}

		@Override
		public void onProviderEnabled(String provider)
		{
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras)
		{
		}
	};

	/**
	 * 在被执行中的后台处理，若已执行完毕无影响
	 */
	public void cancel()
	{
		if (downTrack != null)
		{
			downTrack.running = true;
			Log.d(tag3, "flag2:" + downTrack.running);
		}
	}

	/**
	 * 根据关键词搜索轨迹
	 */
	public void searchTracks(final int page, final String searchType, final String area,
		final String sort, final String keyword, final String order, final int extId)
	{
		// An empty order means no sort by position, so no location is requested; a null order
		// counts as non-empty here and does request one.
		if (!"".equals(order))
		{
			requestLocation();
		}
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				// UTF-8 is always supported in Java, so the catch is not expected to run; if it
				// did, search would stay empty instead of holding the raw keyword.
				String search = "";
				try
				{
					//先将特殊字符进行转义
					search = URLEncoder.encode(keyword, "UTF-8");
				}
				catch (UnsupportedEncodingException e1)
				{
					e1.printStackTrace();
				}
				Log.d(tag3, " find get Track List");
				if (page == 0)
				{
					createTime = 0;
				}
				if (!"".equals(order))
				{
					try
					{
						// Polls once per second; count reaches 10 after ten sleeps, so after about
						// ten seconds without a fix the search unregisters, reports
						// GPS_NETWORK_FAIL and loads nothing.
						int count = 0;
						//等待定位
						while (latitude == -999)
						{

							if ((latitude == -999) && (count == 10))
							{
								if (locationManager != null)
								{
									locationManager.removeUpdates(locationListener);
								}
								listener.onResult(ResultCode.GPS_NETWORK_FAIL);
								return;
							}
							else
							{
								count++;
								Thread.sleep(1000);
							}
						}
					}
					catch (InterruptedException e)
					{
						// An interrupt ends the wait early, and the search goes on with whatever
						// coordinates are set at that point, possibly still -999.
						e.printStackTrace();
					}
					try
					{
						// Kind 3 matches the value this class passes to fillData; the coordinates
						// go in as decimal strings, longitude before latitude.
						loadTrackList(3, listener, page, searchType, area, sort, search,
							String.valueOf(longitude), String.valueOf(latitude), order, createTime,
							extId);
					}
					catch (Exception e)
					{
						Log.i(tag3, SystemUtils.stackTraceToString(e));
					}
				}
				else
				{
					try
					{
						// Without an order, both coordinate arguments are empty strings and no fix
						// is awaited.
						loadTrackList(3, listener, page, searchType, area, sort, search, "", "",
							order, createTime, extId);
					}
					catch (Exception e)
					{
						Log.i(tag3, SystemUtils.stackTraceToString(e));
					}
				}
			}
		}).start();
	}

	public void setListener(FindTrackLinstener listener)
	{
		this.listener = listener;
	}

	/**
	 * 加载附近探索轨迹
	 * 
	 * @param page
	 */
	public void loadTrackList(final int page)
	{
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				Log.d(tag3, "get Track List");
				if (page == 0)
				{
					// Page 0 resets the inherited lastCreateTime to Long.MAX_VALUE before fillData
					// runs.
					lastCreateTime = Long.MAX_VALUE;
				}

				List<Track> listTracks = fillData(3, pageSize);
				// Called on the worker thread, with the page number passed back as the last value.
				listener.onResultWithData(ResultCode.TRACK_LIST, listTracks, page);
			}
		}).start();
	}

	/**
	 * 下载选中的轨迹
	 */
	public void downloadTrack(long serviceId)
	{
		downTrack = new DownTrack();
		downTrack.trackId = serviceId;
		downTrack.listener = listener;
		downTrack.start();
	}
}
