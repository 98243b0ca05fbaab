/*
 * Keeps a navigation screen's state in LiveData and fills its main route summary, estimatedData,
 * from several sources. These are a locally recorded or remote track in Realm, an offline map
 * bundle on disk with Realm as fallback, an AMap walking route from the device to a target, and a
 * reverse-geocoded target point. Route points travel as rows of doubles: index 2 is read as
 * elevation, index 3 as distance along the route and index 4 as a point flag. Loaders on
 * Dispatchers.Default publish with postValue, while updateEstimatedData and the plain setters
 * write value directly and so belong on the main thread.
 */
package com.brivelin.sixfootPro.biz.navigation

import android.location.Location
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.amap.api.maps.model.LatLng
import com.brivelin.sixfootPro.biz.navigation.fragment.NavigationBottomFragment
import com.brivelin.sixfootPro.biz.record2.MapSetting
import com.brivelin.sixfootPro.biz.record2.ReferenceTrackSourceType
import com.brivelin.sixfootPro.biz.record2.SportType
import com.brivelin.sixfootPro.biz.record2.utils.AMapUtils
import com.brivelin.sixfootPro.map.FilePathUtils
import com.brivelin.sixfootPro.map.amap.SourceTrackDisplayShape
import com.brivelin.sixfootPro.models.RMGpsPointTable
import com.brivelin.sixfootPro.models.RMReferenceTrackTable
import com.brivelin.sixfootPro.models.RMRemotePointTable
import com.brivelin.sixfootPro.models.RMRemoteTrackTable
import com.brivelin.sixfootPro.models.RMTrackTable
import com.brivelin.sixfootPro.realm.SixfootRealm
import com.brivelin.sixfootPro.utils.TrackDataFormater
import com.brivelin.v3.detail.utils.StraightLineRuleHelper
import com.brivelin.v3.detail.utils.TripDetailTimeUtils
import io.realm.Realm
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.io.File
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.sin

class NavigationViewModel : ViewModel() {
  private val _mapSetting = MutableLiveData<MapSetting>()
  val mapSetting: LiveData<MapSetting> = _mapSetting

  private val _bottomFragment = MutableLiveData<NavigationBottomFragment>()
  val bottomFragment: LiveData<NavigationBottomFragment> = _bottomFragment

  /**
   * Defaults to on foot, so getGeoInfo's non-null read of the sport tag has a value before any
   * selection is made.
   */
  private val _sportType = MutableLiveData<SportType>(SportType.OnFoot)
  val sportType: LiveData<SportType> = _sportType

  /**
   * Starts with a default instance so the copy-based updates below have something to copy before
   * any loader has run.
   */
  private val _estimatedData = MutableLiveData<NavigationEstimatedData>(NavigationEstimatedData())
  val estimatedData: LiveData<NavigationEstimatedData> = _estimatedData

  private val _loading = MutableLiveData<Boolean>()
  val loading: LiveData<Boolean> = _loading

  /**
   * 本地轨迹、参考轨迹、外部 trackId 统一在这里查 Realm 和解析。
   */
  fun translateGeoInfo(trackId: Long) {
    // Non-positive ids return without posting, so observers keep whatever estimate they already
    // had.
    if (trackId <= 0) return
    // The Realm instance opened here is closed in the finally block on every exit, including each
    // early return below.
    val realm = SixfootRealm.getInstance().realm
    try {
      // A locally recorded track wins; the remote lookup only happens when no RMTrackTable row has
      // this trackId.
      val localTrack = realm.where(RMTrackTable::class.java)
        .equalTo("trackId", trackId)
        .findFirst()
      if (localTrack != null) {
        val gpsPoints = realm.where(RMGpsPointTable::class.java)
          .equalTo("trackId", trackId)
          .findAll()
          .sort("time")
        // GPS points sorted by time are thinned to display vertices by buildLocalRows before
        // distances are appended.
        val geoInfo = buildLocalRows(gpsPoints.toList(), localTrack.sportType)
          .let { NavigationDistanceAxis.appendDistances(it, "m") }
        _estimatedData.postValue(
          NavigationEstimatedData(
            distance = localTrack.distance,
            duration = localTrack.duration,
            type = localTrack.sportType,
            id = localTrack.trackId,
            isLocal = true,
            color = localTrack.trackLineColor,
            points = geoInfo,
            pointDistanceUnit = "km",
            climbingHeight = localTrack.accumulateUphill,
          )
        )
        return
      }

      // resolveWebTrackId tries the id as a web id, then a selection-route reference, then a
      // computed offset id; null means none of these has a remote track row.
      val webTrackId = resolveWebTrackId(realm, trackId)
      if (webTrackId == null) {
        Log.w(TAG, "translateGEOInfo: remote track not found for trackId=$trackId")
        return
      }
      val remoteTrack = realm.where(RMRemoteTrackTable::class.java)
        .equalTo("webTrackId", webTrackId)
        .findFirst()
      if (remoteTrack == null) {
        Log.w(TAG, "translateGEOInfo: remote track table missing for webTrackId=$webTrackId")
        return
      }
      val remotePoints = realm.where(RMRemotePointTable::class.java)
        .equalTo("webTrackId", webTrackId)
        .findAll()
        .sort("time")
      val remoteGeoInfo = buildRemoteRows(remotePoints.toList(), remoteTrack.info?.activity)
      // An empty vertex list ends the call without posting, so a remote route with no usable
      // points never replaces the current estimate.
      if (remoteGeoInfo.isEmpty()) {
        Log.w(TAG, "translateGEOInfo: remote track points empty for webTrackId=$webTrackId")
        return
      }
      val info = remoteTrack.info
      // Offset ids mark selection routes: their elevations may be synthesized from the track's
      // min, max and uphill figures, and the caller's trackId rather than the web id is published.
      val isOffset = ReferenceTrackSourceType.INSTANCE.isOffsetTrackId(webTrackId)
      val adjusted = if (isOffset) {
        remoteGeoInfo.smoothElevations(
          info.elevation_min.toDouble(),
          info.elevation_max.toDouble(),
          info.accum_uphill.toDouble(),
        )
      } else {
        remoteGeoInfo
      }
      _estimatedData.postValue(
        NavigationEstimatedData(
          formatted = info.name ?: "",
          distance = info.distance,
          type = info.activity,
          duration = info.duration,
          id = if (isOffset) trackId else remoteTrack.webTrackId,
          isLocal = false,
          sourceType = if (isOffset) "selection_route" else "native_trip",
          color = remoteTrack.trackLineColor,
          points = adjusted
            .let { NavigationDistanceAxis.appendDistances(it) },
          pointDistanceUnit = "km",
          climbingHeight = info.accum_uphill.toFloat(),
        )
      )
    } finally {
      realm.close()
    }
  }

  /**
   * 离线地图进入导航时的轨迹入口：优先读取 track_points.json 和 baseinfo.json；
   * 轨迹点文件缺失或为空时回退到 Realm，缺少的里程/耗时/爬升再从 Realm 补齐。
   */
  fun loadOfflineBundleRoute(
    bundleId: Long,
    trackId: Long,
    preferLocal: Boolean,
    fallbackName: String,
    isSelectionRoute: Boolean = false,
    selectionDistanceM: Float = 0f,
    selectionDurationS: Long = 0L,
    selectionClimbM: Float = 0f,
  ) {
    // Runs on Dispatchers.Default because it reads files and Realm; translateGeoInfo is then
    // called on this same background thread and posts its own result.
    viewModelScope.launch(Dispatchers.Default) {
      val bundleDir = File(FilePathUtils.getMainFolder(), "map/offlineMaps/$bundleId/track_bundle")
      val pointsFile = File(bundleDir, "track_points.json")
      // Without a points file the whole load falls back to translateGeoInfo, and baseinfo.json is
      // never read.
      if (!pointsFile.exists()) {
        translateGeoInfo(trackId)
        return@launch
      }

      // Any read or parse failure becomes an empty list, which takes the same Realm fallback as a
      // missing file.
      val points = runCatching { parseBundleRouteRows(JSONObject(pointsFile.readText())) }
        .getOrDefault(arrayListOf())
      if (points.isEmpty()) {
        translateGeoInfo(trackId)
        return@launch
      }
      // baseinfo.json is optional; when it is null, every bundle figure becomes zero and the
      // caller's seeds or Realm supply them instead.
      val baseInfo = runCatching { JSONObject(File(bundleDir, "baseinfo.json").readText()) }.getOrNull()

      // distance/duration/climb 三项都已齐备（选线路线还需 bundle 点带高程）时才跳过查 Realm。
      val bundleHasElevation = points.any { (it.getOrNull(2) ?: 0.0) > 0.5 }
      val bundleDurationS = durationFromJson(baseInfo)
      val bundleClimbM = baseInfo?.optDouble("accum_uphill", 0.0)?.toFloat() ?: 0f
      // If baseinfo.json exists but has no distance, optDouble yields 0.0 and the last row's
      // index-3 distance is not used; that fallback applies only when the file is absent.
      val bundleDistanceM = baseInfo?.optDouble("distance", 0.0)?.toFloat()
        ?: (points.last().getOrNull(3)?.toFloat() ?: 0f)
      // Realm is skipped only if duration, climb and distance are each positive from the bundle or
      // a seed, and a selection route also has bundle elevations. Example: bundle duration 3600 s
      // and distance 5000 m, but climb 0 in bundle and seed, so Realm is queried.
      val realmMetrics = if (
        (bundleDurationS > 0L || selectionDurationS > 0L) &&
        (bundleClimbM > 0f || selectionClimbM > 0f) &&
        (bundleDistanceM > 0f || selectionDistanceM > 0f) &&
        (!isSelectionRoute || bundleHasElevation)
      ) {
        null
      } else {
        // Selection routes always take the remote branch of resolveTrackDisplayMetrics, where
        // resolveWebTrackId can map them to offset web ids.
        resolveTrackDisplayMetrics(trackId, if (isSelectionRoute) false else preferLocal)
      }
      // For a selection route a positive seed beats the bundle; otherwise the order is bundle,
      // seed, Realm, then 0. The climb and distance blocks below use the same order.
      val durationS = when {
        isSelectionRoute && selectionDurationS > 0L -> selectionDurationS
        bundleDurationS > 0L -> bundleDurationS
        selectionDurationS > 0L -> selectionDurationS
        realmMetrics != null -> realmMetrics.durationSeconds
        else -> 0L
      }
      val originalClimbM = when {
        isSelectionRoute && selectionClimbM > 0f -> selectionClimbM
        bundleClimbM > 0f -> bundleClimbM
        selectionClimbM > 0f -> selectionClimbM
        realmMetrics != null -> realmMetrics.climbMeters.takeIf { it > 0f } ?: 0f
        else -> 0f
      }
      // With no positive climb from any source, climb is summed from the bundle elevations; this
      // runs before smoothing, so synthesized elevations never feed it.
      val finalClimbM = if (originalClimbM > 0f) originalClimbM else points.accumulateClimb()
      val distanceM = when {
        isSelectionRoute && selectionDistanceM > 0f -> selectionDistanceM
        bundleDistanceM > 0f -> bundleDistanceM
        selectionDistanceM > 0f -> selectionDistanceM
        realmMetrics != null -> realmMetrics.distanceMeters.takeIf { it > 0f } ?: 0f
        else -> 0f
      }
      // optString gives an empty string for a missing key, so a blank value falls through to
      // Realm's activity and then to an empty string.
      val activity = baseInfo?.optString("activity")?.takeIf { it.isNotBlank() }
        ?: realmMetrics?.activity.orEmpty()
      // Smoothing only changes rows when no point has elevation; Realm's min and max are 0 when
      // Realm was skipped, so the range is then derived from the climb.
      val pointsForDisplay = if (isSelectionRoute) {
        points.smoothElevations(
          minElevation = realmMetrics?.elevationMinMeters?.toDouble() ?: 0.0,
          maxElevation = realmMetrics?.elevationMaxMeters?.toDouble() ?: 0.0,
          totalClimb = finalClimbM.toDouble(),
        )
      } else {
        points
      }

      Log.d(
        "NavigationViewModel",
        "loadOfflineBundleRoute bundleId=$bundleId trackId=$trackId selection=$isSelectionRoute " +
          "duration=$durationS climb=$finalClimbM fromBundle=(d=$bundleDurationS,c=$bundleClimbM) " +
          "seed=(distance=$selectionDistanceM,duration=$selectionDurationS,climb=$selectionClimbM) " +
          "realm=${realmMetrics != null}",
      )

      // Only non-selection routes can be marked local, and only when the caller preferred local
      // data.
      val localTrack = !isSelectionRoute && preferLocal
      _estimatedData.postValue(
        NavigationEstimatedData(
          formatted = fallbackName,
          distance = distanceM,
          type = activity,
          duration = durationS,
          id = trackId,
          isLocal = localTrack,
          sourceType = if (isSelectionRoute) "selection_route"
          else "native_trip",
          points = pointsForDisplay.let { NavigationDistanceAxis.appendDistances(it) },
          pointDistanceUnit = "km",
          climbingHeight = finalClimbM,
        )
      )
    }
  }

  /**
   * Reads JSON "rows": column 1 latitude, 2 longitude, 3 elevation, and columns 5 and 6 placed at
   * output indexes 3 and 4, which this class reads as distance and flag. Rows shorter than 3 or
   * with non-finite coordinates are dropped, and missing optional columns become 0.0.
   */
  private fun parseBundleRouteRows(json: JSONObject): ArrayList<ArrayList<Double>> {
    val pts = json.optJSONArray("rows")
    val result = arrayListOf<ArrayList<Double>>()
    if (pts != null) {
      for (i in 0 until pts.length()) {
        val row = pts.optJSONArray(i) ?: continue
        if (row.length() < 3) continue
        val lat = row.optDouble(1, Double.NaN)
        val lon = row.optDouble(2, Double.NaN)
        if (lat.isInfinite() || lat.isNaN() || lon.isInfinite() || lon.isNaN()) continue
        result.add(
          arrayListOf(
            lat,
            lon,
            row.optDouble(3, 0.0),
            row.optDouble(5, 0.0),
            row.optDouble(6, 0.0),
          )
        )
      }
    }
    return result
  }

  /**
   * Prefers duration and uses move_duration only when duration is missing or non-positive; a null
   * object gives 0.
   */
  private fun durationFromJson(json: JSONObject?): Long {
    if (json == null) return 0L
    val sec = json.optLong("duration", 0L)
    if (sec > 0L) return sec
    return json.optLong("move_duration", 0L)
  }

  /**
   * Every field defaults to zero or empty, and callers treat non-positive values as not found.
   */
  private data class TrackDisplayMetrics(
    val durationSeconds: Long = 0L,
    val climbMeters: Float = 0f,
    val distanceMeters: Float = 0f,
    val activity: String = "",
    val elevationMinMeters: Float = 0f,
    val elevationMaxMeters: Float = 0f,
  )

  /**
   * Each step returns only an id that has an RMRemoteTrackTable row, so a non-null result can
   * always be looked up by webTrackId.
   */
  private fun resolveWebTrackId(realm: Realm, trackId: Long): Long? {
    realm.where(RMRemoteTrackTable::class.java)
      .equalTo("webTrackId", trackId)
      .findFirst()
      ?.let { return trackId }

    /**
     * A reference track stored as a selection route whose businessId equals this trackId supplies
     * its webTrackId, accepted only if that id is itself an offset id.
     */
    val referenceWebTrackId = realm.where(RMReferenceTrackTable::class.java)
      .equalTo("sourceType", "selection_route")
      .equalTo("businessId", trackId)
      .findFirst()
      ?.webTrackId
      ?.toLong()
    if (referenceWebTrackId != null && ReferenceTrackSourceType.INSTANCE.isOffsetTrackId(referenceWebTrackId)) {
      realm.where(RMRemoteTrackTable::class.java)
        .equalTo("webTrackId", referenceWebTrackId)
        .findFirst()
        ?.let { return referenceWebTrackId }
    }

    /**
     * Last step computes the offset id directly; a non-positive result is skipped.
     */
    val offsetTrackId = ReferenceTrackSourceType.INSTANCE.offsetTrackId(trackId)
    if (offsetTrackId > 0L) {
      realm.where(RMRemoteTrackTable::class.java)
        .equalTo("webTrackId", offsetTrackId)
        .findFirst()
        ?.let { return offsetTrackId }
    }

    return null
  }

  /**
   * 统一解析导航卡片真正需要展示的轨迹态摘要。
   * preferLocal 时按 trackId、再按 webTrackId 查本地轨迹；否则查远端轨迹。
   */
  private fun resolveTrackDisplayMetrics(trackId: Long, preferLocal: Boolean): TrackDisplayMetrics? {
    // Non-positive ids return null without opening Realm, as does any exception after opening it;
    // the returns inside let still pass through finally, so Realm closes on every path.
    if (trackId <= 0L) return null
    val realm = SixfootRealm.getInstance().realm
    return try {
      // Matches trackId first, then the same value as a webTrackId stored on a local track.
      if (preferLocal) {
        realm.where(RMTrackTable::class.java)
          .equalTo("trackId", trackId)
          .findFirst()?.let {
            return TrackDisplayMetrics(
              durationSeconds = normalizeDuration(it.moveDuration, it.duration),
              climbMeters = it.accumulateUphill,
              distanceMeters = it.distance,
              activity = it.sportType.orEmpty(),
              elevationMinMeters = it.elevationMin,
              elevationMaxMeters = it.elevationMax,
            )
          }
        realm.where(RMTrackTable::class.java)
          .equalTo("webTrackId", trackId)
          .findFirst()?.let {
            return TrackDisplayMetrics(
              durationSeconds = normalizeDuration(it.moveDuration, it.duration),
              climbMeters = it.accumulateUphill,
              distanceMeters = it.distance,
              activity = it.sportType.orEmpty(),
              elevationMinMeters = it.elevationMin,
              elevationMaxMeters = it.elevationMax,
            )
          }
        null
      } else {
        val webTrackId = resolveWebTrackId(realm, trackId) ?: return null
        realm.where(RMRemoteTrackTable::class.java)
          .equalTo("webTrackId", webTrackId)
          .findFirst()?.let {
            // A remote row without info yields null rather than zeros.
            val info = it.info ?: return null
            return TrackDisplayMetrics(
              durationSeconds = normalizeDuration(info.move_duration.toLong(), info.duration),
              climbMeters = info.accum_uphill.toFloat(),
              distanceMeters = info.distance,
              activity = info.activity.orEmpty(),
              elevationMinMeters = info.elevation_min.toFloat(),
              elevationMaxMeters = info.elevation_max.toFloat(),
            )
          }
        null
      }
    } catch (e: Exception) {
      Log.w(TAG, "resolveTrackDisplayMetrics failed trackId=$trackId: ${e.message}")
      null
    } finally {
      realm.close()
    }
  }

  // 大于 8640000 的时长按毫秒处理，换算为秒。
  private fun normalizeDuration(moveDuration: Long, duration: Long): Long {
    // Moving time is used when positive; otherwise total duration.
    val raw = moveDuration.takeIf { it > 0L } ?: duration
    // 8,640,000 s equals 100 days, so longer values are taken as milliseconds: 9,000,000 becomes
    // 9,000 s, while 7,200 stays 7,200.
    return if (raw > 8_640_000L) raw / 1000 else raw
  }

  /**
   * Fills climb only while the estimate has none, so a positive climb from a loader is never
   * overwritten; getRouterPoint resets climb to 0, which makes it fillable again.
   */
  fun updateClimbingHeight(climbingHeight: Float) {
    if (climbingHeight <= 0f) return
    val current = estimatedData.value ?: return
    if (current.climbingHeight > 0f) return
    _estimatedData.postValue(current.copy(climbingHeight = climbingHeight))
  }

  /** 统一回填导航底部卡片已经知道的最终里程/耗时/爬升等估算值。 */
  fun updateEstimatedData(
    distance: Float,
    climbingHeight: Float,
    duration: Long,
  ): Boolean {
    // Returns false when no estimate exists or nothing changed. Non-positive arguments keep
    // current values: distance 0, duration 1800 and climb 0 change only duration.
    val current = estimatedData.value ?: return false
    val next = current.copy(
      distance = distance.takeIf { it > 0f } ?: current.distance,
      duration = duration.takeIf { it > 0L } ?: current.duration,
      climbingHeight = climbingHeight.takeIf { it > 0f } ?: current.climbingHeight,
    )
    // Data class equality decides; skipping the write spares observers an identical value.
    if (next == current) return false
    // A direct value write is allowed only on the main thread, and it lets callers read the new
    // state at once.
    _estimatedData.value = next
    return true
  }

  fun setBottomFragment(type: NavigationBottomFragment) {
    _bottomFragment.value = type
  }

  fun setMapSetting(source: MapSetting) {
    _mapSetting.value = source
  }

  fun reverseDistances() {
    viewModelScope.launch(Dispatchers.Default) {
      // Needs at least two points after the km conversion; a null or shorter result ends the call
      // without posting.
      val currentData = estimatedData.value ?: return@launch
      val source = currentData
        .withDistancesInKm()
        ?.takeIf { it.points.size >= 2 }
        ?: return@launch
      // Distances are mirrored against the last point's distance, so the new first point starts at
      // 0. Example: total 10.0, a point at 3.0 becomes 7.0.
      val totalDistance = source.points.last().getOrNull(3)
      // Each row is copied before editing, so rows held by the current estimate are not mutated.
      val reversedPoints = source.points
        .reversed()
        .map { point ->
          ArrayList(point).also { row ->
            if (totalDistance != null && row.size > 3) {
              row[3] = totalDistance - point[3]
            }
          }
        }
      _estimatedData.postValue(source.copy(points = reversedPoints))
    }
  }

  fun getGeoInfo(location: Location?, objLocation: LatLng) {
    viewModelScope.launch(Dispatchers.Default) {
      showLoading()
      // Straight-line distance from the device to the target in meters, formatted for display;
      // "--" when there is no location.
      val distance = location?.let {
        val results = FloatArray(1)
        Location.distanceBetween(
          it.latitude, it.longitude,
          objLocation.latitude, objLocation.longitude,
          results
        )
        TrackDataFormater.formatDistanceKm(results[0])
      } ?: "--"
      // The callback copies the address parts, the formatted name, the current sport tag, the
      // straight-line distance and the target coordinates into the estimate.
      AMapApiManager.reverseGeocode(objLocation) { p, c, d, n, st ->
        val latitude = objLocation.latitude
        val longitude = objLocation.longitude
        _estimatedData.postValue(
          estimatedData.value?.copy(
            province = p,
            city = c,
            district = d,
            formatted = n,
            type = sportType.value!!.tag,
            distanceToMe = distance,
            latitude = latitude,
            longitude = longitude
          )
        )
      }
      hideLoading()
    }
  }

  /**
   * Keeps sportType and the estimate's type tag in step.
   */
  fun setSportType(sportType: SportType) {
    _sportType.value = sportType
    val dt: NavigationEstimatedData = estimatedData.value!!
    _estimatedData.postValue(dt.copy(type = sportType.tag))
  }

  fun showLoading() {
    _loading.postValue(true)
  }

  fun hideLoading() {
    _loading.postValue(false)
  }

  /**
   * Drops only the points; distance, duration and the other figures stay.
   */
  fun clearRoutePoints() {
    val data = estimatedData.value!!
    _estimatedData.postValue(
      data.copy(
        points = emptyList(),
      )
    )
  }

  /** 本地导航 GPS 行：含 speed 用于直线点规则。 */
  private fun buildLocalRows(
    gpsPoints: List<RMGpsPointTable>,
    sportType: String,
  ): ArrayList<ArrayList<Double>> {
    // Builds two lists from the same GPS points: normalized rows that get published, and raw
    // points carrying speed and millisecond time for the straight-line rule. buildShapeRows
    // indexes the first by positions from the second, so normalize must keep one row per input, in
    // order.
    val rules = gpsPoints.map {
      NavigationRoutePoint(
        latitude = it.latitude,
        longitude = it.longitude,
        altitude = it.altitude,
        distance = it.distance.toDouble(),
        time = it.time,
        flag = it.flag.toDouble(),
      )
    }.let { NavigationRoutePointNormalizer.normalize(it) }

    val points = gpsPoints.map {
      StraightLineRuleHelper.RawTrackPoint(
        it.latitude,
        it.longitude,
        TripDetailTimeUtils.toMillis(it.time),
        it.speed.toDouble(),
        it.flag,
      )
    }
    return buildShapeRows(rules, points, sportType, fromLocal = true)
  }

  /** 远端轨迹点行，同样带 speed 交给直线点规则。 */
  private fun buildRemoteRows(
    remotePoints: List<RMRemotePointTable>,
    sportType: String?,
  ): ArrayList<ArrayList<Double>> {
    val rules = remotePoints.map {
      NavigationRoutePoint(
        latitude = it.latitude,
        longitude = it.longitude,
        altitude = it.altitude,
        distance = it.distance,
        time = it.time,
        flag = it.flag.toDouble(),
      )
    }.let { NavigationRoutePointNormalizer.normalize(it) }

    val points = remotePoints.map {
      StraightLineRuleHelper.RawTrackPoint(
        it.latitude,
        it.longitude,
        TripDetailTimeUtils.toMillis(it.time),
        it.speed.toDouble(),
        it.flag,
      )
    }
    return buildShapeRows(rules, points, sportType, fromLocal = false)
  }

  /**
   * SourceTrackDisplayShape picks vertices from the raw points; each chosen normalized row is
   * copied and its index 4 replaced with the vertex flag, so rows need at least five entries. The
   * segment rule applies only to locally recorded tracks.
   */
  private fun buildShapeRows(
    rules: ArrayList<ArrayList<Double>>,
    points: List<StraightLineRuleHelper.RawTrackPoint>,
    sportType: String?,
    fromLocal: Boolean,
  ): ArrayList<ArrayList<Double>> {
    return SourceTrackDisplayShape.vertices(
      points = points,
      sportType = sportType,
      useSegmentRule = fromLocal,
    ).map {
      ArrayList(rules[it.sourceIndex]).also { row ->
        row[4] = it.flag.toDouble()
      }
    }.let { ArrayList(it) }
  }

  /**
   * Sums only rises between consecutive valid elevations; a NaN or infinite value is skipped
   * without resetting the previous one. Example: 100, 105, NaN, 103, 110 gives 5 + 7 = 12.
   */
  private fun List<ArrayList<Double>>.accumulateClimb(): Float {
    if (size < 2) return 0f
    var previous: Double? = null
    var climb = 0.0
    for (point in this) {
      val elevation = point.getOrNull(2)
      if (elevation == null || elevation.isInfinite() || elevation.isNaN()) continue
      if (previous != null) {
        (elevation - previous).takeIf { it > 0.0 }?.let {
          climb += it
        }
      }
      previous = elevation
    }
    return climb.toFloat()
  }

  // 点全无高程时，按里程进度用正弦曲线在高程范围内补出高程。
  private fun ArrayList<ArrayList<Double>>.smoothElevations(
    minElevation: Double,
    maxElevation: Double,
    totalClimb: Double,
  ): ArrayList<ArrayList<Double>> {
    // Leaves rows untouched when there are fewer than two or any point already has a finite
    // elevation beyond ±0.5 m.
    if (size < 2) return this
    if (any { point ->
        val elevation = point.getOrNull(2) ?: 0.0
        !elevation.isInfinite() && !elevation.isNaN() && abs(elevation) > 0.5
      }) {
      return this
    }

    // The top of the curve comes from maxElevation, else from totalClimb; with neither above 0.5
    // nothing changes.
    val effectiveMax = maxElevation.takeIf { it > 0.5 } ?: totalClimb.takeIf { it > 0.5 } ?: return this
    // Example: min 0, max 0, climb 300 gives range 0–300; min 0, max 500, climb 0 gives range
    // 350–500.
    val effectiveMin = when {
      minElevation > 0.0 && minElevation < effectiveMax -> minElevation
      totalClimb > 0.5 -> (effectiveMax - totalClimb).coerceAtLeast(0.0)
      else -> effectiveMax * 0.7
    }
    // When the last point has no positive distance the divisor is 1.0, so progress is each raw
    // distance clamped to 0..1.
    val totalDistance = lastOrNull()
      ?.getOrNull(3)
      ?.takeIf { it > 0.0 }
      ?: 1.0

    forEach { point ->
      while (point.size < 3) {
        point.add(0.0)
      }
      val progress = (point.getOrNull(3) ?: 0.0)
        .div(totalDistance)
        .coerceIn(0.0, 1.0)
      // Elevation follows a half sine: both ends sit at min and mid-route reaches max. With min
      // 200 and max 500, a quarter of the way gives about 412 and halfway gives 500. Rows change
      // in place and the same list is returned.
      point[2] =
        effectiveMin + (effectiveMax - effectiveMin) * sin(progress * PI)
    }
    return this
  }

  /**
   * 查询当前位置到目标点的路线，回填里程、耗时和路线点。
   */
  fun getRouterPoint(location: Location?, isTypeChina: Boolean) {
    viewModelScope.launch(Dispatchers.Default) {
      // Without a device location or a target latitude and longitude, nothing is requested and
      // loading is not shown.
      if (location == null || estimatedData.value?.longitude == null || estimatedData.value?.latitude == null) return@launch
      showLoading()
      val latitude: Double = estimatedData.value?.latitude!!
      val longitude: Double = estimatedData.value?.longitude!!
      val destination = LatLng(latitude, longitude)
      // The device location is converted according to isTypeChina before the route query.
      val locationCurrent = AMapUtils.toLatLng(location, isTypeChina)
      // The route result replaces distance, duration and points and resets climb to 0, so a later
      // updateClimbingHeight can fill it in.
      AMapApiManager.queryWalkRoute(locationCurrent, destination) { points, distance, duration ->
        _estimatedData.postValue(
          estimatedData.value?.copy(
            distance = distance,
            duration = duration,
            points = points.let { NavigationDistanceAxis.appendDistances(it) },
            pointDistanceUnit = "km",
            climbingHeight = 0f,
          )
        )
      }
      hideLoading()
    }
  }

  companion object {
    const val TAG = "NavigationViewModel"
  }
}
