/*
 * Envelope flag: false makes SixfootObservable call onError without any toast.
 */
package com.brivelin.sixfoot.http.response;

public class V3ResponseBase {
    public boolean ret;

}
