/*
 * Bind-account reply: a NewResponseBase envelope, judged by ret, wrapping a ResponseLogin.
 */
package com.brivelin.sixfoot.http.response;

public class ResponseBindAccount extends NewResponseBase {
    public ResponseLogin data;
}
