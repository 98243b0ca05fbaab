/*
 * Draws a map screen for picking an offline download area as a rectangle or a polygon. Nearly
 * every action goes out through callbacks; the one thing it keeps locally is the last rectangle
 * the map reported. Each recomposition reads the selection snapshot from the state and works out a
 * live geometry for the map. It then works out a confirmation geometry that also drives the
 * confirm button. Overlaid controls switch the mode, pick the source, locate, zoom and undo
 * points, and a bottom bar holds undo, reset and confirm.
 */
package com.brivelin.sixfootPro.biz.marker

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.brivelin.sixfoot.R
import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaGeometry
import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaPoint
import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaSelectionMode

import java.util.Locale

/**
 * The screen holds no selection logic of its own and only re-renders from state. The caller must
 * feed each callback's effect back through state, or the UI will not change.
 */
@Composable
fun OfflineAreaSelectionScreen(
    state: OfflineAreaSelectorState,
    onBack: () -> Unit,
    onMode: (OfflineAreaSelectionMode) -> Unit,
    onPoint: (OfflineAreaPoint) -> Unit,
    onCamera: (OfflineAreaPoint, Double) -> Unit,
    onRectangle: (OfflineAreaGeometry) -> Unit,
    onDragStart: (Int) -> Unit,
    onCorner: (OfflineAreaPoint) -> Unit,
    onDragEnd: () -> Unit,
    onUndoPoint: () -> Unit,
    onUndo: () -> Unit,
    onReset: () -> Unit,
    onSources: () -> Unit,
    onLocate: () -> Unit,
    onZoom: (Double) -> Unit,
    onUserInteraction: () -> Unit,
    onConfirm: (OfflineAreaGeometry) -> Unit
) {
    val selection = state.selectionState.snapshot
    val rectangleMode = selection.selectionMode == OfflineAreaSelectionMode.RECTANGLE
    // This is null when no option's identifier equals sourceIdentifier. The map then gets no
    // source and confirm stays disabled.
    val selectedSource = state.sourceOptions.firstOrNull { it.identifier == state.sourceIdentifier }?.mapSource
    // This holds the last rectangle from onRectangleChanged across recompositions. It stands in
    // for the rectangle when the snapshot has none yet.
    val rectangleFallback = remember { mutableStateOf<OfflineAreaGeometry?>(null) }
    // The elvis belongs to the else branch, so it only applies in polygon mode. Rectangle mode
    // uses rectangleGeometry as it is. Polygon mode uses polygonGeometryValue, or builds a
    // geometry from the point list once it has three or more points. For example, two points give
    // null.
    val liveGeometry = if (rectangleMode) selection.rectangleGeometry else selection.polygonGeometryValue
        ?: selection.polygonPointList.takeIf { it.size >= 3 }?.let { OfflineAreaGeometry(it) }
    // The fallback is only used in rectangle mode. In polygon mode there is nothing to confirm
    // until the live geometry exists.
    val confirmationGeometry = liveGeometry ?: if (rectangleMode) rectangleFallback.value else null
    // A null result from validate() counts as valid. The separate null check is still needed,
    // because a null geometry's safe call also yields null.
    val canConfirm = !state.isLoading && selectedSource != null &&
        confirmationGeometry?.validate() == null && confirmationGeometry != null
    Column(
        Modifier
            .fillMaxSize()
            .background(Color.White)
            .safeDrawingPadding()
            .semantics { }
            .testTag("offline.area.selector")
    ) {
        // The top bar shows the title and sends its back action to onBack.
        OfflineAreaTopBar("选择下载区域", onBack)
        Box(Modifier.weight(1f)) {
            // The map is drawn from liveGeometry only, never from the fallback. In rectangle mode
            // the map gets no polygon points, a fresh screen rectangle and the shape editor. In
            // polygon mode it gets the points and no screen rectangle.
            OfflineAreaMapView(
                source = selectedSource,
                cameraCommand = state.cameraCommand,
                rectangleGeometry = liveGeometry,
                polygonPoints = if (rectangleMode) emptyList() else selection.polygonPointList,
                screenRectangle = if (rectangleMode) OfflineAreaScreenRectangle() else null,
                onShapePoint = onPoint,
                onCameraChanged = onCamera,
                onRectangleChanged = { rectangleFallback.value = it; onRectangle(it) },
                onCornerDragStart = onDragStart,
                onCornerDrag = onCorner,
                onCornerDragEnd = onDragEnd,
                modifier = Modifier.fillMaxSize(),
                showShapeEditor = rectangleMode,
                onFirstPaint = onUserInteraction
            )
            Row(
                Modifier.align(Alignment.TopCenter).padding(top = 12.dp)
                    .clip(RoundedCornerShape(18.dp))
                    .background(Color(0xB319251E)).padding(3.dp),
                horizontalArrangement = Arrangement.spacedBy(3.dp)
            ) {
                // Each segment is active when its mode equals the snapshot's mode. Its test tag is
                // built from the enum name, such as offline.area.shape.RECTANGLE.
                listOf("矩形框选" to OfflineAreaSelectionMode.RECTANGLE, "多边形" to OfflineAreaSelectionMode.POLYGON).forEach { (label, mode) ->
                    val active = selection.selectionMode == mode
                    Box(
                        Modifier
                            .height(36.dp)
                            .clip(RoundedCornerShape(15.dp))
                            .background(if (active) Color.White else Color.Transparent)
                            .clickable { onMode(mode) }
                            .padding(horizontal = 14.dp)
                            .testTag("offline.area.shape.${mode.name}"),
                        contentAlignment = Alignment.Center
                    ) {
                        Text(label, color = if (active) Color(0xFF179B59) else Color.White, fontSize = 16.sp, fontWeight = if (active) FontWeight.SemiBold else FontWeight.Normal)
                    }
                }
            }
            Column(
                Modifier.align(Alignment.BottomStart).padding(start = 10.dp, bottom = 16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                // The two left tools just forward their taps to onSources and onLocate.
                OfflineMapTool(R.drawable.ic_spatial_copy, "选择地图", "offline.area.source", onSources)
                OfflineMapTool(R.drawable.ic_spatial_crosshair, "定位到上次位置", "offline.area.locate", onLocate)
            }
            Column(
                Modifier.align(Alignment.BottomEnd).padding(end = 10.dp, bottom = 16.dp)
                    .clip(RoundedCornerShape(6.dp)).background(Color(0xBF161D19)),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The zoom buttons call onZoom with 1.0 and -1.0. Passing selected = true makes
                // their own background transparent, so the column's shared dark background shows
                // through.
                OfflineMapTool(R.drawable.ic_marker_plus, "放大", "offline.area.zoomIn", { onZoom(1.0) }, true)
                Box(Modifier.size(width = 45.dp, height = 28.dp), contentAlignment = Alignment.Center) {
                    // Locale.ROOT keeps a dot as the decimal mark on every device locale. A zoom
                    // of 12.34 shows as "12.3".
                    Text(
                        String.format(Locale.ROOT, "%.1f", selection.zoomLevel),
                        modifier = Modifier.testTag("offline.area.zoom"),
                        color = Color.White,
                        fontSize = 16.sp
                    )
                }
                OfflineMapTool(R.drawable.ic_spatial_minus, "缩小", "offline.area.zoomOut", { onZoom(-1.0) }, true)
            }
            // Undoing a single point only makes sense for polygons, so this button is hidden in
            // rectangle mode. Its bottom padding places it above the zoom column.
            if (!rectangleMode) Box(Modifier.align(Alignment.BottomEnd).padding(end = 13.dp, bottom = 74.dp)
                .size(42.dp).clip(RoundedCornerShape(10.dp)).background(Color(0xBD161D19)).clickable { onUndoPoint() }.testTag("offline.area.undoPoint"),
                contentAlignment = Alignment.Center) { Icon(painterResource(R.drawable.ic_spatial_undo_2), "撤销上一点", modifier = Modifier.size(22.dp), tint = Color.White) }
            // Any error text sits above the bottom bar and is drawn only while errorMessage is
            // non-null.
            state.errorMessage?.let {
                Text(
                    it,
                    modifier = Modifier.align(Alignment.BottomCenter).padding(horizontal = 16.dp).padding(bottom = 140.dp)
                        .background(Color.White.copy(alpha = 0.92f)).testTag("offline.area.error"),
                    color = Color(0xFFEF5353),
                    fontSize = 13.sp
                )
            }
        }
        Row(
            Modifier.fillMaxWidth().height(65.dp).padding(horizontal = 17.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Undo and reset are sent unchanged to onUndo and onReset.
            OfflineSelectionCommand("撤回", "offline.area.undo", onUndo, Modifier.width(76.dp))
            OfflineSelectionCommand("重置", "offline.area.reset", onReset, Modifier.width(76.dp))
            // The button keeps its gradient even when disabled; only clicking is turned off while
            // canConfirm is false. The let call re-checks the geometry before passing it to
            // onConfirm.
            Box(Modifier.weight(1f).height(43.dp).clip(RoundedCornerShape(23.dp)).background(
                Brush.horizontalGradient(listOf(Color(0xFF45DF9B), Color(0xFF78EF47)))
            ).clickable(enabled = canConfirm) { confirmationGeometry?.let(onConfirm) }.testTag("offline.area.confirm"), contentAlignment = Alignment.Center) {
                Text("确定", color = Color(0xFF26312B), fontSize = 16.sp)
            }
        }
    }
}

/**
 * This is a 45dp icon button that forwards taps to onClick. The selected flag only swaps the dark
 * translucent background for a transparent one, so a parent container can supply the background.
 */
@Composable
private fun OfflineMapTool(
    icon: Int,
    contentDescription: String,
    tag: String,
    onClick: () -> Unit,
    selected: Boolean = false
) {
    val background = if (selected) Color.Transparent else Color(0xB8161D19)
    Box(
        Modifier.size(45.dp).clip(RoundedCornerShape(5.dp)).background(background).clickable { onClick() }.testTag(tag),
        contentAlignment = Alignment.Center
    ) {
        Icon(
            painterResource(icon),
            contentDescription = contentDescription,
            modifier = Modifier.size(23.dp),
            tint = Color.White
        )
    }
}

/**
 * This is a pill-shaped text button. The caller's modifier comes first, so a width set there
 * applies before the fixed height, clip, grey background, click handler and test tag.
 */
@Composable
private fun OfflineSelectionCommand(
    label: String,
    tag: String,
    onClick: () -> Unit,
    modifier: Modifier
) {
    Box(
        modifier.height(43.dp).clip(RoundedCornerShape(23.dp)).background(Color(0xFFF1F2F2))
            .clickable { onClick() }.testTag(tag),
        contentAlignment = Alignment.Center
    ) {
        Text(label, color = Color(0xFF303532), fontSize = 16.sp)
    }
}
