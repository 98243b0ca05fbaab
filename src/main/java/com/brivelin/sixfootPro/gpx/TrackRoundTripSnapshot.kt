package com.brivelin.sixfootPro.gpx

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.brivelin.sixfootPro.models.RMTrackTable

/**
 * The exact numeric fields of a track as exported, carried through a GPX file so that
 * re-importing the unchanged file restores them bit for bit instead of recomputing them.
 */
object TrackRoundTripSnapshot {

    /** One track field with its exact text form. */
    data class Field(val name: String, val value: String) {
        fun sortKey(): String = name
    }

    /** The fields of one track, kept in name order. */
    data class Snapshot(val fields: List<Field>) {
        fun read(name: String): String? = fields.firstOrNull { it.name == name }?.value

        fun toJson(): String = JsonObject().apply {
            fields.forEach { addProperty(it.name, it.value) }
        }.toString()

        companion object {
            fun fromJson(text: String): Snapshot {
                val root = JsonParser.parseString(text).asJsonObject
                return Snapshot(
                    root.entrySet().map { (name, value) -> Field(name, value.asString) }.sortedBy { it.sortKey() },
                )
            }
        }
    }

    /** Track figures the round trip carries; the same set every snapshot holds. */
    val MAIN_FIELDS: List<String> = listOf(
        "distance", "duration", "moveDuration", "speedMax", "speedAvg", "speedPace",
        "elevationMax", "elevationMin", "accumulateUphill", "accumulateDownhill", "startTime", "endTime",
    )

    fun capture(track: RMTrackTable): Snapshot = Snapshot(
        listOf(
            Field("distance", track.distance.toString()),
            Field("duration", track.duration.toString()),
            Field("moveDuration", track.moveDuration.toString()),
            Field("speedMax", track.speedMax.toString()),
            Field("speedAvg", track.speedAvg.toString()),
            Field("speedPace", track.speedPace.toString()),
            Field("elevationMax", track.elevationMax.toString()),
            Field("elevationMin", track.elevationMin.toString()),
            Field("accumulateUphill", track.accumulateUphill.toString()),
            Field("accumulateDownhill", track.accumulateDownhill.toString()),
            Field("startTime", track.startTime.toString()),
            Field("endTime", track.endTime.toString()),
        ).sortedBy { it.sortKey() },
    )

    /** Writes the snapshot's fields onto the track; a field that does not parse aborts before any write. */
    fun apply(snapshot: Snapshot, track: RMTrackTable) {
        fun float(name: String) = requireNotNull(snapshot.read(name)).toFloat()
        fun long(name: String) = requireNotNull(snapshot.read(name)).toLong()
        val values = MAIN_FIELDS.associateWith { requireNotNull(snapshot.read(it)) { "Missing snapshot field $it" } }
        check(values.size == MAIN_FIELDS.size)
        val distance = float("distance")
        val duration = long("duration")
        val moveDuration = long("moveDuration")
        val speedMax = float("speedMax")
        val speedAvg = float("speedAvg")
        val speedPace = long("speedPace")
        val elevationMax = float("elevationMax")
        val elevationMin = float("elevationMin")
        val uphill = float("accumulateUphill")
        val downhill = float("accumulateDownhill")
        val startTime = long("startTime")
        val endTime = long("endTime")
        track.distance = distance
        track.duration = duration
        track.moveDuration = moveDuration
        track.speedMax = speedMax
        track.speedAvg = speedAvg
        track.speedPace = speedPace
        track.elevationMax = elevationMax
        track.elevationMin = elevationMin
        track.accumulateUphill = uphill
        track.accumulateDownhill = downhill
        track.startTime = startTime
        track.endTime = endTime
    }
}
