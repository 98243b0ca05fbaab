package com.brivelin.sixfoot.http.response;

/**
 * A footprint as the server has stored it after an upload (the data of the upload answer).
 */
public class ResponseFootprintUpload {
    public long id;
    public String title;
    public String content;
    public String gallery_url;
    public String thumbnail_url;
    public String extend_url;
    public int occurtime;
    public String place_name;
    public String content_type;
    public double longitude;
    public double latitude;
    public double elevation;
    public float length;

    public long getId() {
        return id;
    }

    public String getGallery_url() {
        return gallery_url;
    }

    public String getPlace_name() {
        return place_name;
    }
}
