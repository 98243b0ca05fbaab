/*
 * Public-field BaseDto for a track summary made of integer counters and elevations, text names and
 * a float distance, with a toString for debugging.
 */
package com.brivelin.sixfoot.module.dto;

public class Track30Dto extends BaseDto{

	public int id;
	public String creator;
	public String story;
	public int accum_uphill;
	public int accum_downhill;
	public int elevation_max;
	public int elevation_min;
	public int duration;
	public int occurtime;
	public int speed_max;
	public String start_place_name;
	public String end_place_name;
	public float distance;
	public String name;
	public int view_times;
	public String activity;

	/**
	 * Lists every field in declaration order and wraps the String fields in single quotes, so a
	 * null name prints as name='null' and cannot be told apart from the literal text null.
	 */
	@Override
	public String toString() {
		return "Track30Dto{" +
				"id=" + id +
				", creator='" + creator + '\'' +
				", story='" + story + '\'' +
				", accum_uphill=" + accum_uphill +
				", accum_downhill=" + accum_downhill +
				", elevation_max=" + elevation_max +
				", elevation_min=" + elevation_min +
				", duration=" + duration +
				", occurtime=" + occurtime +
				", speed_max=" + speed_max +
				", start_place_name='" + start_place_name + '\'' +
				", end_place_name='" + end_place_name + '\'' +
				", distance=" + distance +
				", name='" + name + '\'' +
				", view_times=" + view_times +
				", activity='" + activity + '\'' +
				'}';
	}
}
