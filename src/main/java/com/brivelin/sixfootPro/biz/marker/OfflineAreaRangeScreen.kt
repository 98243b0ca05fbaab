/*
 * Shows an offline download area on a map and lets the user switch the base map, re-centre on the
 * area and step the zoom level. The screen keeps its own state: the chosen source key, whether the
 * source sheet is open, the last camera centre and zoom the map reported, and a camera command.
 * Each button builds a new command with a higher revision and hands it to the map view. The map
 * reports camera moves back through a callback, which updates the stored centre and zoom that the
 * zoom buttons and the level label read.
 */
package com.brivelin.sixfootPro.biz.marker

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.brivelin.sixfoot.R
import com.brivelin.sixfootPro.biz.marker.data.MarkerMapSourceOption
import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaPackage
import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaPoint
import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaResourceKind
import java.util.Locale
import kotlin.ranges.coerceIn

/**
 * The area's geometry must have non-null bounds with at least four entries, or the screen throws
 * while composing. State keyed on area.key resets when a different area is passed. The zoom,
 * revision and sheet flag are not keyed, so they carry over.
 */
@Composable
internal fun OfflineAreaRangeScreen(
    area: OfflineAreaPackage,
    sources: List<MarkerMapSourceOption>,
    onBack: () -> Unit,
) {
    // Starts from the map-source id of the first BASE_MAP resource, or null when the area has
    // none. A choice in the sheet later overwrites it.
    var sourceKey by remember(area.key) {
        mutableStateOf(area.resources.firstOrNull { it.resourceKind == OfflineAreaResourceKind.BASE_MAP }?.mapSource?.id)
    }
    var sheetShown by remember { mutableStateOf(false) }

    // requireNotNull throws IllegalArgumentException when the geometry has no bounds.
    val bounds = requireNotNull(area.geometry.bounds)
    /** 下载范围包围盒中心点 */
    val centerPoint = remember(area.key) {
        // Averages index 0 with 2 for latitude and 1 with 3 for longitude. For example, bounds
        // [30.0, 120.0, 31.0, 121.0] give the centre (30.5, 120.5).
        OfflineAreaPoint(
            latitude = (bounds[0] + bounds[2]) / 2.0,
            longitude = (bounds[1] + bounds[3]) / 2.0,
        )
    }
    // Every button raises this before it builds a command. Successive commands therefore differ
    // even when their centre and zoom repeat.
    var cameraRevision by remember { mutableStateOf(1L) }
    /** 地图视口中心点 */
    var centerPointState by remember(area.key) { mutableStateOf(centerPoint) }
    /** 地图缩放级别 */
    var zoomState by remember { mutableStateOf(15.0) }
    // The first command centres the bounding-box centre at zoom 15 and includes the area geometry.
    var cameraCommand by remember(area.key) {
        mutableStateOf(
            OfflineAreaCameraCommand(
                revision = cameraRevision,
                center = centerPoint,
                zoom = 15.0,
                geometry = area.geometry,
            ),
        )
    }

    Box(modifier = Modifier.fillMaxSize()) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.White)
                .statusBarsPadding()
                .testTag("offline.area.range"),
        ) {
            OfflineAreaTopBar(title = "下载范围", onBack = onBack)

            // The weight gives the map all of the height left below the top bar.
            Box(modifier = Modifier.weight(1f)) {
                // Falls back to the first source when sourceKey is null or no option's identifier
                // matches it. With an empty list, the map gets a null source.
                val selectedSource = sources.firstOrNull { it.identifier == sourceKey }?.mapSource
                    ?: sources.firstOrNull()?.mapSource
                // The map is used for viewing only here: it shows no markers, its point and
                // geometry callbacks do nothing, and the user location is hidden. Only camera
                // changes are stored.
                OfflineAreaMapView(
                    mapSource = selectedSource,
                    command = cameraCommand,
                    downloadGeometry = area.geometry,
                    markers = emptyList(),
                    selectedMarker = null,
                    onPointSelected = {},
                    onCameraChanged = { center, zoom ->
                        centerPointState = center
                        zoomState = zoom
                    },
                    onGeometryChanged = {},
                    modifier = Modifier.fillMaxSize(),
                    geometryEditable = area.geometry.editable,
                    showsUserLocation = false,
                )

                // These tools sit at the bottom-left corner, drawn over the map.
                Column(
                    modifier = Modifier
                        .align(Alignment.BottomStart)
                        .padding(start = 10.dp, bottom = 16.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    /** 地图选择 */
                    RangeTool(
                        iconRes = R.drawable.ic_spatial_copy,
                        contentDescription = "选择地图",
                        tag = "offline.area.source",
                        onClick = { sheetShown = true },
                    )
                    /** 重新定位 */
                    RangeTool(
                        iconRes = R.drawable.ic_spatial_crosshair,
                        contentDescription = "定位到下载范围",
                        tag = "offline.area.locate",
                        onClick = {
                            cameraRevision += 1L
                            cameraCommand = OfflineAreaCameraCommand(
                                revision = cameraRevision,
                                center = centerPoint,
                                zoom = zoomState,
                                geometry = area.geometry,
                            )
                        },
                    )
                }

                // Clipping before the background rounds the dark panel that holds the zoom buttons
                // and the level label.
                Column(
                    modifier = Modifier
                        .align(Alignment.BottomEnd)
                        .padding(end = 10.dp, bottom = 16.dp)
                        .clip(RoundedCornerShape(6.dp))
                        .background(Color(0xBF161D19)),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    /** 放大 */
                    RangeTool(
                        iconRes = R.drawable.ic_marker_plus,
                        contentDescription = "放大",
                        tag = "offline.area.zoomIn",
                        onClick = {
                            cameraRevision += 1L
                            cameraCommand = OfflineAreaCameraCommand(
                                revision = cameraRevision,
                                center = centerPointState,
                                zoom = (zoomState + 1).coerceIn(3.0, 18.0),
                            )
                        },
                    )
                    /** 级别 */
                    Box(
                        modifier = Modifier.size(45.dp, 28.dp),
                        contentAlignment = Alignment.Center,
                    ) {
                        // Locale.ROOT keeps the decimal point a '.', whatever the device locale. A
                        // zoom of 15.0 shows as "15.0".
                        Text(
                            text = String.format(Locale.ROOT, "%.1f", zoomState),
                            color = Color.White,
                            fontSize = 16.sp,
                        )
                    }
                    /** 缩小 */
                    RangeTool(
                        iconRes = R.drawable.ic_spatial_minus,
                        contentDescription = "缩小",
                        tag = "offline.area.zoomOut",
                        onClick = {
                            cameraRevision += 1L
                            cameraCommand = OfflineAreaCameraCommand(
                                revision = cameraRevision,
                                center = centerPointState,
                                zoom = (zoomState - 1).coerceIn(3.0, 18.0),
                            )
                        },
                    )
                }
            }
        }

        // 选择地图源
        if (sheetShown) {
            // Copied into a local because the delegated state property can't be smart-cast. A null
            // key is passed on as "".
            val current = sourceKey
            // Drawn after the Column inside the outer Box, so the sheet overlays the whole screen.
            // Picking a source both stores its key and closes the sheet.
            OfflineAreaMapSourceSheet(
                sources = sources,
                selectedKey = current?:"",
                onSelect = { sourceKey = it; sheetShown = false },
                onDismiss = { sheetShown = false },
            )
        }
    }
}

/** 方形半透明深色图标按钮。 */
@Composable
internal fun RangeTool(
    iconRes: Int,
    contentDescription: String,
    tag: String,
    onClick: () -> Unit,
) {
    // Modifier order matters here: the clip comes before the background and clickable, so both the
    // fill and the press feedback follow the rounded 5dp corners. The test tag lets UI tests find
    // each tool.
    Box(
        modifier = Modifier
            .size(45.dp)
            .clip(RoundedCornerShape(5.dp))
            .background(Color(0xB8161D19))
            .clickable(onClick = onClick)
            .testTag(tag),
        contentAlignment = Alignment.Center,
    ) {
        // The 23dp white icon is centred in the 45dp box.
        Icon(
            painter = painterResource(iconRes),
            contentDescription = contentDescription,
            modifier = Modifier.size(23.dp),
            tint = Color.White,
        )
    }
}
