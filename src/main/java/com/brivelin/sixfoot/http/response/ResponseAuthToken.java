/*
 * NewResponseBase whose nested data holds one token string.
 */
package com.brivelin.sixfoot.http.response;

public class ResponseAuthToken extends NewResponseBase {

    public Data data;

    public class Data {

        public String token;
    }
}
