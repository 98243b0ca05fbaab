/*
 * Shows the user's imported spatial layers as a Compose screen with three pages: a sortable list
 * with multi-select, a read-only detail page and an edit form. SpatialLayerApp merges vector and
 * raster layers from SpatialLayerState into one LayerRow list, then picks the page from state.page
 * and the active key. Every user action goes to SpatialLayerViewModel or to the host callbacks
 * (finish, import, map, upload, export), and the screen only redraws from the next state. Back
 * presses go first to handleBack, whose Boolean result decides whether the host is asked to
 * finish. The CRS picker and the unsaved-changes dialog are drawn over the edit page inside the
 * same root Box.
 */
package com.brivelin.sixfootPro.biz.marker

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Checkbox
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.stateDescription
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.brivelin.sixfoot.R
import com.brivelin.sixfootPro.ui.compose.SixfootTheme

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Root composable; all page switching happens here from state.page, state.active and
 * state.selecting, so callers only supply state and callbacks.
 */
@Composable
internal fun SpatialLayerApp(state: SpatialLayerState, actions: SpatialLayerViewModel, onFinish: () -> Unit, onImport: () -> Unit, onMap: (SpatialLayerKey) -> Unit, onUpload: () -> Unit, onExport: (Set<SpatialLayerKey>) -> Unit) {
    // Vector and raster rows are built with different sources for the same slots. Rasters get a
    // fixed "GeoTIFF" format and pass whether they are the activeRasterSource as the last
    // argument, where vectors pass overlayEnabled. The combined list is ordered newest first by
    // creation time, so a raster imported after a vector appears above it.
    val rows = (state.vectors.map { LayerRow(SpatialLayerKey(it.id, false), it.name, it.description, it.sourceFormat, it.coordinateReferenceSystem, it.sizeBytes, it.createdAtMillis, it.overlayEnabled) } +
        state.rasters.map { LayerRow(SpatialLayerKey(it.id, true), it.name, it.description, "GeoTIFF", it.sourceCrs, it.sizeBytes, it.createdAtMillis, state.activeRasterSource == it.id) }).sortedByDescending { it.created }
    // singleOrNull yields null both when no row matches state.active and when more than one does;
    // in either case the list is shown even if state.page is DETAIL or EDIT.
    val row = rows.singleOrNull { it.key == state.active }
    SixfootTheme(false) {
        Box(Modifier.fillMaxSize().background(Color.White).statusBarsPadding().semantics { }) {
            Column(Modifier.fillMaxSize()) {
            // The detail and edit pages need a resolved row, so a stale active key safely drops
            // back to the list branch below.
            if (state.page != SpatialLayerPage.LIST && row != null) {
                if (state.page == SpatialLayerPage.EDIT) LayerEdit(state, row, actions) else LayerDetail(state, row, actions, onMap, onUpload)
            } else {
                // The title becomes a live count while selecting, e.g. three picked rows give "已选择
                // 3 项". Back is offered to handleBack first, and onFinish runs only when it
                // returns false, meaning nothing inside the screen consumed the press.
                MarkerTopBar(if (state.selecting) "已选择 ${state.selected.size} 项" else "我的图层", { actions.handleBack().also { if (!it) onFinish() } }, action = { Text(if (state.selecting) "完成" else "", color = Accent, fontSize = 14.sp) })
                Box(Modifier.weight(1f).fillMaxWidth().background(Color(0xFFF5F6F6))) {
                // The 86dp bottom padding keeps the last card clear of the floating import button
                // and the selection bar drawn over the list.
                LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(start = 12.dp, top = 13.dp, end = 12.dp, bottom = 86.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
                    items(rows, key = { it.key.id }) { row ->
                        Row(Modifier.fillMaxWidth().height(74.dp).clip(RoundedCornerShape(12.dp)).background(Color.White).then(if (state.selecting && state.selected.contains(row.key)) Modifier.border(2.dp, Accent, RoundedCornerShape(12.dp)) else Modifier).testTag("spatial-layer-row.${row.fileName}").semantics { stateDescription = if (state.selecting) { if (state.selected.contains(row.key)) "已选中" else "未选中" } else "" }.clickable { if (state.selecting) actions.toggle(row.key) else if (!actions.handleBack()) actions.open(row.key) }.padding(horizontal = 11.dp)) {
                            MarkerIcon(row.iconRes, null, Modifier.size(24.dp))
                            Column(Modifier.padding(start = 10.dp).weight(1f)) {
                                Text(row.fileName, lineHeight = 19.sp, fontSize = 15.sp, fontWeight = FontWeight.SemiBold, color = Color(0xFF262626), maxLines = 1, overflow = TextOverflow.Ellipsis)
                                // Subtitle joins type, size and import time with " · ", e.g.
                                // "GeoTIFF · 1.50 MB · 2021-05-03 14:07". Locale.ROOT keeps the
                                // digits and separators fixed regardless of device locale.
                                Text(listOf(row.typeLabel, formatLayerMegabytes(row.size), SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT).format(Date(row.created))).joinToString(" · "), lineHeight = 17.sp, fontSize = 11.sp, color = Color(0xFF909090))
                                // The CRS line is omitted for an empty CRS string rather than
                                // showing a blank entry.
                                if (row.crs.isNotEmpty()) Text(crsDisplayName(row.crs), lineHeight = 17.sp, fontSize = 11.sp, color = Accent)
                            }
                            // Marks rows that are currently overlaid, or for rasters currently
                            // used as the map source.
                            if (row.loaded) LayerStatusIcon(R.drawable.ic_marker_layers_3, "叠加", Accent)
                            // In selection mode the trailing slot is a checkbox wired to the same
                            // toggle as the row tap; otherwise it is a chevron.
                            if (state.selecting) Checkbox(state.selected.contains(row.key), { actions.toggle(row.key) }, Modifier.testTag("spatial-layer-choice.${row.fileName}")) else MarkerIcon(R.drawable.ic_marker_chevron_right, null, Modifier.size(18.dp))
                        }
                    }
                    // Empty-state placeholder is an extra list item, so it scrolls with the list
                    // and uses the same content padding.
                    if (rows.isEmpty()) item { Box(Modifier.fillMaxWidth().padding(vertical = 72.dp), contentAlignment = Alignment.TopCenter) { Column(horizontalAlignment = Alignment.CenterHorizontally) { MarkerIcon(R.drawable.ic_marker_layers, null, Modifier.size(34.dp), tint = Color(0xFFCDCDCD)); Spacer(Modifier.height(14.dp)); Text("暂无图层", lineHeight = 18.sp, fontSize = 13.sp, color = Color(0xFFA5A5A5)) } } }
                }
                // The import button is hidden while selecting so it does not overlap the selection
                // action bar.
                if (!state.selecting) MarkerIcon(R.drawable.ic_marker_plus, "导入图层", Modifier.align(Alignment.BottomEnd).navigationBarsPadding().padding(end = 18.dp, bottom = 20.dp).size(54.dp).clip(CircleShape).background(Accent), onImport, Color.White)
                // Selection action bar pinned to the bottom of the list area, with a nearly opaque
                // background so list rows behind it stay faintly visible.
                if (state.selecting) Column(Modifier.align(Alignment.BottomCenter).fillMaxWidth().background(Color(0xFAFFFFFF)).navigationBarsPadding()) {
                    Box(Modifier.fillMaxWidth().height(1.dp).background(Color(0xFFE8EBE9)))
                    Row(Modifier.fillMaxWidth().height(66.dp).padding(horizontal = 10.dp, vertical = 7.dp)) {
                        // The label reflects the whole selection: if the view model reports the
                        // selected overlays as enabled, the same button turns them off. It is
                        // disabled while state.busy to avoid stacking overlay requests.
                        LayerAction(if (actions.areSelectedOverlaysEnabled()) "取消叠加" else "叠加", R.drawable.ic_marker_layers_3, Modifier.weight(1f), enabled = !state.busy, fontSize = 16) { actions.toggleSelectedOverlays() }
                        LayerAction("上传", R.drawable.ic_spatial_cloud_upload, Modifier.weight(1f), enabled = false, fontSize = 16, click = onUpload)
                        LayerAction("更多", R.drawable.ic_spatial_ellipsis, Modifier.weight(1f), enabled = !state.busy, fontSize = 16) { actions.enableSelectionMode() }
                    }
                }
                // Menu drawn last in the Box so it sits above the list and bar. The full-size
                // clickable Box behind it closes the menu on any outside tap.
                if (state.moreMenu) {
                    Box(Modifier.fillMaxSize().clickable(onClick = actions::dismissMoreMenu))
                    Column(
                        Modifier
                            .align(Alignment.BottomEnd)
                            .navigationBarsPadding()
                            .padding(end = 16.dp, bottom = 76.dp)
                            .width(142.dp)
                            .clip(RoundedCornerShape(13.dp))
                            .background(Color.White)
                            .border(1.dp, Color(0xFFE4E9E6), RoundedCornerShape(13.dp))
                            .padding(horizontal = 10.dp, vertical = 5.dp)
                    ) {
                        // Index decides the action: index 2 removes the selection, and indices 0
                        // and 1 both hand state.selected to onExport. The menu is dismissed before
                        // either call runs.
                        listOf("导出", "分享", "删除").forEachIndexed { index, label ->
                            Box(
                                Modifier
                                    .fillMaxWidth()
                                    .height(42.dp)
                                    .clickable { actions.dismissMoreMenu(); if (index == 2) actions.removeSelected() else onExport(state.selected) }
                                    .padding(horizontal = 8.dp),
                                contentAlignment = Alignment.CenterStart
                            ) { Text(label, lineHeight = 22.sp, fontSize = 16.sp, color = if (index == 2) Color(0xFFEF4F4F) else Color(0xFF3F4642)) }
                            // Dividers go only between items, so three labels produce two lines.
                            if (index < 2) Box(Modifier.fillMaxWidth().height(1.dp).background(Color(0xFFE8ECE9)))
                        }
                    }
                }
                }
            }
            }
            // Drawn in the root Box after the page Column, so the picker overlays the edit form
            // instead of pushing it down.
            if (state.page == SpatialLayerPage.EDIT && state.crsPicker) LayerCrsPicker(state, actions)
            // The dialog's discard, dismiss and save callbacks map straight onto view-model
            // methods; whether it shows is controlled by state.showUnsavedEditDialog.
            if (state.page == SpatialLayerPage.EDIT && state.showUnsavedEditDialog) unsavedEditDialog(actions::discardEdit, actions::dismissUnsavedEditDialog, actions::save)
        }
    }
}

/**
 * Icon-over-label button filling its weighted slot. With enabled false both tint and text drop to
 * 38% alpha and taps are ignored by clickable.
 */
@Composable
private fun LayerAction(label: String, icon: Int, modifier: Modifier, color: Color = labelColor, enabled: Boolean = true, fontSize: Int = 13, click: () -> Unit) {
    val active = if (enabled) color else color.copy(alpha = .38f)
    Column(modifier.fillMaxHeight().clickable(enabled = enabled, onClick = click), Arrangement.Center, Alignment.CenterHorizontally) {
        MarkerIcon(icon, null, Modifier.size(20.dp), tint = active)
        Text(label, Modifier.padding(top = 4.dp), lineHeight = 20.sp, fontSize = fontSize.sp, color = active)
    }
}

@Composable
private fun LayerStatusIcon(icon: Int, description: String, tint: Color) {
    // The fixed 18×20dp box centers the 16dp icon so status icons take the same width in every
    // row.
    Box(Modifier.size(18.dp, 20.dp), contentAlignment = Alignment.Center) {
        MarkerIcon(icon, description, Modifier.size(16.dp), tint = tint)
    }
}

/**
 * Detail page for one resolved row. Its scrollable body takes the remaining height via weight(1f),
 * keeping the 76dp action bar fixed at the bottom.
 */
@Composable
private fun LayerDetail(state: SpatialLayerState, row: LayerRow, model: SpatialLayerViewModel, onMap: (SpatialLayerKey) -> Unit, onUpload: () -> Unit) {
    // Unlike the list page, the back result is ignored here because handleBack is expected to
    // return to the list.
    MarkerTopBar("图层详情", { model.handleBack() })
    Box(Modifier.fillMaxSize().background(Color(0xFFF5F6F6))) {
    Column(Modifier.fillMaxSize()) {
    Column(
        Modifier
            .weight(1f)
            .fillMaxWidth()
            .verticalScroll(rememberScrollState())
            .padding(start = 11.dp, top = 12.dp, end = 11.dp, bottom = 28.dp)
    ) {
        Row(
            Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(16.dp))
                .background(Color.White)
                .padding(start = 17.dp, top = 14.dp, end = 17.dp, bottom = 14.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Box(Modifier.size(46.dp).clip(RoundedCornerShape(14.dp)).background(Color(0xFFEAF8F0)), contentAlignment = Alignment.Center) {
                MarkerIcon(row.iconRes, null, Modifier.size(24.dp), tint = Color(0xFF33B873))
            }
            Spacer(Modifier.width(12.dp))
            Text(
                row.fileName,
                modifier = Modifier.weight(1f),
                fontSize = 17.sp,
                lineHeight = 24.sp,
                fontWeight = FontWeight.Medium,
                color = Color(0xFF252B27)
            )
        }
        // The description card is skipped for blank text, including whitespace only.
        if (row.description.isNotBlank()) LayerSection(verticalPadding = 12) {
            Text("描述", lineHeight = 20.sp, fontSize = 15.sp, color = labelColor)
            Text(row.description, Modifier.padding(top = 9.dp), lineHeight = 20.sp, fontSize = 15.sp, color = Color(0xFF666666))
        }
        // Tapping the row passes the layer's key to the host's map callback; the test tag lets UI
        // tests find it.
        LayerSection(horizontalPadding = 12) {
            Row(
                Modifier
                    .fillMaxWidth()
                    .height(58.dp)
                    .clickable { onMap(row.key) }
                    .testTag("spatial-layer-map")
                    .padding(vertical = 7.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Column(Modifier.weight(1f)) {
                    Text("地图位置", lineHeight = 20.sp, fontSize = 15.sp, color = labelColor)
                    Text("查看图层范围", lineHeight = 18.sp, fontSize = 12.sp, color = secondaryTextColor)
                }
                MarkerIcon(R.drawable.ic_marker_chevron_right, null, Modifier.size(18.dp))
            }
        }
        LayerSection {
            // Joins type label, formatted source format and a third part: "栅格影像" for rasters, or
            // the geometry types joined with "、" for vectors. That last part is empty until
            // state.geometrySummary is loaded.
            LayerTechnicalRow("类型", row.typeLabel + " · " + toFormatLabel(row.format) + " · " + if (row.key.raster) "栅格影像" else state.geometrySummary?.geometryTypes?.joinToString("、", transform = ::geometryTypeLabel).orEmpty())
            LayerTechnicalRow("坐标系", crsDisplayName(row.crs))
            // Rasters show resolution computed from state.rasterDimensions and the raster's bounds
            // and source CRS. The value is empty if the dimensions are not loaded or the id has no
            // single matching raster. Vectors show the feature count, also empty until the summary
            // exists.
            LayerTechnicalRow(if (row.key.raster) "分辨率" else "要素", if (row.key.raster) state.rasterDimensions?.let { (w, h) -> state.rasters.singleOrNull { it.id == row.key.id }?.let { describeResolution(it.bounds, it.sourceCrs, w, h) } }.orEmpty() else state.geometrySummary?.featureCount?.toString().orEmpty())
            LayerTechnicalRow("占用", formatLayerMegabytes(row.size))
            LayerTechnicalRow("导入时间", SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT).format(Date(row.created)), last = true)
        }
    }
        Row(Modifier.fillMaxWidth().background(Color.White).navigationBarsPadding().height(76.dp)) {
            // For a raster the primary action makes it the map source. For a vector it flips the
            // overlay, sending !row.loaded.
            val primaryLabel = if (row.key.raster) "使用该图源" else if (row.loaded) "取消叠加" else "叠加"
            LayerAction(primaryLabel, if (row.key.raster) R.drawable.ic_spatial_image else if (row.loaded) R.drawable.ic_spatial_eye_off else R.drawable.ic_marker_layers_3, Modifier.weight(1f).testTag("spatial-layer-detail-primary").semantics { contentDescription = if (row.key.raster) "使用该图源" else if (row.loaded) "取消叠加" else "叠加" }) { if (row.key.raster) model.useRaster(row.key.id) else model.setOverlayEnabled(row.key.id, !row.loaded) }
            // Unlike the selection bar, upload here stays enabled and calls the host callback
            // directly.
            LayerAction("上传", R.drawable.ic_spatial_cloud_upload, Modifier.weight(1f), click = onUpload)
            // Deletes only this layer through removeLayer; the list's multi-delete uses
            // removeSelected instead.
            LayerAction("删除", R.drawable.ic_marker_trash, Modifier.weight(1f), Color(0xFFEF5353)) { model.removeLayer(row.key) }
        }
    }
        // The 92dp bottom padding lifts the edit button above the 76dp action bar; it floats over
        // the scrolling body.
        MarkerIcon(R.drawable.ic_marker_pencil, "编辑图层", Modifier.align(Alignment.BottomEnd).navigationBarsPadding().padding(end = 16.dp, bottom = 92.dp).size(48.dp).clip(CircleShape).background(Color.White).border(1.dp, Color(0xFFE1E8E4), CircleShape), model::edit, Accent)
    }
}

/**
 * Card wrapper for detail sections. The top padding is applied before clip and background, so it
 * becomes a 10dp gap between cards rather than space inside them.
 */
@Composable
private fun LayerSection(horizontalPadding: Int = 14, verticalPadding: Int = 0, content: @Composable ColumnScope.() -> Unit) {
    Column(
        Modifier
            .fillMaxWidth()
            .padding(top = 10.dp)
            .clip(RoundedCornerShape(16.dp))
            .background(Color.White)
            .padding(horizontal = horizontalPadding.dp, vertical = verticalPadding.dp),
        content = content
    )
}

/**
 * One label/value line with test tags built from the label, e.g. "spatial-layer-fact-value.坐标系",
 * so tests can read each fact.
 */
@Composable
private fun LayerTechnicalRow(label: String, value: String, last: Boolean = false) {
    Box(Modifier.fillMaxWidth().heightIn(min = 54.dp).testTag("spatial-layer-fact.$label")) {
        Row(Modifier.fillMaxWidth().heightIn(min = 54.dp).padding(vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
            // The fixed 78dp label width keeps the right-aligned values starting at the same
            // column across rows.
            Text(label, Modifier.width(78.dp), lineHeight = 20.sp, fontSize = 15.sp, color = labelColor)
            Spacer(Modifier.width(8.dp))
            Text(
                value,
                Modifier.weight(1f).testTag("spatial-layer-fact-value.$label"),
                lineHeight = 20.sp,
                fontSize = 15.sp,
                color = Color(0xFF666666),
                textAlign = TextAlign.End
            )
        }
        // The divider is drawn inside the row's own box at the bottom edge; last = true drops it
        // so the card does not end with a line.
        if (!last) Box(Modifier.align(Alignment.BottomCenter).fillMaxWidth().height(1.dp).background(Color(0xFFF1F3F2)))
    }
}

@Composable
private fun LayerCrsPicker(state: SpatialLayerState, model: SpatialLayerViewModel) {
    // Dismissal goes through handleBack, so the view model decides how closing the sheet affects
    // the edit state.
    MarkerBottomSheet({ model.handleBack() }, "选择坐标系", true) {
        listOf("EPSG:4490" to "CGCS2000", "EPSG:4326" to "WGS84", "EPSG:3857" to "Web Mercator").forEach { (code, name) ->
            val selected = state.crs == code || state.crs == name
            Row(
                Modifier
                    .fillMaxWidth()
                    .padding(bottom = 7.dp)
                    .height(47.dp)
                    .clip(RoundedCornerShape(11.dp))
                    .background(if (selected) Color(0xFFEEFAF4) else Color(0xFFF5F7F6))
                    .border(1.dp, if (selected) Color(0xFF78D6A4) else Color.Transparent, RoundedCornerShape(11.dp))
                    .clickable { model.setCrs(code) }
                    .padding(horizontal = 13.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Column(Modifier.weight(1f)) {
                    Text(name, lineHeight = 22.sp, fontSize = 16.sp, fontWeight = FontWeight.Bold, color = if (selected) Color(0xFF159458) else Color(0xFF39403B))
                    Text(code, Modifier.padding(top = 3.dp), lineHeight = 20.sp, fontSize = 14.sp, color = Color(0xFF939A96))
                }
                if (selected) MarkerIcon(R.drawable.ic_marker_check, null, Modifier.size(16.dp), tint = Color(0xFF159458))
            }
        }
    }
}

/**
 * Edit form bound to the draft name, description and CRS in state rather than the row's saved
 * values. Only the file extension and the raster flag come from row.
 */
@Composable
private fun LayerEdit(state: SpatialLayerState, row: LayerRow, model: SpatialLayerViewModel) {
    // Saving is a plain clickable Text in the top bar; back goes to handleBack, which can show the
    // unsaved-changes dialog.
    MarkerTopBar("编辑图层", { model.handleBack() }, action = { Text("保存", Modifier.testTag("spatial-layer-save").clickable(onClick = model::save), fontSize = 14.sp, color = Accent) })
    Column(
        Modifier
            .fillMaxSize()
            .background(Color(0xFFF5F6F6))
            .verticalScroll(rememberScrollState())
            .padding(start = 11.dp, top = 12.dp, end = 11.dp, bottom = 92.dp)
    ) {
        Column(Modifier.fillMaxWidth().clip(RoundedCornerShape(14.dp)).background(Color.White).padding(horizontal = 14.dp, vertical = 4.dp)) {
            LayerEditField("名称") {
                Row(Modifier.fillMaxWidth().border(1.dp, Color(0xFFDFE6E1), RoundedCornerShape(10.dp)).clip(RoundedCornerShape(10.dp)).background(Color(0xFFF8FAF9)), verticalAlignment = Alignment.CenterVertically) {
                    // Single-line name field; the extension is shown as a separate fixed suffix,
                    // so the user edits only the base name.
                    LayerTextField(state.name, model::setName, Modifier.weight(1f).testTag("spatial-layer-edit-name"), true)
                    Text(row.fileExtension, Modifier.padding(start = 8.dp, end = 12.dp), fontSize = 12.sp, color = secondaryTextColor)
                }
            }
            LayerEditField("描述") {
                LayerTextField(state.description, model::setRemark, Modifier.fillMaxWidth().heightIn(min = 104.dp).border(1.dp, Color(0xFFDFE6E1), RoundedCornerShape(10.dp)).clip(RoundedCornerShape(10.dp)).background(Color(0xFFF8FAF9)).testTag("spatial-layer-edit-description"), false)
            }
            // Passing true here only suppresses the trailing divider after the last field.
            LayerEditField("坐标系", true) {
                Row(
                    Modifier
                        .fillMaxWidth()
                        .height(42.dp)
                        .border(1.dp, Color(0xFFDFE6E1), RoundedCornerShape(10.dp))
                        .clip(RoundedCornerShape(10.dp))
                        .background(if (row.key.raster) Color(0xFFF1F3F2) else Color(0xFFF8FAF9))
                        .testTag("spatial-layer-edit-crs")
                        .clickable(enabled = !row.key.raster, onClick = model::openCrsPicker)
                        .padding(horizontal = 11.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(crsDisplayName(state.crs), Modifier.weight(1f), lineHeight = 20.sp, fontSize = 16.sp, color = Color(0xFF666666))
                    MarkerIcon(if (row.key.raster) R.drawable.ic_spatial_lock else R.drawable.ic_marker_chevron_down, null, Modifier.size(17.dp))
                }
            }
        }
        // The hint text swaps with the layer kind to explain why the CRS is locked or where the
        // default comes from.
        Text(if (row.key.raster) "坐标系由 GeoTIFF 文件识别，仅供查看，不能修改。" else "坐标系默认使用 SHP 文件识别结果，可从常用坐标系中选择。", Modifier.padding(top = 11.dp), lineHeight = 20.sp, fontSize = 14.sp, color = secondaryTextColor)
    }
}

/**
 * Labeled block for the edit form. The divider is emitted after the Column, into the caller's
 * Column, so it separates this field from the next one.
 */
@Composable
private fun LayerEditField(label: String, disabled: Boolean = false, content: @Composable () -> Unit) {
    Column(Modifier.fillMaxWidth().padding(vertical = 12.dp), verticalArrangement = Arrangement.Top) {
        Text(label, lineHeight = 20.sp, fontSize = 16.sp, color = labelColor)
        Spacer(Modifier.height(7.dp))
        content()
    }
    if (!disabled) Box(Modifier.fillMaxWidth().height(1.dp).background(Color(0xFFEFF2F0)))
}

@Composable
private fun LayerTextField(value: String, onValue: (String) -> Unit, modifier: Modifier, singleLine: Boolean) {
    // The inner padding is chained after the caller's modifier, so it lands inside any border and
    // background the caller set.
    BasicTextField(value, onValue, modifier.padding(horizontal = 11.dp, vertical = 10.dp), textStyle = TextStyle(Color(0xFF666666), 16.sp, lineHeight = 20.sp), singleLine = singleLine, cursorBrush = SolidColor(Accent))
}

/**
 * Accent green shared by buttons, borders, the cursor and CRS text on this screen.
 */
private val Accent = Color(0xFF4DBF7C)
private val labelColor = Color(0xFF333333)
private val secondaryTextColor = Color(0xFF999999)

/**
 * Maps the three picker codes to names; any other value passes through unchanged, e.g.
 * "EPSG:32650" is shown as is.
 */
private fun crsDisplayName(value: String): String = when (value) {
    "EPSG:4490" -> "CGCS2000"
    "EPSG:4326" -> "WGS84"
    "EPSG:3857" -> "Web Mercator"
    else -> value
}

/**
 * Divides by 1,048,576, so 5,242,880 bytes gives "5.00 MB". Locale.ROOT keeps the decimal
 * separator a dot on every device.
 */
private fun formatLayerMegabytes(bytes: Long): String = String.format(Locale.ROOT, "%.2f MB", bytes / 1_048_576.0)
