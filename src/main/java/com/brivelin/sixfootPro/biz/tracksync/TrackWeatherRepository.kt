/*
 * Both methods start from the coordinate stored for the track. Only getWeather falls back to the
 * caller's coordinate, and only when that coordinate is valid.
 */
package com.brivelin.sixfootPro.biz.tracksync

/**
 * 天气查询仓库，编排本地缓存与远端数据源。
 *
 * 优先级：
 * 1. 本地已保存且 `query_location` 与本次坐标一致 → 直接返回；
 * 2. 否则调远端拉取，结果非空时存回本地并返回；
 * 3. 失败 → 返回空 Map。
 */
class TrackWeatherRepository(
    private val remote: TrackWeatherRemoteDataSource = NetworkTrackWeatherRemoteDataSource(),
    private val store: TrackWeatherStore = RealmTrackWeatherStore()
) {
    /**
     * 从远端获取天气数据并存储到本地缓存。
     *
     * @param trackId 轨迹ID
     * @return 是否成功获取并存储
     */
    fun refreshWeather(trackId: Long): Boolean {
        // Skips the cache check and always fetches; without a stored coordinate it returns false.
        val coordinate = store.getWeatherCoordinate(trackId) ?: return false
        val weather = remote.fetchWeather(coordinate)
        return if (!weather.isNullOrEmpty()) {
            // The result is whatever saveWeather reports.
            store.saveWeather(trackId, weather)
        } else {
            false
        }
    }

    fun getWeather(trackId: Long, fallbackCoordinate: TrackWeatherCoordinate?): Map<String, Any> {
        val coordinate = store.getWeatherCoordinate(trackId)
            ?: fallbackCoordinate?.takeIf { it.isValid() }
            ?: return emptyMap()
        val cached = store.loadWeather(trackId)
        if (TrackWeatherPayload.matchesQueryLocation(cached, coordinate)) return cached
        val fetched = remote.fetchWeather(coordinate)
        // A null or empty fetch leaves the old cache untouched.
        if (fetched.isNullOrEmpty()) return emptyMap()
        // The save result is ignored; the fetched map is returned either way.
        store.saveWeather(trackId, fetched)
        return fetched
    }

}
