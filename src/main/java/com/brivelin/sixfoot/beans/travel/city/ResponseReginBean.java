package com.brivelin.sixfoot.beans.travel.city;

/**
 * selected starts at -1, the unselected state. 1 marks the region as selected.
 */
public class ResponseReginBean {
    //地区id
    public int id;
    //地区名称
    public String name;
    //  -1 没有被选中状态   1 已经被选中
    public int selected = -1;
}
