/*
 * ResponseBase whose data holds one banner and a route list of ResponseTrackDetail items.
 */
package com.brivelin.sixfoot.http.response;

import java.util.List;

public class ResponseSelected extends ResponseBase {

    public Data data;


    public class Data {

        public ResponseSelectedBanner banner;
        public List<ResponseTrackDetail> route;

    }
}
