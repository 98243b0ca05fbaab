package com.brivelin.sixfootPro.biz.record.routeplanning

import java.io.IOException

/**
 * 规划结果中没有可用坐标时抛出。
 */
class SmartRouteEmptyCoordinatesException(message: String) : IOException(message)
