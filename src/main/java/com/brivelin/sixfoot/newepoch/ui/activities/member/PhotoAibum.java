/*
 * Serializable album record holding its photos, a display name, a photo count kept as a decimal
 * string, and a cover id. PhotoAlbumActivity builds these and passes a whole album as an Intent
 * extra.
 */
package com.brivelin.sixfoot.newepoch.ui.activities.member;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PhotoAibum implements Serializable {

	private static final long serialVersionUID = 1213087319218529863L;

	/**
	 * Callers add photos to the returned list in place.
	 */
	private List<PhotoItem> photos = new ArrayList<PhotoItem>();
	private String name;
	private String count;
	private int coverId;

	public List<PhotoItem> getPhotos() {
		return photos;
	}

	public void setCoverId(int coverId) {
		this.coverId = coverId;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getCount() {
		return count;
	}

}
