/*
 * Describes one footprint: title, place and content, media URLs, creator and trip, position and
 * measurements, times, favorite count, EXIF data and a collected flag. It and its nested ExifInfo
 * are Serializable, and ResponseTrackFootprint carries a list of them. The two resolver methods
 * turn blank marker strings into null, and a subtype is reported only when a category is.
 */
package com.brivelin.sixfoot.http.response;

import java.io.Serializable;

public class ResponseFootprintDetail implements Serializable {

    public long id;
    public String title;
    public String place_name;
    public String content_type;
    public String marker_category;
    public String marker_subtype;

    /** The marker category the server sent, null when it sent none (blank counts as none). */
    public String getResolvedMarkerCategory() {
        // Trimming only decides blankness; a category sent as " peak " comes back with its spaces
        // kept.
        return marker_category == null || marker_category.trim().isEmpty() ? null : marker_category;
    }

    /** The marker subtype the server sent, null when it sent none or no category. */
    public String getResolvedMarkerSubtype() {
        // Example: category "peak" with subtype " " gives null, and category " " with subtype
        // "summit" also gives null.
        return getResolvedMarkerCategory() == null || marker_subtype == null || marker_subtype.trim().isEmpty() ? null : marker_subtype;
    }


    public String content;

    public String gallery_url;
    public String extend_url;
    public String thumbnail_url;
    public String footprint_type;
    public String coverImage;

    public long creator_id;
    public String creator_name;
    public String creator_avatar;
    public long trip_id;

    public double longitude;
    public double latitude;
    public double elevation;
    public double altitude;
    public float length;

    public long occurtime;
    public int edit_timestamp;
    public int favorite_times;
    public String trip_title; //所属行迹标题
    public ExifInfo exifinfo;
    public static class ExifInfo implements Serializable{
        private float Duration;

        private long DataSize;
        private String DateTime;

        public float getDuration() {
            return Duration;
        }

        public void setDuration(float duration) {
            Duration = duration;
        }

        public long getDataSize() {
            return DataSize;
        }

        public void setDataSize(long dataSize) {
            DataSize = dataSize;
        }

        /**
         * Returns the stored String typed as Object, so callers must cast it or call toString.
         */
        public Object getDateTime() {
            return DateTime;
        }

        public void setDateTime(String dateTime) {
            DateTime = dateTime;
        }

    }


    private boolean is_collected;

    public boolean isCollected() {
        return is_collected;
    }

    public void setCollected(boolean is_collected) {
        this.is_collected = is_collected;
    }
}
