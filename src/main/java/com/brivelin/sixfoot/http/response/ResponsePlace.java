/*
 * List of ResponsePlaceItem; SelfBeanToPlaceListFragment requests it 25 items at a time.
 */
package com.brivelin.sixfoot.http.response;

import java.util.List;

public class ResponsePlace extends NewResponseBase {
    public List<ResponsePlaceItem> data;
}
