/*
 * NewResponseBase plus the uploaded track's id, start and end place names, download path, sketch
 * URL, create_time and start and end timestamps.
 */
package com.brivelin.sixfoot.http.response;

public class ResponseTrackUpload extends NewResponseBase {

    public long id;
    public String start_place_name;
    public String end_place_name;
    public String simplyfile_download_path;
    public long create_time;
    public String sketch_url;
    public String start_timestamp;
    public String end_timestamp;
}
