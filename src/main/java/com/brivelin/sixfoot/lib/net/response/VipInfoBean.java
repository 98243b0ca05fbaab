/*
 * A Serializable plan record whose end time arrives in seconds and is turned into milliseconds for
 * both display and the membership check.
 */
package com.brivelin.sixfoot.lib.net.response;

import com.brivelin.sixfoot.lib.utils.DateTimeUtils;

import java.io.Serializable;
import java.util.List;

public class VipInfoBean implements Serializable{
    public String name;         //套餐名
    public int price_month;     //月售价
    public int price;           //原价
    public long end;            //会员结束时间（秒）
    public String unit = "";             //单位
    public String sign = "";
    public int type;
    public VipMessageEntity message;
    public List<String> signdata;
    public boolean isSelect;

    public static class VipMessageEntity {
        public String prepay_id;
    }

    public String getEndTime(){
        return DateTimeUtils.getYYYYMMDDDateTime(getEnd());
        
    }

    /**
     * Multiplies by 1000, so an end of 1500 seconds gives 1500000 milliseconds; an unset end of 0
     * gives 0.
     */
    public long getEnd() {
        return end*1000;
    }

    /**
     * True only while the end time in milliseconds is strictly later than the current clock.
     */
    public boolean isVip(){
        return (getEnd()-System.currentTimeMillis())>0;
    }
}
