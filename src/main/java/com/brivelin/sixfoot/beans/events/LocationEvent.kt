/*
 * Wraps one PoiResultModel as an event object and holds nothing else.
 */
package com.brivelin.sixfoot.beans.events

import com.brivelin.v2.biz.flutter.PoiResultModel

class LocationEvent(val poi: PoiResultModel)
