/*
 * Contract for a response body with string data, message, typed extras, success flag and raw JSON.
 */
package com.brivelin.sixfootMax.base.net.response;

public interface IResponseBody {
    void setMessage(String message);

    String getData();

    void setData(String data);

    <T> T getExtras();

    <T> void setExtras(T extras);

    boolean isSuccess();

    String getJsonString();
}
