/*
 * Defines a closed set of sport kinds, each a singleton with a Chinese display title, an English
 * tag and a drawable icon. The companion object maps stored titles or tags back to a kind, with
 * Other for any string it does not recognise. It also holds the ordered list of kinds offered for
 * choosing.
 */
package com.brivelin.sixfootPro.biz.record2

import com.brivelin.sixfoot.R

sealed interface SportType {
    val title: String
    val tag: String
    val iconRes: Int

    object OnFoot : SportType {
        override val title: String = "徒步"
        override val tag: String = "hiking"
        override val iconRes: Int = R.drawable.on_foot_v2
    }

    object Run : SportType {
        override val title: String = "跑步"
        override val tag: String = "running"
        override val iconRes: Int = R.drawable.run_v2
    }
    object Cycle : SportType {
        override val title: String = "骑行"
        override val tag: String = "biking"
        override val iconRes: Int = R.drawable.cycling_v2
    }
    object Ski : SportType {
        override val title: String = "滑雪"
        override val tag: String = "skiing"
        override val iconRes: Int = R.drawable.ski_v2
    }


    object Climb : SportType {
        override val title: String = "登山"
        override val tag: String = "mountaineering"
        override val iconRes: Int = R.drawable.climb_v2
    }

    object OffLoad : SportType {
        override val title: String = "越野跑"
        override val tag: String = "cross_country"
        override val iconRes: Int = R.drawable.off_load_v2
    }

    object Drive : SportType {
        override val title: String = "自驾"
        override val tag: String = "driving"
        override val iconRes: Int = R.drawable.drive_v2
    }

    object Trip : SportType {
        override val title: String = "旅行"
        override val tag: String = "sightseeing"
        override val iconRes: Int = R.drawable.trip_v2
    }

    /**
     * Import reuses Other's icon and is left out of AllSports, so it is reached only through
     * fromTitle or fromTag.
     */
    object Import : SportType {
        override val title: String = "导入"
        override val tag: String = "import"
        override val iconRes: Int = R.drawable.other_v2
    }
    object Other : SportType {
        override val title: String = "其他"
        override val tag: String = "other"
        override val iconRes: Int = R.drawable.other_v2
    }

    companion object {
        /**
         * The order here is set by hand and differs from declaration order; Import is deliberately
         * absent.
         */
        val AllSports = listOf(OnFoot, Climb, Drive, Run, Cycle, OffLoad, Trip, Ski, Other)

        /**
         * Besides every object's own title, the shorter title "越野" also maps to OffLoad, so two
         * titles lead to one kind; any unmatched title gives Other.
         */
        fun fromTitle(title: String): SportType = when (title) {
            "徒步" -> OnFoot
            "跑步" -> Run
            "骑行" -> Cycle
            "自驾" -> Drive
            "旅行" -> Trip
            "登山" -> Climb
            "越野跑" -> OffLoad
            "滑雪" -> Ski
            "导入" -> Import
            "越野" -> OffLoad
            "其他" -> Other

            else -> Other
        }

        /**
         * Every object's tag maps back to that object; "other" and any unknown tag both end in the
         * else branch.
         */
        fun fromTag(tag: String): SportType = when (tag) {
            "hiking" -> OnFoot
            "running" -> Run
            "biking" -> Cycle
            "driving" -> Drive
            "sightseeing" -> Trip
            "mountaineering" -> Climb
            "cross_country" -> OffLoad
            "import" -> Import
            "skiing" -> Ski
            else -> Other
        }

    }
}
