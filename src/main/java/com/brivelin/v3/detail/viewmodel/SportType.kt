/*
 * Defines a closed set of sport types. Each has a display title, a string tag and a drawable icon,
 * and each is a singleton object. The companion maps a title or a tag back to its object, and any
 * unknown input resolves to Other. For every object, fromTitle(title) and fromTag(tag) return that
 * same object.
 */
package com.brivelin.v3.detail.viewmodel

import com.brivelin.sixfoot.R

sealed interface SportType {
    val title: String
    val tag: String

    val iconRes: Int

    object Drive : SportType {
        override val title: String = "自驾"
        override val tag: String = "driving"
        override val iconRes: Int = R.drawable.drive_v2
    }

    object Ski : SportType {
        override val title: String = "滑雪"
        override val tag: String = "skiing"
        override val iconRes: Int = R.drawable.ski_v2
    }

    object Trip : SportType {
        override val title: String = "旅行"
        override val tag: String = "sightseeing"
        override val iconRes: Int = R.drawable.trip_v2
    }

    /**
     * Import shares its icon resource with Other.
     */
    object Import : SportType {
        override val title: String = "导入"
        override val tag: String = "import"
        override val iconRes: Int = R.drawable.other_v2
    }

    object Cycle : SportType {
        override val title: String = "骑行"
        override val tag: String = "biking"
        override val iconRes: Int = R.drawable.cycling_v2
    }

    object OffLoad : SportType {
        override val title: String = "越野跑"
        override val tag: String = "cross_country"
        override val iconRes: Int = R.drawable.off_load_v2
    }

    object Run : SportType {
        override val title: String = "跑步"
        override val tag: String = "running"
        override val iconRes: Int = R.drawable.run_v2
    }

    object Climb : SportType {
        override val title: String = "登山"
        override val tag: String = "mountaineering"
        override val iconRes: Int = R.drawable.climb_v2
    }

    object OnFoot : SportType {
        override val title = "徒步"
        override val tag = "hiking"
        override val iconRes = R.drawable.on_foot_v2
    }

    object Other : SportType {
        override val title = "其他"
        override val tag = "other"
        override val iconRes = R.drawable.other_v2
    }

    companion object {
        /**
         * Besides each object's own title, this also accepts a shorter alias for OffLoad. Any
         * other string falls through to Other.
         */
        fun fromTitle(title: String): SportType =
            when (title) {
                "自驾" -> Drive
                "滑雪" -> Ski
                "旅行" -> Trip
                "导入" -> Import
                "骑行" -> Cycle
                "越野" -> OffLoad
                "越野跑" -> OffLoad
                "跑步" -> Run
                "登山" -> Climb
                "徒步" -> OnFoot
                "其他" -> Other
                else -> Other
            }

        /**
         * There is no explicit "other" branch. That tag, like any unknown tag, reaches Other
         * through else.
         */
        fun fromTag(tag: String): SportType =
            when (tag) {
                "driving" -> Drive
                "skiing" -> Ski
                "sightseeing" -> Trip
                "import" -> Import
                "biking" -> Cycle
                "cross_country" -> OffLoad
                "running" -> Run
                "mountaineering" -> Climb
                "hiking" -> OnFoot
                else -> Other
            }
    }
}
