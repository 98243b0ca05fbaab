/*
 * Element type of TrackDto.track_points, holding a date string and long alt, dis, lat, lon and
 * speed values.
 */
package com.brivelin.sixfoot.module.dto;

public class TrackPointDto extends BaseDto{
	
	public String date;//" : "2014-03-20 10:59:52",
	public long alt;//: 0,
	public long dis;//: 0,
	public long lat;//: 39174486,
	public long lon;//: 116467814,
	public long speed;//: 0	
	
}
