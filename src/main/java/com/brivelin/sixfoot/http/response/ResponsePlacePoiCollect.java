/*
 * NewResponseBase whose nested data gives a selected flag and a count.
 */
package com.brivelin.sixfoot.http.response;

public class ResponsePlacePoiCollect extends NewResponseBase {

    public Data data;

    public class Data {

        public boolean selected;
        public int count;
    }
}
