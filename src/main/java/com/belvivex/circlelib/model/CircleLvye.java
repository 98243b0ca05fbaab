/*
 * Public string fields for one entry in CircleDtail.lvye_data; Serializable so that list can be
 * written with its CircleDtail.
 */
package com.belvivex.circlelib.model;

import java.io.Serializable;

public class CircleLvye implements Serializable {

    public String activeClub;
    public String activeDest;
    public String activeDetailURL;
    public String activeLabel;
    public String activeTiming;
    public String activeTitle;
    public String activeTourId;
    public String activeimgUrl;

}
