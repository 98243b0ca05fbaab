/*
 * Public-field track record that does not extend BaseDto, so it has no printInfo. It carries its
 * point list in track_points.
 */
package com.brivelin.sixfoot.module.dto;

import java.util.ArrayList;

public class TrackDto {

	public String activity;//":"/static/images/activity/walking.png",
	public String avatar;//":"/static/images/avatar/avatar9.jpg",
	public int comment_times;// : 0,
	public String cover_image;//,
	/**
	 * This and the other time fields are Strings while their samples are numeric, so a numeric
	 * JSON value has to be turned into text before it is stored here.
	 */
	public String create_time;//":1421679238000,
	public String creator;
	public int creator_id;//":91718,
	public String difficulty;//
	public long distance;//:1,
	public int download_times;//:3,
	public long duration;//:6021692000,
	public String edit_timestamp;// :1421679238,
	public int favorites;//:0,
	public int id;//:462000198,
	public String info_last_update;//:1421679263000,
	public String interval;// :4800,
	/**
	 * Together with lngitude this is a long integer, unlike the float coordinate pair in
	 * ChoicenessRoute.
	 */
	public long latitude;// :39175478,
	public long lngitude;// :116458878,
	public String name;// :"线下轨迹",
	public String occurtime;// :1421679238000,
	public int pic_footprint_count;//:1,
	public String simplyfile_download_path;//:"/test1.kml",
	public String timezone;//:"Asia/Shanghai",
	public String track_last_update;//:1421679237000,
	/**
	 * Each element is a TrackPointDto and the list stays null unless it is filled.
	 */
	public ArrayList<TrackPointDto> track_points;
	public int txt_footprint_count;//:1,
	public int view_times;//:5,

}
