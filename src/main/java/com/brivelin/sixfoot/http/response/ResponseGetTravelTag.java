/*
 * V3ResponseBase whose data lists tags as ResponseIdAndName entries.
 */
package com.brivelin.sixfoot.http.response;

import com.brivelin.sixfoot.beans.travel.ResponseIdAndName;
import com.brivelin.sixfoot.lib.net.response.V3ResponseBase;

import java.util.List;

public class ResponseGetTravelTag extends V3ResponseBase {
    public List<ResponseIdAndName> data;



}
