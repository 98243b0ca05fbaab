/*
 * Total count plus a list of ResponsePlaceComment reviews nested one level down in data.
 */
package com.brivelin.sixfoot.http.response;

import java.util.List;

public class ResponsePlaceComments extends NewResponseBase {

    public int count;
    public Data data;

    public class Data {
        public List<ResponsePlaceComment> reviews;
    }
}
