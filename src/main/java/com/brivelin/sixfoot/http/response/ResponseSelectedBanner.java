/*
 * A banner's url and img_url strings.
 */
package com.brivelin.sixfoot.http.response;

public class ResponseSelectedBanner {

    public String url;
    public String img_url;
}
