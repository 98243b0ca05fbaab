/*
 * Serializable image entry with a media store id, its file path and a checked flag that starts
 * false. Only the path has a getter.
 */
package com.brivelin.sixfoot.newepoch.ui.activities.member;

import java.io.Serializable;

public class PhotoItem implements Serializable {

	private static final long serialVersionUID = 1L;
	private int id;
	private boolean checked;
	private String path;
	
	public PhotoItem(int id,String path) {
		this.id = id;
		this.checked = false;
		this.path = path;
	}
	
	public String getPath(){
		return path;
	}
	
	
}
