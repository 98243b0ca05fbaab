/*
 * Stores and reads weather data for a track in Realm. saveWeather attaches a weather record to the
 * matching track, or reuses the one it has, and writes the whole payload as JSON plus selected
 * trimmed fields. loadWeather parses that JSON back into a map, and getWeatherCoordinate takes the
 * earliest valid GPS point of the track. Each method gets its realm from SixfootRealm and closes
 * it in a finally block, so no Realm object is used after the call returns.
 */
package com.brivelin.sixfootPro.biz.tracksync

import com.google.gson.Gson
import com.brivelin.sixfootPro.models.RMGpsPointTable
import com.brivelin.sixfootPro.models.RMTrackTable
import com.brivelin.sixfootPro.models.RMWeatherTable
import com.brivelin.sixfootPro.realm.SixfootRealm
import io.realm.Sort

class RealmTrackWeatherStore(
    private val gson: Gson = Gson(),
) : TrackWeatherStore {
    override fun saveWeather(
        trackId: Long,
        payload: Map<String, Any?>,
    ): Boolean {
        // Non-positive ids and empty payloads return false without opening a realm.
        if (trackId <= 0L || payload.isEmpty()) return false

        SixfootRealm.getInstance().let { sixfootRealm ->
            val realm = sixfootRealm.realm
            return try {
                // This is set inside the transaction lambda, so the result shows whether a track
                // row was found; a missing track writes nothing and returns false.
                var saved = false
                realm.executeTransaction { realmTransaction ->
                    val item = realmTransaction.where(RMTrackTable::class.java).equalTo("trackId", trackId).findFirst()
                    if (item != null) {
                        var weatherEntry = item.weatherTable
                        if (weatherEntry == null) {
                            // A weather record is created only when the track has none, so
                            // repeated saves overwrite the same record.
                            weatherEntry = realmTransaction.createObject(RMWeatherTable::class.java)
                            item.weatherTable = weatherEntry
                        }

                        // The full payload is kept as JSON, so keys not copied into the fields
                        // below can still come back through loadWeather.
                        weatherEntry.setV5PayloadJson(gson.toJson(payload))
                        // Fields whose key is missing or blank are left untouched, so a payload
                        // without "city" keeps any city stored earlier.
                        weatherEntry.setWeatherField(payload, "province") { weatherEntry.setProvince(it) }
                        weatherEntry.setWeatherField(payload, "city") { weatherEntry.setCity(it) }
                        weatherEntry.setWeatherField(payload, "adcode") { weatherEntry.setAdcode(it) }
                        weatherEntry.setWeatherField(payload, "text") { weatherEntry.setWeather(it) }
                        weatherEntry.setWeatherField(payload, "temp") { weatherEntry.setTemperature(it) }
                        weatherEntry.setWeatherField(payload, "wind_dir") { weatherEntry.setWinddirection(it) }
                        weatherEntry.setWeatherField(payload, "wind_scale") { weatherEntry.setWindpower(it) }
                        weatherEntry.setWeatherField(payload, "humidity") { weatherEntry.setHumidity(it) }
                        weatherEntry.setWeatherField(payload, "update_time") { weatherEntry.setReporttime(it) }
                        saved = true
                    }
                }
                saved
            } finally {
                realm.close()
            }
        }
    }

    override fun loadWeather(trackId: Long): Map<String, Any> {
        SixfootRealm.getInstance().let { sixfootRealm ->
            val realm = sixfootRealm.realm
            return try {
                val item = realm.where(RMTrackTable::class.java).equalTo("trackId", trackId).findFirst()
                // A missing track or weather record turns into an empty string before parsing.
                val payload = item?.weatherTable?.getV5PayloadJson().orEmpty()
                TrackWeatherJson.parseToMap(payload)
            } finally {
                realm.close()
            }
        }
    }

    override fun getWeatherCoordinate(trackId: Long): TrackWeatherCoordinate? {
        // Non-positive ids return null without opening a realm.
        if (trackId <= 0L) return null
        SixfootRealm.getInstance().let { sixfootRealm ->
            val realm = sixfootRealm.realm
            return try {
                // First valid coordinate of the track, in time order
                realm
                    .where(RMGpsPointTable::class.java)
                    .equalTo("trackId", trackId)
                    .sort("time", Sort.ASCENDING)
                    .findAll()
                    .asSequence()
                    .map { it.toCoordinate() }
                    .firstOrNull { it.isValid() }
            } finally {
                realm.close()
            }
        }
    }

    // Passes the trimmed value of the key to the setter, skipping missing or blank values
    private fun RMWeatherTable.setWeatherField(
        payload: Map<String, Any?>,
        key: String,
        setter: (String) -> Unit,
    ) {
        // toString covers non-string values, so 23.0 is stored as "23.0"; " 23 " becomes "23", and
        // null or "  " becomes empty, so the setter is skipped.
        val value = payload[key]?.toString()?.trim().orEmpty()
        if (value.isNotEmpty()) {
            setter(value)
        }
    }

    private fun RMGpsPointTable.toCoordinate(): TrackWeatherCoordinate =
        TrackWeatherCoordinate(
            longitude = longitude,
            latitude = latitude,
        )
}
