/*
 * V3 envelope whose data is a single plain string.
 */
package com.brivelin.sixfoot.http.response;

public class ResponseSixfootSimpleData extends V3ResponseBase {
    public String data;
}
