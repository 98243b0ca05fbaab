/*
 * Plain option record: id, name, description and an isSelect flag.
 */
package com.belvivex.yuebanlib.model;

/**
 * 选择喜欢状态/取消
 */
public class YBLikeType {

    public int id;
    public String name;
    public String desc;
    public boolean isSelect;

}
