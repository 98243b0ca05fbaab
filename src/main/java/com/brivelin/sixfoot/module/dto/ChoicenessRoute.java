/*
 * Public-field data holder for one route entry, extending BaseDto with no logic of its own, so
 * printInfo writes every field below to the log as JSON.
 */
package com.brivelin.sixfoot.module.dto;

/**
 * 精选路线
 * @ClassName: ChoicenessRoute
 */
public class ChoicenessRoute extends BaseDto {


	public String activity;// :		徒步行走
	public String avatar;// :		/static/images/avatar/avatar6.jpg
	public String comment_times;// :		2
	public String cover_image;// :		null
	public int create_time;// :		1410885940
	public String creator;
	public int creator_id;// :		13
	public String difficulty;// :		null
	public float distance;// :		1866404.00
	public int download_times;// :		592
	/**
	 * Held as text even though the sample value is a decimal number, so callers must parse it
	 * before doing arithmetic.
	 */
	public String duration;// :		410810.00
	public int edit_timestamp;// :		1411434573
	public int favorites;// :		0
	public int id;// :		7438
	public String img_url;// :		/photo/1411-08-29/thumb-1b77b18b.jpg
	public int info_last_update;// :		1411515441
	public String label;// :		邯郸 综合 百里 
	public float latitude;// :		39.177588
	/**
	 * Stored as float, which keeps about seven significant digits, so a value like 116.465193
	 * survives only to about five decimals.
	 */
	public float lngitude;// :		116.465193
	public String name;// :		邯郸 两会
	public int occurtime;// :		1409210763
	public int pic_footprint_count;// :		9
	public String simplyfile_download_path;// :		/route/201408/7438_251f5473b40e9t7p.kml
	public String timezone;// :		Asia/Shanghai
	public int track_last_update;// :		1411492833
	public int trip_id;// :		57259
	public int txt_footprint_count;// :		0
	public int view_times;// :		672

}
