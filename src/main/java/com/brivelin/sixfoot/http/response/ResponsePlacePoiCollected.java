/*
 * NewResponseBase carrying a list of ResponsePlacePoiItem entries in data.
 */
package com.brivelin.sixfoot.http.response;

import java.util.List;

public class ResponsePlacePoiCollected extends NewResponseBase {
    public List<ResponsePlacePoiItem> data;
}
