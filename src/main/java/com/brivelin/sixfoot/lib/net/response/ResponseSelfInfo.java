/*
 * Extends V3ResponseBase with one SelfInfoData payload, null unless assigned.
 */
package com.brivelin.sixfoot.lib.net.response;

public class ResponseSelfInfo extends V3ResponseBase {

    public SelfInfoData data;

}
