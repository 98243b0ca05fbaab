package com.brivelin.sixfoot.maps.kml;

/** A POI category of geodata.db (category table: name, hidden, iconid, minzoom); a negative id is a new one. */
public class PoiCategory {
	private final long id;
	public String name;
	public boolean visible;
	public int iconId;
	public int minZoom;

	public PoiCategory(long id, String name, boolean visible, int iconId, int minZoom) {
		this.id = id;
		this.name = name;
		this.visible = visible;
		this.iconId = iconId;
		this.minZoom = minZoom;
	}

	public long getId() {
		return id;
	}
}
