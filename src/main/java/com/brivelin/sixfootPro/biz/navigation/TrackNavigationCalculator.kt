/*
 * Matches a GPS fix to a track and works out progress figures from it. Each track point is a list
 * of doubles: latitude and longitude at 0 and 1, altitude at 2, and an optional mileage value at
 * 3. locateOnRoute finds a nearest point inside a window around the caller's last match and
 * another across the whole track, and chooseBetterMatch picks one of them. It then passes the
 * chosen index to computeNavigationAtIndex, which uses distanceToIndex and ascent sums. Nothing is
 * stored between calls, so the caller must pass the returned matchedIndex back as
 * lastMatchedIndex. A missing or non-finite altitude yields NaN rather than zero.
 */
package com.brivelin.sixfootPro.biz.navigation

import android.location.Location
import android.util.Log
import com.brivelin.sixfootPro.immortal.ElevationAnalysisUtils
import com.brivelin.sixfootPro.immortal.ElevationAnalysisUtils.ElevationSample
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.sqrt

/**
 * 轨迹导航计算工具类 Handles all GPS matching and distance calculation logic.
 */
object TrackNavigationCalculator {
  /**
   * fromLocation is true in every result built in this file, including the empty one.
   */
  data class NavigationResult(
    val distanceFromStartKm: Double,
    val distanceToEndKm: Double,
    val remainingDurationSec: Long,
    val estimatedTime: Long,
    val remainingAscentMeter: Double,
    val distanceFromMeKm: Double,
    val currentElevation: Double,
    val fromLocation: Boolean,
    val matchedIndex: Int,
    val isOnRoute: Boolean,
    val distanceToRouteMeter: Double
  ) {
    companion object {
      /**
       * Shared result for an empty track: matchedIndex -1 marks no match, and isOnRoute true keeps
       * an empty track from counting as off-route.
       */
      private val EMPTY = NavigationResult(0.0, 0.0, 0, 0, 0.0, 0.0, 0.0, true, -1, true, 0.0)

      fun empty(): NavigationResult = EMPTY
    }
  }

  /**
   * Meters within which the nearest track point counts as on route; chooseBetterMatch accepts a
   * window match up to 1.5 times this, which is 22.5 m by default.
   */
  const val DEFAULT_THRESHOLD_METERS = 15.0
  /**
   * Points searched on each side of the last match, so a window spans at most 81 points; it also
   * sets how close to either end counts as an end in chooseBetterMatch.
   */
  const val WINDOW_SIZE = 40
  /**
   * In the cross-end case, the global match must be closer than the window match by more than this
   * many meters to replace it.
   */
  const val TOLERANCE_METERS = 10.0

  /**
   * 计算总爬升（任一点无有效高度时返回 NaN）
   */
  fun calculateTotalAscent(locations: List<List<Double>>): Double {
    // An empty or single-point list passes this check and then returns 0.0 from the loop.
    if (locations.any { validAltitude(it) == null }) return Double.NaN // 有点无有效高度时，总上升返回 NaN

    var totalAsc = 0.0
    // Only rises are summed: altitudes 100, 120, 110, 130 give 20 + 20 = 40.
    for (i in 1 until locations.size) {
      val altDiff = locations[i][2] - locations[i - 1][2]
      if (altDiff > 0) totalAsc += altDiff
    }
    return totalAsc
  }

  /**
   * 计算给定索引点的导航数据
   */
  fun computeNavigationAtIndex(
    locations: List<List<Double>>,
    index: Int,
    totalDistance: Double,
    totalDurationSec: Double,
    totalAscent: Double,
    userLocation: Location,
    isOnRoute: Boolean = true,
    distanceToRouteMeter: Double = 0.0
  ): NavigationResult {
    if (locations.isEmpty()) return NavigationResult.empty()

    // An out-of-range index is clamped, so -1 becomes 0 and a too-large index becomes the last
    // point.
    val targetIndex = index.coerceIn(0, locations.lastIndex)
    val point = locations[targetIndex]

    var distFromStart = distanceToIndex(locations, targetIndex, totalDistance)

    // Snap to end if at last point
    val isEnd = targetIndex >= locations.lastIndex
    // At the last point the figures read exactly totalDistance and 0, whatever the mileage
    // arithmetic gave.
    if (isEnd) {
      distFromStart = totalDistance
    }
    // max keeps the remainder from going negative if distFromStart overshoots totalDistance.
    val distToEnd = if (isEnd) 0.0 else max(0.0, totalDistance - distFromStart)

    // 计算已累积爬升（含 currentIndex 点）
    val locationsUpToCurrent = locations.subList(0, targetIndex + 1)
    // The prefix includes the target point, and it is NaN if any point in it lacks altitude.
    val currentAscentSoFar = calculateTotalAscent(locationsUpToCurrent)

    // 到达终点时剩余爬升为 0；任一点无有效高度时为 NaN
    val remainingAsc = when {
      isEnd -> 0.0
      // The whole track is checked, so one bad altitude anywhere makes the remaining ascent NaN.
      // Otherwise, for example, a total of 300 with 120 climbed so far leaves 180.
      locations.any { validAltitude(it) == null } -> Double.NaN
      else -> max(0.0, totalAscent - currentAscentSoFar)
    }

    // Time scales with the distance left: 4 of 10 units left of 7200 s gives 2880 s. It is 0 when
    // either total is not positive.
    val remainingDurationSec = if (totalDistance > 0 && totalDurationSec > 0) {
      (distToEnd / totalDistance * totalDurationSec).toLong()
    } else {
      0L
    }

    val results = FloatArray(1) { 0.0F }
    // Straight-line meters from the user to the matched point, not distance along the track.
    android.location.Location.distanceBetween(
      userLocation.latitude, userLocation.longitude,
      point[0], point[1],
      results
    )
    val distFromMe = results[0].toDouble()
    // Arrival time as wall-clock epoch milliseconds.
    val estimatedTime = System.currentTimeMillis() + remainingDurationSec * 1000

    // 当前高度：点无有效高度时用 NaN，绝不用 0.0 代替“无数据”
    val elevation = validAltitude(point) ?: Double.NaN
    return NavigationResult(distFromStart, distToEnd, remainingDurationSec, estimatedTime, remainingAsc, distFromMe, elevation, true, targetIndex, isOnRoute, distanceToRouteMeter)
  }

  /**
   * Compute navigation at index, with remaining ascent from elevation analysis of the remaining track.
   */
  fun computeNavigationWithElevation(
    locations: List<List<Double>>,
    index: Int,
    totalDistance: Double,
    totalDurationSec: Double,
    userLocation: Location,
    isOnRoute: Boolean = true,
    distanceToRouteMeter: Double = 0.0,
    elevationMinDiff: Double = 7.0,
    sgWindowSize: Float = 120.0f
  ): NavigationResult {
    if (locations.isEmpty()) return NavigationResult.empty()

    val targetIndex = index.coerceIn(0, locations.lastIndex)
    val point = locations[targetIndex]

    var distFromStart = distanceToIndex(locations, targetIndex, totalDistance)

    // Snap to end if at last point
    val isEnd = targetIndex >= locations.lastIndex
    if (isEnd) {
      distFromStart = totalDistance
    }
    val distToEnd = if (isEnd) 0.0 else max(0.0, totalDistance - distFromStart)

    // Remaining ascent comes from smoothed analysis of the remaining points rather than
    // totalAscent minus the prefix, so no totalAscent is taken. It is 0 at the end or with fewer
    // than 4 points left, and NaN if a remaining point lacks altitude.
    val elevationDiffs = calculateRemainingAscent(locations, targetIndex, elevationMinDiff, sgWindowSize, totalDistance)
    val remainingAsc = elevationDiffs

    val remainingDurationSec = if (totalDistance > 0 && totalDurationSec > 0) {
      (distToEnd / totalDistance * totalDurationSec).toLong()
    } else {
      0L
    }

    val results = FloatArray(1) { 0.0F }
    android.location.Location.distanceBetween(
      userLocation.latitude, userLocation.longitude,
      point[0], point[1],
      results
    )
    val distFromMe = results[0].toDouble()
    val estimatedTime = System.currentTimeMillis() + remainingDurationSec * 1000

    val elevation = validAltitude(point) ?: Double.NaN
    return NavigationResult(distFromStart, distToEnd, remainingDurationSec, estimatedTime, remainingAsc, distFromMe, elevation, true, targetIndex, isOnRoute, distanceToRouteMeter)
  }

  /**
   * 根据 GPS 位置在轨迹上定位最近的点并计算导航数据
   */
  fun locateOnRoute(
    locations: List<List<Double>>,
    userLocation: Location,
    totalDistance: Double,
    totalDurationSec: Double,
    totalAscent: Double,
    lastMatchedIndex: Int = -1,
    thresholdMeter: Double = DEFAULT_THRESHOLD_METERS
  ): NavigationResult {
    if (locations.isEmpty()) return NavigationResult.empty()

    // This is null when lastMatchedIndex is invalid, such as the default -1 on the first fix, and
    // the global match is then used.
    val windowNearest = findNearestPointInWindow(locations, userLocation, lastMatchedIndex)
    val globalNearest = findNearestPoint(locations, userLocation)
    val nearest = chooseBetterMatch(windowNearest, globalNearest, lastMatchedIndex, thresholdMeter, locations.lastIndex)

    val (nearestIndex, distanceToRoute) = nearest
    // On-route is judged by distance to the nearest track point, not to a segment as in
    // isWithinRoute.
    val isOnRoute = distanceToRoute <= thresholdMeter

    // 偏离路线时从起点（索引 0）计算
    return computeNavigationAtIndex(locations, if (!isOnRoute) 0 else nearestIndex, totalDistance, totalDurationSec, totalAscent, userLocation, isOnRoute, distanceToRoute)
  }

  /**
   * Calculate distance from the start to the given index.
   * Sums point-to-point distances if the mileage data is invalid.
   */
  fun distanceToIndex(
    locations: List<List<Double>>,
    targetIndex: Int,
    totalDistance: Double
  ): Double {
    // Index 0 and out-of-range indices give 0.0.
    if (targetIndex <= 0 || targetIndex >= locations.size) return 0.0

    // 判断数据源是否都具备有效里程数据
    val hasValidMileage = locations.all { (it.getOrNull(3)?.let { mileage -> !mileage.isInfinite() && !mileage.isNaN() && mileage >= 0 } ?: false) }

    if (!hasValidMileage) {
      // 数据源包含非法里程数据，手动计算坐标累积距离
      var cumulativeDist = 0.0
      val results = FloatArray(1) { 0.0F }
      // Sums geodesic meters between consecutive points from 0 to targetIndex, so each call costs
      // time linear in the index.
      for (i in 1..targetIndex) {
        android.location.Location.distanceBetween(
          locations[i - 1][0], locations[i - 1][1],
          locations[i][0], locations[i][1],
          results
        )
        cumulativeDist += results[0].toDouble()
      }
      return cumulativeDist
    }

    // 里程数据有效，按与起点的里程差乘以缩放系数计算
    val mileageScale = NavigationDistanceAxis.selectScale(locations, totalDistance)
    // Mileage is taken relative to the first point and multiplied by the selected scale, e.g. (3.5
    // − 0.5) × scale.
    return (locations[targetIndex][3] - locations.first()[3]) * mileageScale
  }

  /**
   * 计算剩余爬升
   */
  fun calculateRemainingAscent(
    locations: List<List<Double>>,
    targetIndex: Int,
    threshold: Double,
    smoothWindowSize: Float,
    totalDistance: Double
  ): Double {
    // Returns 0 for a negative index and for the last point or beyond, since nothing remains to
    // climb.
    if (targetIndex < 0 || targetIndex >= locations.size || targetIndex >= locations.lastIndex) return 0.0

    val remainingLocs = locations.subList(targetIndex, locations.size)
    // 剩余路段任一点无有效高度时，剩余爬升返回 NaN
    if (remainingLocs.any { validAltitude(it) == null }) return Double.NaN

    // 所有点的里程值都有限时按里程计算距离，否则按坐标累积距离
    val locationsWithAlt = locations.all { it.getOrNull(3)?.let { alt -> !alt.isInfinite() && !alt.isNaN() } ?: false }

    val mileageScale = NavigationDistanceAxis.selectScale(locations, totalDistance)
    // Subtracting the target's scaled mileage makes each sample's distance start at 0 at the
    // target point.
    val startDist = if (locationsWithAlt) locations[targetIndex][3] * mileageScale else 0.0
    val elevationDataList = mutableListOf<ElevationSample>()

    var cumulativeDist = 0.0
    val lastIndex = locations.lastIndex
    val results = FloatArray(1) { 0.0F }

    for (i in targetIndex..lastIndex) {
      val loc = locations[i]
      val dist = if (locationsWithAlt) {
        loc[3] * mileageScale - startDist
      } else {
        // The target sample keeps distance 0, and each later one adds the geodesic length of the
        // segment before it.
        if (i > targetIndex) {
          val prevLoc = locations[i - 1]
          android.location.Location.distanceBetween(
            prevLoc[0], prevLoc[1],
            loc[0], loc[1],
            results
          )
          cumulativeDist += results[0].toDouble()
        }
        cumulativeDist
      }
      elevationDataList.add(ElevationSample(dist, loc[2], loc[0], loc[1]))
    }

    // 样本点少于 4 个时不做高度分析
    if (elevationDataList.size < 4) return 0.0

    // The progress callback is left empty, and only the total rise is used.
    return ElevationAnalysisUtils.calculateElevationDiffs(elevationDataList, threshold, smoothWindowSize) { }.totalUp
  }

  /**
   * 上次匹配点与滑窗匹配点在轨迹一端、全局最近点在另一端时，若滑窗匹配足够近则保留滑窗匹配；
   * 其余情况使用全局最近点。
   */
  fun chooseBetterMatch(
    windowMatch: Pair<Int, Double>?,
    globalMatch: Pair<Int, Double>,
    lastMatchedIndex: Int,
    thresholdMeter: Double,
    maxIndex: Int
  ): Pair<Int, Double> {
    // Without a window match or a usable last index, the global match wins.
    if (windowMatch == null || lastMatchedIndex < 0 || lastMatchedIndex > maxIndex) {
      return globalMatch
    }

    val (windowIndex, windowDistance) = windowMatch
    val (globalIndex, globalDistance) = globalMatch

    // 滑窗与全局匹配分别落在轨迹两端（首尾相接的轨迹）
    val farEnd = maxIndex - WINDOW_SIZE
    val crossesEnds =
      (lastMatchedIndex <= WINDOW_SIZE && globalIndex >= farEnd && windowIndex <= WINDOW_SIZE) ||
        (lastMatchedIndex >= farEnd && globalIndex <= WINDOW_SIZE && windowIndex >= farEnd)
    // Example: last 10, window 5 at 20 m, global 495 at 12 m: 12 + 10 < 20 is false, so the window
    // is kept. At 8 m, 18 < 20 is true and the global match wins.
    val keepWindow =
      crossesEnds &&
        windowDistance <= thresholdMeter * 1.5 &&
        !(globalDistance + TOLERANCE_METERS < windowDistance)

    // The global match is the minimum over all points, so outside this case it is never farther
    // than the window match.
    return if (keepWindow) windowMatch else globalMatch
  }

  /**
   * Treats the three geodesic distances as a flat triangle and measures from the user to the
   * nearest point of segment p1–p2.
   */
  fun distanceToSegment(userLocation: Location, p1: List<Double>, p2: List<Double>): Double {
    val dist1 = FloatArray(1) { 0.0F }
    android.location.Location.distanceBetween(
      userLocation.latitude, userLocation.longitude, p1[0], p1[1],
      dist1
    )
    val d1 = dist1[0].toDouble()

    val dist2 = FloatArray(1) { 0.0F }
    android.location.Location.distanceBetween(
      userLocation.latitude, userLocation.longitude, p2[0], p2[1],
      dist2
    )
    val d2 = dist2[0].toDouble()

    val distSeg = FloatArray(1) { 0.0F }
    android.location.Location.distanceBetween(
      p1[0], p1[1], p2[0], p2[1],
      distSeg
    )
    val dSeg = distSeg[0].toDouble()
    // A segment under 1 mm long would divide by about zero, so the distance to p1 is used.
    if (dSeg < 0.001) return d1

    // 用户位置在线段上的投影比例
    val t = (d1 * d1 + dSeg * dSeg - d2 * d2) / (2.0 * dSeg * dSeg)
    return when {
      // Projections before p1 or past p2 fall back to the endpoint distance.
      t <= 0.0 -> d1
      t >= 1.0 -> d2
      else -> {
        val zProj = t * dSeg
        // abs absorbs small negative values left by floating-point rounding.
        sqrt(abs(d1 * d1 - zProj * zProj))
      }
    }
  }

  fun minDistanceToSegments(locations: List<List<Double>>, userLocation: Location): Double {
    val size = locations.size
    // At least one point is needed here; isWithinRoute returns early for an empty list.
    if (size < 2) {
      val dist = FloatArray(1) { 0.0F }
      android.location.Location.distanceBetween(
        userLocation.latitude, userLocation.longitude,
        locations[0][0], locations[0][1],
        dist
      )
      Log.d("TrackNavCalc", "findMinDistanceToSegments: only 1 point, distance=${dist[0]}")
      return dist[0].toDouble()
    }
    var minDistance = Double.MAX_VALUE
    var minSegmentIndex = -1
    for (i in 0 until size - 1) {
      val p1 = locations[i]
      val p2 = locations[i + 1]
      val d = distanceToSegment(userLocation, p1, p2)
      // The strict comparison keeps the earlier segment on ties.
      if (d < minDistance) {
        minDistance = d
        minSegmentIndex = i
      }
    }
    Log.d("TrackNavCalc", "findMinDistanceToSegments: checked ${locations.size - 1} segments, minDistance=$minDistance at segment $minSegmentIndex")
    return minDistance
  }

  /**
   * Scans every point, and ties keep the lowest index. An empty list gives (0, Double.MAX_VALUE).
   */
  fun findNearestPoint(locations: List<List<Double>>, userLocation: Location): Pair<Int, Double> {
    var minDist = Double.MAX_VALUE
    var matchedIdx = 0
    locations.forEachIndexed { idx, loc ->
      val results = FloatArray(1) { 0.0F }
      android.location.Location.distanceBetween(
        userLocation.latitude, userLocation.longitude,
        loc[0], loc[1],
        results
      )
      if (results[0].toDouble() < minDist) {
        minDist = results[0].toDouble()
        matchedIdx = idx
      }
    }
    return matchedIdx to minDist
  }

  fun findNearestPointInWindow(locations: List<List<Double>>, userLocation: Location, lastMatchedIndex: Int): Pair<Int, Double>? {
    if (lastMatchedIndex < 0 || lastMatchedIndex >= locations.size) return null
    // The window is clamped to the track: a last index of 10 searches indices 0 through 50.
    val start = (lastMatchedIndex - WINDOW_SIZE).coerceAtLeast(0)
    val end = (lastMatchedIndex + WINDOW_SIZE).coerceAtMost(locations.lastIndex)
    var minDist = Double.MAX_VALUE
    var matchedIdx = lastMatchedIndex
    if (start <= end) {
      (start..end).forEach { idx ->
        val loc = locations[idx]
        val results = FloatArray(1) { 0.0F }
        android.location.Location.distanceBetween(
          userLocation.latitude, userLocation.longitude,
          loc[0], loc[1],
          results
        )
        if (results[0].toDouble() < minDist) {
          minDist = results[0].toDouble()
          matchedIdx = idx
        }
      }
    }
    return matchedIdx to minDist
  }

  fun isWithinRoute(locations: List<List<Double>>, userLocation: Location, thresholdMeter: Double = DEFAULT_THRESHOLD_METERS): Boolean {
    // An empty track counts as within route. Otherwise the check uses segment distance, unlike the
    // point distance in locateOnRoute.
    if (locations.isEmpty()) return true
    return minDistanceToSegments(locations, userLocation) <= thresholdMeter
  }

  /**
   * 统一的 NaN 哨兵：返回点的有效高度。无高度数据或高度为 NaN/Infinity 时返回 null。
   * 高度为 0 是有效值，不得当作“无数据”。
   */
  fun validAltitude(point: List<Double>): Double? {
    // A point with fewer than three values has no altitude. Zero is kept as a real altitude.
    val alt = point.getOrNull(2) ?: return null
    return if (alt.isNaN() || alt.isInfinite()) null else alt
  }
}
