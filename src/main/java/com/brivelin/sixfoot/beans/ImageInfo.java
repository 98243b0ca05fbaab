package com.brivelin.sixfoot.beans;

/**
 * Plain holder for an image path with its longitude, latitude, altitude and creation time;
 * toString joins them with Chinese labels.
 */
public class ImageInfo {
    public String path;

    public float longitude, latitude;
    public double altitude;
    public long createTime;

    @Override
    public String toString() {
        return "地址：" + path +
                "  &  " +
                "经度：" + longitude +
                "  &  " +
                "纬度：" + latitude +
                "  &  " +
                "海拔：" + altitude +
                "时间：" + createTime
                ;
    }
}
