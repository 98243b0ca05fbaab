/*
 * Reads browsed tracks from the POI database into Track objects and delivers the whole list in one
 * listener call on the caller's thread. setListener must be called before loadTracks. Each row's
 * date is stored in seconds and is shifted by the track's time zone offset.
 */
package com.brivelin.sixfoot.share;

import android.content.Context;
import android.database.Cursor;

import com.brivelin.sixfoot.maps.kml.PoiManager;
import com.brivelin.sixfoot.maps.kml.Track;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/* 
    用来进行行程浏览的管理类
 */
public class ShareBrowseManager {
	
	private ShareBrowseListener listener;

	private Context context;

	private PoiManager poiManager;
	
	public ShareBrowseManager(Context context,PoiManager poiManager){
		this.context = context;
		this.poiManager = poiManager;
	}
	
	/**
	 * An empty cursor still reaches the listener, with an empty list.
	 */
	public void loadTracks(){
		Cursor cursor= poiManager.getDatabase().getBrowsedTracks();
		List<Track>		tracks = new ArrayList<Track>();
		if (cursor.moveToFirst()) {
			do {
				long id = cursor.getLong(cursor.getColumnIndex("trackid"));
				
				String name = cursor.getString(cursor.getColumnIndex("name"));
				
				int activity = cursor.getInt(cursor.getColumnIndex("activity"));
				
				String timezone = cursor.getString(cursor.getColumnIndex("timezone"));
				
				long date = cursor.getLong(cursor.getColumnIndex("date"));
				
				String description = cursor.getString(cursor.getColumnIndex("descr"));
				
				int cnt = cursor.getInt(cursor.getColumnIndex("cnt"));
				
				int duration = cursor.getInt(cursor.getColumnIndex("duration"));
				
				double distance = cursor.getDouble(cursor.getColumnIndex("distance"));
				
				int showinmap = cursor.getInt(cursor.getColumnIndex("isupload"));
				
				int categoryid = cursor.getInt(cursor.getColumnIndex("categoryid"));
				
				long track_last_update = cursor.getLong(cursor.getColumnIndex("track_last_update"));
				long info_last_update = cursor.getLong(cursor.getColumnIndex("info_last_update"));
				
				//----------- Convert date from UTC to local time zone
				int timeZoneOffset = 0;
				// A null or empty zone uses the device default. An unknown ID makes TimeZone
				// return GMT, so the offset is 0. getRawOffset ignores daylight saving.
				if(timezone==null || "".equals(timezone))
				{
					TimeZone myTimeZone = TimeZone.getTimeZone(TimeZone.getDefault().getID());
					timeZoneOffset = myTimeZone.getRawOffset();
				}
				else
				{
					TimeZone myTimeZone = TimeZone.getTimeZone(timezone);
					timeZoneOffset = myTimeZone.getRawOffset();
				}
				
				Track track =
					new Track(id, name, description, false, cnt, distance, (double)duration, categoryid, activity, new Date(date* 1000L + timeZoneOffset), showinmap, track_last_update, info_last_update);
				track.timezone = timezone;
				track.creator = cursor.getString(cursor.getColumnIndex("creator"));
				track.view_times = cursor.getLong(cursor.getColumnIndex("view_times"));

				tracks.add(track);
			} while (cursor.moveToNext());
		}
		// Closed before the callback, so the listener never sees an open cursor.
		cursor.close();
		
		listener.onTracksLoaded(ShareBrowseListener.ResultCode.RESULT_TRACK, tracks);
	}
	
	public void setListener(ShareBrowseListener listener) {
		this.listener = listener;
	}

}
