/*
 * Carries a set of image URLs, each field named with a number, two default pictures, a link, an
 * update time and a show_ad value, all as plain getter and setter properties. The class holds no
 * logic for choosing among the android_ fields, so callers make that choice.
 */
package com.brivelin.sixfoot.lib.net.response;

public class ResponseAd {
	
	private String android_1280;
	private String default_bottom_pic;
	private String default_start_pic;
	private String link;
	/**
	 * Stored as a long with no conversion, unlike VipInfoBean.getEnd, which multiplies its value
	 * by 1000; nothing here shows which unit update_at uses.
	 */
	private long update_at;
	private String android_800;
	private String android_854;
	private String android_960;
	private String android_1920;

	/**
	 * An int rather than a boolean, so callers decide which values mean the ad is shown; it is 0
	 * when never set.
	 */
	private int show_ad;

	public int getShow_ad() {
		return show_ad;
	}

	public void setShow_ad(int show_ad) {
		this.show_ad = show_ad;
	}

	public String getAndroid_1920() {
		return android_1920;
	}

	public void setAndroid_1920(String android_1920) {
		this.android_1920 = android_1920;
	}

	public String getDefault_bottom_pic() {
		return default_bottom_pic;
	}
	public void setDefault_bottom_pic(String default_bottom_pic) {
		this.default_bottom_pic = default_bottom_pic;
	}
	public String getDefault_start_pic() {
		return default_start_pic;
	}
	public void setDefault_start_pic(String default_start_pic) {
		this.default_start_pic = default_start_pic;
	}
	public String getLink() {
		return link;
	}
	public void setLink(String link) {
		this.link = link;
	}
	public String getAndroid_854() {
		return android_854;
	}
	public void setAndroid_854(String android_854) {
		this.android_854 = android_854;
	}
	public String getAndroid_960() {
		return android_960;
	}
	public void setAndroid_960(String android_960) {
		this.android_960 = android_960;
	}
	public String getAndroid_800() {
		return android_800;
	}
	public void setAndroid_800(String android_800) {
		this.android_800 = android_800;
	}
	public String getAndroid_1280() {
		return android_1280;
	}
	public void setAndroid_1280(String android_1280) {
		this.android_1280 = android_1280;
	}
	public long getUpdate_at() {
		return update_at;
	}
	public void setUpdate_at(long update_at) {
		this.update_at = update_at;
	}
}
