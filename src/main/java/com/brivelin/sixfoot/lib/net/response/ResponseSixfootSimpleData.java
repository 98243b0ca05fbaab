/*
 * Extends V3ResponseBase with a single String payload, null unless assigned.
 */
package com.brivelin.sixfoot.lib.net.response;

public class ResponseSixfootSimpleData extends V3ResponseBase {
    public String data;
}
