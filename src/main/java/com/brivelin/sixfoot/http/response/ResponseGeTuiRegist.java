/*
 * V3ResponseBase with an added success flag and a String data field.
 */
package com.brivelin.sixfoot.http.response;

import com.brivelin.sixfoot.lib.net.response.V3ResponseBase;

public class ResponseGeTuiRegist extends V3ResponseBase {

    public boolean success;
    public String data; // the result of registration.
}
