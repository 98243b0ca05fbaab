/*
 * ResponseBase carrying a Serializable list of ResponseFootprintDetail footprints.
 */
package com.brivelin.sixfoot.http.response;

import java.io.Serializable;
import java.util.List;

public class ResponseTrackFootprint extends ResponseBase implements Serializable {
    public List<ResponseFootprintDetail> data;
}
