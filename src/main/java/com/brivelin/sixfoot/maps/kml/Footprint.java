package com.brivelin.sixfoot.maps.kml;

import android.location.Location;

import java.util.Date;

/**
 * A photo footprint of a legacy track (one row of geodata.db's footprint table). The readers fill it
 * through the setters named after the columns; the writers and the map read it back through the
 * getters the legacy code names: getSequence = footprintid, getAddress = footprint_Title, getLocality =
 * footprint_content, getPhotoUrl = footprint_content_type, getSummary = footprint_original_filename,
 * getTitle = thumbnail_url, getDescription = gallery_url, getDuration = comment_times, getEndTime =
 * edit_timestamp, getPointCount = is_upload, getProvider = permission.
 */
public class Footprint {
	private long footprintId;
	private long trackId;
	private String title;
	private String content;
	private String contentType;
	private Location location;
	private Date date;
	private String originalFilename;
	private double distance;
	private long timeMillis;
	private String thumbnailUrl;
	private String galleryUrl;
	private long commentTimes;
	private long editTimestamp;
	private int pointCount;
	private String provider;

	public void setFootprintId(long footprintId) { this.footprintId = footprintId; }
	public long getSequence() { return footprintId; }
	public void setTrackId(long trackId) { this.trackId = trackId; }
	public long getTrackId() { return trackId; }
	public void setTitle(String title) { this.title = title; }
	public String getAddress() { return title; }
	public void setContent(String content) { this.content = content; }
	public String getLocality() { return content; }
	public void setContentType(String contentType) { this.contentType = contentType; }
	public String getPhotoUrl() { return contentType; }
	public void setLocation(Location location) { this.location = location; }
	public Location getLocation() { return location; }
	public void setDate(Date date) { this.date = date; }
	public Date getDate() { return date; }
	public void setOriginalFilename(String originalFilename) { this.originalFilename = originalFilename; }
	public String getSummary() { return originalFilename; }
	public void setDistance(double distance) { this.distance = distance; }
	public void setTimeMillis(long timeMillis) { this.timeMillis = timeMillis; }
	public long getTimeMillis() { return timeMillis; }
	public void setThumbnailUrl(String thumbnailUrl) { this.thumbnailUrl = thumbnailUrl; }
	public String getTitle() { return thumbnailUrl; }
	public void setGalleryUrl(String galleryUrl) { this.galleryUrl = galleryUrl; }
	public String getDescription() { return galleryUrl; }
	public void setCommentTimes(long commentTimes) { this.commentTimes = commentTimes; }
	public long getDuration() { return commentTimes; }
	public void setEditTimestamp(long editTimestamp) { this.editTimestamp = editTimestamp; }
	public long getEndTime() { return editTimestamp; }
	public void setPointCount(int pointCount) { this.pointCount = pointCount; }
	public int getPointCount() { return pointCount; }
	public String getProvider() { return provider; }
}
