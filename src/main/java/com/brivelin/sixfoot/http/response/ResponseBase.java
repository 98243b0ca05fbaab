/*
 * Base for several responses: success flag, numeric code, and error, description and format text.
 */
package com.brivelin.sixfoot.http.response;

public class ResponseBase {

    public String error;
    public boolean success;
    public int code;
    public String description;
    public String format;
}
