/*
 * Copies one track and all its related rows from a borrowed frozen Realm into a
 * TrackCompleteSnapshot through its Builder. capture first checks that the Realm is open, frozen
 * and not in a transaction, and that each row belongs to it. It then adds the track row, then the
 * GPS, kilometer, postprocess and footprint rows queried by trackId, and finally the weather row.
 * Each row is read through DynamicRealmObject, and its table name, field names and field types
 * must match TrackCompleteSnapshot.fieldSpecs. Each field value becomes a typed Value.
 * Frozen-state failures throw Rejected with INVALID_FROZEN_VIEW, while schema or value mismatches
 * throw IllegalArgumentException.
 */
package com.brivelin.sixfootPro.gpx

import com.brivelin.sixfootPro.models.RMFootprintTable
import com.brivelin.sixfootPro.models.RMGpsPointTable
import com.brivelin.sixfootPro.models.RMTrackKilometerSegmentTable
import com.brivelin.sixfootPro.models.RMTrackPostprocessTable
import com.brivelin.sixfootPro.models.RMTrackTable
import com.brivelin.sixfootPro.models.RMWeatherTable
import io.realm.DynamicRealmObject
import io.realm.Realm
import io.realm.RealmFieldType
import io.realm.RealmModel
import io.realm.RealmObject

internal object TrackCompleteSnapshotRepository {
    fun capture(
        frozenRealm: Realm,
        track: RMTrackTable,
        limits: TrackCompleteSnapshot.Limits,
    ): TrackCompleteSnapshot.Snapshot {
        requireFrozen(!frozenRealm.isClosed && frozenRealm.isFrozen && !frozenRealm.isInTransaction)
        requireFrozenRow(frozenRealm, track)
        val builder = TrackCompleteSnapshot.Builder(limits)
        val weather: RMWeatherTable? = track.weatherTable
        if (weather != null) requireFrozenRow(frozenRealm, weather)
        // The track row may carry a weather link only when a weather row exists.
        builder.addRecord(TrackCompleteSnapshot.Model.TRACK, track, weather != null)
        val trackId = track.trackId
        builder.copyRecords(frozenRealm, trackId, TrackCompleteSnapshot.Model.GPS, RMGpsPointTable::class.java)
        builder.copyRecords(
            frozenRealm,
            trackId,
            TrackCompleteSnapshot.Model.KILOMETER,
            RMTrackKilometerSegmentTable::class.java,
        )
        builder.copyRecords(
            frozenRealm,
            trackId,
            TrackCompleteSnapshot.Model.POSTPROCESS,
            RMTrackPostprocessTable::class.java,
        )
        builder.copyRecords(frozenRealm, trackId, TrackCompleteSnapshot.Model.FOOTPRINT, RMFootprintTable::class.java)
        // The weather row is added last with allowWeather false, so it can never hold a weather
        // link itself.
        weather?.let { builder.addRecord(TrackCompleteSnapshot.Model.WEATHER, it, allowWeather = false) }
        // Checks again that the Realm is still open after all rows were copied, before building.
        requireFrozen(!frozenRealm.isClosed)
        return builder.build()
    }

    private fun <T : RealmModel> TrackCompleteSnapshot.Builder.copyRecords(
        frozenRealm: Realm,
        trackId: Long,
        model: TrackCompleteSnapshot.Model,
        type: Class<T>,
    ) {
        val query = frozenRealm.where(type).equalTo("trackId", trackId)
        // Limits the query to recordCount + 1 rows, so setExpectedCount receives at most that
        // many.
        val results = query.limit(recordCount + 1L).findAll()
        setExpectedCount(results.size)
        repeat(results.size) {
            // Each row calls advance twice: once here and once more at the start of addRecord.
            advance()
            // A null element throws the same IllegalArgumentException message that requireNotNull
            // uses.
            val record = results[it] ?: throw IllegalArgumentException("Required value was null.")
            requireFrozenRow(frozenRealm, record)
            addRecord(model, record, allowWeather = false)
        }
    }

    private fun TrackCompleteSnapshot.Builder.addRecord(
        model: TrackCompleteSnapshot.Model,
        record: RealmModel,
        allowWeather: Boolean,
    ) {
        advance()
        val dynamic = DynamicRealmObject(record)
        val specs = TrackCompleteSnapshot.fieldSpecs(model)
        // The table name and the exact set of field names must match the inventory; one extra or
        // missing field rejects the row.
        require(dynamic.type == model.tableName && dynamic.fieldNames.toSet() == specs.map { it.name }.toSet()) {
            "Native schema differs from complete inventory: ${model.tableName}"
        }
        addFields(model) { spec ->
            val expected = when (spec.type) {
                TrackCompleteSnapshot.Type.INT8,
                TrackCompleteSnapshot.Type.INT32,
                TrackCompleteSnapshot.Type.INT64 -> RealmFieldType.INTEGER
                TrackCompleteSnapshot.Type.FLOAT32 -> RealmFieldType.FLOAT
                TrackCompleteSnapshot.Type.FLOAT64 -> RealmFieldType.DOUBLE
                TrackCompleteSnapshot.Type.BOOLEAN -> RealmFieldType.BOOLEAN
                TrackCompleteSnapshot.Type.TEXT -> RealmFieldType.STRING
                TrackCompleteSnapshot.Type.BYTES -> RealmFieldType.BINARY
                TrackCompleteSnapshot.Type.WEATHER_LINK -> RealmFieldType.OBJECT
            }
            require(dynamic.getFieldType(spec.name) == expected) { "Native field type differs: ${spec.name}" }
            // Null is checked before any typed read, and only fields whose spec is nullable may be
            // null.
            if (dynamic.isNull(spec.name)) {
                require(spec.nullable) { "Unexpected native null: ${spec.name}" }
                return@addFields TrackCompleteSnapshot.Value.Null
            }
            when (spec.type) {
                TrackCompleteSnapshot.Type.INT8 -> {
                    val value = dynamic.getLong(spec.name)
                    // Narrow integers are range-checked before conversion; for example, 200 fails
                    // for INT8 instead of wrapping to -56.
                    require(value in Byte.MIN_VALUE..Byte.MAX_VALUE)
                    TrackCompleteSnapshot.Value.Int8(value.toByte())
                }
                TrackCompleteSnapshot.Type.INT32 -> {
                    val value = dynamic.getLong(spec.name)
                    require(value in Int.MIN_VALUE..Int.MAX_VALUE)
                    TrackCompleteSnapshot.Value.Int32(value.toInt())
                }
                TrackCompleteSnapshot.Type.INT64 -> TrackCompleteSnapshot.Value.Int64(dynamic.getLong(spec.name))
                // Raw bits keep -0.0 and NaN payloads exactly, which plain float equality would
                // not distinguish.
                TrackCompleteSnapshot.Type.FLOAT32 -> TrackCompleteSnapshot.Value.Float32Bits(
                    dynamic.getFloat(spec.name).toRawBits(),
                )
                TrackCompleteSnapshot.Type.FLOAT64 -> TrackCompleteSnapshot.Value.Float64Bits(
                    dynamic.getDouble(spec.name).toRawBits(),
                )
                TrackCompleteSnapshot.Type.BOOLEAN -> TrackCompleteSnapshot.Value.Bool(dynamic.getBoolean(spec.name))
                TrackCompleteSnapshot.Type.TEXT ->
                    TrackCompleteSnapshot.Value.Text(requireNotNull(dynamic.getString(spec.name)))
                TrackCompleteSnapshot.Type.BYTES ->
                    bytesValue(requireNotNull(dynamic.getBlob(spec.name)))
                // The link is always recorded as the key (WEATHER, 0), not as the linked row's own
                // id, and it is only allowed on the track row.
                TrackCompleteSnapshot.Type.WEATHER_LINK -> {
                    require(allowWeather) { "Native weather relation differs" }
                    TrackCompleteSnapshot.Value.WeatherLink(
                        TrackCompleteSnapshot.RecordKey(TrackCompleteSnapshot.Model.WEATHER, 0L),
                    )
                }
            }
        }
    }

    /**
     * The row must be managed, valid and frozen, and it must come from this same Realm instance.
     */
    private fun requireFrozenRow(frozenRealm: Realm, row: RealmModel) {
        requireFrozen(
            RealmObject.isManaged(row) &&
                RealmObject.isValid(row) &&
                RealmObject.isFrozen(row) &&
                RealmObject.getRealm(row) == frozenRealm,
        )
    }

    private fun requireFrozen(condition: Boolean) {
        if (!condition) {
            throw TrackCompleteSnapshot.Rejected(
                TrackCompleteSnapshot.Rejection.INVALID_FROZEN_VIEW,
                "Capture needs valid managed rows in the exact borrowed frozen Realm",
            )
        }
    }
}
