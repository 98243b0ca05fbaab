/*
 * Mutable holder for the item being published to circles, where data_type decides which of the
 * text fields are filled.
 */
package com.belvivex.circlelib.module.sync;

public class CircleDataBean {
    public long id;
    public String title;
    public String travel_date;
    // activity
    public String travel_days;
    // trip
    public String distance;
    public String duration;
    public int data_type;
}
