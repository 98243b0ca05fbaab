/*
 * V3 envelope carrying one SelfInfoData object under data.
 */
package com.brivelin.sixfoot.http.response;

import com.brivelin.sixfoot.beans.self.SelfInfoData;

public class ResponseSelfInfo extends V3ResponseBase {
    public SelfInfoData data;
}
