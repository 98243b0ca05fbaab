/*
 * V3ResponseBase carrying one ResponseUserInfo object in its data field.
 */
package com.brivelin.sixfoot.http.response;

import com.brivelin.sixfoot.lib.net.response.ResponseUserInfo;
import com.brivelin.sixfoot.lib.net.response.V3ResponseBase;

public class ResponseGetUserInfo extends V3ResponseBase {
    public ResponseUserInfo data;
}
