package com.brivelin.sixfootPro.biz.record2

import android.widget.FrameLayout
import android.widget.ImageView
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowRight
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.brivelin.sixfoot.lib.glide.GlideUtils
import java.io.File

// Loads the media image into the first child of the container; local paths are loaded as files.
private fun FrameLayout.bindMediaImage(media: TrackOverlayFootprintMedia) {
    // The first child must be an ImageView; any other child, or an empty container, makes this
    // cast throw.
    val image = getChildAt(0) as ImageView
    val url = media.imageUrl
    when {
        url.startsWith("file://") -> {
            GlideUtils.loadImage(File(url.removePrefix("file://")), image)
        }
        url.startsWith("/") -> {
            GlideUtils.loadImage(File(url), image)
        }
        else -> GlideUtils.loadImage(url, image)
    }
}

// True when the shown detail is the selected track and that track is listed and not hidden.
private fun isCurrentItemInList(detail: TrackOverlayDetailUiState?, uiState: TrackOverlayUiState): Boolean =
    detail != null &&
        uiState.isDetailVisible &&
        !uiState.isDetailLoading &&
        detail.trackId == uiState.selectedId &&
        detail.isLocal == uiState.selectedIsLocal &&
        uiState.tracks.any { item ->
            item.trackId == detail.trackId &&
                item.isLocal == detail.isLocal &&
                !item.isHidden
        }

/**
 * A null detail or a null media list both count as zero.
 */
private fun mediaCount(detail: TrackOverlayDetailUiState?): Int = detail?.medias?.size ?: 0

@Composable
fun MediaPagerAction(modifier: Modifier = Modifier, onClick: () -> Unit) {
    Row(
        modifier = modifier
            .clip(RoundedCornerShape(999.dp))
            .background(Color(0x66000000))
            .noRippleClickable(onClick)
            .padding(horizontal = 9.dp, vertical = 5.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text("所有照片/视频", color = Color.White, fontSize = 12.sp)
        Icon(Icons.Filled.KeyboardArrowRight, contentDescription = null, modifier = Modifier.size(14.dp), tint = Color.White)
    }
}

@Composable
fun MediaPagerIndicator(pageCount: Int, currentPage: Int, modifier: Modifier = Modifier) {
    // Zero or one page draws no indicator.
    if (pageCount <= 1) return
    // The indices are recomputed only when the page count or current page changes, and only those
    // indices get a dot.
    val visiblePages = remember(pageCount, currentPage) { pageWindowIndices(pageCount, currentPage) }
    Row(
        modifier = modifier
            .clip(RoundedCornerShape(999.dp))
            .background(Color(0x33000000))
            .padding(horizontal = 8.dp, vertical = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(4.dp)
    ) {
        visiblePages.forEach { index ->
            val selected = index == currentPage
            Box(
                modifier = Modifier
                    .size(if (selected) 7.dp else 5.dp)
                    .clip(CircleShape)
                    .background(if (selected) Color.White else Color(0x99D9D9D9))
            )
        }
    }
}

@Composable
fun ColumnScope.NullContent() {
    // weight(1f) needs the ColumnScope receiver; the box takes the column's leftover height and
    // centres the text in it.
    Box(modifier = Modifier.fillMaxWidth().weight(1f), contentAlignment = Alignment.Center) {
        Text("暂无循迹", fontSize = 18.sp)
    }
}
