/*
 * One album row: a record id, the image details as an AlbumInfoBean, and the activity id; field
 * names follow the payload keys.
 */
package com.brivelin.sixfoot.beans.travel.album;

public class ResponseAlbumBean {

    /**
     * id : 表的索引
     * img_info : {"url":"图片url","alt":"","lon":"经度","lat":"纬度","place":"经纬度对应地址","title":"图片标题","desc":"图片描述","uploader":{"id":"上传者id","name":"上传者姓名","head_img":"上传者头像url"},"uploade_time":"上传时间"}
     * huodong_id : 活动id
     */

    public String id;
    public AlbumInfoBean img_info;
    public String huodong_id;
}
