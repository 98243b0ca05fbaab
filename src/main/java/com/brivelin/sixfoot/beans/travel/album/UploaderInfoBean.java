package com.brivelin.sixfoot.beans.travel.album;

/**
 * 上传者信息
 */
public class UploaderInfoBean {

    /**
     * id : 上传者id
     * name : 上传者姓名
     * head_img : 上传者头像
     */

    public String id;
    /**
     * head_img holds the uploader's avatar URL. Field names follow the keys listed above.
     */
    public String name;
    public String head_img;
}
