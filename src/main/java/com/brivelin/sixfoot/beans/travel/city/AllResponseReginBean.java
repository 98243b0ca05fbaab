package com.brivelin.sixfoot.beans.travel.city;

import java.util.List;

/**
 * 返回地区信息集合（省市区）
 */
public class AllResponseReginBean {

    //区域id
    public int id;
    //地区名称
    public String name;
    //子区域
    public List<ResponseReginBean> sub;
}
