/*
 * Three request modes, ORDINARY, REFRESH and MORE. allValues builds a new array in that order on
 * every call.
 */
package com.brivelin.sixfootMax.base.net.http;

@SuppressWarnings("unused")
public enum RequestStatus {

    ORDINARY,
    REFRESH,
    MORE;



    RequestStatus() {
    }

    public static RequestStatus[] allValues() {
        return new RequestStatus[] {
                ORDINARY,
                REFRESH,
                MORE
        };
    }
}
