/*
 * Has the same fields as ExplorerBean but is a separate, unrelated type.
 */
package com.brivelin.sixfoot.beans.travel.travelgroup;

public class GeneralExplorerBean {
    public String cityName;
    //        0 待出发 1行程中  2已结束 3 提前结束
    public int type;
    public long beginTime;
    public long endTime;
}
