/*
 * V3ResponseBase with only an added success flag.
 */
package com.brivelin.sixfoot.http.response;

import com.brivelin.sixfoot.lib.net.response.V3ResponseBase;

public class ResponseSixfootBaseInfo extends V3ResponseBase {

    public boolean success;
}
