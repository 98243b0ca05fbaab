/*
 * Holds one cell's data: the cell's longitude and latitude, offset_x and offset_y copied from the
 * table row, and the two degree corrections that callers add to a point. Only those two
 * corrections can be read back.
 */
package com.brivelin.sixfoot.offset.model;

import java.io.Serializable;

public class Offset implements Serializable{
	private static final long serialVersionUID = 1L;
	private double lng;
	private double lat;
	private double offsetX;
	private double offsetY;
	private double offsetLng;
	private double offsetLat;
	public double getOffsetLng() {
		return offsetLng;
	}
	public void setLng(double lng) {
		this.lng = lng;
	}
	public double getOffsetLat() {
		return offsetLat;
	}
	public void setLat(double lat) {
		this.lat = lat;
	}
	public void setOffsetX(double offsetX) {
		this.offsetX = offsetX;
	}
	public void setOffsetY(double offsetY) {
		this.offsetY = offsetY;
	}
	public void setOffsetLng(double offsetLng) {
		this.offsetLng = offsetLng;
	}
	public void setOffsetLat(double offsetLat) {
		this.offsetLat = offsetLat;
	}
}
