/*
 * Maps a legacy source code, together with goal, title and two import flags, onto one of three
 * normalized categories, and builds boolean checks on top of that mapping. The five-argument
 * resolve holds all the precedence rules, and the three-argument overloads pass 0 for both flags.
 * normalizeLocalSource converts the category back to the Int constants, which folds
 * LEGACY_IMPORTED into IMPORTED. isCompletedRecordedSession lets a NORMAL-coded track with a
 * route-planning title still count as recorded when its finish value is greater than a positive
 * home value.
 */
package com.brivelin.sixfootPro.utils

import kotlin.jvm.JvmStatic

object TrackSource {
    const val NORMAL: Int = 1
    const val ROUTE_PLANNING: Int = 2
    const val IMPORTED: Int = 3
    /**
     * resolve and isImportedSource both read codes 3 and 5 as imported.
     */
    const val LEGACY_IMPORTED: Int = 5

    @JvmStatic
    fun normalizeLocalSource(legacySource: Int, goal: String?, title: String?): Int {
        // Passing 0 for both flags means only source, goal and title decide the result.
        return normalizeLocalSource(legacySource, goal, title, 0, 0)
    }

    @JvmStatic
    fun resolve(legacySource: Int, goal: String?, title: String?): NormalizedTrackSource {
        return resolve(legacySource, goal, title, 0, 0)
    }

    @JvmStatic
    fun normalizeLocalSource(legacySource: Int, goal: String?, title: String?, importedTypeId: Int, import_cycling: Int): Int {
        // Only 1, 2 or 3 can come back from here. LEGACY_IMPORTED (5) is never returned.
        return when (resolve(legacySource, goal, title, importedTypeId, import_cycling)) {
            NormalizedTrackSource.NORMAL -> NORMAL
            NormalizedTrackSource.ROUTE_PLANNING -> ROUTE_PLANNING
            NormalizedTrackSource.IMPORTED -> IMPORTED
        }
    }

    @JvmStatic
    fun resolve(legacySource: Int, goal: String?, title: String?, importedTypeId: Int, import_cycling: Int): NormalizedTrackSource {
        if (importedTypeId == 1) {
            return NormalizedTrackSource.IMPORTED
        }
        if (import_cycling == 1) {
            return NormalizedTrackSource.ROUTE_PLANNING
        }
        if (legacySource == ROUTE_PLANNING) {
            return NormalizedTrackSource.ROUTE_PLANNING
        }
        if (legacySource == IMPORTED || legacySource == LEGACY_IMPORTED) {
            return NormalizedTrackSource.IMPORTED
        }
        // goal is checked only after the source codes, so legacySource=2 with goal "import" still
        // resolves to ROUTE_PLANNING.
        if (goal == "import") {
            return NormalizedTrackSource.IMPORTED
        }
        // A null title is read as empty, so in that case only goal "measure" can select route
        // planning here.
        if (goal == "measure" || (title ?: "").contains("线路规划")) {
            return NormalizedTrackSource.ROUTE_PLANNING
        }
        return NormalizedTrackSource.NORMAL
    }

    @JvmStatic
    fun isCompletedRecordedSession(legacySource: Int, goal: String?, title: String?, home: Long, finish: Long): Boolean {
        if (isNormal(legacySource, goal, title)) {
            return true
        }
        // Example: legacySource=1, goal=null, a title containing the route-planning text, home=100
        // and finish=200 returns true even though resolve gives ROUTE_PLANNING. With home=0, or
        // with finish equal to home, it returns false.
        return legacySource == NORMAL && goal != "import" && goal != "measure" && (title ?: "").contains("线路规划") && home > 0L && finish > home
    }

    @JvmStatic
    fun isImported(legacySource: Int, goal: String?): Boolean {
        // Passing a null title and zero flags means only the source code and goal can make this
        // true.
        return resolve(legacySource, goal, null) == NormalizedTrackSource.IMPORTED
    }

    @JvmStatic
    fun isImportedSource(source: Int): Boolean {
        // This checks the raw code alone and ignores goal and title.
        return source == IMPORTED || source == LEGACY_IMPORTED
    }

    @JvmStatic
    fun isLocalRoutePlanning(legacySource: Int, goal: String?, title: String?, home: Long, finish: Long): Boolean {
        // Tracks that count as completed recorded sessions are excluded, even when their title
        // would resolve them to route planning.
        return !isCompletedRecordedSession(legacySource, goal, title, home, finish) && isRoutePlanning(legacySource, goal, title)
    }

    @JvmStatic
    fun isNormal(legacySource: Int, goal: String?, title: String?): Boolean {
        return resolve(legacySource, goal, title) == NormalizedTrackSource.NORMAL
    }

    @JvmStatic
    fun isRoutePlanning(legacySource: Int, goal: String?, title: String?): Boolean {
        return resolve(legacySource, goal, title) == NormalizedTrackSource.ROUTE_PLANNING
    }

    @JvmStatic
    fun normalizeCompletedLocalSource(legacySource: Int, goal: String?, title: String?, home: Long, finish: Long): Int {
        // A completed session is forced to NORMAL (1). Any other track gets the zero-flag
        // normalizeLocalSource result.
        if (isCompletedRecordedSession(legacySource, goal, title, home, finish)) {
            return NORMAL
        }
        return normalizeLocalSource(legacySource, goal, title)
    }
}
