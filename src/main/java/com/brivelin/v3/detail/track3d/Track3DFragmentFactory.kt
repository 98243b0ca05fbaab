/*
 * Picks the 3D track screen: createFragment always builds a WorldWindTrack3DFragment, whatever
 * type is given.
 */
package com.brivelin.v3.detail.track3d

import androidx.fragment.app.Fragment

object Track3DFragmentFactory {
    /**
     * Always true, because the fixed string "worldwind" does not begin with "amap".
     */
    val isWorldWind: Boolean
        get() = isNotAmap("worldwind")

    fun isNotAmap(type: String): Boolean {
        return !type.startsWith("amap", ignoreCase = true)
    }

    fun createFragment(): Fragment = WorldWindTrack3DFragment()
}
