/*
 * Renders a scrollable list of offline area packages as cards, deriving each card's state from the
 * shared download snapshot and the removal and failure sets, all keyed by resource id. For each
 * package it collects the known progress entries, computes completion, removal, failure and
 * verification flags, picks one status text and an averaged percent, then lays out a thumbnail,
 * title, optional status pill, subtitle and optional progress row. Click and long-click hand the
 * package to the caller. The inline menu's retry, delete and cancel callbacks receive no package,
 * so the caller must track the target through selectedId.
 */
package com.brivelin.sixfootPro.biz.marker

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaDownloadStatus
import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaDownloadsState
import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaPackage
import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaResource

/**
 * Stateless list: the caller owns all state, and a card changes only when the caller passes new
 * downloads, removingIds, failedMap, selectedId or thumbnails.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
private fun OfflineLoadingLayer(
    packages: List<OfflineAreaPackage>,
    labelOf: (OfflineAreaResource) -> String,
    downloads: OfflineAreaDownloadsState,
    removingIds: Set<String>,
    failedMap: Map<String, String>,
    onLongClick: (OfflineAreaPackage) -> Unit,
    onClick: (OfflineAreaPackage) -> Unit,
    selectedId: String?,
    onRetry: () -> Unit,
    onDelete: () -> Unit,
    onCancel: () -> Unit,
    thumbnails: Map<String, ByteArray?>
) {
    androidx.compose.foundation.lazy.LazyColumn {
        // Keying by package id keeps each card's remembered state, such as its decoded thumbnail,
        // attached to the same package when the list reorders. Compose rejects duplicate keys, so
        // ids must be unique.
        items(packages, key = { it.id }) { pkg ->
            val resourceProgress = pkg.resources.mapNotNull { resource ->
                downloads.resources[resource.resourceId]
            }
            // The size check treats a resource with no progress entry as incomplete. A package
            // with no resources counts as completed, because zero equals zero and all() on an
            // empty list is true.
            val allCompleted = resourceProgress.size == pkg.resources.size &&
                resourceProgress.all { it.status == OfflineAreaDownloadStatus.COMPLETED }
            val isRemoving = pkg.resources.any { removingIds.contains(it.resourceId) }
            val rowFail = pkg.resources.any { failedMap.containsKey(it.resourceId) }
            val anyVerifying = resourceProgress.any { it.status == OfflineAreaDownloadStatus.VERIFYING }
            // Removal outranks failure, which outranks the summary. A package that is removing and
            // has a failure entry shows the removal label.
            val statusText = when {
                isRemoving -> "删除中"
                rowFail -> "删除失败，请重试"
                else -> summarizeResources(resourceProgress)
            }
            // The divisor is the full resource count, so resources without entries count as 0%.
            // For example, three resources with entries of 100 and 50 give 150 / 3 = 50. Integer
            // division truncates. The empty branch covers packages whose resources have no entries
            // at all, which also avoids dividing by zero for a package without resources.
            val percent = if (resourceProgress.isEmpty()) {
                0
            } else {
                resourceProgress.sumOf { it.percent } / pkg.resources.size
            }
            val sizeText = formatTotalSize(resourceProgress, pkg.resources.size)
            // With one resource the subtitle names its label. Otherwise it shows the count, which
            // for zero resources reads as a zero-layer count.
            val subtitle = if (pkg.resources.size == 1) {
                "${labelOf(pkg.resources.first())} · $sizeText"
            } else {
                "${pkg.resources.size} 个图层 · $sizeText"
            }

            // Box stacks its children, so the inline menu added below is drawn over the card
            // rather than after it.
            Box {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .heightIn(min = 65.dp)
                        .clip(RoundedCornerShape(14.dp))
                        .background(Color.White)
                        .combinedClickable(
                            onLongClick = { onLongClick(pkg) },
                            onClick = { onClick(pkg) }
                        )
                        .padding(horizontal = 16.dp, vertical = 8.dp)
                        .testTag("offline.area.${pkg.id}"),
                    horizontalArrangement = Arrangement.spacedBy(11.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // A missing key and a null value both give the empty grey placeholder box.
                    val thumb = rememberThumbnailBitmap(thumbnails[pkg.id])
                    Box(
                        modifier = Modifier
                            .size(48.dp)
                            .clip(RoundedCornerShape(8.dp))
                            .background(Color(0xFFF5F6F7))
                    ) {
                        if (thumb != null) {
                            Image(
                                bitmap = thumb,
                                contentDescription = null,
                                modifier = Modifier
                                    .fillMaxSize()
                                    .testTag("offline.thumbnail.${pkg.id}"),
                                contentScale = ContentScale.Crop
                            )
                        }
                    }

                    // weight(1f) gives the text column all width left after the 48dp thumbnail, so
                    // long titles ellipsize instead of pushing the layout.
                    Column(modifier = Modifier.weight(1f)) {
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.spacedBy(6.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Text(
                                text = pkg.title,
                                modifier = Modifier.weight(1f),
                                color = Color(0xFF333333),
                                fontSize = 16.sp,
                                lineHeight = 22.sp,
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 1
                            )
                            // The pill is hidden only for a fully completed package that is
                            // neither removing nor failed. In every other case it carries the same
                            // status text chosen above.
                            if (!allCompleted || isRemoving || rowFail) {
                                Text(
                                    text = statusText,
                                    modifier = Modifier
                                        .clip(RoundedCornerShape(8.dp))
                                        .background(Color(0xFFEAF5FB))
                                        .padding(horizontal = 7.dp, vertical = 3.dp),
                                    color = Color(0xFF2A7FB8),
                                    fontSize = 14.sp,
                                    lineHeight = 20.sp
                                )
                            }
                        }
                        Spacer(Modifier.height(4.dp))
                        Text(
                            text = subtitle,
                            color = Color(0xFF999999),
                            fontSize = 12.sp,
                            lineHeight = 18.sp,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1
                        )

                        // The green progress row appears only while a download is active.
                        // Verification, removal and failure hide it, and those states are reported
                        // by the pill alone. Because of this, an active download shows its status
                        // text twice: once in the pill and once here.
                        if (!allCompleted && !anyVerifying && !isRemoving && !rowFail) {
                            Spacer(Modifier.height(7.dp))
                            Row(
                                modifier = Modifier.fillMaxWidth(),
                                horizontalArrangement = Arrangement.SpaceBetween
                            ) {
                                Text(statusText, color = Color(0xFF57B982), fontSize = 14.sp, lineHeight = 20.sp)
                                Text(
                                    "$percent%",
                                    color = Color(0xFF57B982),
                                    fontSize = 14.sp,
                                    lineHeight = 20.sp,
                                    fontWeight = FontWeight.Bold
                                )
                            }
                        }
                    }
                }

                // A null selectedId never equals a package id, so no menu is shown. At most one
                // card shows the menu, assuming ids are unique.
                if (pkg.id == selectedId) {
                    OfflineAreaInlineMenu(onRetry, onDelete, onCancel)
                }
            }
        }
    }
}
