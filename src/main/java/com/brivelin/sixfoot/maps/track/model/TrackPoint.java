package com.brivelin.sixfoot.maps.track.model;

import java.util.Date;

/** One GPS point of a legacy track as GeoDatabase.insertTrackPoint stores it; id is the owning track's id. */
public class TrackPoint {
	public long id;
	public double latitude;
	public double longitude;
	public double altitude;
	public double speed;
	public Date time = new Date();
}
