package com.brivelin.sixfoot.http.response;

/**
 * Generic envelope of the v2/v4 API: the payload in data, the outcome in ret, success or status
 * (callers accept a response when any of ret, success or status == 0 holds), the server's text in
 * msg or message.
 */
public class ResponseDataT<T> {
    public boolean ret;
    public boolean success;
    public int status;
    public String msg;
    public String message;
    public T data;

    public T getData() {
        return data;
    }
}
