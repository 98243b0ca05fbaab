/*
 * ResponseDataT carrying one ResponseTrackDetail in data plus a modified flag.
 */
package com.brivelin.sixfoot.http.response;

public class ResponseTrackInfo extends ResponseDataT {
    public ResponseTrackDetail data;
    public boolean modified;
}
