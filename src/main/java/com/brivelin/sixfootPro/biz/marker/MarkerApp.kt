/*
 * Draws the marker screen in Compose from a MarkerUiState snapshot. MarkerApp picks one page by
 * state.screen and composes the unsaved-change dialogs over it. Every button, tap and text change
 * calls back into MarkerActions and nothing changes state here, so what shows next depends only on
 * how those actions update the state. MarkerMap hosts an AMap MapView that is cleared and redrawn
 * on each update, converting between the WGS84 coordinates the state holds and the GCJ-02 ones the
 * map draws. The helpers at the end label import routes and format coordinates.
 */
package com.brivelin.sixfootPro.biz.marker

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.PolygonOptions
import com.amap.api.maps.model.PolylineOptions
import com.brivelin.sixfootPro.biz.marker.model.MarkerCoordinate
import com.brivelin.sixfootPro.map.amap.overlay.OverlayUtil
import com.brivelin.sixfootPro.biz.marker.export.MarkerExportDestination
import com.brivelin.sixfootPro.biz.marker.export.MarkerExportFormat
import com.brivelin.sixfootPro.biz.marker.importer.SpatialImportRoute
import com.brivelin.sixfootPro.biz.marker.model.MarkerGeometry
import com.brivelin.sixfootPro.biz.marker.model.UserMarker
import java.util.Locale

/**
 * The marker screen: one page per MarkerScreen, every user action going through MarkerActions.
 */
@Composable
fun MarkerApp(state: MarkerUiState, actions: MarkerActions, onSystemBack: () -> Boolean) {
    // System back is intercepted only away from the list page or while selecting; on the plain
    // list it passes through to the activity. The Boolean that onSystemBack returns is ignored
    // here.
    BackHandler(enabled = state.screen != MarkerScreen.LIST || state.isSelecting) { onSystemBack() }
    Column(modifier = Modifier.fillMaxSize().padding(12.dp)) {
        // EDIT_POINT and EDIT_AREA share one editor page, which branches on the editor's geometry
        // rather than on the screen.
        when (state.screen) {
            MarkerScreen.LIST -> MarkerListPage(state, actions)
            MarkerScreen.DETAIL -> MarkerDetailPage(state, actions)
            MarkerScreen.EDIT_POINT, MarkerScreen.EDIT_AREA -> MarkerEditorPage(state, actions)
            MarkerScreen.POINT_MAP -> MarkerPointMapPage(state, actions)
            MarkerScreen.IMPORT_CONFIG -> MarkerImportConfigPage(state, actions)
            MarkerScreen.IMPORT_RESULT -> MarkerImportResultPage(state, actions)
        }
    }
    // The dialogs are composed after the page, so they sit over it; if both flags are set, both
    // dialogs are composed.
    if (state.showUnsavedEditDialog) {
        // Dismissing the dialog and choosing to keep editing both call dismissOverlay; only the
        // confirm button calls closePage.
        AlertDialog(
            onDismissRequest = actions::dismissOverlay,
            text = { Text("放弃本次编辑？") },
            confirmButton = { TextButton(onClick = actions::closePage) { Text("放弃", fontSize = 16.sp) } },
            dismissButton = { TextButton(onClick = actions::dismissOverlay) { Text("继续编辑", fontSize = 16.sp) } },
        )
    }
    // Giving up a range redraw calls restoreAreaRange, not closePage; the dialog text tells the
    // user the earlier range is kept.
    if (state.showUnsavedAreaRangeDialog) {
        AlertDialog(
            onDismissRequest = actions::dismissOverlay,
            title = { Text("放弃本次重绘？") },
            text = { Text("原范围会保留") },
            confirmButton = { TextButton(onClick = actions::restoreAreaRange) { Text("放弃") } },
            dismissButton = { TextButton(onClick = actions::dismissOverlay) { Text("继续绘制") } },
        )
    }
}

/**
 * The opt-in covers combinedClickable on the marker rows.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
private fun MarkerListPage(state: MarkerUiState, actions: MarkerActions) {
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        Button(onClick = actions::openPointCoordinates) { Text("添加地点") }
        Button(onClick = actions::createArea) { Text("绘制区域") }
        Button(onClick = { actions.requestImportFile() }) { Text("导入") }
    }
    OutlinedTextField(value = state.query, onValueChange = actions::setSearchQuery, label = { Text("搜索标记") }, modifier = Modifier.fillMaxWidth())
    // Bulk actions appear only in selection mode; the delete label carries the selected count,
    // e.g. three ticked rows read 删除(3).
    if (state.isSelecting) {
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            TextButton(onClick = actions::toggleSelectAll) { Text("全选") }
            // Both exports go to a local file and differ only in MarkerExportFormat.
            TextButton(onClick = { actions.exportMarkers(MarkerExportFormat.KML, MarkerExportDestination.LOCAL_FILE) }) { Text("导出KML") }
            TextButton(onClick = { actions.exportMarkers(MarkerExportFormat.GPX, MarkerExportDestination.LOCAL_FILE) }) { Text("导出GPX") }
            TextButton(onClick = actions::deleteSelection) { Text("删除(${state.selectedIds.size})") }
        }
    }
    state.errorMessage?.let { Text(it) }
    // The empty hint is hidden while loading and checks only visibleMarkers, so it can show while
    // region rows are still listed below it.
    if (!state.isLoading && state.visibleMarkers.isEmpty()) Text("暂无标记", modifier = Modifier.padding(vertical = 24.dp))
    LazyColumn(modifier = Modifier.fillMaxSize()) {
        // Region rows are listed only when no region is chosen and there is more than one region;
        // with a single region only its markers appear. Tapping a row filters by that region's
        // path.
        if (state.activeGroup == null && state.groups.size > 1) {
            // Group keys carry a "group:" prefix, which keeps them apart from the marker-id keys
            // of the rows below; LazyColumn throws on duplicate keys.
            items(state.groups, key = { "group:" + it.path }) { group ->
                Text("${group.key.ifBlank { "未知地区" }} (${group.markers.size})", modifier = Modifier.fillMaxWidth()
                    .clickable { actions.setRegionFilter(group.path) }.padding(vertical = 8.dp))
            }
        }
        // Rows are keyed by marker id, so ids must be unique within visibleMarkers.
        items(state.visibleMarkers, key = UserMarker::id) { marker ->
            val selected = marker.id in state.selectedIds
            // A long press starts selecting (for export or removal); while selecting, a tap toggles the row.
            Column(modifier = Modifier.fillMaxWidth()
                .combinedClickable(
                    onLongClick = MarkerRowClick(actions, marker),
                    onClick = if (state.isSelecting) MarkerRowClick(actions, marker) else MarkerRowAction(actions, marker),
                )
                .padding(vertical = 8.dp)) {
                // The tick prefix is the only sign of selection in a row.
                Text((if (selected) "✓ " else "") + marker.name, fontSize = 16.sp)
                // A row without an address falls back to its centroid coordinates, printed
                // latitude first.
                Text(marker.address.ifBlank { marker.coordinateText() }, fontSize = 12.sp)
            }
        }
    }
}

@Composable
private fun MarkerDetailPage(state: MarkerUiState, actions: MarkerActions) {
    // Nothing is drawn when there is no active marker, not even the back button.
    val marker = state.activeMarker ?: return
    TextButton(onClick = actions::closePage) { Text("返回") }
    Text(marker.name, fontSize = 20.sp)
    if (marker.description.isNotBlank()) Text(marker.description)
    Text(marker.address.ifBlank { marker.coordinateText() }, fontSize = 12.sp)
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        Button(onClick = actions::editSelectedMarker) { Text("编辑") }
        Button(onClick = actions::openDetailMap) { Text("地图") }
        Button(onClick = actions::requestNavigation) { Text("导航") }
    }
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        TextButton(onClick = actions::requestNearbyTracks) { Text("附近轨迹") }
        // Map download is offered only for area markers.
        if (marker.geometry is MarkerGeometry.Area) TextButton(onClick = actions::requestDownloadMap) { Text("下载地图") }
        TextButton(onClick = actions::deleteCurrentMarker) { Text("删除") }
    }
}

@Composable
private fun MarkerEditorPage(state: MarkerUiState, actions: MarkerActions) {
    val editor = state.editor
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        TextButton(onClick = actions::closePage) { Text("取消") }
        Button(onClick = actions::saveEditor) { Text("保存标记", fontSize = 16.sp) }
    }
    // Each keystroke goes through updateEditor as a copy of the editor state. The field shows
    // whatever state.editor holds afterwards, so typing appears only once the action writes the
    // change back.
    OutlinedTextField(value = editor.name, onValueChange = { v -> actions.updateEditor { it.copy(name = v) } },
        label = { Text("名称") }, modifier = Modifier.fillMaxWidth())
    OutlinedTextField(value = editor.description, onValueChange = { v -> actions.updateEditor { it.copy(description = v) } },
        label = { Text("描述") }, modifier = Modifier.fillMaxWidth())
    when (val geometry = editor.geometry) {
        is MarkerGeometry.Point -> {
            // Without an address, the point's own coordinates are shown, latitude first.
            Text(editor.address.ifBlank { formatCoordinate(geometry.coordinate.longitude, geometry.coordinate.latitude) }, fontSize = 12.sp)
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                TextButton(onClick = actions::editPointLocation) { Text("修改位置") }
                TextButton(onClick = actions::pickPhotos) { Text("相册") }
                TextButton(onClick = actions::takePhoto) { Text("拍照") }
            }
            // The /9 is display text only; nothing here limits the photo count.
            Text("照片 ${editor.photos.size}/9", fontSize = 12.sp)
        }
        is MarkerGeometry.Area -> {
            // While redrawing, the map centres on the last corner placed, or on the point
            // location's coordinate before the first tap. addAreaPoint receives WGS84 longitude
            // and then latitude from MarkerMap.
            if (state.isAreaRangeRedrawing) {
                // Each tap on the map adds a corner of the range.
                MarkerMap(point = null, ring = state.areaDraft, zoom = state.pointLocation.mapZoom,
                    center = state.areaDraft.lastOrNull() ?: state.pointLocation.coordinate, onTap = actions::addAreaPoint)
                Text("已绘制 ${state.areaDraft.size} 个点", fontSize = 12.sp)
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    TextButton(onClick = actions::removeLastPoint) { Text("撤销") }
                    TextButton(onClick = actions::clearAreaPoints) { Text("清除") }
                    Button(onClick = actions::applyAreaRange) { Text("保存范围", fontSize = 13.sp) }
                }
            } else {
                // Outside a redraw, only the vertex count is shown; the stored range itself is not
                // drawn on this page.
                Text("顶点 ${editor.vertexCount} 个", fontSize = 12.sp)
                TextButton(onClick = actions::openAreaRange) { Text("重新绘制", fontSize = 16.sp) }
            }
        }
    }
}

@Composable
private fun MarkerPointMapPage(state: MarkerUiState, actions: MarkerActions) {
    val location = state.pointLocation
    TextButton(onClick = { actions.handleBack() }) { Text("返回") }
    // The point is shown on the map; while placing or moving it, a tap on the map moves it there.
    val area = (state.activeMarker?.geometry as? MarkerGeometry.Area)
        ?.takeIf { location.purpose == MarkerPointMapPurpose.VIEW }?.polygons?.firstOrNull()?.firstOrNull().orEmpty()
    // Only in VIEW is a stored area outlined, and only the first ring of its first polygon. A VIEW
    // map also gets a null onTap, so taps do nothing. For the other purposes, movePointTo receives
    // null as its third argument.
    MarkerMap(point = location.coordinate, ring = area, zoom = location.mapZoom, center = location.coordinate,
        onTap = if (location.purpose == MarkerPointMapPurpose.VIEW) null else { lng: Double, lat: Double -> actions.movePointTo(lng, lat, null) })
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        TextButton(onClick = actions::zoomIn) { Text("放大") }
        TextButton(onClick = actions::zoomOut) { Text("缩小") }
    }
    // Printed latitude first, as formatCoordinate does everywhere.
    Text(formatCoordinate(location.coordinate.longitude, location.coordinate.latitude))
    if (location.address.isNotBlank()) Text(location.address, fontSize = 12.sp)
    // Every change of the search text calls searchPlaces; the rows below list whatever
    // location.searchResults holds, and tapping one calls applyPlaceResult.
    OutlinedTextField(value = location.searchQuery, onValueChange = actions::searchPlaces, label = { Text("搜索地点") }, modifier = Modifier.fillMaxWidth())
    location.searchResults.forEach { result ->
        Text(result.name + "  " + result.address, modifier = Modifier.fillMaxWidth().clickable { actions.applyPlaceResult(result) }.padding(vertical = 6.dp))
    }
    // Confirmation exists only when placing or moving a point; a VIEW map can only be left through
    // the back button.
    if (location.purpose != MarkerPointMapPurpose.VIEW) {
        Button(onClick = actions::confirmPointLocation) { Text("确定") }
    }
}

@Composable
private fun MarkerImportConfigPage(state: MarkerUiState, actions: MarkerActions) {
    val importState = state.importState
    TextButton(onClick = actions::dismissImport) { Text("取消") }
    // The title prefers the picked file's name, then the import source's name, and is otherwise
    // empty.
    Text(importState.file?.displayName ?: importState.source?.displayName.orEmpty(), fontSize = 16.sp)
    // The branches are checked in order. While preparing, neither errors nor options show. A
    // failure hides the route choice, and retry is offered only when canRetryPreparation is true.
    when {
        importState.isPreparing -> Text("正在读取导入文件，请稍等")
        importState.failureMessage != null -> {
            Text(importState.failureMessage)
            if (importState.canRetryPreparation) TextButton(onClick = actions::retryLastImport) { Text("重试") }
        }
        else -> {
            // Every SpatialImportRoute is listed, and a filled dot marks importState.route.
            SpatialImportRoute.entries.forEach { route ->
                Text((if (route == importState.route) "● " else "○ ") + route.label(),
                    modifier = Modifier.fillMaxWidth().clickable { actions.selectImportRoute(route) }.padding(vertical = 6.dp))
            }
            OutlinedTextField(value = importState.name, onValueChange = actions::setImportName, label = { Text("名称") }, modifier = Modifier.fillMaxWidth())
            if (state.isImporting) {
                // progress is read as a percentage: 40 fills the bar to 0.4.
                LinearProgressIndicator(progress = { importState.progress / 100f }, modifier = Modifier.fillMaxWidth())
                Text(importState.progressLabel, fontSize = 12.sp)
            } else {
                // While importing, the start button is removed rather than disabled.
                Button(onClick = actions::startSelectedImport) { Text("开始导入") }
            }
        }
    }
}

@Composable
private fun MarkerImportResultPage(state: MarkerUiState, actions: MarkerActions) {
    val importState = state.importState
    val report = importState.report
    // A failure message replaces the heading, and any report still shows below it.
    Text(importState.failureMessage ?: "导入完成", fontSize = 18.sp)
    if (report != null) {
        Text("标记 ${report.createdMarkerCount} 个，线路 ${report.routedLineCount} 条，图形 ${report.routedVectorCount} 个", fontSize = 12.sp)
        // Only the first 20 issues are listed; any beyond that are not shown.
        report.issues.take(20).forEach { Text(it.message, fontSize = 12.sp) }
    }
    Button(onClick = actions::finishImportRoute) { Text("完成") }
}

/**
 * The AMap view of the marker pages: a point, a ring (the drawn or stored range) and the camera on
 * center. Coordinates are kept in WGS84 and shown in AMap's GCJ-02; a tap hands back WGS84
 * longitude and latitude.
 */
@Composable
private fun MarkerMap(point: MarkerCoordinate?, ring: List<MarkerCoordinate>, zoom: Float, center: MarkerCoordinate, onTap: ((Double, Double) -> Unit)?) {
    // The factory calls onCreate with no saved state, and onRelease destroys the view when it
    // leaves composition. Each time update runs, it clears everything drawn before, redraws, and
    // moves the camera back to center at the given zoom.
    AndroidView(
        factory = { context -> MapView(context).apply { onCreate(null) } },
        modifier = Modifier.fillMaxWidth().height(280.dp).testTag("marker-map"),
        onRelease = { it.onDestroy() },
        update = { mapView ->
            val map = mapView.map
            map.clear()
            point?.let { map.addMarker(MarkerOptions().position(it.toMapLatLng())) }
            if (ring.size >= 3) {
                // Three or more points make a filled polygon, two make a line, and one or none
                // draw no shape. During a redraw (point null), for example, the first tap draws
                // nothing, the second a line and the third a polygon.
                map.addPolygon(PolygonOptions().addAll(ring.map { it.toMapLatLng() }).strokeWidth(4f).strokeColor(0xFF45C985.toInt()).fillColor(0x2E45C985))
            } else if (ring.size == 2) {
                map.addPolyline(PolylineOptions().addAll(ring.map { it.toMapLatLng() }).width(4f).color(0xFF45C985.toInt()))
            }
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(center.toMapLatLng(), zoom))
            map.setOnMapClickListener(onTap?.let { tap ->
                com.amap.api.maps.AMap.OnMapClickListener { tapped ->
                    val (latitude, longitude) = OverlayUtil.gcj02ToGps84(tapped.latitude, tapped.longitude)
                    // The tapped position is converted from GCJ-02 back to WGS84 and handed on
                    // longitude first. A null onTap sets a null listener, clearing any earlier
                    // one.
                    tap(longitude, latitude)
                }
            })
        },
    )
}

/**
 * Converts WGS84 to GCJ-02 for drawing; OverlayUtil returns latitude, then longitude.
 */
private fun MarkerCoordinate.toMapLatLng(): LatLng = OverlayUtil.gps84ToGcj02(latitude, longitude).let { (lat, lng) -> LatLng(lat, lng) }

/**
 * The when has no else branch, so a new SpatialImportRoute must get a label here before this
 * compiles.
 */
private fun SpatialImportRoute.label(): String = when (this) {
    SpatialImportRoute.MARKERS -> "导入为标记"
    SpatialImportRoute.TRACK_SELF -> "我的轨迹"
    SpatialImportRoute.TRACK_PLANNED -> "规划路线"
    SpatialImportRoute.TRACK_OTHER -> "他人轨迹"
    SpatialImportRoute.VECTOR -> "图层"
    SpatialImportRoute.OFFLINE_MAP -> "离线地图"
}

/**
 * Uses the centroid, so an area marker shows its centre.
 */
private fun UserMarker.coordinateText(): String = formatCoordinate(centroid.longitude, centroid.latitude)

/**
 * Arguments come longitude first but print latitude first with six decimals, and Locale.US keeps
 * the dot separator: (120.1, 30.25) prints "30.250000, 120.100000".
 */
private fun formatCoordinate(longitude: Double, latitude: Double): String =
    String.format(Locale.US, "%.6f, %.6f", latitude, longitude)
