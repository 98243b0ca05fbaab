/*
 * Result of creating a travel-note discussion; data holds the returned string.
 */
package com.brivelin.sixfoot.http.response.traveldiscuss;

import com.brivelin.sixfoot.lib.net.response.V3ResponseBase;

/**
 * 创建游记讨论的返回值
 */

public class ResponseTravelDisscuss extends V3ResponseBase{
    public String data;
}
