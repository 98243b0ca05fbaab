/*
 * Plain data holder for one homepage ad entry: an int data_type, a String extend and a thumbnail
 * URL string, each read and written only through its getter and setter, with no checks or defaults
 * beyond zero and null.
 */
package com.brivelin.sixfootPro.beans;

public class HomepageAdBean {
    private int data_type;
    private String extend;
    private String thumbnail_url;

    public int getData_type() {
        return data_type;
    }

    public void setData_type(int data_type) {
        this.data_type = data_type;
    }

    public String getExtend() {
        return extend;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    public String getThumbnail_url() {
        return thumbnail_url;
    }

    public void setThumbnail_url(String thumbnail_url) {
        this.thumbnail_url = thumbnail_url;
    }

}
