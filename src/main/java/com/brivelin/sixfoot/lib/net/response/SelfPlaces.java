/*
 * A place list in which count and total are Strings, next to the entries.
 */
package com.brivelin.sixfoot.lib.net.response;

import java.util.List;

public class SelfPlaces {
    public String count;
    public String total;
    public List<SelfPlacesBean> data;
}
