/*
 * Location helpers: a range check on latitude and longitude, a staleness test built on it,
 * degree-minute-second formatting, and the first available last-known location from the system
 * LocationManager. simplifyTrack and perpendicularDistance together thin a track with the
 * Ramer–Douglas–Peucker method, keeping points more than epsilon metres from the segment between
 * kept neighbours.
 */
package com.brivelin.sixfoot.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.brivelin.sixfoot.SixfootApp;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Stack;

import javax.annotation.Nullable;

public class LocationUtils {

	private static final long STALE_THRESHOLD_MS = 60 * 1000;
	private static final String TAG = "ac";

	private LocationUtils() {
	}

	/**
	 * Copies into dest the points of the track that survive simplification; both ends are always
	 * kept. For a track A, B, C with B 10 m off segment AC, epsilon 5 keeps all three and epsilon
	 * 20 leaves A and C. An empty track returns before dest is cleared, so dest keeps its old
	 * contents.
	 */
	private static void simplifyTrack(double epsilon, ArrayList<Location> track, ArrayList<Location> dest) {
		int size = track.size();
		if (size < 1) {
			return;
		}
		// A stack of index ranges stands in for recursion; any nonzero entry in dists means the
		// point is kept.
		Stack<int[]> stack = new Stack<>();
		double[] dists = new double[size];
		dists[0] = 1;
		dists[size - 1] = 1;

		if (size > 2) {
			int[] stackVal = new int[] { 0, size - 1 };
			stack.push(stackVal);
			int maxDistIndex = 0;
			while (stack.size() > 0) {
				stackVal = stack.pop();
				double maxDist = 0;
				Location startPoint = track.get(stackVal[0]);
				Location endPoint = track.get(stackVal[1]);
				for (int i = stackVal[0] + 1; i < stackVal[1]; i++) {
					Location currentPoint = track.get(i);
					double dist = perpendicularDistance(currentPoint, startPoint, endPoint);
					if (dist > maxDist) {
						maxDist = dist;
						maxDistIndex = i;
					}
				}
				// Only a distance strictly above epsilon splits the range; otherwise every
				// interior point of that range is dropped.
				if (maxDist > epsilon) {
					dists[maxDistIndex] = maxDist;
					stack.push(new int[] { stackVal[0], maxDistIndex });
					stack.push(new int[] { maxDistIndex, stackVal[1] });
				}
			}
		}
		dest.clear();
		int i = 0;
		for (Location location : track) {
			if (dists[i] != 0) {
				dest.add(location);
			}
			i++;
		}
	}

	/**
	 * Distance in metres from currentPoint to the segment from startPoint to endPoint. r is the
	 * point's projection along the segment in flat latitude-longitude space: at or below 0 the
	 * start is nearest, and at or above 1 the end is nearest. In between, the offsets of the point
	 * and of its projection from the start are measured against each other.
	 */
	private static double perpendicularDistance(Location currentPoint, Location startPoint, Location endPoint) {
		if (startPoint.equals(endPoint)) {
			return endPoint.distanceTo(currentPoint);
		} else {
			// degrees to radians
			double currentLatRad = currentPoint.getLatitude() * 0.017453292519943295;
			double currentLonRad = currentPoint.getLongitude() * 0.017453292519943295;
			double startLatRad = startPoint.getLatitude() * 0.017453292519943295;
			double startLonRad = startPoint.getLongitude() * 0.017453292519943295;
			double endLatRad = endPoint.getLatitude() * 0.017453292519943295;
			double endLonRad = endPoint.getLongitude() * 0.017453292519943295;

			double r = ((currentLatRad - startLatRad) * (endLatRad - startLatRad) + (currentLonRad - startLonRad) * (endLonRad - startLonRad))
					/ ((endLatRad - startLatRad) * (endLatRad - startLatRad) + (endLonRad - startLonRad) * (endLonRad - startLonRad));
			if (r <= 0) {
				return currentPoint.distanceTo(startPoint);
			} else if (r >= 1) {
				return currentPoint.distanceTo(endPoint);
			} else {
				Location l = new Location("");
				l.setLatitude(currentPoint.getLatitude() - startPoint.getLatitude());
				l.setLongitude(currentPoint.getLongitude() - startPoint.getLongitude());
				Location r2 = new Location("");
				r2.setLatitude(r * (endPoint.getLatitude() - startPoint.getLatitude()));
				r2.setLongitude(r * (endPoint.getLongitude() - startPoint.getLongitude()));
				return l.distanceTo(r2);
			}
		}
	}


	public static boolean isValidLocation(Location location) {
		// Bounds are inclusive, so ±90 and ±180 pass; null fails.
		return location != null && Math.abs(location.getLatitude()) <= 90 && Math.abs(location.getLongitude()) <= 180;
	}

	public static boolean isLocationStale(Location mCurrentLocation) {
		if (!isValidLocation(mCurrentLocation)) {
			return true;
		} else {
			// Compares the current wall-clock time with the location's time, both in epoch
			// milliseconds: 60001 ms old is stale, exactly 60000 is not.
			return (System.currentTimeMillis() - mCurrentLocation.getTime()) > STALE_THRESHOLD_MS;
		}
	}

	public static String formatLocation(Location location) {
		double latitude = location.getLatitude();
		double longitude = location.getLongitude();
		return formatCoordinates(latitude, longitude);
	}

	/**
	 * Each value becomes whole degrees, then its fraction times 60 as whole minutes, then that
	 * fraction times 60 as seconds to two decimals, so 39.5 gives 39°30'0.00''. The default locale
	 * picks the decimal separator.
	 */
	public static String formatCoordinates(double latitude, double longitude) {
		String latString =
			String.format(
				Locale.getDefault(),
				"%d°%d'%.2f''",
				(int) latitude,
				(int) (latitude % 1 * 60),
				(latitude % 1 * 60) % 1 * 60);
		String lngString =
			String.format(
				Locale.getDefault(),
				"%d°%d'%.2f''",
				(int) longitude,
				(int) (longitude % 1 * 60),
				(longitude % 1 * 60) % 1 * 60);
		return String.format(Locale.getDefault(), "北纬:%s 东经:%s", latString, lngString);
	}

	/**
	 * Returns the last known location from the GPS, network or passive provider, tried in that order.
	 *
	 * @return the last known location, or null if unknown
	 */
	@Nullable
	public static Location getLastKnownLocation() {
		Location bestResult = null;
		// Reading last-known locations needs location permission; without it LocationManager
		// throws SecurityException.
		LocationManager locationManager = (LocationManager) SixfootApp.getInstance2().getSystemService(Context.LOCATION_SERVICE);
		if (locationManager != null) {
			Location loc = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (loc != null) {
				bestResult = loc;
			} else {
				loc = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
				if (loc != null) {
					bestResult = loc;
				} else {
					loc = locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
					if (loc != null) {
						bestResult = loc;
					}
				}
			}
		}

		return bestResult;
	}
}
