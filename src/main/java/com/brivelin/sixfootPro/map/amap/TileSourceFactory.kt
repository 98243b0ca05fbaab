/*
 * Maps a selected map source to the tile URL generators that draw it, each paired with the id of
 * the source whose base URL fed that generator. A preset source is matched by id to its generator
 * type and, for most ids, to a second label-layer source looked up through MapSourceUtils, with
 * the base layer always listed first. A custom source instead yields one CustomURLGenerator per
 * tile URL template. A preset source takes precedence, so the custom source is read only when
 * mapSource.source is null.
 */
package com.brivelin.sixfootPro.map.amap

import android.content.Context
import com.obverio.maps.applib.tileprovider.TileURLGeneratorBase
import com.obverio.maps.applib.tileprovider.TileURLGeneratorGOOGLEMAP
import com.obverio.maps.applib.tileprovider.TileURLGeneratorGOOGLESAT
import com.obverio.maps.applib.tileprovider.TileURLGeneratorGaoDeSatellite
import com.obverio.maps.applib.tileprovider.TileURLGeneratorOSM
import com.obverio.maps.applib.tileprovider.TileURLGeneratorTDMap
import com.obverio.maps.applib.tileprovider.TileURLGeneratorTianMap
import com.obverio.maps.applib.tileprovider.TileURLGeneratorXtMap
import com.obverio.maps.applib.utils.source.MapSourceUtils
import com.brivelin.sixfoot.lib.SixfootLibApplication
import com.brivelin.sixfootPro.biz.record2.fragment.MapSourceV2
import com.brivelin.sixfootPro.map.amap.tile.CustomURLGenerator
import net.grandcentrix.tray.AppPreferences
import net.grandcentrix.tray.core.AbstractTrayPreference
import net.grandcentrix.tray.provider.ContentProviderStorage

object TileSourceFactory {

    fun getSource(context: Context, mapSource: MapSourceV2): List<Pair<TileURLGeneratorBase, String>> {
        // Every branch inside returns, so a set preset source never falls through to customSource,
        // even when its id is unknown.
        mapSource.source?.let { source ->
            when (source.id) {
                "mapgaode_satellite2" -> {
                    // The imagery and the mapgd_text labels both use the GaoDe satellite
                    // generator, each with its own base URL.
                    val labels = MapSourceUtils.getInstance().findMapSource(context,"mapgd_text")
                    return listOf(

                        Pair(TileURLGeneratorGaoDeSatellite(source.baseUrl),source.id),
                        Pair(TileURLGeneratorGaoDeSatellite(labels.baseUrl),labels.id)
                    )
                }
                "googlesat" ->{
                    val labels = MapSourceUtils.getInstance().findMapSource(context,"mapgd_text")
                    val application: SixfootLibApplication = SixfootLibApplication.getInstance()
                    // This local context shadows the parameter: the preference is read through the
                    // application context, while findMapSource above used the caller's context.
                    val context: Context =  application.applicationContext
                    // The Google language code comes from the Tray preferences under
                    // pref_googlelanguagecode and falls back to "en".
                    val pref: AbstractTrayPreference<ContentProviderStorage> = AppPreferences(context)

                    // googlesat returns the imagery layer alone.
                    return listOf(
                        Pair(TileURLGeneratorGOOGLESAT(source.baseUrl, pref.getString("pref_googlelanguagecode", "en"), "2"),source.id),
                    )
                }
                "googlemap" ->{
                    // googlemap overlays the mapgd_text labels, drawn with the GaoDe satellite
                    // generator.
                    val labels = MapSourceUtils.getInstance().findMapSource(context,"mapgd_text")
                    val application: SixfootLibApplication = SixfootLibApplication.getInstance()
                    val context: Context =  application.applicationContext
                    val pref: AbstractTrayPreference<ContentProviderStorage> = AppPreferences(context)

                    return listOf(
                        Pair(TileURLGeneratorGOOGLEMAP(source.baseUrl, pref.getString("pref_googlelanguagecode", "en"), "2"),source.id),
                        Pair(TileURLGeneratorGaoDeSatellite(labels.baseUrl),labels.id)
                    )
                }
                "googleland" ->{
                    // googleland instead takes its labels from tdtbzmap and draws them with the
                    // TianMap generator.
                    val labels = MapSourceUtils.getInstance().findMapSource(context,"tdtbzmap")
                    val application: SixfootLibApplication = SixfootLibApplication.getInstance()
                    val context: Context =  application.applicationContext
                    val pref: AbstractTrayPreference<ContentProviderStorage> = AppPreferences(context)

                    return listOf(
                        Pair(TileURLGeneratorGOOGLEMAP(source.baseUrl, pref.getString("pref_googlelanguagecode", "en"), "2"),source.id),
                        Pair(TileURLGeneratorTianMap(labels.baseUrl),labels.id)
                    )
                }
                "mapabc" -> {
                    // mapabc has no label layer and reuses the GaoDe satellite generator.
                    return listOf(
                        Pair(TileURLGeneratorGaoDeSatellite(source.baseUrl),source.id),
                    )
                }
                "mapnik"->{
                    // These OSM generators also take imageFileNameEnding; the labels come from
                    // tdtbzmap.
                    val labels = MapSourceUtils.getInstance().findMapSource(context,"tdtbzmap")
                    return listOf(
                        Pair(TileURLGeneratorOSM(source.baseUrl,source.imageFileNameEnding),source.id),
                        Pair(TileURLGeneratorTianMap(labels.baseUrl),labels.id)
                    )
                }
                "tdwmap" ->{
                    // tdwmap returns a single TDMap layer with no labels.
                    return listOf(
                        Pair(TileURLGeneratorTDMap(source.baseUrl),source.id),
                    )
                }
                "xtwmap" ->{
                    // xtwmap pairs its own generator with tdtbzmap labels.
                    val labels = MapSourceUtils.getInstance().findMapSource(context,"tdtbzmap")
                    return listOf(
                        Pair(TileURLGeneratorXtMap(source.baseUrl),source.id),
                        Pair(TileURLGeneratorTianMap(labels.baseUrl),labels.id),
                    )
                }
                "osmcyc"->{
                    val labels = MapSourceUtils.getInstance().findMapSource(context,"tdtbzmap")
                    return listOf(
                        Pair(TileURLGeneratorOSM(source.baseUrl,source.imageFileNameEnding),source.id),
                        Pair(TileURLGeneratorTianMap(labels.baseUrl),labels.id)
                    )
                }
                "tdtwmap"->{
                    // tdtwmap and tdtmap differ only in their base source; both layers use TianMap
                    // generators.
                    val labels = MapSourceUtils.getInstance().findMapSource(context,"tdtbzmap")
                    return listOf(
                        Pair(TileURLGeneratorTianMap(source.baseUrl),source.id),
                        Pair(TileURLGeneratorTianMap(labels.baseUrl),labels.id)
                    )
                }
                "tdtmap"->{
                    val labels = MapSourceUtils.getInstance().findMapSource(context,"tdtbzmap")
                    return listOf(
                        Pair(TileURLGeneratorTianMap(source.baseUrl),source.id),
                        Pair(TileURLGeneratorTianMap(labels.baseUrl),labels.id)
                    )
                }
            }

            // Reached only for an id that no branch above matches; the result is an empty list,
            // and the custom source is not read.
            return emptyList()
        }

        mapSource.customSource?.let { source ->
            val list = mutableListOf<Pair<TileURLGeneratorBase, String>>()
            // A null tileUrls list yields an empty result. Every layer shares source.id as its id,
            // while each generator is named name_id.
            source.tileUrls?.forEach { template ->
                list.add(Pair(CustomURLGenerator(template!!,source.name+"_"+source.id),source.id.toString()))
            }
            return list
        }

        // Reached when neither a preset nor a custom source is set.
        return emptyList()
    }
}
