/*
 * Member summary shared by CircleDtail, CircleMemberDetail and both application check records.
 */
package com.belvivex.circlelib.model;

import java.io.Serializable;

public class CircleMember implements Serializable {
    public long id;
    public String name;
    public String address;
    public String avatar;
    public long trip_cnt;

}
