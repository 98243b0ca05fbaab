/*
 * Renders the Compose detail page for one offline map area: a top bar, a name card with a rename
 * button, a map-location row, and the area's resources split into base-map and overlay sections.
 * It also shows a link to remove the whole area and a floating button to adjust downloads. The
 * screen holds no state of its own: everything comes in as parameters, and every action leaves
 * through the lambdas. Each resource row looks up its progress by resourceId, gets its tap action
 * from resourceAction, and shows text from statusText and describeSize. The size helpers report
 * "计算中" instead of zero whenever a byte count cannot be known yet.
 */
package com.brivelin.sixfootPro.biz.marker

import androidx.annotation.DrawableRes
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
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
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.brivelin.sixfoot.R
import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaDownloadStatus
import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaPackage
import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaResource
import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaResourceKind
import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaResourceProgress

import java.util.Locale

/**
 * progress, removingIds and removeErrors are all keyed by resourceId. onRemove receives null to
 * remove the whole area, or a resourceId to remove a single resource. busy disables every
 * interactive control on the page.
 */
@Composable
fun OfflineAreaDetailScreen(
    area: OfflineAreaPackage,
    progress: Map<String, OfflineAreaResourceProgress>,
    busy: Boolean,
    locationLabel: String,
    sourceName: (OfflineAreaResource) -> String,
    onBack: () -> Unit,
    onRename: () -> Unit,
    onMap: () -> Unit,
    onRemove: (String?) -> Unit,
    onResources: () -> Unit,
    onRetry: (String) -> Unit = {},
    removingIds: Set<String> = emptySet(),
    removeErrors: Map<String, String> = emptyMap(),
) {
    Column(
        Modifier
            .fillMaxSize()
            .background(Color(0xFFF5F6F7))
            .navigationBarsPadding()
            .testTag("offline.detail")
            .semantics {},
    ) {
        // Back is disabled while busy, so the user cannot leave in the middle of an operation.
        OfflineAreaTopBar("离线地图", onBack, !busy)
        // weight(1f) gives this Box all the height left under the top bar, so the scrolling
        // content and the floating button share the same region.
        Box(Modifier.weight(1f)) {
            // The 90dp bottom padding lets the last scrolled item clear the floating button, which
            // takes 43dp of height plus a 16dp margin, or 59dp in total.
            Column(
                Modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState())
                    .padding(start = 11.dp, top = 12.dp, end = 11.dp, bottom = 90.dp)
            ) {
                Row(
                    Modifier.fillMaxWidth().height(60.dp).clip(RoundedCornerShape(15.dp)).background(Color.White).padding(horizontal = 16.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // weight(1f) combined with a single ellipsized line means a long name gets
                    // truncated instead of pushing the 32dp rename button out of the row.
                    Text(
                        text = area.name,
                        modifier = Modifier.weight(1f).testTag("offline.detail.name"),
                        color = titleColor,
                        fontSize = 15.sp,
                        fontWeight = FontWeight.Bold,
                        lineHeight = 22.sp,
                        overflow = TextOverflow.Ellipsis,
                        softWrap = false,
                        maxLines = 1,
                    )
                    Spacer(Modifier.width(10.dp))
                    Box(
                        Modifier.size(32.dp).clip(CircleShape).background(Color(0xFFF1FCF5)).clickable(enabled = !busy, onClick = onRename).testTag("offline.rename"),
                        contentAlignment = Alignment.Center,
                    ) { OfflineAsset(R.drawable.ic_spatial_pencil, "编辑离线地图名称", accentColor, 17) }
                }
                Spacer(Modifier.height(12.dp))
                // Opening the map is blocked while busy, and also while any resource of this area
                // appears in removingIds.
                Row(
                    Modifier.fillMaxWidth().height(65.dp).clip(RoundedCornerShape(13.dp)).background(Color.White).clickable(enabled = !busy && area.resources.none { it.resourceId in removingIds }, onClick = onMap).testTag("offline.map-location").padding(horizontal = 12.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Box(Modifier.size(34.dp), contentAlignment = Alignment.Center) {
                        OfflineAsset(R.drawable.ic_spatial_map_pinned, null, Color(0xFF18A862), 18)
                    }
                    Spacer(Modifier.width(10.dp))
                    Column(Modifier.weight(1f)) {
                        Text("地图位置", color = titleColor, fontSize = 15.sp, lineHeight = 20.sp)
                        Spacer(Modifier.height(2.dp))
                        Text(
                            text = locationLabel,
                            color = secondaryColor,
                            fontSize = 12.sp,
                            lineHeight = 18.sp,
                            overflow = TextOverflow.Ellipsis,
                            softWrap = false,
                            maxLines = 1,
                        )
                    }
                    OfflineAsset(R.drawable.ic_marker_chevron_right, null, secondaryColor, 18)
                }
                // Every resource whose kind is BASE_MAP goes here and every other kind goes to the
                // overlay section below, so each resource appears exactly once. A section with no
                // resources draws nothing, not even its title.
                OfflineResourceSection("基础地图", area.resources.filter { it.resourceKind == OfflineAreaResourceKind.BASE_MAP }, progress, busy, sourceName, onRemove, onRetry, removingIds, removeErrors)
                OfflineResourceSection("叠加图层", area.resources.filter { it.resourceKind != OfflineAreaResourceKind.BASE_MAP }, progress, busy, sourceName, onRemove, onRetry, removingIds, removeErrors)
                // Area removal passes null to onRemove and uses the same gating as the map row, so
                // it is refused while any single resource is still being removed.
                Box(
                    Modifier.fillMaxWidth().padding(top = 14.dp, bottom = 24.dp).heightIn(min = 34.dp).clickable(enabled = !busy && area.resources.none { it.resourceId in removingIds }, onClick = { onRemove(null) }).testTag("offline.remove-area"),
                    contentAlignment = Alignment.Center,
                ) {
                    Text("删除离线地图", color = Color(0xFFEF5353), fontSize = 15.sp)
                }
            }
            // Aligned to the bottom of the Box, this button floats over the scroll content. Unlike
            // the map row, it is gated only by busy and not by removingIds.
            Box(
                Modifier
                    .align(Alignment.BottomCenter)
                    .fillMaxWidth()
                    .padding(horizontal = 11.dp)
                    .padding(bottom = 16.dp)
                    .height(43.dp)
                    .clip(RoundedCornerShape(22.dp))
                    .background(Color.White)
                    .border(1.dp, accentColor.copy(alpha = 0.5f), RoundedCornerShape(22.dp))
                    .clickable(enabled = !busy, onClick = onResources)
                    .testTag("offline.adjust-resources"),
                contentAlignment = Alignment.Center,
            ) {
                Text("调整下载内容", color = accentColor, fontSize = 16.sp)
            }
        }
    }
}

/**
 * The title is centred within the full bar width, independent of the back button, because both
 * children are placed by alignment inside one Box. enabled affects only the back button.
 */
@Composable
fun OfflineAreaTopBar(title: String, onBack: () -> Unit, enabled: Boolean = true) {
    Box(Modifier.fillMaxWidth().background(Color.White).statusBarsPadding()) {
        Box(Modifier.fillMaxWidth().height(55.dp).padding(horizontal = 8.dp)) {
            Box(
                Modifier.align(Alignment.CenterStart).size(40.dp).clickable(enabled = enabled, onClick = onBack).testTag("offline.back"),
                contentAlignment = Alignment.Center,
            ) { OfflineAsset(R.drawable.ic_marker_chevron_left, "返回", Color(0xFF252A27), 25) }
            Text(
                text = title,
                modifier = Modifier.align(Alignment.Center),
                color = titleColor,
                fontSize = 17.sp,
                fontWeight = FontWeight.Bold,
                lineHeight = 24.sp,
            )
        }
    }
}

/**
 * size is a dp value given as a plain Int. A null contentDescription leaves the icon without an
 * accessibility label.
 */
@Composable
private fun OfflineAsset(@DrawableRes res: Int, contentDescription: String?, tint: Color, size: Int) {
    Icon(painter = painterResource(res), contentDescription = contentDescription, modifier = Modifier.size(size.dp), tint = tint)
}

/**
 * Draws a titled list of resource rows, taking the same callbacks and state maps that the screen
 * receives.
 */
@Composable
private fun OfflineResourceSection(title: String, list: List<OfflineAreaResource>, progress: Map<String, OfflineAreaResourceProgress>, busy: Boolean, sourceName: (OfflineAreaResource) -> String, onRemove: (String?) -> Unit, onRetry: (String) -> Unit, removingIds: Set<String>, removeErrors: Map<String, String>) {
    // Returning before the spacer and title means an empty list leaves no gap on the page.
    if (list.isEmpty()) return
    Spacer(Modifier.height(17.dp)); Text(title, modifier = Modifier.padding(horizontal = 4.dp), color = titleColor, fontSize = 15.sp, lineHeight = 20.sp); Spacer(Modifier.height(8.dp))
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) { list.forEach { resource ->
        val name = sourceName(resource); val item = progress[resource.resourceId]; val removing = resource.resourceId in removingIds; val error = removeErrors[resource.resourceId]; val action = resourceAction(item, removing)
        // A row is clickable only when the screen is not busy and the action is not NONE, which in
        // practice means a retry for failed, paused or queued resources.
        Row(Modifier.fillMaxWidth().height(55.dp).clip(RoundedCornerShape(12.dp)).background(Color.White).clickable(enabled = !busy && action != OfflineAreaResourceAction.NONE, onClick = { performAction(action, onRetry, resource) }).padding(horizontal = 11.dp).testTag("offline.resource.${resource.resourceId}"), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
            // Contour resources get the mountain icon in the accent colour, and every other kind
            // gets the map icon in green.
            Box(Modifier.size(38.dp), contentAlignment = Alignment.Center) { OfflineAsset(if (resource.resourceKind == OfflineAreaResourceKind.CONTOUR) R.drawable.ic_spatial_mountain_snow else R.drawable.ic_spatial_map, null, if (resource.resourceKind == OfflineAreaResourceKind.CONTOUR) accentColor else Color(0xFF32B772), 20) }
            Spacer(Modifier.width(10.dp)); Column(Modifier.weight(1f)) { Text(name, color = titleColor, fontSize = 15.sp, lineHeight = 20.sp, overflow = TextOverflow.Ellipsis, softWrap = false, maxLines = 1)
                // The status line appears only while the resource is being removed, after a
                // removal error, or while progress exists and is not COMPLETED. A resource with no
                // progress entry and no removal state shows its name alone.
                if (removing || error != null || (item != null && item.status != OfflineAreaDownloadStatus.COMPLETED)) {
                    // Removal text takes precedence over the error text, and the error text takes
                    // precedence over the download status.
                    Spacer(Modifier.height(3.dp)); Text(if (removing) "删除中" else if (error != null) "删除失败，请重试" else if (item != null) statusText(item) else "", color = Color(0xFF999F9B), fontSize = 14.sp, lineHeight = 20.sp, overflow = TextOverflow.Ellipsis, softWrap = false, maxLines = 1)
                    // The bar fills percentage / 100 of the width; for example, a percentage of 42
                    // fills 0.42 of the track. It is hidden during removal or after a removal
                    // error.
                    if (!removing && error == null && item != null) { Spacer(Modifier.height(5.dp)); Box(Modifier.fillMaxWidth().height(3.dp).clip(RoundedCornerShape(2.dp)).background(Color(0xFFE8EFEB))) { Box(Modifier.fillMaxHeight().fillMaxWidth(item.percentage / 100f).background(Brush.horizontalGradient(listOf(Color(0xFF42D68E), Color(0xFF79ED43))))) } }
                }
            }
            Spacer(Modifier.width(10.dp)); Text(describeSize(item), color = secondaryColor, fontSize = 12.sp, lineHeight = 18.sp)
            // The trash button is disabled only for this resource while it is being removed. Rows
            // for other resources stay usable.
            Spacer(Modifier.width(10.dp)); Box(Modifier.size(33.dp).clickable(enabled = !busy && !removing, onClick = { onRemove(resource.resourceId) }).testTag("offline.remove-resource.${resource.resourceId}"), contentAlignment = Alignment.Center) { OfflineAsset(R.drawable.ic_marker_trash, "删除$name", Color(0xFFA3A8A5), 18) }
        }
    } }
}

/**
 * Routes a row tap to onRetry with the resource's id for RETRY, and does nothing for NONE; the
 * when covers both enum values.
 */
private fun performAction(action: OfflineAreaResourceAction, onRetry: (String) -> Unit, resource: OfflineAreaResource) { when (action) { OfflineAreaResourceAction.RETRY -> onRetry(resource.resourceId); OfflineAreaResourceAction.NONE -> Unit } }

/**
 * removing overrides any status. A null progress gives a null status, which falls into the else
 * branch and returns NONE.
 */
fun resourceAction(progress: OfflineAreaResourceProgress?, removing: Boolean = false): OfflineAreaResourceAction {
    if (removing) return OfflineAreaResourceAction.NONE
    return when (progress?.status) {
        // FAILED, PAUSED and QUEUED all allow a retry, so tapping the row can also start a queued
        // download.
        OfflineAreaDownloadStatus.FAILED, OfflineAreaDownloadStatus.PAUSED, OfflineAreaDownloadStatus.QUEUED -> OfflineAreaResourceAction.RETRY
        else -> OfflineAreaResourceAction.NONE
    }
}

/**
 * Returns "计算中" when there is no progress entry or knownSize cannot tell the size yet; otherwise
 * it formats the known byte count.
 */
fun describeSize(item: OfflineAreaResourceProgress?): String = item?.let { progress -> knownSize(progress)?.let { formatMegabytes(it) } } ?: "计算中"

/**
 * Shows a total only when exactly expectedCount entries are present and every one has a known
 * size. Otherwise it shows "计算中", so a partial total is never displayed.
 */
fun formatTotalSize(resources: List<OfflineAreaResourceProgress>, expectedCount: Int): String {
    if (resources.size != expectedCount) return "计算中"
    // The return inside map leaves formatTotalSize itself, not just the lambda, because map is
    // inline; the first unknown size stops the whole sum. For example, 1,500,000 and 2,000,000
    // bytes give 3,500,000, shown as "3.5 MB".
    val sizes = resources.map { knownSize(it) ?: return "计算中" }
    return formatMegabytes(sizes.sum())
}

// Size is unknown while nothing was downloaded yet, unless the download already completed.
private fun knownSize(item: OfflineAreaResourceProgress): Long? = (item.capacityBytes ?: item.bytes.takeIf { it > 0L || item.status == OfflineAreaDownloadStatus.COMPLETED })
/**
 * Uses decimal megabytes of 1,000,000 bytes and clamps negative values to 0; Locale.ROOT keeps the
 * decimal point a dot whatever the device language. For example, 2,340,000 bytes becomes "2.3 MB".
 */
fun formatMegabytes(bytes: Long): String = String.format(Locale.ROOT, "%.1f MB", bytes.coerceAtLeast(0L) / 1_000_000.0)
/**
 * The first matching branch wins. VERIFYING and UNVERIFIED are checked before waitingForWifi,
 * which in turn outranks every later status, so a paused resource that is waiting for Wi‑Fi shows
 * the Wi‑Fi text.
 */
fun statusText(value: OfflineAreaResourceProgress): String = when {
    value.status == OfflineAreaDownloadStatus.VERIFYING -> "校验中"
    value.status == OfflineAreaDownloadStatus.UNVERIFIED -> "待校验"
    value.waitingForWifi -> "等待 Wi\u2011Fi"
    value.status == OfflineAreaDownloadStatus.PREPARING -> "准备下载"
    value.status == OfflineAreaDownloadStatus.DOWNLOADING -> "下载中 ${value.percentage}%"
    value.status == OfflineAreaDownloadStatus.PAUSED -> "已暂停"
    // A failed item shows its own error message when it has one, and the generic text otherwise.
    value.status == OfflineAreaDownloadStatus.FAILED -> value.error ?: "下载失败"
    value.status == OfflineAreaDownloadStatus.COMPLETED -> "已完成"
    else -> "等待下载"
}

/**
 * These colours are internal, so other files in the module can share them.
 */
internal val titleColor = Color(0xFF333333)
internal val secondaryColor = Color(0xFF999999)
internal val accentColor = Color(0xFF4DBF7C)
