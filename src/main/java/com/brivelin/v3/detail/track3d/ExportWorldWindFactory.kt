package com.brivelin.v3.detail.track3d

import android.content.Context
import earth.worldwind.WorldWind
import earth.worldwind.util.kgl.AndroidKgl

/** Makes the off-screen engine the video export renders with, on the replay's resource cache. */
object ExportWorldWindFactory {
    fun create(context: Context): WorldWind = WorldWind(AndroidKgl(), ReplayResourceCache(context))
}
