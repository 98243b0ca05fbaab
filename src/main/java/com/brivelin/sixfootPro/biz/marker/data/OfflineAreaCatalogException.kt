/*
 * Carries the reason code whenever catalog decoding or validation fails.
 */
package com.brivelin.sixfootPro.biz.marker.data

class OfflineAreaCatalogException(val reason: String) :
    IllegalArgumentException("离线区域清单无效：$reason")
