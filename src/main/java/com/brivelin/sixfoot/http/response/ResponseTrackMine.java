/*
 * A page of ResponseTrackDetail items with count, page and num_page paging numbers.
 */
package com.brivelin.sixfoot.http.response;

import java.util.List;

public class ResponseTrackMine extends ResponseBase {

    public List<ResponseTrackDetail> data;

    public int count;

    public int page;

    public int num_page;

}
