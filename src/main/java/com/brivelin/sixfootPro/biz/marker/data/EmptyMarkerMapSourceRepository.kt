/*
 * Offers no map source options, always reports one fixed selected id, and ignores every attempt to
 * change the selection.
 */
package com.brivelin.sixfootPro.biz.marker.data

/**
 * 没有可用地图源的空数据源。
 */
internal object EmptyMarkerMapSourceRepository : MarkerMapSourceRepository {
    override suspend fun getMapSourceOptions(): List<MarkerMapSourceOption> = emptyList()
    override fun getSelectedMapId(): String = "mapgaode_satellite"
    override fun setSelectedMapId(id: String) = Unit
}
