/*
 * Draws the bottom card for one user marker, with two layouts chosen by whether its geometry is a
 * polygon. Polygons show a creation date, a share button and an edit, download-map and
 * nearby-tracks row. Other markers add altitude, distance, a photo strip, edit and favorite icons,
 * and navigation. Dialog, preview and photo-tap state are remembered per marker id and timestamp.
 * Taps are forwarded to RecordMarkerCardActions, except for unfavoriting, which first needs a
 * confirmation dialog inside the card. Private helpers supply the header icons, action pills, the
 * timed guide popup, the accent color, the tag label and the date text.
 */
package com.brivelin.sixfootPro.biz.marker.map

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.brivelin.sixfoot.R
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Surface
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupPositionProvider
import androidx.compose.ui.window.PopupProperties
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import com.brivelin.sixfootPro.biz.marker.MarkerPhotoPager
import com.brivelin.sixfootPro.biz.marker.model.MarkerGeometry
import com.brivelin.sixfootPro.biz.marker.model.MarkerGeometryType
import com.brivelin.sixfootPro.biz.marker.model.UserMarker
import com.brivelin.sixfootPro.biz.record2.marker.FootprintMarkerCatalog
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.delay

private val recordMarkerCardLambda = @Composable {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(30.dp)
            .padding(horizontal = 6.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = "完善标记信息",
            color = Color(0xFF252525),
            fontSize = 12.sp,
            maxLines = 1,
        )

        Row(
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = "修改/查看我的标记",
                color = Color(0xFF8C928F),
                fontSize = 12.sp,
                maxLines = 1,
            )
            Image(
                painter = painterResource(id = R.drawable.ic_marker_chevron_right),
                contentDescription = null,
                modifier = Modifier
                    .size(12.dp),
                colorFilter = ColorFilter.tint(color = Color(0xFF8C928F)),
            )
        }
    }
}

/**
 * A null currentLat or currentLon makes the distance show 0.0. When isExpanded is false, the
 * dialog, the guide and the photo preview are not shown.
 */
@Composable
fun RecordMarkerCard(
    marker: UserMarker,
    currentLat: Double?,
    currentLon: Double?,
    actions: RecordMarkerCardActions,
    isExpanded: Boolean = true,
    timestamp: Long = 0L,
    isCollected: Boolean = false,
    onDismiss: () -> Unit = {}
) {
    // isPolygon picks the layout, padding, font sizes and button set throughout the card.
    val isPolygon = marker.geometryType == MarkerGeometryType.POLYGON
    val accent     = markerColor(marker)

    // Keying on both marker.id and timestamp drops an open dialog or preview whenever either value
    // changes.
    var showUnfavDialog by remember(marker.id, timestamp) { mutableStateOf(false) }
    var previewIndex    by remember(marker.id, timestamp) { mutableStateOf<Int?>(null) }
    // A tapped photo item writes its index here; it opens the preview at that photo.
    val photoTap = remember(marker.id, timestamp) { mutableStateOf(-1) }
    // Resetting to -1 after use lets a second tap on the same photo change the value again and
    // reopen the preview. Without the reset, the effect key would stay the same and nothing would
    // happen.
    LaunchedEffect(photoTap.value) {
        if (photoTap.value >= 0) {
            previewIndex = photoTap.value
            photoTap.value = -1
        }
    }

    // Collapsing the card closes any open dialog or photo preview
    LaunchedEffect(isExpanded) {
        if (!isExpanded) {
            showUnfavDialog = false
            previewIndex = null
        }
    }

    // Unbounded bottom-aligned wrapping lets the card measure its full content height even if the
    // parent offers less. A tap anywhere not taken by an inner clickable opens the detail.
    Surface(
        modifier        = Modifier.fillMaxWidth().semantics { }.then(Modifier)
            .wrapContentHeight(align = Alignment.Bottom, unbounded = true)
            .clickable(onClick = actions.onOpenDetail),
        shape           = RoundedCornerShape(topStart = 22.dp, topEnd = 22.dp),
        color           = Color.White,
        shadowElevation = 12.dp
    ) {
        Column(
            modifier = Modifier.padding(
                start  = 14.dp,
                top    = 14.dp,
                end    = 14.dp,
                bottom = 18.dp
            )
        ) {
            // Header: title + tag, with the icon buttons in the top end corner
            Box(modifier = Modifier.fillMaxWidth()) {
                // The end padding reserves room for the icon row. Three 34dp icons plus two 8dp
                // gaps take 118dp, plus an 8dp margin gives 126. The polygon's single 38dp share
                // icon plus 8dp gives 46.
                Row(
                    modifier = Modifier.fillMaxWidth()
                        .heightIn(min = (if (isPolygon) 38 else 34).dp)
                        .padding(end = (if (isPolygon) 46 else 126).dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Weight makes the title take only the leftover width and ellipsize, so the
                    // tag after it stays visible.
                    Text(
                        text = marker.name,
                        modifier = Modifier.weight(1f).then(Modifier),
                        color = Color(0xFF333333),
                        fontSize = (if (isPolygon) 17 else 16).sp,
                        fontWeight = FontWeight.Medium,
                        lineHeight = 23.sp,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                    Spacer(Modifier.width(8.dp))
                    // The tag uses the accent color as text over the same color at 12% alpha.
                    Text(
                        text = markerLabel(marker),
                        modifier = Modifier.clip(RoundedCornerShape(8.dp))
                            .background(accent.copy(alpha = 0.12f))
                            .padding(horizontal = 8.dp, vertical = 2.dp),
                        color = accent,
                        fontSize = if (isPolygon) 14.sp else 12.sp,
                        lineHeight = 22.sp,
                        maxLines = 1
                    )
                }
                Row(
                    modifier = Modifier.align(Alignment.TopEnd),
                    horizontalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    // Edit and favorite icons exist only for non-polygon markers. Polygons get
                    // their edit action in the bottom row.
                    if (!isPolygon) {
                        Box {
                            // The guide and its ring appear only for a collected marker while the
                            // card is expanded.
                            val showGuide = isCollected && isExpanded
                            // onDismiss runs before onEdit here and in the guide's tap handler, so
                            // both paths dismiss first and then edit.
                            RecordCardHeaderIcon(
                                R.drawable.ic_marker_pencil,
                                "编辑标记",
                                {
                                    onDismiss()
                                    actions.onEdit()
                                },
                                modifier = Modifier.drawBehind {
                                    // Highlight ring around the edit button while the guide is shown
                                    if (showGuide) {
                                        drawCircle(
                                            color = Color(0xFF4DBF7C).copy(alpha = 0.22f),
                                            radius = size.minDimension / 2 + 2.dp.toPx(),
                                            style = Stroke(width = 2.dp.toPx())
                                        )
                                    }
                                }.then(Modifier)
                            )
                            // The guide sits in the same Box as the edit icon, so the popup's
                            // anchor bounds are that Box and it centers over the pencil.
                            if (showGuide) {
                                MarkerCollectionGuide(
                                    onDismiss = onDismiss,
                                    onClick = {
                                        onDismiss()
                                        actions.onEdit()
                                    }
                                )
                            }
                        }
                        // This only opens the confirmation dialog. onUnfavorite runs after the
                        // user confirms.
                        RecordCardHeaderIcon(R.drawable.ic_marker_saved, "已收藏", { showUnfavDialog = true })
                    }
                    // The share button is 38dp for polygons, matching their 38dp minimum header
                    // height, and 34dp otherwise.
                    RecordCardHeaderIcon(
                        R.drawable.ic_marker_share,
                        "分享",
                        actions.onShare,
                        if (isPolygon) 38 else 34
                    )
                }
            }

            if (isPolygon) {
                Text(
                    text = "创建日期 ${formatDate(marker.createdAt)}",
                    modifier = Modifier.padding(top = 10.dp),
                    color = Color(0xFF666666),
                    fontSize = 14.sp,
                    lineHeight = 22.sp
                )
            } else {
                // Altitude exists only for Point geometry with a non-null altitude. Anything else
                // shows the unknown-altitude text.
                val altitude = (marker.geometry as? MarkerGeometry.Point)?.coordinate?.altitude
                // Distance runs from the given position to the marker's centroid and is shown with
                // a km suffix.
                val distanceKm = if (currentLat != null && currentLon != null) {
                    MarkerMapCardMetrics.INSTANCE.haversineDistance(currentLat, currentLon, marker.centroid.latitude, marker.centroid.longitude)
                } else {
                    0.0
                }
                // Altitude and distance row
                Row(
                    modifier = Modifier.padding(top = 8.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    // Locale.US keeps '.' as the decimal separator on any device locale. %.1f
                    // rounds, so 1234.56 shows as 1234.6.
                    Text(
                        text = altitude?.let { "海拔 ${"%.1f".format(Locale.US, it)}m" } ?: "海拔未知",
                        color = Color(0xFF666666),
                        fontSize = 13.sp,
                        lineHeight = 13.sp
                    )
                    Text(
                        text = "距离我 ${"%.1f".format(Locale.US, distanceKm)}km",
                        color = Color(0xFF666666),
                        fontSize = 13.sp,
                        lineHeight = 13.sp
                    )
                }

                // Photo list
                if (marker.photos.isNotEmpty()) {
                    // The strip is left out entirely when there are no photos.
                    LazyRow(
                        modifier = Modifier.fillMaxWidth().padding(top = 12.dp).testTag("record.marker.photos"),
                        horizontalArrangement = Arrangement.spacedBy(7.dp)
                    ) {
                        // Items are keyed by photo id, and LazyRow requires keys to be unique. Two
                        // photos with the same id in one marker fail at layout.
                        itemsIndexed(marker.photos, key = { _, photo -> photo.id }) { index, _ ->
                            RecordMarkerPhotoItem(marker.photos, photoTap).PhotoItem(this, index)
                        }
                    }
                }
            }

            // isNotBlank sends a whitespace-only description to the 10dp spacer branch.
            if (marker.description.isNotBlank()) {
                Box(
                    modifier = Modifier.padding(
                        top = if (!isPolygon && marker.photos.isNotEmpty()) 4.dp else 8.dp,
                        bottom = (if (isPolygon) 12 else 10).dp
                    )
                ) {
                    // key(marker.id) gives each marker a fresh scroll state, so switching markers
                    // starts the text at the top.
                    key(marker.id) {
                        // With a 22sp line height at default font scale, the 88dp cap shows about
                        // four lines before the text scrolls.
                        Box(modifier = Modifier.fillMaxWidth().heightIn(max = 88.dp).then(Modifier)) {
                            Text(
                                text = marker.description,
                                modifier = Modifier.fillMaxWidth()
                                    .verticalScroll(rememberScrollState())
                                    .padding(end = 4.dp),
                                color = Color(if (isPolygon) 0xFF5E6661 else 0xFF999999),
                                fontSize = if (isPolygon) 14.sp else 13.sp,
                                lineHeight = 22.sp
                            )
                        }
                    }
                }
            } else {
                Spacer(Modifier.height(10.dp))
            }

            // Bottom actions
            Row(
                modifier = Modifier.fillMaxWidth().height(38.dp),
                horizontalArrangement = Arrangement.spacedBy(7.dp)
            ) {
                // All buttons share equal weight, so polygons get three equal pills and other
                // markers two.
                RecordCardAction("附近轨迹", R.drawable.ic_marker_route, Modifier.weight(1f), actions.onNearbyTracks)
                if (isPolygon) {
                    RecordCardAction("编辑标记", R.drawable.ic_marker_pencil, Modifier.weight(1f).then(Modifier), actions.onEdit)
                }
                // The third pill has no icon. It downloads the map for polygons and navigates for
                // everything else.
                RecordCardAction(
                    if (isPolygon) "下载地图" else "导航",
                    null,
                    Modifier.weight(1f),
                    if (isPolygon) actions.onDownloadMap else actions.onNavigate
                )
            }
        }
    }

    // Photo preview — overlay full-screen, not constrained by card
    if (isExpanded) {
        // The delegated var is copied to a local so it can be smart-cast to non-null.
        val previewIdx = previewIndex
        if (previewIdx != null) {
            MarkerPhotoPager(photos = marker.photos, initialIndex = previewIdx, onDismiss = { previewIndex = null })
        }
    }

    // The dialog also requires isExpanded, so it never shows on a collapsed card even before the
    // collapse effect clears the flag.
    if (isExpanded && showUnfavDialog) {
        // With the platform width off, the Column's fillMaxWidth and 24dp side padding set the
        // dialog width.
        Dialog(
            onDismissRequest = { showUnfavDialog = false },
            properties = DialogProperties(usePlatformDefaultWidth = false)
        ) {
            Column(
                modifier = Modifier.fillMaxWidth().padding(horizontal = 24.dp)
                    .clip(RoundedCornerShape(16.dp)).background(Color.White)
                    .padding(19.dp).then(Modifier)
            ) {
                Text(
                    text = "确定取消收藏 1 个标记吗？",
                    modifier = Modifier.fillMaxWidth(),
                    color = Color(0xFF333333),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.SemiBold,
                    textAlign = TextAlign.Center,
                    lineHeight = 22.sp
                )
                Row(
                    modifier = Modifier.fillMaxWidth().padding(top = 16.dp),
                    horizontalArrangement = Arrangement.spacedBy(10.dp)
                ) {
                    RecordUnfavoriteAction("取消", Modifier.weight(1f)) { showUnfavDialog = false }
                    // The dialog closes before onUnfavorite runs. Cancel and outside taps only
                    // close it.
                    RecordUnfavoriteAction("确认", Modifier.weight(1f)) {
                        showUnfavDialog = false
                        actions.onUnfavorite()
                    }
                }
            }
        }
    }
}

// Popup above the anchor pointing at it with a small tail; dismisses itself after two seconds
@Composable
private fun MarkerCollectionGuide(onDismiss: () -> Unit, onClick: () -> Unit) {
    val density = LocalDensity.current
    // Written during popup positioning and read while drawing the tail. Being state, it makes the
    // Canvas redraw once the real position is known. Before that, 0 clamps the tip to the left
    // edge.
    var tailCenterX by remember { mutableStateOf(0f) }
    // The provider is remembered per density because it converts dp values with it.
    val position = remember(density) {
        object : PopupPositionProvider {
            override fun calculatePosition(
                anchorBounds: IntRect,
                windowSize: IntSize,
                layoutDirection: LayoutDirection,
                popupContentSize: IntSize
            ): IntOffset {
                // x centers the popup on the anchor, then clamps it between the margins. maxOf
                // keeps the upper bound from dropping below the lower one when the popup is wider
                // than the window minus the margins, which would make coerceIn throw. For example,
                // with a 1080px window, a 600px popup, a 30px margin and the anchor center at
                // 1000, x clamps from 700 to 450 and the tail center becomes 550.
                val margin = with(density) { 10.dp.roundToPx() }
                val anchorCenterX = anchorBounds.left + anchorBounds.width / 2
                val x = (anchorCenterX - popupContentSize.width / 2)
                    .coerceIn(margin, maxOf(margin, windowSize.width - popupContentSize.width - margin))
                // The tail offset is in popup-local pixels, so the tip still points at the anchor
                // after clamping moves the popup.
                tailCenterX = (anchorCenterX - x).toFloat()
                // Content height includes the 6dp tail, so the tip ends 24dp above the anchor's
                // top.
                return IntOffset(x, anchorBounds.top - with(density) { 24.dp.roundToPx() } - popupContentSize.height)
            }
        }
    }

    // Runs once per entry into composition and dismisses after two seconds.
    LaunchedEffect(Unit) {
        delay(2000L)
        onDismiss()
    }
    // Leaving composition also calls onDismiss. This means it can be reached from the timer, the
    // popup's dismiss request, a tap and disposal.
    DisposableEffect(Unit) {
        onDispose { onDismiss() }
    }

    // Not focusable, so the popup does not take key events such as back presses.
    Popup(
        popupPositionProvider = position,
        onDismissRequest = onDismiss,
        properties = PopupProperties(focusable = false)
    ) {
        // The whole bubble, tail included, is one tap target running onClick.
        Column(
            modifier = Modifier.width(215.dp)
                .testTag("record.marker.collection-guide")
                .clickable(onClick = onClick)
        ) {
            Surface(
                shape = RoundedCornerShape(6.dp),
                color = Color.White,
                shadowElevation = 6.dp
            ) {
                Text(
                    text = "点击这里编辑标记",
                    modifier = Modifier.padding(horizontal = 12.dp, vertical = 8.dp),
                    color = Color(0xFF333333),
                    fontSize = 13.sp
                )
            }
            Canvas(
                modifier = Modifier.fillMaxWidth().height(6.dp).testTag("record.marker.collection-guide.tail")
            ) {
                // The tip is clamped so both 6dp half-bases stay inside the canvas width.
                val halfWidth = 6.dp.toPx()
                val tipX = tailCenterX.coerceIn(halfWidth, size.width - halfWidth)
                val path = Path()
                // The base runs along the top edge and the tip sits at the bottom, making a
                // downward-pointing triangle under the bubble.
                path.moveTo(tipX - halfWidth, 0f)
                path.lineTo(tipX, size.height)
                path.lineTo(tipX + halfWidth, 0f)
                path.close()
                drawPath(path, Color.White)
            }
        }
    }
}

@Composable
private fun RecordUnfavoriteAction(text: String, modifier: Modifier, onClick: () -> Unit) {
    // A grey pill used for the dialog's cancel and confirm buttons.
    Box(
        modifier = modifier.height(38.dp).clip(RoundedCornerShape(20.dp))
            .background(Color(0xFFF1F3F2)).clickable(onClick = onClick),
        contentAlignment = Alignment.Center
    ) {
        Text(text, color = Color(0xFF5C625E), fontSize = 15.sp, fontWeight = FontWeight.Normal)
    }
}

/**
 * iconRes is optional. When it is null, both the icon and its 3dp spacer are left out, so the text
 * stays centered.
 */
@Composable
private fun RecordCardAction(text: String, iconRes: Int?, modifier: Modifier, onClick: () -> Unit) {
    val shape = RoundedCornerShape(20.dp)
    Row(
        modifier = modifier.height(38.dp).clip(shape).background(Color(0xFFF5F5F5)).clickable(onClick = onClick),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        if (iconRes != null) {
            Image(
                painter = painterResource(iconRes),
                contentDescription = null,
                modifier = Modifier.size(15.dp),
                contentScale = ContentScale.Fit,
                colorFilter = ColorFilter.tint(Color(0xFF333333))
            )
            Spacer(Modifier.width(3.dp))
        }
        Text(
            text = text,
            color = Color(0xFF333333),
            fontSize = 14.sp,
            fontWeight = FontWeight.Normal,
            lineHeight = 20.sp
        )
    }
}

/**
 * boxSize is in dp. The caller's modifier goes before size and clip, so a drawBehind ring is sized
 * to the box but drawn outside the clip and stays visible past the circle.
 */
@Composable
private fun RecordCardHeaderIcon(
    iconRes: Int,
    contentDescription: String,
    onClick: () -> Unit,
    boxSize: Int = 34,
    modifier: Modifier = Modifier
) {
    Box(
        modifier = modifier.size(boxSize.dp).clip(CircleShape)
            .background(Color(0xFFF5F5F5)).clickable(onClick = onClick),
        contentAlignment = Alignment.Center
    ) {
        Image(
            painter = painterResource(iconRes),
            contentDescription = contentDescription,
            modifier = Modifier.size(18.dp),
            colorFilter = ColorFilter.tint(Color(0xFF333333))
        )
    }
}

/**
 * Formats with a new SimpleDateFormat on each call, using the device's default locale and time
 * zone. A day boundary therefore depends on where the device is.
 */
private fun formatDate(millis: Long): String =
    SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date(millis))

/**
 * Polygons use their own stored color. Points map known category names to fixed colors, and any
 * other category, including an empty one, gets the fallback color.
 */
private fun markerColor(marker: UserMarker): Color {
    if (marker.geometryType == MarkerGeometryType.POLYGON) {
        return Color(marker.color)
    }
    return when (marker.category) {
        "设施" -> Color(0xFFFFA044)
        "路点" -> Color(0xFF569CFF)
        "风景点" -> Color(0xFF45C985)
        "风险点" -> Color(0xFFFF6666)
        else -> Color(0xFF8B79C8)
    }
}

// Subtype label from the catalog, falling back to the category name
private fun markerLabel(marker: UserMarker): String {
    if (marker.geometryType == MarkerGeometryType.POLYGON) {
        return "区域"
    }
    val label = FootprintMarkerCatalog.getCategories()
        .firstOrNull { it.label == marker.category }
        ?.subtypes
        ?.firstOrNull { it.key == marker.subcategory }
        ?.label
        ?: ""
    if (label.isBlank()) {
        val category = marker.category
        return if (category.isBlank()) "其他" else category
    }
    return label
}
