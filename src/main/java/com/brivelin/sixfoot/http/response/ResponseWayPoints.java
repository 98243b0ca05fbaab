package com.brivelin.sixfoot.http.response;

import java.util.List;

/**
 * 航点坐标的返回对象
 */

public class ResponseWayPoints extends ResponseBase {
	/**
	 * Each double[] holds one waypoint's coordinates; the array length is not checked here.
	 */
	public List<double[]> data;
}
