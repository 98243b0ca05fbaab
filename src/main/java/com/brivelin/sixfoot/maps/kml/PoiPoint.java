/*
 * Holds one map point of interest with its id, title, content, location, elevation, sort order,
 * group, visibility and, optionally, the Footprint it was built from. PoiManager.findPoint builds
 * these, and savePoint inserts points with a negative id and updates the rest.
 */
package com.brivelin.sixfoot.maps.kml;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.maps.overlays.marker.IPoiMarker;

import org.velrolor.osm.util.GeoPoint;

public class PoiPoint {

    public int type;
    
	public double elevation;
	
	public GeoPoint location;

	public String title;
	public String content;
	
	public int sortOrder;
	public int groupId;
	public boolean visible;

	private IPoiMarker marker;

	/**
	 * Set only by the constructors; a negative value such as getInvalidId's -777 makes
	 * PoiManager.savePoint insert.
	 */
	private long pointId;

	public Footprint footprint;

	public long getId() {
		return pointId;
	}
	
	public static long getInvalidId() {
		return -777;
	}
	
	public PoiPoint() {
		// Uses the invalid id, empty title and content, no location, and the footprint photo
		// drawable as its type.
		this(getInvalidId(), "", "", null, R.drawable.marker_footprint_photo, 0, 0, 0, 0);
	}
	
	public PoiPoint(long id, String title, String content, GeoPoint location, int sortOrder, int type) {
		// Passes sortOrder and type into the full constructor in swapped positions, because that
		// constructor takes type before sortOrder.
		this(id, title, content, location, type, sortOrder, 0, 0, 0);
	}
	
	public PoiPoint(long id, String title, String content, GeoPoint location, int type, int sortOrder, double elevation, int groupId, int visible) {
		this.pointId = id;
		this.title = title;
		this.content = content;
		this.location = location;
		this.type = type;		
		this.elevation = elevation;
		this.sortOrder = sortOrder;
		this.groupId = groupId;
		// Only 1 means visible; any other value gives false.
		this.visible = visible == 1;
	}
	
	public PoiPoint(Footprint footprint, int sortOrder, int type) {
		// Uses the footprint's sequence as id and its trimmed address and locality as title and
		// content, so both must be non-null.
		this(footprint.getSequence(), footprint.getAddress().trim(), footprint.getLocality().trim(), 
				GeoPoint.fromDouble(footprint.getLocation().getLatitude(), 
						footprint.getLocation().getLongitude()), type, sortOrder, 0, 0, 0);
		this.footprint = footprint;
	}

	public Footprint getFootprint() {
		return footprint;
	}

	public void setMarker(IPoiMarker marker) {
		this.marker = marker;
	}
	
}
