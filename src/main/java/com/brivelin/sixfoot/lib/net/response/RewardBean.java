/*
 * A Serializable reward record in which sign starts as an empty string, while the other reference
 * fields start as null.
 */
package com.brivelin.sixfoot.lib.net.response;

import java.io.Serializable;
import java.util.List;

public class RewardBean implements Serializable {
    public int value;
    public String sign = "";
    public String icon;
    public String name;
    public String text;
    public VipMessageEntity message;
    public List<String> signdata;

    public static class VipMessageEntity {
        public String prepay_id;
    }
}
