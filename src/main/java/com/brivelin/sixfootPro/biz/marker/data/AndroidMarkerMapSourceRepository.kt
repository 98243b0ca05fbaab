/*
 * Keeps the selected map id in shared preferences and lists the map sources a user can choose
 * from. Built-in sources come from MapSourceUtils and user-defined ones from Realm, and both are
 * wrapped as MarkerMapSourceOption. Built-in options come first in the combined list, followed by
 * custom ones.
 */
package com.brivelin.sixfootPro.biz.marker.data

import android.content.Context
import android.content.SharedPreferences
import com.obverio.maps.applib.utils.source.MapSourceUtils
import com.brivelin.sixfootPro.biz.record2.fragment.MapSourceV2
import com.brivelin.sixfootPro.models.RMCustomMapSource
import com.brivelin.sixfootPro.realm.SixfootRealm
import kotlin.io.use
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AndroidMarkerMapSourceRepository(context: Context) : MarkerMapSourceRepository {
    private val appContext = context.applicationContext
    private val preferences: SharedPreferences = appContext.getSharedPreferences("sixfoot", Context.MODE_PRIVATE)

    override fun setSelectedMapId(id: String) {
        preferences.edit().putString("selected_map_id", id).apply()
    }

    override fun getSelectedMapId(): String {
        // An unset key returns the default satellite id, and the elvis also covers a null return
        // from getString.
        return preferences.getString("selected_map_id", "mapgaode_satellite")
            ?: "mapgaode_satellite"
    }

    override suspend fun getMapSourceOptions(): List<MarkerMapSourceOption> = withContext(Dispatchers.IO) {
        // Null sources and sources without an id are skipped, and the attribution field serves as
        // the preview resource name.
        val builtinOptions = MapSourceUtils.getInstance().loadMapSources(appContext).mapNotNull { source ->
            val id = source?.id
            if (source == null || id.isNullOrBlank()) {
                null
            } else {
                MarkerMapSourceOption(id = id, name = source.name.orEmpty(), previewResourceName = source.attribution, source = MapSourceV2(source))
            }
        }
        val customOptions = runCatching {
            // Results are copied out of Realm before use closes the instance so they stay readable
            // afterwards, numeric ids become strings, and any failure yields no custom options.
            SixfootRealm.getInstance().realm.use { realm ->
                realm.copyFromRealm(realm.where(RMCustomMapSource::class.java).findAll()).map { source ->
                    MarkerMapSourceOption(id = source.id.toString(), name = source.name.orEmpty(), previewPath = source.imagePath, source = MapSourceV2(null, source))
                }
            }
        }.getOrDefault(emptyList())
        builtinOptions + customOptions
    }
}
