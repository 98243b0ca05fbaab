/*
 * Holds one track's metadata and an optional list of recorded points, and derives figures and map
 * framing from those points. Points are appended through addTrackPoint, which also makes the new
 * point LastTrackPoint for the caller to fill in. computeStats sets Cnt, Duration in seconds and
 * Distance in meters from the points. computeStat then reads Distance and Duration, so it gives
 * current results only after computeStats has run on the same points. setBestZoom uses getBounds
 * to center a MapView on the track and zoom out until the track fits.
 */
package com.brivelin.sixfoot.maps.kml;

import android.location.Location;

import com.brivelin.sixfoot.maps.utils.Ut;
import com.brivelin.sixfoot.maps.view.MapView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.velrolor.osm.util.GeoPoint;

public class Track implements Serializable{

	/**
	 * 序列化id
	 */
	private static final long serialVersionUID = 1L;
	
	public static final int SOURCE_NET = 0; //< from server
	public static final int SOURCE_MIME = 1;	//< from mime
	public static final int SOURCE_COLLECT = 2;	//< from collect
	public static final int SOURCE_MIME_COLLECT = 3;
	
	
	private long trackId;
	public String Name;
	public String Descr;
	public Date lastBrowseTime;
	public TrackPoint LastTrackPoint;
	public boolean Show;
	public int Cnt;
	public double Distance;
	public double Duration;
	public int Category;
	public int Activity;
	public Date Date;
	public int Isupload;			//1=uploaded, 2=edited after upload
	public long track_last_update;
	public long info_last_update;
	public long edit_timestamp;
	public int track_source;
	public long service_id; 			//< from server id
	public boolean isDelete;
	public String trip;
	public double interval;
	
	public String difficulty; 		 	//难度等级
	public String activity_str; 		//活动类型
	
	public String creator;
	public String creator_avatar;
	public long creator_id;
	
	public String simplyfile_download_path;
	
	public long view_times;
	
	public String timezone;
	
	public long create_timestamp; 
	
	/**
	 * Chains to the 11-argument constructor with id -777, empty name and description, zero
	 * counters and Date(0); trackpoints stays null and the later fields keep Java defaults.
	 */
	public Track()
	{
		this((long)-777,"","",false,0,(double)0,(double)0,0,0,new Date(0),0);
	}
	
	/**
	 * Sets only the id, so Name, Descr and Date stay null, unlike the no-argument constructor.
	 */
	public Track(int trackId)
	{
		 this.trackId =trackId;
	}
	
	public Track(long trackId, String Name,  String Descr, boolean Show,
			int Cnt, double Distance, double Duration, int Category,
			int Activity, Date Date, int Isupload) {
		this.trackId = trackId;
		this.Name = Name;
		this.Descr = Descr;
		this.Show = Show;
		this.Cnt = Cnt;
		this.Distance = Distance;
		this.Duration = Duration;
		this.Category = Category;
		this.Activity = Activity;
		this.Date = Date;
		this.Isupload = Isupload;
	}
	
	/**
	 * Neither full constructor calls the other, so a new field set by both must be assigned in
	 * both.
	 */
	public Track(long trackId, String Name,  String Descr, boolean Show,
			int Cnt, double Distance, double Duration, int Category,
			int Activity, Date Date, int Isupload, long track_last_update, long info_last_update) {
		this.trackId = trackId;
		this.Name = Name;
		this.Descr = Descr;
		this.Show = Show;
		this.Cnt = Cnt;
		this.Distance = Distance;
		this.Duration = Duration;
		this.Category = Category;
		this.Activity = Activity;
		this.Date = Date;
		this.Isupload = Isupload;
		this.track_last_update = track_last_update;
		this.info_last_update = info_last_update;
	}
	
	/**
	 * Inner and non-static, so every point keeps a reference to its Track and is serialized along
	 * with it.
	 */
	public class TrackPoint implements Serializable{
		public double latitude;
		public double longitude;
		public double altitude;
		public double speed;
		public Date time;

		/**
		 * Starts at 0,0 with zero altitude and speed, stamped with the current time; the caller
		 * overwrites the fields.
		 */
		public TrackPoint(){
			latitude = (double)0;
			longitude = (double)0;
			altitude = (double)0;
			speed = (double)0;
			time = new Date();
		}

		/**
		 * Scales degrees to integer microdegrees by truncating toward zero: 31.2345678 gives
		 * 31234567.
		 */
		public int getLatitudeE6() {
			return (int) (latitude * 1E6);
		}

		public int getLongitudeE6() {
			return (int) (longitude * 1E6);
		}
		
		/**
		 * Any point whose latitude is exactly 0 prints as empty, whatever its longitude.
		 */
		@Override
		public String toString() {
			if(latitude == 0)
				return "经纬度为空";
			else 
				return "TrackPoint{" +
							"lat=" + latitude +
							", lon=" + longitude +
							", }";
		}
		
		
	}
	
	/**
	 * Null until addTrackPoint or an assignment fills it; getBounds, getFirstPoint, computeStats
	 * and computeStat dereference it directly, while getTrackPoints and getStartTime handle null.
	 */
	public List<TrackPoint> trackpoints = null;
	
	
	/**
	 * On null this returns a new empty list that is not stored, so adding to it does not change
	 * the track.
	 */
	public List<TrackPoint> getTrackPoints()
	{
		return trackpoints == null ? new ArrayList<TrackPoint>(0) : trackpoints;
	}
	

	public void setTrackId(long trackId) {
		this.trackId = trackId;
	}

	
	
	/**
	 * Fits the track, then steps one level further out so the track does not touch the screen
	 * edges.
	 */
	public void zoomOutToTrack(MapView mapView) {
		setBestZoom(mapView);
		
		mapView.getController().setZoomLevel(mapView.getZoomLevel() -1); //One out
	}

	/**
	 * Only acts when points exist; it resets the zoom to 18 and then only zooms out, so it settles
	 * on the closest level at or below 18 that shows the whole track.
	 */
	private void setBestZoom(MapView mapView) {
		// -- Calculate Zoom to use 
		if(trackpoints != null && trackpoints.size() > 0){
			Ut.log("set best zoom!");
			
			mapView.getController().setZoomLevel(18);
			
			
			// -- Then move
			GeoPoint l1 = mapView.toGeoPoint(0,0);
			// l1 is the top-left pixel and l2 the bottom-right, i.e. the visible north-west and
			// south-east corners.
			GeoPoint l2 = mapView.toGeoPoint(mapView.getWidth(),mapView.getHeight());
			GeoPoint[] bounds = getBounds();
			// Midpoint in microdegrees by integer division: latitudes 40000000 and 40010001 give
			// 40005000.
			GeoPoint trackcenter = new GeoPoint((bounds[0].getLatitudeE6()+bounds[1].getLatitudeE6()) / 2,
												(bounds[0].getLongitudeE6()+bounds[1].getLongitudeE6()) / 2);
			
			mapView.getController().setCenter(trackcenter);
			
			
			// -- Then zoom out until the track fits; after 18 steps fall back to zoom 15
			int zoomLevel=0;
			// Loops while any track edge is outside the view: north above the top, east past the
			// right, west past the left, or south below the bottom. bounds[0] holds the maxima and
			// bounds[1] the minima.
			while (l1.getLatitude() < bounds[0].getLatitude()	|| l2.getLongitude() < bounds[0].getLongitude()  
					|| l1.getLongitude()  > bounds[1].getLongitude() || l2.getLatitude() > bounds[1].getLatitude()) {
				
				// zoomLevel counts steps taken, not the map level; after 18 steps the loop stops
				// and sets level 15.
				if(zoomLevel >= 18) {
					mapView.getController().setZoomLevel(15);
					return;
				}
				
				mapView.getController().setZoomLevel(mapView.getZoomLevel() -1);
				
				// The corners must be read again after each zoom change, because the visible span
				// grows.
				l1 = mapView.toGeoPoint(0,0);
				l2 = mapView.toGeoPoint(mapView.getWidth(),mapView.getHeight());
				zoomLevel++;
			}
		}
	}

	
	
	/**
	 * Keeps the fitted level that setBestZoom reached, without the extra step that zoomOutToTrack
	 * takes.
	 */
	public void zoomToTrack(MapView mapView) {
		setBestZoom(mapView);
		
		mapView.getController().setZoomLevel(mapView.getZoomLevel());
	}

	
	/**
	 * Creates the list on first use and appends a default point; callers fill the new point
	 * through LastTrackPoint.
	 */
	public void addTrackPoint() {
		LastTrackPoint = new TrackPoint();
		if(trackpoints == null) {
			trackpoints = new ArrayList<TrackPoint>(1);
		}
		trackpoints.add(LastTrackPoint);
	}

	

	public long getTrackId() {
		return trackId;
	}
	
	/**
	 * trackpoints must be non-null; an empty list gives null.
	 */
	public GeoPoint getFirstPoint() {
		return trackpoints.size() > 0 ? new GeoPoint(trackpoints.get(0).getLatitudeE6(), trackpoints.get(0).getLongitudeE6()) : null;
	}

	
	
	public Date getStartTime() {
		return trackpoints != null && trackpoints.size()>0 ? trackpoints.get(0).time : null;
	}
	
	/**
	 * Return 2 points that show the top-right (north-east) and bottom-left (south-west) corners
	 * of our track. 
	 * 
	 * @return The bounds of this track.
	 */
	public GeoPoint[] getBounds() {
		// trackpoints must be non-null; an empty list gives null. One pass keeps the max and min
		// of each E6 coordinate, giving bounds[0] = (max lat, max lon) and bounds[1] = (min lat,
		// min lon).
		if(trackpoints.size() > 0){
			GeoPoint[] bounds = new GeoPoint[2];
			// -- bottom left
			int tlat = Integer.MAX_VALUE; 
			int tlon = Integer.MAX_VALUE; 
	
			// -- top right
			int blat = Integer.MIN_VALUE;
			int blon = Integer.MIN_VALUE;
	
			
			for(int ix=0; ix<trackpoints.size(); ix++) {
				if(trackpoints.get(ix).getLatitudeE6() > blat) blat = trackpoints.get(ix).getLatitudeE6();
				if(trackpoints.get(ix).getLongitudeE6() > blon) blon = trackpoints.get(ix).getLongitudeE6();
				
				if(trackpoints.get(ix).getLatitudeE6() < tlat) tlat = trackpoints.get(ix).getLatitudeE6();
				if(trackpoints.get(ix).getLongitudeE6() < tlon) tlon = trackpoints.get(ix).getLongitudeE6();
			}
			
			bounds[0] = new GeoPoint(blat,blon); 
			bounds[1] = new GeoPoint(tlat,tlon); 
			
			
			return bounds;
		} else {
			return null;
		}
	}
	
	
	/**
	 * This method should be called after reading a track from database, 
	 * and after the track stats have actually been changed.
	 */
	public void computeStats() {
		// trackpoints must be non-null; an empty list leaves Cnt, Duration and Distance at 0.
		Cnt = trackpoints.size();

		Duration = 0;
		
		// The millisecond gap between the last and first points is divided as a long into whole
		// seconds before it becomes a double: 125900 ms gives 125.
		if(trackpoints.size() > 0)
			Duration = (trackpoints.get(trackpoints.size()-1 ).time.getTime() - trackpoints.get(0).time.getTime() )/1000;

		Distance = 0;
		
		float[] results = new float[1];
		results[0] = 0;
		TrackPoint previous = null;
		
		// Adds the Location.distanceBetween result in meters for each consecutive pair; a leg
		// whose call throws is printed and left out.
		for(TrackPoint tp : trackpoints ) {
			if(previous != null){
				results[0] = 0;
				try {
					Location.distanceBetween(previous.latitude, previous.longitude, tp.latitude, tp.longitude, results);
				
				Distance += (double) results[0];
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			previous = tp;
		}
	}
	
	
	/**
	 * Uses the stored Distance and Duration. For example, 12000 m over 3600 s gives avgSpeed 12
	 * km/h and pace 300 seconds per km; a zero Duration or Distance leaves that value at 0.
	 */
	public Stat computeStat() {
		Stat stat = new Stat();
		//计算平均速度
		if(Duration > 0){
			stat.avgSpeed = (Distance/1000)/(Duration/60/60);
		}
		//计算平均配速
		if(Distance > 0)
		stat.pace = Duration/(Distance/1000);
		
		//计算最大速度、最大/最小海拔高度和运动时间
		TrackPoint previous = null;
		for(TrackPoint tp : trackpoints ) {
			// The first point sets the start time and altitude range and fixes maxSpeed at 0, so
			// its own speed is never compared.
			if(previous == null)
			{
				//第一个点
				stat.startTime = tp.time;
				stat.maxSpeed = 0;
				stat.maxAltitude = stat.minAltitude = tp.altitude;
			}else
			{
				if(tp.speed > stat.maxSpeed)
				{
					stat.maxSpeed = tp.speed;
				}
				if(tp.altitude > stat.maxAltitude)
				{
					stat.maxAltitude = tp.altitude;
				}
				if(tp.altitude < stat.minAltitude)
				{
					stat.minAltitude = tp.altitude;
				}
				//计算运动时间,将运动时间加起来
				if(previous.speed > 0.5)
				{
					// A leg counts as moving when its starting point's speed is above 0.5; its
					// millisecond gap is added and kept as an int.
					stat.movingTime = (int)(stat.movingTime + (tp.time.getTime() - previous.time.getTime()));
				}
			}
			previous = tp;
		}
		
		// With no points, startTime and endTime stay null and every number stays 0.
		if(previous!=null)
		{
			stat.endTime = previous.time;
		}
		
		// Divides total Distance by moving hours: 12000 m over 1800000 ms gives 24 km/h.
		if(stat.movingTime > 0)
		stat.movingAvgSpeed = (Distance/1000)/(stat.movingTime/1000.0/60.0/60.0);
		
		return stat;
	}
	
	/**
	 * Result holder filled only by computeStat: speeds in km/h, pace in seconds per km, movingTime
	 * in milliseconds.
	 */
	public class Stat {
		public Date startTime;
		public Date endTime;
		
		public double avgSpeed;
		
		public double maxSpeed;
		
		public int movingTime;
		
		public double movingAvgSpeed;
		
		public double pace;
		
		
		public double maxAltitude;
		public double minAltitude;
	}

	/**
	 * Leaves out the trackpoints list and prints LastTrackPoint through TrackPoint.toString.
	 */
	@Override
	public String toString() {
		return "Track{" +
					"Id=" + trackId +
					", Name='" + Name + '\'' +
					", Descr='" + Descr + '\'' +
					", LastTrackPoint=" + LastTrackPoint +
					", Show=" + Show +
					", Cnt=" + Cnt +
					", Distance=" + Distance +
					", Duration=" + Duration +
					", Category=" + Category +
					", Activity=" + Activity +
					", Date=" + Date +
					", Isupload=" + Isupload +
					", track_last_update=" + track_last_update +
					", info_last_update=" + info_last_update +
					", edit_timestamp=" + edit_timestamp +
					", track_source=" + track_source +
					", service_id=" + service_id +
					", isDelete=" + isDelete +
					", lastBrowseTime=" + lastBrowseTime +
					", creator='" + creator + '\'' +
					", creator_id=" + creator_id +
					", difficulty='" + difficulty + '\'' +
					", activity_str='" + activity_str + '\'' +
					", trip='" + trip + '\'' +
					", view_times=" + view_times +
					", timezone='" + timezone + '\'' +
					", create_timestamp=" + create_timestamp +
					
					
					'}';
	}

	
	

}
