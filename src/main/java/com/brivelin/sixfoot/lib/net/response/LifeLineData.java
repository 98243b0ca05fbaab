/*
 * Holds a lifeline as parsed from a response, with a getter and setter for each field. creator is
 * another LifeLineData, so the creator's icon and nickname nest in the same shape.
 */
package com.brivelin.sixfoot.lib.net.response;

/**
 * A lifeline as the server returns it: the share-info list (getLifeLineInfo) and the create, upload
 * and stop calls. Node whose creator is another instance of the same type.
 */
public class LifeLineData {
	private long id;
	private String createat;
	/**
	 * The boxed Booleans stay null when the field is absent, so unboxing getIs_delete or
	 * getIs_active straight into a boolean throws NullPointerException.
	 */
	private Boolean is_delete;
	private String url;
	private LifeLineData creator;
	private Boolean is_active;
	private String icon;
	private String nickname;
	public long getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getCreateat() {
		return createat;
	}
	public void setCreateat(String createat) {
		this.createat = createat;
	}
	public Boolean getIs_delete() {
		return is_delete;
	}
	public void setIs_delete(Boolean is_delete) {
		this.is_delete = is_delete;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public LifeLineData getCreator() {
		return creator;
	}
	public void setCreator(LifeLineData creator) {
		this.creator = creator;
	}
	public Boolean getIs_active() {
		return is_active;
	}
	public void setIs_active(Boolean is_active) {
		this.is_active = is_active;
	}
	/**
	 * Unlike the Boolean fields, the int counts read as 0 when absent.
	 */
	private int active_lifeline;
	public int getActive_lifeline() {
		return active_lifeline;
	}
	public void setActive_lifeline(int active_lifeline) {
		this.active_lifeline = active_lifeline;
	}
	private int lifeline_count;
	public int getLifeline_count() {
		return lifeline_count;
	}
	public void setLifeline_count(int lifeline_count) {
		this.lifeline_count = lifeline_count;
	}
	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}
}
