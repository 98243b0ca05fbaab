/*
 * Turns a free-form activity label, given as plain ids, sport_type_ ids or Chinese text, into a
 * recording mode.
 */
package com.brivelin.v2.recording.policy

import com.brivelin.v2.recording.model.RecordingMode

class SixfootRecordingModeMapper : RecordingModeMapper {
    override fun map(activityType: String?): RecordingMode {
        // Input is trimmed and lowercased first, so null and blank fall to WALKING while any
        // unknown label falls to OTHER. Only the ends are trimmed, so an inner space must match an
        // entry exactly, as the spaced entry mapped to SKIING does. Examples: " Hiking " gives
        // WALKING, "SPORT_TYPE_BIKING" gives CYCLING, "swimming" gives OTHER.
        return when (activityType?.trim()?.lowercase().orEmpty()) {
            "sport_type_hiking" -> RecordingMode.WALKING
            "trail_running" -> RecordingMode.TRAIL_RUNNING
            "sport_type_skiing" -> RecordingMode.SKIING
            "sport_type_trail_running" -> RecordingMode.TRAIL_RUNNING
            "biking" -> RecordingMode.CYCLING
            "sightseeing" -> RecordingMode.SIGHTSEEING
            "hiking" -> RecordingMode.WALKING
            "skiing" -> RecordingMode.SKIING
            "mountaineering" -> RecordingMode.MOUNTAINEERING
            "" -> RecordingMode.WALKING
            "徒步" -> RecordingMode.WALKING
            "旅行" -> RecordingMode.SIGHTSEEING
            "滑雪" -> RecordingMode.SKIING
            "登山" -> RecordingMode.MOUNTAINEERING
            "自驾" -> RecordingMode.DRIVING
            "观光" -> RecordingMode.SIGHTSEEING
            "跑步" -> RecordingMode.RUNNING
            "越野" -> RecordingMode.TRAIL_RUNNING
            "骑行" -> RecordingMode.CYCLING
            "滑 雪" -> RecordingMode.SKIING
            "越野跑" -> RecordingMode.TRAIL_RUNNING
            "sport_type_mountaineering" -> RecordingMode.MOUNTAINEERING
            "sport_type_sightseeing" -> RecordingMode.SIGHTSEEING
            "walking" -> RecordingMode.WALKING
            "cycling" -> RecordingMode.CYCLING
            "cross_country" -> RecordingMode.TRAIL_RUNNING
            "running" -> RecordingMode.RUNNING
            "sport_type_cross_country" -> RecordingMode.TRAIL_RUNNING
            "sport_type_running" -> RecordingMode.RUNNING
            "driving" -> RecordingMode.DRIVING
            "sport_type_biking" -> RecordingMode.CYCLING
            "sport_type_driving" -> RecordingMode.DRIVING
            else -> RecordingMode.OTHER
        }
    }
}
