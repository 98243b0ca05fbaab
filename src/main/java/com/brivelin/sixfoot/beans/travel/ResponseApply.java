/*
 * Holds two public string fields, data and msg, on top of V3ResponseBase.
 */
package com.brivelin.sixfoot.beans.travel;

import com.brivelin.sixfoot.http.response.V3ResponseBase;

/**
 * 获取报名
 */
public class ResponseApply extends V3ResponseBase {

    public String data;
    public String msg;

}
