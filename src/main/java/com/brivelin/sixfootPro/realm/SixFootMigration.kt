/*
 * Upgrades a Realm database schema one version at a time, from the version stored on disk to the
 * version the app expects. migrate counts from oldVersion toward newVersion, and a when on that
 * counter applies the change that leads to the next version. From version 20 on, most steps call
 * private helpers that add classes or fields only when they are missing, so one helper can run in
 * several steps without failing. All work goes through the RealmSchema of the DynamicRealm passed
 * in. A version with no branch ends the whole migration early. Most helpers share the
 * addFieldIfMissing extension as their guard.
 */
package com.brivelin.sixfootPro.realm

import android.util.Log
import io.realm.DynamicRealm
import io.realm.DynamicRealmObject
import io.realm.FieldAttribute
import io.realm.RealmMigration
import io.realm.RealmObjectSchema
import io.realm.RealmSchema

/**
 * Realm schema migration, applied one schema version at a time from the old version up to the new one.
 */
class SixFootMigration : RealmMigration {
    companion object {
        /**
         * Log tag; migrate uses it only for its single start message.
         */
        private const val TAG = "SixFootMigration"
    }

    /**
     * Realm calls this with the stored version as oldVersion. Each loop pass upgrades from version
     * to version + 1. For oldVersion 26 and newVersion 29, the branches for 26, 27 and 28 run in
     * that order, and the loop stops when version reaches 29. Nothing in this class writes the
     * version number itself.
     */
    override fun migrate(realm: DynamicRealm, oldVersion: Long, newVersion: Long) {
        // Logs only the starting version, not the target.
        Log.d(TAG, "SixFootMigration migrate oldVersion = $oldVersion")
        // DynamicRealm exposes an editable schema
        val schema = realm.getSchema() ?: return
        // Working counter. It starts at the stored version and is raised by one after each handled
        // branch.
        var version = oldVersion
        while (version < newVersion) {
            // Versions 20, 21 and 22 run the track compatibility helper before their own branch.
            // Its steps are guarded, so running it up to three times in one migration adds each
            // field once. That is why the branch for 20 has no body.
            if (version in 20L..22L) {
                migrateTrackCompatibilitySchema(schema)
            }
            // Later branches read the schema that earlier passes left behind. For example, step 22
            // extends the checkpoint class that step 21 creates.
            when (version) {

                // RMTrackTable added isContinueRecord
                3L -> {
                    // Unlike later steps, this one has no hasField check, so RMTrackTable must not
                    // have isContinueRecord yet. Boolean::class.java resolves to the primitive
                    // type, so the field is non-nullable.
                    schema.get("RMTrackTable")?.apply {
                        addField("isContinueRecord", Boolean::class.java)
                    }
                }

                // RMPoiTable added
                4L -> {
                    // This step has no contains check, so RMPoiTable must not exist yet. Kotlin's
                    // Long and Double class literals resolve to primitives, which makes those
                    // fields non-nullable; the String fields stay nullable.
                    schema.create("RMPoiTable")
                        .addField("id", Long::class.java, FieldAttribute.PRIMARY_KEY)
                        .addField("webId", Long::class.java)
                        .addField("latitude", Double::class.java)
                        .addField("longitude", Double::class.java)
                        .addField("altitude", Double::class.java)
                        .addField("name", String::class.java)
                        .addField("description", String::class.java)
                        .addField("coverUrl", String::class.java)
                        .addField("kind", String::class.java)
                        .addField("poiPlaceId", Long::class.java)
                        .addField("poPlaceName", String::class.java)
                        .addField("creatorId", Long::class.java)
                        .addField("time", Long::class.java)
                        .addField("lastUpdateTime", Long::class.java)
                }

                // RMFootprintTable added audioDuration
                5L -> {
                    // This guard pattern is used from here on. If the class is missing, hasField
                    // yields null, which is != true, and the following get()?.apply then does
                    // nothing. So the step only adds a field to an existing class that lacks it.
                    if (schema.get("RMFootprintTable")?.hasField("audioDuration") != true) {
                        schema.get("RMFootprintTable")?.apply {
                            addField("audioDuration", Int::class.java)
                        }
                    }
                }

                // RMCollectedFootprintTable added
                6L -> {
                    // The contains guard lets the step run over a schema that already has the
                    // class without touching it.
                    if (!schema.contains("RMCollectedFootprintTable")) {
                        schema.create("RMCollectedFootprintTable", )
                            .addField("id", Long::class.java, FieldAttribute.PRIMARY_KEY)
                            .addField("creatorId", Long::class.java)
                            .addField("latitude", Double::class.java)
                            .addField("longitude", Double::class.java)
                            .addField("jsonInfo", String::class.java)
                    }
                }

                // RMTrackTable added lastUpdateTime
                7L -> {
                    // Existing tracks get the primitive default 0 for lastUpdateTime; no transform
                    // fills it.
                    if (schema.get("RMTrackTable")?.hasField("lastUpdateTime") != true) {
                        schema.get("RMTrackTable")?.apply {
                            addField("lastUpdateTime", Long::class.java)
                        }
                    }
                }

                // RMTrackTable added coverImage
                8L -> {
                    if (schema.get("RMTrackTable")?.hasField("coverImage") != true) {
                        schema.get("RMTrackTable")?.apply {
                            addField("coverImage", String::class.java)
                        }
                    }
                }

                // RMTrackTable added syncStatus
                9L -> {
                    if (schema.get("RMTrackTable")?.hasField("syncStatus") != true) {
                        schema.get("RMTrackTable")?.apply {
                            // Byte::class.javaPrimitiveType gives the primitive byte type, so
                            // syncStatus is a non-nullable small integer that reads 0 on existing
                            // tracks.
                            addField("syncStatus", Byte::class.javaPrimitiveType!!)
                        }
                    }
                }

                // RMTrackTable added isCollected
                10L -> {
                    if (schema.get("RMTrackTable")?.hasField("isCollected") != true) {
                        schema.get("RMTrackTable")?.apply {
                            addField("isCollected", Boolean::class.java)
                        }
                    }
                }

                // RMTrackTable added is_public
                11L -> {
                    // The fill below sits inside the same guard as addField. It runs only in the
                    // pass that creates is_public, so values written later are never reset.
                    if (schema.get("RMTrackTable")?.hasField("is_public") != true) {
                        schema.get("RMTrackTable")?.apply {
                            addField("is_public", Int::class.java)
                        }
                        schema.get("RMTrackTable")?.apply {
                            // transform visits every RMTrackTable object that exists now, so every
                            // old track becomes is_public = 1 instead of the default 0.
                            transform {
                                it.setInt("is_public", 1)
                            }
                        }
                    }
                }

                // RMFootprintTable, RMGpsPointTable added isContinue
                12L -> {
                    // Footprints and GPS points are checked separately. One class can gain
                    // isContinue while the other is skipped because it already has the field or
                    // does not exist.
                    if (schema.get("RMFootprintTable")?.hasField("isContinue") != true) {
                        schema.get("RMFootprintTable")?.apply {
                            addField("isContinue", Int::class.java)
                        }
                        schema.get("RMFootprintTable")?.apply {
                            transform {
                                it.setInt("isContinue", 0)
                            }
                        }
                    }
                    if (schema.get("RMGpsPointTable")?.hasField("isContinue") != true) {
                        schema.get("RMGpsPointTable")?.apply {
                            addField("isContinue", Int::class.java)
                        }
                        schema.get("RMGpsPointTable")?.apply {
                            transform {
                                it.setInt("isContinue", 0)
                            }
                        }
                    }
                }

                /**
                 * version 13
                 * 1. RMGpsPointTable added flag
                 * 2. RMRemotePointTable added distance
                 * 3. RMWeatherTable added
                 */
                13L -> {
                    // RMWeatherTable is created without a primary key. That lets the loop below
                    // create rows with createObject(className) without supplying a key value.
                    if (!schema.contains("RMWeatherTable")) {
                        schema.create("RMWeatherTable")
                            .addField("province", String::class.java)
                            .addField("city", String::class.java)
                            .addField("adcode", String::class.java)
                            .addField("weather", String::class.java)
                            .addField("temperature", String::class.java)
                            .addField("winddirection", String::class.java)
                            .addField("windpower", String::class.java)
                            .addField("humidity", String::class.java)
                            .addField("reporttime", String::class.java)
                    }

                    // flag and name each get their own check, followed by a fill over all existing
                    // GPS points: 0.0 for flag and an empty string for name, so old points do not
                    // keep a null name.
                    schema.get("RMGpsPointTable")?.apply {
                        if (!hasField("flag")) {
                            addField("flag", Double::class.java)
                            transform {
                                it.setDouble("flag", 0.0)
                            }
                        }
                        if (!hasField("name")) {
                            addField("name", String::class.java)
                            transform {
                                it.setString("name", "")
                            }
                        }
                    }

                    // Existing remote points get distance 0.0, and only in the pass that adds the
                    // field.
                    schema.get("RMRemotePointTable")?.apply {
                        if (!hasField("distance")) {
                            addField("distance", Double::class.java)
                            transform {
                                it.setDouble("distance", 0.0)
                            }
                        }
                    }

                    val rmTrackTable = schema.get("RMTrackTable")
                    val weatherTable = schema.get("RMWeatherTable")

                    // Adds a to-one link from RMTrackTable to RMWeatherTable. If either class is
                    // missing, no link field is added.
                    if(rmTrackTable?.hasField("weatherTable") != true){
                        rmTrackTable?.apply {
                            if (weatherTable != null) {
                                addRealmObjectField("weatherTable", weatherTable)
                            }
                        }
                    }

                    // Walks every stored track. Each track with no linked weather gets a new,
                    // empty RMWeatherTable row of its own. Tracks that already have one keep it,
                    // so running this again creates no duplicates.
                    val rmTrackTableArr = realm.where("RMTrackTable").findAll()
                    for (i: Int in 0 until rmTrackTableArr.size) {
                        // findAll results are read by index and cast. The let skips a null entry
                        // instead of failing.
                        val dynamicObject = rmTrackTableArr[i] as DynamicRealmObject?
                        dynamicObject?.let { obj : DynamicRealmObject ->
                            if(obj.getObject("weatherTable") == null) {
                                // The new weather row keeps all its fields unset; only the link
                                // from the track is written.
                                val dynamicWeather = realm.createObject("RMWeatherTable")
                                obj.setObject("weatherTable", dynamicWeather)
                            }
                        }
                    }
                }

                /**
                 * version 14
                 * 1. RMCustomMapSource added
                 */
                14L -> {
                    // A new RMCustomMapSource class gets name, standard and imagePath as REQUIRED
                    // strings and two RealmList<String> fields. An existing class goes through the
                    // else branch, which brings its stored data to the same required state.
                    if (!schema.contains("RMCustomMapSource")) {
                        schema.create("RMCustomMapSource")
                            .addField("id", Long::class.java, FieldAttribute.PRIMARY_KEY)
                            .addField("name", String::class.java, FieldAttribute.REQUIRED)
                            .addField("description", String::class.java)
                            .addField("tileSize", Int::class.java)
                            .addField("minLevel", Int::class.java)
                            .addField("maxLevel", Int::class.java)
                            .addField("standard", String::class.java, FieldAttribute.REQUIRED)
                            .addRealmListField("tileUrls", String::class.java)
                            .addRealmListField("params", String::class.java)
                            .addField("imagePath", String::class.java, FieldAttribute.REQUIRED)
                    } else {
                        val rmCusMapSourceTable = schema.get("RMCustomMapSource")
                        if (rmCusMapSourceTable != null) {
                            // Each setRequired call is made only while the field is still
                            // nullable. This lets the branch, and the matching step 16, run more
                            // than once.
                            if (!rmCusMapSourceTable.isRequired("name")) {
                                // We are migrating an existing RmCustomMapSource field
                                // `name` from nullable -> required
                                rmCusMapSourceTable.setRequired("name", true)
                            }
                            if (!rmCusMapSourceTable.isRequired("standard")) {
                                // We are migrating an existing RmCustomMapSource field
                                // `standard` from nullable -> required
                                rmCusMapSourceTable.setRequired("standard", true)
                            }
                            if (!rmCusMapSourceTable.isRequired("imagePath")) {
                                // We are migrating an existing RmCustomMapSource field
                                // `imagePath` from nullable -> required
                                rmCusMapSourceTable.setRequired("imagePath", true)
                            }
                            // The fill runs over every stored map source. A null or empty name
                            // becomes Custom Map; a null or empty standard becomes EPSG:3857; a
                            // null imagePath becomes an empty string. An empty imagePath is kept.
                            // For example, a row with name "" and standard "EPSG:4326" ends with
                            // name Custom Map and keeps its standard.
                            rmCusMapSourceTable.apply {
                                transform {
                                    if(it.getString("name") == null || it.getString("name") == ""){
                                        it.setString("name", "Custom Map");
                                    }
                                    if(it.getString("standard") == null || it.getString("standard") == ""){
                                        it.setString("standard", "EPSG:3857");
                                    }
                                    if(it.getString("imagePath") == null){
                                        it.setString("imagePath", "");
                                    }
                                }
                            }

                        }
                    }
                }

                // No schema change at 15. The branch still has to exist so the loop moves on to 16
                // instead of reaching else and returning.
                15L -> {

                }

                // RMCustomMapSource fields name, standard and imagePath become required
                16L -> {
                    // Repeats the required-field conversion and default filling from the else
                    // branch of step 14, for databases stored at 16. If the class is absent,
                    // nothing happens. The checks and the fill leave correct rows unchanged, so
                    // running this after step 14 changes nothing more.
                    val rmCusMapSourceTable = schema.get("RMCustomMapSource")
                    if (rmCusMapSourceTable != null) {
                        if (!rmCusMapSourceTable.isRequired("name")) {
                            rmCusMapSourceTable.setRequired("name", true)
                        }
                        if (!rmCusMapSourceTable.isRequired("standard")) {
                            rmCusMapSourceTable.setRequired("standard", true)
                        }
                        if (!rmCusMapSourceTable.isRequired("imagePath")) {
                            rmCusMapSourceTable.setRequired("imagePath", true)
                        }
                        // Same defaults as step 14: Custom Map for a null or empty name, EPSG:3857
                        // for a null or empty standard, and "" for a null imagePath.
                        rmCusMapSourceTable.apply {
                            transform {
                                if(it.getString("name") == null || it.getString("name") == ""){
                                    it.setString("name", "Custom Map");
                                }
                                if(it.getString("standard") == null || it.getString("standard") == ""){
                                    it.setString("standard", "EPSG:3857");
                                }
                                if(it.getString("imagePath") == null){
                                    it.setString("imagePath", "");
                                }
                            }
                        }
                    }
                }

                // 17, 18 and 19 share one body. Every change in it is guarded by hasField, so a
                // database starting at 17 runs it three times, but only the first pass changes
                // anything.
                17L, 18L, 19L -> {
                    schema.get("RMRemotePointTable")?.apply {
                        if (!hasField("flag")) {
                            addField("flag", Double::class.java)
                            transform {
                                it.setDouble("flag", 0.0)
                            }
                        }
                    }

                    schema.get("RMReferenceTrackTable")?.apply {
                        if(!hasField("isShow")) {
                            // addField returns the same class schema, so transform can be chained
                            // onto it. Here every existing reference track is set to isShow =
                            // true, not the primitive default false.
                            addField("isShow", Boolean::class.java).transform {
                                it.setBoolean("isShow", true)
                            }
                        }
                    }
                    schema.get("RMTrackTable")?.apply {
                        if(!hasField("segmentedTrackGeoJson")) {
                            // segmentedTrackGeoJson is a nullable String with no fill, so existing
                            // tracks keep null.
                            addField("segmentedTrackGeoJson", String::class.java )
                        }
                        if(!hasField("randomColor")) {
                            // Every existing track starts with randomColor 0.
                            addField("randomColor", Int::class.java ).transform {
                                it.setInt("randomColor", 0)
                            }
                        }
                        if(!hasField("source")) {
                            addField("source", Int::class.java ).transform {
                                // source is derived from the existing sportType string: record
                                // maps to 1, measure to 2, import to 3, and null or any other
                                // value to 1. A track with sportType measure gets source 2. This
                                // fill reads sportType, so RMTrackTable must have that field.
                                val sportType = it.getString("sportType")
                                it.setInt("source", when(sportType) {
                                    "record" -> 1
                                    "measure" -> 2
                                    "import" -> 3
                                    else -> {
                                        1
                                    }
                                })
                            }
                        }

                    }
                    schema.get("RMRemoteTrackTable")?.apply {
                        if(!hasField("randomColor")) {
                            // Remote tracks get the same randomColor field and the same 0 fill as
                            // local tracks.
                            addField("randomColor", Int::class.java ).transform {
                                it.setInt("randomColor", 0)
                            }
                        }

                    }
                }

                // Covered by the track compatibility step before this when
                20L -> {

                }

                // Creates the recording checkpoint class with all its fields, or completes it if
                // it already exists.
                21L -> {
                    migrateRecordingCheckpointSchema(schema)
                }

                22L -> {
                    // recoveryCount is already added by the helper that step 21 calls. When 21 ran
                    // in the same migration, this check skips it. If the checkpoint class is
                    // absent, nothing is created here.
                    schema.get("RMRecordingShadowCheckpointTable")?.apply {
                        if (!hasField("recoveryCount")) {
                            addField("recoveryCount", Long::class.java)
                        }
                    }
                }

                // Order matters. migratePrivateSpatialSchema extends RMUserMarkerSyncCursorTable,
                // which migrateUserMarkerSchema creates. Swapping the two calls would skip the
                // cursor fields whenever the class did not exist before.
                23L -> {
                    migrateUserMarkerSchema(schema)
                    migratePrivateSpatialSchema(schema)
                    migrateFootprintMarkerSchema(schema)
                    migrateRecordingElevationSchema(schema)
                    migrateLocalTrackPostprocessSchema(schema)

                }

                // 24 through 28 re-run the guarded helpers, so a database at any of these versions
                // ends with the same classes and fields whatever path it took. The transform in
                // migrateReferenceTrackSchema is not guarded and runs on every call, but it only
                // rewrites rows whose sourceType is blank or whose businessId is not positive.
                24L, 25L -> {
                    migrateTrackCompatibilitySchema(schema)
                    migrateRecordingCheckpointSchema(schema)
                    migrateRecordingElevationSchema(schema)
                    migrateRecordingLocationQualitySchema(schema)
                    migrateUnionSchema(schema)
                }

                // Same calls as the 24 and 25 branch. Each one skips what already exists.
                26L -> {
                    migrateTrackCompatibilitySchema(schema)
                    migrateRecordingCheckpointSchema(schema)
                    migrateRecordingElevationSchema(schema)
                    migrateRecordingLocationQualitySchema(schema)
                    migrateUnionSchema(schema)
                }

                // Adds the user marker and private spatial helpers to the step 26 set, in the
                // order the cursor fields need.
                27L -> {
                    migrateTrackCompatibilitySchema(schema)
                    migrateRecordingCheckpointSchema(schema)
                    migrateRecordingElevationSchema(schema)
                    migrateRecordingLocationQualitySchema(schema)
                    migrateUnionSchema(schema)
                    migrateUserMarkerSchema(schema)
                    migratePrivateSpatialSchema(schema)
                }

                28L -> {
                    migrateTrackCompatibilitySchema(schema)
                    migrateRecordingCheckpointSchema(schema)
                    migrateRecordingElevationSchema(schema)
                    migrateRecordingLocationQualitySchema(schema)
                    migrateUnionSchema(schema)
                    migrateUserMarkerSchema(schema)
                    migratePrivateSpatialSchema(schema)
                    // javaObjectType gives the boxed Boolean, so rawElevationValid is nullable and
                    // existing GPS points read null rather than false.
                    schema.get("RMGpsPointTable")?.apply {
                        addFieldIfMissing("rawElevationValid", Boolean::class.javaObjectType)
                    }
                }

                else -> return
            }
            // Reached only after a handled branch. Any version without a branch, such as 0 to 2 or
            // anything above 28, returns from migrate before this line, so no later step runs.
            version++
        }
    }

    /**
     * Used by the 20 to 22 pre-step and by steps 24 to 28. It removes hideFromLocalTripList, and
     * that field's stored values go with it. If localTripListVisibilityType is missing, it adds
     * the field and sets it to 0 on every existing track. It then updates the reference and
     * smoothed track fields.
     */
    private fun migrateTrackCompatibilitySchema(schema: RealmSchema) {
        schema.get("RMTrackTable")?.apply {
            if (hasField("hideFromLocalTripList")) {
                removeField("hideFromLocalTripList")
            }
            if (!hasField("localTripListVisibilityType")) {
                addField("localTripListVisibilityType", Int::class.javaPrimitiveType!!)
                // The fill runs only in the pass that adds the field, so values tracks receive
                // later survive repeated calls.
                transform { obj -> obj.setInt("localTripListVisibilityType", 0) }
            }
        }

        // The two helpers touch different classes, so their order here does not change the result.
        migrateReferenceTrackSchema(schema)
        migrateSmoothedTrackSchema(schema)
    }

    /**
     * Groups additive helpers used by steps 24 to 28. v5PayloadJson is added as a nullable String,
     * and only when RMWeatherTable exists.
     */
    private fun migrateUnionSchema(schema: RealmSchema) {
        migrateFootprintMarkerSchema(schema)
        migrateLocalTrackPostprocessSchema(schema)
        schema.get("RMWeatherTable")?.addFieldIfMissing("v5PayloadJson", String::class.java)
    }

    /**
     * Only extends the checkpoint class and never creates it. Every caller therefore runs
     * migrateRecordingCheckpointSchema first.
     */
    private fun migrateRecordingLocationQualitySchema(schema: RealmSchema) {
        schema.get("RMRecordingShadowCheckpointTable")?.apply {
            addFieldIfMissing("locationQualityStateVersion", Int::class.javaPrimitiveType!!)
            addFieldIfMissing("locationQualityCheckpointPayload", String::class.java)
        }
    }

    private fun migrateRecordingCheckpointSchema(schema: RealmSchema) {
        // Reuses the existing class, or creates it with a primitive long trackId as primary key,
        // so each track has at most one checkpoint row. The other fields are then added with the
        // missing-field guard, which also fills in any field an existing class lacks.
        val checkpointTable = schema.get("RMRecordingShadowCheckpointTable")
            ?: schema.create("RMRecordingShadowCheckpointTable")
                .addField("trackId", Long::class.javaPrimitiveType!!, FieldAttribute.PRIMARY_KEY)
        checkpointTable.apply {
            addFieldIfMissing("sessionId", String::class.java)
            addFieldIfMissing("candidateVersion", String::class.java)
            addFieldIfMissing("policyVersion", String::class.java)
            addFieldIfMissing("mode", String::class.java)
            // Primitive Double and Long fields are non-nullable, so rows that exist when they are
            // added read 0 in these fields.
            addFieldIfMissing("distanceMeters", Double::class.javaPrimitiveType!!)
            addFieldIfMissing("normalDistanceMeters", Double::class.javaPrimitiveType!!)
            addFieldIfMissing("excludedPauseGapMeters", Double::class.javaPrimitiveType!!)
            addFieldIfMissing("excludedNoSignalGapMeters", Double::class.javaPrimitiveType!!)
            addFieldIfMissing("excludedRecoveryGapMeters", Double::class.javaPrimitiveType!!)
            addFieldIfMissing("acceptedPointCount", Long::class.javaPrimitiveType!!)
            addFieldIfMissing("connectionCount", Long::class.javaPrimitiveType!!)
            addFieldIfMissing("gapCount", Long::class.javaPrimitiveType!!)
            addFieldIfMissing("recoveryCount", Long::class.javaPrimitiveType!!)
            addFieldIfMissing("updatedAtWallTimeMs", Long::class.javaPrimitiveType!!)
        }
    }

    /**
     * Adds elevation state fields only when the checkpoint class exists. In step 23 it depends on
     * the class that step 21 created. In steps 24 to 28 the checkpoint helper runs just before it.
     */
    private fun migrateRecordingElevationSchema(schema: RealmSchema) {
        schema.get("RMRecordingShadowCheckpointTable")?.apply {
            addFieldIfMissing("elevationStateVersion", Int::class.javaPrimitiveType!!)
            addFieldIfMissing("elevationGainMeters", Double::class.javaPrimitiveType!!)
            addFieldIfMissing("elevationLossMeters", Double::class.javaPrimitiveType!!)
            addFieldIfMissing("hasElevationExtremes", Boolean::class.javaPrimitiveType!!)
            addFieldIfMissing("elevationMinMeters", Double::class.javaPrimitiveType!!)
            addFieldIfMissing("elevationMaxMeters", Double::class.javaPrimitiveType!!)
            addFieldIfMissing("hasElevationBaseline", Boolean::class.javaPrimitiveType!!)
            addFieldIfMissing("filteredAltitudeMeters", Double::class.javaPrimitiveType!!)
            addFieldIfMissing("elevationExtremeMeters", Double::class.javaPrimitiveType!!)
            addFieldIfMissing("lastRawAltitudeMeters", Double::class.javaPrimitiveType!!)
            addFieldIfMissing("lastAltitudeElapsedRealtimeMs", Long::class.javaPrimitiveType!!)
            addFieldIfMissing("elevationTrend", String::class.java)
            addFieldIfMissing("altitudeAcceptedPointCount", Long::class.javaPrimitiveType!!)
            addFieldIfMissing("altitudeRejectedPointCount", Long::class.javaPrimitiveType!!)
            addFieldIfMissing("altitudeMissingPointCount", Long::class.javaPrimitiveType!!)
        }
    }

    /**
     * Creates three user marker classes, each only if absent, then applies a nullability change on
     * every call. Primary keys are REQUIRED strings: storageKey for markers and photos, ownerId
     * for the cursor. Most other text fields are REQUIRED too. areaM2 and perimeterM use boxed
     * Double and may be null.
     */
    private fun migrateUserMarkerSchema(schema: RealmSchema) {
        if (!schema.contains("RMUserMarkerTable")) {
            schema.create("RMUserMarkerTable").apply {
                addField("storageKey", String::class.java, FieldAttribute.PRIMARY_KEY, FieldAttribute.REQUIRED)
                addField("id", String::class.java, FieldAttribute.INDEXED, FieldAttribute.REQUIRED)
                addField("ownerId", String::class.java, FieldAttribute.INDEXED, FieldAttribute.REQUIRED)
                addField("geometryType", String::class.java, FieldAttribute.INDEXED, FieldAttribute.REQUIRED)
                addField("name", String::class.java, FieldAttribute.REQUIRED)
                addField("description", String::class.java, FieldAttribute.REQUIRED)
                addField("category", String::class.java, FieldAttribute.REQUIRED)
                addField("subcategory", String::class.java, FieldAttribute.REQUIRED)
                addField("geometryJson", String::class.java, FieldAttribute.REQUIRED)
                addField("centroidLatitude", Double::class.javaPrimitiveType!!)
                addField("centroidLongitude", Double::class.javaPrimitiveType!!)
                addField("color", Int::class.javaPrimitiveType!!)
                addField("opacity", Double::class.javaPrimitiveType!!)
                addField("regionCode", String::class.java, FieldAttribute.REQUIRED)
                addField("regionName", String::class.java, FieldAttribute.REQUIRED)
                addField("address", String::class.java, FieldAttribute.REQUIRED)
                addField("sourceType", String::class.java, FieldAttribute.REQUIRED)
                addField("sourceName", String::class.java, FieldAttribute.REQUIRED)
                addField("areaM2", Double::class.javaObjectType)
                addField("perimeterM", Double::class.javaObjectType)
                addField("vertexCount", Int::class.javaPrimitiveType!!)
                addField("createdAt", Long::class.javaPrimitiveType!!)
                addField("updatedAt", Long::class.javaPrimitiveType!!, FieldAttribute.INDEXED)
                addField("localRevision", Long::class.javaPrimitiveType!!)
                addField("versionToken", String::class.java, FieldAttribute.REQUIRED)
                addField("detailState", String::class.java, FieldAttribute.REQUIRED)
                addField("syncState", String::class.java, FieldAttribute.INDEXED, FieldAttribute.REQUIRED)
                addField("lastSyncedAt", Long::class.javaPrimitiveType!!)
                transform { object_ ->
                    object_.setString("detailState", "LOADED")
                    object_.setString("syncState", "PENDING_UPLOAD")
                }
            }
        }
        // If a marker class holds areaM2 or perimeterM as required, setNullable makes them
        // nullable, matching the boxed Double used when the class is created here. Fields that are
        // absent or already nullable are skipped.
        schema.get("RMUserMarkerTable")?.apply {
            listOf("areaM2", "perimeterM").forEach { fieldName ->
                if (hasField(fieldName) && isRequired(fieldName)) {
                    setNullable(fieldName, true)
                }
            }
        }

        if (!schema.contains("RMUserMarkerPhotoTable")) {
            schema.create("RMUserMarkerPhotoTable").apply {
                addField("storageKey", String::class.java, FieldAttribute.PRIMARY_KEY, FieldAttribute.REQUIRED)
                addField("id", String::class.java, FieldAttribute.INDEXED, FieldAttribute.REQUIRED)
                // Photos point to their marker through the indexed markerId string, not a Realm
                // link field.
                addField("markerId", String::class.java, FieldAttribute.INDEXED, FieldAttribute.REQUIRED)
                addField("ownerId", String::class.java, FieldAttribute.INDEXED, FieldAttribute.REQUIRED)
                addField("localUri", String::class.java, FieldAttribute.REQUIRED)
                addField("serverBacked", Boolean::class.javaPrimitiveType!!)
                addField("mimeType", String::class.java, FieldAttribute.REQUIRED)
                addField("width", Int::class.javaPrimitiveType!!)
                addField("height", Int::class.javaPrimitiveType!!)
                addField("sizeBytes", Long::class.javaPrimitiveType!!)
                addField("sha256", String::class.java, FieldAttribute.REQUIRED)
                addField("sortOrder", Int::class.javaPrimitiveType!!)
                addField("createdAt", Long::class.javaPrimitiveType!!)
                addField("updatedAt", Long::class.javaPrimitiveType!!)
            }
        }

        // The ownerId primary key allows one sync cursor row per owner.
        if (!schema.contains("RMUserMarkerSyncCursorTable")) {
            schema.create("RMUserMarkerSyncCursorTable").apply {
                addField("ownerId", String::class.java, FieldAttribute.PRIMARY_KEY, FieldAttribute.REQUIRED)
                addField("cursor", String::class.java, FieldAttribute.REQUIRED)
                addField("updatedAt", Long::class.javaPrimitiveType!!)
            }
        }
    }

    /**
     * Must run after migrateUserMarkerSchema, because its first block only extends
     * RMUserMarkerSyncCursorTable when that class exists; the three new fields are primitive longs
     * that read 0 on existing cursors. It then creates the upload task, private track and private
     * track cursor classes when they are absent.
     */
    private fun migratePrivateSpatialSchema(schema: RealmSchema) {
        schema.get("RMUserMarkerSyncCursorTable")?.apply {
            addFieldIfMissing("serverTimeOffset", Long::class.javaPrimitiveType!!)
            addFieldIfMissing("lastContentUpdatedAt", Long::class.javaPrimitiveType!!)
            addFieldIfMissing("serverTimeUpdatedAt", Long::class.javaPrimitiveType!!)
        }

        if (!schema.contains("RMPrivateSpatialUploadTaskTable")) {
            // One upload task per storageKey. Part size, part count and the completed parts as
            // JSON all live on that single row.
            schema.create("RMPrivateSpatialUploadTaskTable").apply {
                addField("storageKey", String::class.java, FieldAttribute.PRIMARY_KEY, FieldAttribute.REQUIRED)
                addField("ownerId", String::class.java, FieldAttribute.INDEXED, FieldAttribute.REQUIRED)
                addField("entityType", String::class.java, FieldAttribute.REQUIRED)
                addField("entityId", String::class.java, FieldAttribute.INDEXED, FieldAttribute.REQUIRED)
                addField("sourceId", String::class.java, FieldAttribute.INDEXED, FieldAttribute.REQUIRED)
                addField("purpose", String::class.java, FieldAttribute.REQUIRED)
                addField("idempotencyKey", String::class.java, FieldAttribute.INDEXED, FieldAttribute.REQUIRED)
                addField("localUri", String::class.java, FieldAttribute.REQUIRED)
                addField("mimeType", String::class.java, FieldAttribute.REQUIRED)
                addField("sizeBytes", Long::class.javaPrimitiveType!!)
                addField("sha256", String::class.java, FieldAttribute.REQUIRED)
                addField("sessionId", String::class.java, FieldAttribute.INDEXED, FieldAttribute.REQUIRED)
                addField("status", String::class.java, FieldAttribute.INDEXED, FieldAttribute.REQUIRED)
                addField("partSize", Long::class.javaPrimitiveType!!)
                addField("partCount", Int::class.javaPrimitiveType!!)
                addField("completedPartsJson", String::class.java, FieldAttribute.REQUIRED)
                addField("etag", String::class.java, FieldAttribute.REQUIRED)
                addField("assetId", String::class.java, FieldAttribute.INDEXED, FieldAttribute.REQUIRED)
                addField("expiresAt", Long::class.javaPrimitiveType!!)
                addField("updatedAt", Long::class.javaPrimitiveType!!)
                addField("errorCode", String::class.java, FieldAttribute.REQUIRED)
            }
        }

        if (!schema.contains("RMUserPrivateTrackTable")) {
            schema.create("RMUserPrivateTrackTable").apply {
                addField("storageKey", String::class.java, FieldAttribute.PRIMARY_KEY, FieldAttribute.REQUIRED)
                addField("id", String::class.java, FieldAttribute.INDEXED, FieldAttribute.REQUIRED)
                addField("ownerId", String::class.java, FieldAttribute.INDEXED, FieldAttribute.REQUIRED)
                addField("trackType", String::class.java, FieldAttribute.INDEXED, FieldAttribute.REQUIRED)
                addField("pbfAssetId", String::class.java, FieldAttribute.REQUIRED)
                addField("localPbfUri", String::class.java, FieldAttribute.REQUIRED)
                addField("pbfSizeBytes", Long::class.javaPrimitiveType!!)
                addField("source", String::class.java, FieldAttribute.REQUIRED)
                addField("name", String::class.java, FieldAttribute.REQUIRED)
                // The west, south, east and north bounds are primitive doubles, so they can never
                // be null.
                addField("west", Double::class.javaPrimitiveType!!)
                addField("south", Double::class.javaPrimitiveType!!)
                addField("east", Double::class.javaPrimitiveType!!)
                addField("north", Double::class.javaPrimitiveType!!)
                addField("summaryJson", String::class.java, FieldAttribute.REQUIRED)
                addField("footprintsJson", String::class.java, FieldAttribute.REQUIRED)
                addField("createdAt", Long::class.javaPrimitiveType!!)
                addField("updatedAt", Long::class.javaPrimitiveType!!, FieldAttribute.INDEXED)
                addField("deletedAt", Long::class.javaPrimitiveType!!, FieldAttribute.INDEXED)
                addField("localRevision", Long::class.javaPrimitiveType!!)
                addField("revision", Long::class.javaPrimitiveType!!)
                addField("mutationId", String::class.java, FieldAttribute.REQUIRED)
                addField("syncState", String::class.java, FieldAttribute.INDEXED, FieldAttribute.REQUIRED)
                addField("lastSyncedAt", Long::class.javaPrimitiveType!!)
            }
        }

        if (!schema.contains("RMPrivateTrackSyncCursorTable")) {
            schema.create("RMPrivateTrackSyncCursorTable").apply {
                addField("ownerId", String::class.java, FieldAttribute.PRIMARY_KEY, FieldAttribute.REQUIRED)
                addField("cursor", String::class.java, FieldAttribute.REQUIRED)
                addField("updatedAt", Long::class.javaPrimitiveType!!)
            }
        }
    }

    /**
     * Adds two nullable strings to footprints when RMFootprintTable exists. It is called in step
     * 23 and, through migrateUnionSchema, in steps 24 to 28; only the first call changes anything.
     */
    private fun migrateFootprintMarkerSchema(schema: RealmSchema) {
        schema.get("RMFootprintTable")?.apply {
            addFieldIfMissing("markerCategory", String::class.java)
            addFieldIfMissing("markerSubtype", String::class.java)
        }
    }

    /**
     * Adds processed-value fields to GPS points. All are primitives, so existing points read 0 or
     * false. It also creates two summary classes: RMTrackPostprocessTable with one row per
     * trackId, and kilometer segments keyed by a String id.
     */
    private fun migrateLocalTrackPostprocessSchema(schema: RealmSchema) {
        schema.get("RMGpsPointTable")?.apply {
            addFieldIfMissing("processedLatitude", Double::class.javaPrimitiveType!!)
            addFieldIfMissing("processedLongitude", Double::class.javaPrimitiveType!!)
            addFieldIfMissing("processedSpeed", Double::class.javaPrimitiveType!!)
            addFieldIfMissing("processedElevation", Double::class.javaPrimitiveType!!)
            addFieldIfMissing("processedDistanceMeters", Double::class.javaPrimitiveType!!)
            addFieldIfMissing("processedElevationValid", Boolean::class.javaPrimitiveType!!)
            addFieldIfMissing("processedLineType", Int::class.javaPrimitiveType!!)
            addFieldIfMissing("processingFlags", Int::class.javaPrimitiveType!!)
        }

        if (!schema.contains("RMTrackPostprocessTable")) {
            schema.create("RMTrackPostprocessTable").apply {
                addField("trackId", Long::class.javaPrimitiveType!!, FieldAttribute.PRIMARY_KEY)
                addField("postprocessVersion", Int::class.javaPrimitiveType!!)
                addField("postprocessCompleted", Boolean::class.javaPrimitiveType!!)
                addField("processedPointCount", Int::class.javaPrimitiveType!!)
                addField("distance", Double::class.javaPrimitiveType!!)
                addField("duration", Long::class.javaPrimitiveType!!)
                addField("moveTime", Double::class.javaPrimitiveType!!)
                addField("restTime", Double::class.javaPrimitiveType!!)
                addField("maxSpeed", Double::class.javaPrimitiveType!!)
                addField("moveAverageSpeed", Double::class.javaPrimitiveType!!)
                addField("totalAverageSpeed", Double::class.javaPrimitiveType!!)
                addField("maxElevation", Double::class.javaPrimitiveType!!)
                addField("minElevation", Double::class.javaPrimitiveType!!)
                addField("totalUp", Double::class.javaPrimitiveType!!)
                addField("totalDown", Double::class.javaPrimitiveType!!)
                addField("avgSpeedPace", Double::class.javaPrimitiveType!!)
                addField("fastestPace", Double::class.javaPrimitiveType!!)
                addField("climbDistance", Double::class.javaPrimitiveType!!)
                addField("descentDistance", Double::class.javaPrimitiveType!!)
                addField("flatDistance", Double::class.javaPrimitiveType!!)
            }
        }

        // trackId in the segment class is neither primary key nor indexed, so many segment rows
        // can share one track.
        if (!schema.contains("RMTrackKilometerSegmentTable")) {
            schema.create("RMTrackKilometerSegmentTable").apply {
                addField("id", String::class.java, FieldAttribute.PRIMARY_KEY)
                addField("trackId", Long::class.javaPrimitiveType!!)
                addField("index", Int::class.javaPrimitiveType!!)
                addField("startDistance", Double::class.javaPrimitiveType!!)
                addField("endDistance", Double::class.javaPrimitiveType!!)
                addField("distance", Double::class.javaPrimitiveType!!)
                addField("duration", Double::class.javaPrimitiveType!!)
                addField("moveDuration", Double::class.javaPrimitiveType!!)
                addField("speed", Double::class.javaPrimitiveType!!)
                addField("pace", Double::class.javaPrimitiveType!!)
                addField("elevationGain", Double::class.javaPrimitiveType!!)
                addField("elevationLoss", Double::class.javaPrimitiveType!!)
                addField("startPointIndex", Int::class.javaPrimitiveType!!)
                addField("endPointIndex", Int::class.javaPrimitiveType!!)
            }
        }
    }

    /**
     * Adds smoothed-track fields to tracks. The String fields are nullable and stay null on
     * existing rows; the numeric fields read 0.
     */
    private fun migrateSmoothedTrackSchema(schema: RealmSchema) {
        schema.get("RMTrackTable")?.apply {
            addFieldIfMissing("smoothedTrackStatus", String::class.java)
            addFieldIfMissing("smoothedTrackPbfPath", String::class.java)
            addFieldIfMissing("smoothedTrackFingerprint", String::class.java)
            addFieldIfMissing("smoothedTrackAlgorithmVersion", String::class.java)
            addFieldIfMissing("smoothedTrackPointCount", Int::class.javaPrimitiveType!!)
            addFieldIfMissing("smoothedTrackAscentMeters", Double::class.javaPrimitiveType!!)
            addFieldIfMissing("smoothedTrackDescentMeters", Double::class.javaPrimitiveType!!)
            addFieldIfMissing("smoothedTrackCreatedAt", Long::class.javaPrimitiveType!!)
            addFieldIfMissing("smoothedTrackLastAttemptAt", Long::class.javaPrimitiveType!!)
            addFieldIfMissing("smoothedTrackRetryCount", Int::class.javaPrimitiveType!!)
            addFieldIfMissing("smoothedTrackLastError", String::class.java)
        }
    }

    /**
     * Gives every reference track a sourceType and a businessId. The transform runs on every call,
     * not only when a field is added. It reads trackId and webTrackId, so the class must have both
     * fields.
     */
    private fun migrateReferenceTrackSchema(schema: RealmSchema) {
        schema.get("RMReferenceTrackTable")?.apply {
            if (!hasField("sourceType")) {
                addField("sourceType", String::class.java)
            }
            if (!hasField("businessId")) {
                addField("businessId", Long::class.javaPrimitiveType!!)
            }

            transform { object_ ->
                val trackId = object_.getLong("trackId")
                val webTrackId = object_.getLong("webTrackId")
                val sourceType = object_.getString("sourceType")
                // isNullOrBlank treats null, empty and whitespace-only values alike, and each
                // becomes native_trip. Any other value is kept.
                if (sourceType.isNullOrBlank()) {
                    object_.setString("sourceType", "native_trip")
                }
                val businessId = object_.getLong("businessId")
                // A businessId of 0 or less is replaced by the first positive id, trying trackId
                // and then webTrackId, or else 0. With trackId 0 and webTrackId 812 it becomes
                // 812. With trackId 35 it becomes 35 whatever webTrackId holds.
                if (businessId <= 0L) {
                    object_.setLong(
                        "businessId",
                        when {
                            trackId > 0L -> trackId
                            webTrackId > 0L -> webTrackId
                            else -> 0L
                        }
                    )
                }
            }
        }
    }

    /**
     * Adds the field with no FieldAttribute, so it is never a primary key, indexed or REQUIRED,
     * and a String added this way is nullable. An existing field with the same name is left alone,
     * even if its type differs from the one passed.
     */
    private fun RealmObjectSchema.addFieldIfMissing(fieldName: String, type: Class<*>) {
        if (!hasField(fieldName)) {
            addField(fieldName, type)
        }
    }

    /**
     * Any two instances compare equal, so Realm configurations built with separate instances of
     * this migration count as the same.
     */
    override fun equals(other: Any?): Boolean {
        return other is SixFootMigration
    }

    /**
     * A constant hash keeps hashCode consistent with equals, which treats all instances as equal.
     */
    override fun hashCode(): Int {
        return 55
    }
}
