/*
 * Status fields shared by many responses here: success and ret flags, fail text and msg.
 */
package com.brivelin.sixfoot.http.response;

public class NewResponseBase {
    public boolean success;
    public boolean ret;
    public String fail;
    public String msg;
}
