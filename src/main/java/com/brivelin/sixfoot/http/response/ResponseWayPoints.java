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
	/** Unit of the cumulative distance column of data; null is the server's kilometers. */
	public DistanceUnit distanceUnit;
	/** Indices into data where a new segment starts (the first segment starts at 0). */
	public List<Integer> segmentStartIndices;

	public enum DistanceUnit {
		KILOMETERS,
		METERS
	}
}
