/*
 * Builds the offline-map list screen in Compose. It has a top bar with a more button, a lazy list,
 * an empty-state message and a floating add button. The list shows download areas from the
 * downloads state first, then legacy records. All data comes in through parameters and every user
 * action goes back out through callbacks. The screen itself keeps only each row's menu flag, the
 * scroll state and decoded thumbnails, which load asynchronously and stay null until ready. Plain
 * helper functions turn legacy records and resource progress into the Chinese status and summary
 * strings shown to the user.
 */
package com.brivelin.sixfootPro.biz.marker

import android.graphics.BitmapFactory
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.brivelin.sixfoot.R
import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaDownloadStatus
import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaDownloadsState
import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaResource
import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaResourceProgress
import com.brivelin.v2.biz.flutter.OfflineMapRecord
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Area rows take their title from renamed, falling back to the area name, and can open a
 * rename/remove menu. Legacy rows take their title from the layer summary and their status line
 * from selectedIds (a delete in progress) and errors (only key presence matters, read as a failed
 * delete). The default labelFor returns the same label for every id.
 */
@Composable
fun OfflineAreaListScreen(
    state: OfflineAreaDownloadsState,
    thumbnails: Map<String, ByteArray>,
    sourceName: (OfflineAreaResource) -> String,
    onBack: () -> Unit,
    onMore: () -> Unit,
    onAdd: () -> Unit,
    onOpen: (String) -> Unit,
    searchQuery: String? = null,
    onRename: (String) -> Unit = {},
    onRemove: (String) -> Unit = {},
    onRetry: () -> Unit = {},
    onDismiss: () -> Unit = {},
    records: List<OfflineMapRecord> = emptyList(),
    selectedId: Long? = null,
    onSelect: (Long) -> Unit = {},
    labelFor: (String) -> String = { "基础地图" },
    thumbnailsById: Map<Long, ByteArray> = emptyMap(),
    progressById: Map<Long, Long> = emptyMap(),
    expandedKeys: Set<String> = emptySet(),
    selectedIds: Set<Long> = emptySet(),
    renamed: Map<String, String> = emptyMap(),
    errors: Map<Long, String> = emptyMap(),
    onExpandedChange: (Set<String>) -> Unit = {},
    onRecordClick: (OfflineMapRecord) -> Unit = {},
) {
    // This one state object drives the LazyColumn below and is also watched by the effect that
    // reports visible keys.
    val listState = rememberLazyListState()
    // Reports the keys of the currently visible list items.
    androidx.compose.runtime.LaunchedEffect(listState) {
        // snapshotFlow emits only when the set differs from the last one. Plain scrolling inside
        // the same items therefore sends nothing. Area keys arrive as their ids and legacy keys as
        // "legacy-<id>", so the callback gets both kinds mixed in one set.
        androidx.compose.runtime.snapshotFlow { listState.layoutInfo.visibleItemsInfo.map { it.key.toString() }.toSet() }
            .collect { onExpandedChange(it) }
    }
    // Vertical stack of the top bar and a weighted content box, so the list gets whatever height
    // the bar leaves.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color(0xFFF5F6F7))
            .navigationBarsPadding()
            .testTag("offline.areas"),
    ) {
        // Overlays the more button on the top bar's top-end corner. statusBarsPadding pushes the
        // button below the status bar so it lines up with the bar's content.
        Box {
            OfflineAreaTopBar("离线地图", onBack = onBack)
            Box(
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .statusBarsPadding()
                    .padding(top = 9.dp, end = 8.dp)
                    .size(36.dp)
                    .clickable(onClick = onMore)
                    .testTag("offline.more"),
                contentAlignment = Alignment.Center,
            ) { Icon(painterResource(R.drawable.ic_spatial_ellipsis), contentDescription = "更多", modifier = Modifier.size(24.dp), tint = Color(0xFF666666)) }
        }

        // Stacks the list, the empty-state overlay and the add button in one box. Later children
        // draw on top, so the add button always floats above the rows.
        Box(modifier = Modifier.weight(1f)) {
            // The 90dp bottom padding is more than the add button's 52dp size plus its 24dp bottom
            // margin (76dp). This lets the last row scroll clear of the button.
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                state = listState,
                contentPadding = PaddingValues(start = 11.dp, top = 12.dp, end = 11.dp, bottom = 90.dp),
                verticalArrangement = Arrangement.spacedBy(11.dp),
            ) {
                // LazyColumn keys must be unique across the whole list, and a duplicate key
                // throws. Legacy rows therefore use a "legacy-" prefix so a numeric record id can
                // never clash with an area id.
                items(state.areas, key = { it.id }) { item ->
                    val itemKey = item.id
                    // Because remember sits inside an item keyed by area id, the menu's open
                    // state stays with that item when rows move.
                    var showMenu by remember { mutableStateOf(false) }
                    // Null when no bytes are supplied for this id, while decoding is still
                    // running, or when the bytes cannot be decoded. In each case the gray
                    // placeholder box shows alone.
                    val thumbnail = thumbnails[itemKey]?.let { offlineThumbnail(it) }
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clip(RoundedCornerShape(4.dp))
                            .background(Color.White)
                            .clickable { onOpen(itemKey) }
                            .padding(horizontal = 3.dp, vertical = 4.dp)
                            .testTag("offline.item.$itemKey"),
                        horizontalArrangement = Arrangement.spacedBy(10.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Box(
                            modifier = Modifier
                                .width(113.dp)
                                .height(83.dp)
                                .clip(RoundedCornerShape(4.dp))
                                .background(Color(0xFFD8D8D8)),
                        ) {
                            if (thumbnail != null) {
                                Image(bitmap = thumbnail, contentDescription = "封面", modifier = Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
                            }
                        }
                        Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(5.dp)) {
                            // A local rename in renamed wins over the stored area name, so a
                            // renamed title can show before the state itself is updated.
                            Text(renamed[itemKey] ?: item.name, color = Color.Black, fontSize = 15.sp, maxLines = 2, overflow = TextOverflow.Ellipsis)
                            // Names all resources of the area in order, for example two resources
                            // named A and B give "A · B", clipped to one line.
                            Text(item.resources.joinToString(" · ") { sourceName(it) }, color = Color(0xFFA5A6A6), fontSize = 11.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
                        }
                        Box {
                            // The icon's own clickable handles the tap, so tapping it opens the
                            // menu rather than the row's onOpen.
                            Icon(
                                painterResource(R.drawable.ic_spatial_ellipsis),
                                contentDescription = "更多",
                                modifier = Modifier.size(18.dp).clickable { showMenu = true }.testTag("offline.item.more"),
                                tint = Color(0xFF9D9D9D),
                            )
                            // The popup is composed only while showMenu is true, and removing it
                            // from composition closes it. Each action clears the flag before
                            // calling out, so the menu does not stay open if the row survives the
                            // action.
                            if (showMenu) {
                                OfflineAreaInlineMenu(
                                    onDismiss = { showMenu = false },
                                    onRename = { showMenu = false; onRename(itemKey) },
                                    onRemove = { showMenu = false; onRemove(itemKey) },
                                )
                            }
                        }
                    }
                }
                // Legacy records come after all area rows.
                items(records, key = { "legacy-${it.id}" }) { record ->
                    val thumbnail = thumbnailsById[record.id]?.let { offlineThumbnail(it) }
                    // Computed on every recomposition from the passed sets and maps, so a row's
                    // status changes as soon as the caller updates selectedIds or errors.
                    val status = legacyRecordStatus(record, record.id in selectedIds, errors.containsKey(record.id))
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clip(RoundedCornerShape(4.dp))
                            .background(Color.White)
                            .clickable { onRecordClick(record) }
                            .padding(horizontal = 3.dp, vertical = 4.dp)
                            .testTag("offline.legacy.${record.id}"),
                        horizontalArrangement = Arrangement.spacedBy(10.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Box(
                            modifier = Modifier
                                .width(113.dp)
                                .height(83.dp)
                                .clip(RoundedCornerShape(4.dp))
                                .background(Color(0xFFD8D8D8)),
                        ) {
                            if (thumbnail != null) {
                                Image(bitmap = thumbnail, contentDescription = "封面", modifier = Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
                            }
                        }
                        Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(5.dp)) {
                            // The row title is a layer summary, not a user name. labelFor is
                            // looked up by the record id as a string and supplies the map layer's
                            // name.
                            Text(legacyRecordLayerSummary(record, labelFor(record.id.toString())), color = Color.Black, fontSize = 15.sp, maxLines = 2, overflow = TextOverflow.Ellipsis)
                            // legacyRecordStatus returns null for a finished download that is not
                            // being deleted, and then the status line is left out.
                            if (status != null) {
                                Text(status, color = Color(0xFFA5A6A6), fontSize = 11.sp, maxLines = 1)
                            }
                        }
                    }
                }
            }

            // The overlay shows only when both lists are empty (the downloads state carries no
            // loading or error of its own; errors are toasted by the activity).
            if (state.areas.isEmpty() && records.isEmpty()) {
                Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    Text(
                        text = "暂无离线地图",
                        color = Color(0xFF999999),
                        fontSize = 15.sp,
                    )
                }
            }

            // Drawn last in the box so it sits above both the list and the empty-state text.
            Box(
                modifier = Modifier
                    .align(Alignment.BottomEnd)
                    .padding(end = 22.dp, bottom = 24.dp)
                    .size(52.dp)
                    .clip(CircleShape)
                    .background(Brush.horizontalGradient(listOf(Color(0xFF45DF9B), Color(0xFF78EF47))))
                    .clickable(onClick = onAdd)
                    .testTag("offline.add"),
                contentAlignment = Alignment.Center,
            ) { Icon(painterResource(R.drawable.ic_marker_plus), contentDescription = "下载离线地图", modifier = Modifier.size(24.dp), tint = Color(0xFF173225)) }
        }
    }
}

/**
 * A small popup menu with rename and remove actions. It places itself to the left of the anchor
 * icon and keeps inside the window margins.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
private fun OfflineAreaInlineMenu(
    onDismiss: () -> Unit,
    onRename: () -> Unit,
    onRemove: () -> Unit,
) {
    val density = androidx.compose.ui.platform.LocalDensity.current

    androidx.compose.ui.window.Popup(
        popupPositionProvider = androidx.compose.runtime.remember(density) {
            object : androidx.compose.ui.window.PopupPositionProvider {
                override fun calculatePosition(
                    anchorBounds: androidx.compose.ui.unit.IntRect,
                    windowSize: androidx.compose.ui.unit.IntSize,
                    layoutDirection: androidx.compose.ui.unit.LayoutDirection,
                    popupContentSize: androidx.compose.ui.unit.IntSize,
                ): androidx.compose.ui.unit.IntOffset {
                    val edge = with(density) { 8.dp.roundToPx() }
                    val gap = with(density) { 6.dp.roundToPx() }
                    // Places the popup's right edge on the anchor's left edge, so the menu opens
                    // to the left of the icon.
                    val preferredX = anchorBounds.left - popupContentSize.width
                    // Example: window 1080px, popup 400px, edge 24px at density 3, which gives x
                    // within [24, 656]. The upper bound is raised to at least edge so that a popup
                    // wider than the window still gives coerceIn a valid range instead of
                    // throwing.
                    val clampedX = preferredX.coerceIn(edge, (windowSize.width - popupContentSize.width - edge).coerceAtLeast(edge))
                    val belowY = anchorBounds.bottom + gap
                    // Tries below the anchor first. If that would cross the bottom margin, it
                    // flips above the anchor with the same gap. For example, an anchor bottom of
                    // 2300 with a 300px popup in a 2400px window flips upward.
                    val y = if (belowY + popupContentSize.height > windowSize.height - edge) {
                        anchorBounds.top - popupContentSize.height - gap
                    } else {
                        belowY
                    }
                    // The final y has a floor of 70dp from the top, so even a menu flipped above
                    // the anchor never goes higher than that. The upper bound again falls back to
                    // the floor when the popup is taller than the available space.
                    val navHeight = with(density) { 70.dp.roundToPx() }
                    return androidx.compose.ui.unit.IntOffset(
                        clampedX,
                        y.coerceIn(navHeight, (windowSize.height - popupContentSize.height - edge).coerceAtLeast(navHeight)),
                    )
                }
            }
        },
        onDismissRequest = onDismiss,
        properties = androidx.compose.ui.window.PopupProperties(focusable = true, dismissOnBackPress = true, dismissOnClickOutside = true),
    ) {
        Column(
            modifier = Modifier
                .width(172.dp)
                .clip(RoundedCornerShape(11.dp))
                .background(Color.White)
                .semantics { testTagsAsResourceId = false }
                .border(1.dp, Color(0xFFE5EAE7), RoundedCornerShape(11.dp))
                .padding(vertical = 4.dp)
                .testTag("offline.area.menu"),
        ) {
            Box(
                modifier = Modifier.fillMaxWidth().height(42.dp).clickable(onClick = onRename).padding(horizontal = 14.dp).testTag("offline.area.menu.rename"),
                contentAlignment = Alignment.CenterStart,
            ) { Text("重命名", color = Color(0xFF3D4540), fontSize = 14.sp) }
            // 1dp divider between the two menu actions.
            Box(Modifier.fillMaxWidth().height(1.dp).background(Color(0xFFEEF1EF)))
            Box(
                modifier = Modifier.fillMaxWidth().height(42.dp).clickable(onClick = onRemove).padding(horizontal = 14.dp).testTag("offline.area.menu.remove"),
                contentAlignment = Alignment.CenterStart,
            ) { Text("删除离线地图", color = Color(0xFFE44F4F), fontSize = 14.sp) }
        }
    }
}

/**
 * Checks run in a fixed order, and the first match wins. Deletion states beat download states, and
 * a finished record (percentage 100 or more) shows nothing even if errorReason is set. Example:
 * percentage 40, paused, blank errorReason gives "等待网络". Percentage 0, not paused, no error gives
 * "等待下载".
 */
fun legacyRecordStatus(record: OfflineMapRecord, deleting: Boolean, deleteFailed: Boolean): String? {
    if (deleting) return "删除中"
    if (deleteFailed) return "删除失败，请重试"
    if (record.percentage >= 100) return null
    if (record.errorReason.isNotBlank()) return "下载失败，进入详情重试"
    if (record.paused) return "等待网络"
    if (record.percentage > 0) return "下载中"
    return "等待下载"
}

/**
 * The map layer uses the given source name, and net and contour add fixed labels. Example: isMap
 * plus isSixfootNet gives "2 个图层", and adding the footprints bundle gives "2 个图层 · 脚印". Only
 * footprints gives "脚印", and no flags at all falls back to "离线地图".
 */
fun legacyRecordLayerSummary(record: OfflineMapRecord, sourceName: String): String {
    val layers = listOfNotNull(
        if (record.isMap) sourceName else null,
        if (record.isSixfootNet) "路网" else null,
        if (record.includeContourVectorZip) "等高线" else null,
    )
    val summary = listOfNotNull(
        if (layers.size > 1) "${layers.size} 个图层" else layers.firstOrNull(),
        if (record.includeFootprintsBundle) "脚印" else null,
    ).joinToString(" · ")
    return summary.ifEmpty { "离线地图" }
}

/**
 * Reports the most urgent state found among the resources: failure first, then waiting for Wi-Fi,
 * then the status checks in the order listed. Example: one DOWNLOADING and one PAUSED resource
 * give "下载中". An empty list matches nothing and gives "等待下载".
 */
fun summarizeResources(resources: List<OfflineAreaResourceProgress>): String = when {
    resources.any { it.status == OfflineAreaDownloadStatus.FAILED } -> "下载失败"
    resources.any { it.waitingForWifi } -> "等待 Wi\u2011Fi"
    resources.any { it.status == OfflineAreaDownloadStatus.DOWNLOADING } -> "下载中"
    resources.any { it.status == OfflineAreaDownloadStatus.VERIFYING } -> "校验中"
    resources.any { it.status == OfflineAreaDownloadStatus.UNVERIFIED } -> "待校验"
    resources.any { it.status == OfflineAreaDownloadStatus.PAUSED } -> "已暂停"
    resources.any { it.status == OfflineAreaDownloadStatus.PREPARING } -> "准备下载"
    else -> "等待下载"
}

/**
 * produceState is keyed on the array. Arrays compare by identity, so a new array with the same
 * content starts a fresh decode, and the result is null again until that decode finishes.
 */
@Composable
private fun offlineThumbnail(bytes: ByteArray): ImageBitmap? {
    // Decodes the thumbnail off the main thread.
    val bitmap by produceState<ImageBitmap?>(initialValue = null, bytes) {
        // decodeByteArray returns null for data it cannot decode, so a bad thumbnail stays null
        // instead of throwing. The result is assigned back on the composition's coroutine after
        // the switch.
        value = withContext(Dispatchers.IO) {
            BitmapFactory.decodeByteArray(bytes, 0, bytes.size)?.asImageBitmap()
        }
    }
    return bitmap
}
