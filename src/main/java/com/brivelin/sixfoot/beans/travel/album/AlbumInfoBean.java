package com.brivelin.sixfoot.beans.travel.album;

/**
 * 相册详细信息
 * 相册信息集合
 */
public class AlbumInfoBean {

    /**
     * url : 图片url
     * alt :
     * lon : 经度
     * lat : 纬度
     * place : 经纬度地址
     * title : 图片标题
     * desc : 图片描述
     * uploader : {"id":"上传者id","name":"上传者name","head_img":"上传者头像url"}
     * uploade_time : 上传时间
     */

    public String url;

    /**
     * Field names match the keys listed above, including the spelling uploade_time. Coordinates
     * are kept as strings.
     */
    public String id;
    public String alt;
    public String lon;
    public String lat;
    public String place;
    public String title;
    public String desc;
    public UploaderInfoBean uploader;
    public String uploade_time;
}
