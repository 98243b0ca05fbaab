/*
 * Route creation response whose data holds a ResponseCityInfo with one id string.
 */
package com.brivelin.sixfoot.beans.travel.city;

import com.brivelin.sixfoot.lib.net.response.V3ResponseBase;

/**
 * @description:创建路线返回对象
 */
public class ResponseRouteCreate extends V3ResponseBase {

    public ResponseCityInfo data;
}
