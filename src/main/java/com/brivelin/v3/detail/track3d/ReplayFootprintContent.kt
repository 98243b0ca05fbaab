/*
 * Holds which item of a footprint group is on view and renders it as a bottom card or, when full
 * is set, as a full-screen dialog with a zoomable image. The composables only read the state;
 * callers handle onExpand to open the full view, onClose to dismiss, and onMove with -1 or +1 to
 * step through the group. The image slot shows the bitmap when present, otherwise a spinner while
 * loading or a note when the checkpoint carries an image or thumbnail URI.
 */
package com.brivelin.v3.detail.track3d

import android.graphics.Bitmap
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.github.chrisbanes.photoview.PhotoView

/**
 * Immutable view state: loading starts true and image stays null until a copy supplies a bitmap;
 * index must be a valid position in group.items.
 */
data class ReplayFootprintContent(
    val group: ReplayFootprintGroup,
    val index: Int,
    val manual: Boolean = false,
    val full: Boolean = false,
    val loading: Boolean = true,
    val image: Bitmap? = null
) {
    /**
     * Evaluated on every access, so an index outside group.items throws here rather than at
     * construction.
     */
    val checkpoint: Track3DCheckpoint get() = group.items[index]
}


/**
 * 回放脚印内容的展示：底部卡片或全屏大图阅读。
 */
@Composable
internal fun ReplayFootprintContent(
    content: ReplayFootprintContent,
    onExpand: () -> Unit,
    onClose: () -> Unit,
    onMove: (Int) -> Unit,
) {
    if (content.full) {
        // usePlatformDefaultWidth = false lets the dialog's content fill the whole screen instead
        // of the platform dialog width.
        Dialog(
            onDismissRequest = onClose,
            properties = DialogProperties(usePlatformDefaultWidth = false),
        ) {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color(0xFF101010))
                    .windowInsetsPadding(WindowInsets.safeDrawing),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                FootprintNavigation(content, onClose, onMove, Color.White)
                // Without a bitmap, a 120 dp status box takes the image's place; it stays blank
                // when nothing is loading and there is no URI.
                content.image?.let { bitmap ->
                    AndroidView(
                        modifier = Modifier.fillMaxWidth().weight(1f),
                        factory = { PhotoView(it) },
                        update = {
                            if (it.tag !== content.image) {
                                // The view's tag records the bitmap it holds, compared by
                                // identity, so recompositions with the same bitmap leave the view
                                // untouched.
                                it.setImageBitmap(content.image)
                                it.tag = content.image
                            }
                        },
                    )
                } ?: FootprintImageStatus(
                    content,
                    Modifier.fillMaxWidth().height(120.dp),
                    Color.White,
                )
                // Title height is capped at 600 dp with no image and at 220 dp below one,
                // scrolling within that cap.
                Text(
                    text = ReplayFootprintPolicy.resolveTitle(content.checkpoint),
                    color = Color.White,
                    fontSize = 17.sp,
                    modifier = Modifier
                        .fillMaxWidth()
                        .heightIn(max = if (content.image == null) 600.dp else 220.dp)
                        .verticalScroll(rememberScrollState())
                        .padding(20.dp),
                )
            }
        }
    } else {
        Box(Modifier.fillMaxSize()) {
            // 手动打开时，点击卡片外部即关闭
            if (content.manual) {
                // Drawn before the card, so it sits underneath it; taps on the card reach the
                // card's own clickable instead.
                Box(Modifier.fillMaxSize().clickable(onClick = onClose))
            }
            // The whole card expands on tap and sits 108 dp above the navigation bar inset.
            Column(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .navigationBarsPadding()
                    .padding(start = 18.dp, end = 18.dp, bottom = 108.dp)
                    .fillMaxWidth()
                    .background(Color.White, RoundedCornerShape(14.dp))
                    .clickable(onClick = onExpand)
                    .padding(14.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                FootprintNavigation(content, onClose, onMove, Color(0xFF161616))
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    val bitmap = content.image
                    // With no bitmap, no URI and no loading, the image slot is left out entirely
                    // and the text column takes the whole row.
                    if (bitmap != null) {
                        Image(
                            bitmap = bitmap.asImageBitmap(),
                            contentDescription = "脚印图片，点击查看大图",
                            contentScale = ContentScale.Fit,
                            modifier = Modifier.size(100.dp),
                        )
                    } else if (content.loading ||
                        !content.checkpoint.imageUri.isNullOrBlank() ||
                        !content.checkpoint.thumbnailUri.isNullOrBlank()
                    ) {
                        FootprintImageStatus(content, Modifier.size(100.dp), Color.DarkGray)
                    }
                    Column(Modifier.weight(1f), horizontalAlignment = Alignment.Start) {
                        Text(
                            text = ReplayFootprintPolicy.resolveTitle(content.checkpoint),
                            color = Color(0xFF161616),
                            maxLines = 4,
                            overflow = TextOverflow.Ellipsis,
                            fontSize = 15.sp,
                        )
                        TextButton(onClick = onExpand) {
                            // The label checks only imageUri, so a checkpoint with only a
                            // thumbnail URI still gets the first label.
                            Text(if (content.checkpoint.imageUri.isNullOrBlank()) "查看全文" else "查看图片与全文")
                        }
                    }
                }
            }
        }
    }
}


/**
 * 加载中显示进度；有图片地址但没有位图时显示不可用提示。
 */
@Composable
private fun FootprintImageStatus(
    content: ReplayFootprintContent,
    modifier: Modifier,
    color: Color,
) {
    // Centres a spinner while loading; with neither loading nor a URI the box stays empty but
    // keeps its size.
    Box(modifier, contentAlignment = Alignment.Center) {
        when {
            content.loading -> CircularProgressIndicator(Modifier.size(24.dp))
            !content.checkpoint.imageUri.isNullOrBlank() || !content.checkpoint.thumbnailUri.isNullOrBlank() -> {
                Text("图片暂不可用", color = color, fontSize = 13.sp)
            }
        }
    }
}


/**
 * 脚印标题栏：有多条脚印时提供前后切换，并提供关闭按钮。
 */
@Composable
private fun FootprintNavigation(
    content: ReplayFootprintContent,
    onClose: () -> Unit,
    onMove: (Int) -> Unit,
    color: Color,
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        // Shows a 1-based position, for example index 0 of 3 items as 1/3.
        Text(
            text = if (content.group.items.size > 1) {
                "脚印 ${content.index + 1}/${content.group.items.size}"
            } else {
                "脚印"
            },
            color = color,
            modifier = Modifier.weight(1f),
        )
        if (content.group.items.size > 1) {
            // Previous is disabled on the first item and next on the last, so these buttons never
            // ask onMove to step past either end.
            TextButton(onClick = { onMove(-1) }, enabled = content.index > 0) { Text("上一条") }
            TextButton(
                onClick = { onMove(1) },
                enabled = content.index < content.group.items.lastIndex,
            ) { Text("下一条") }
        }
        TextButton(onClick = onClose) {
            // The close label differs between full view and card, though both call onClose.
            Text(if (content.full) "返回" else "关闭")
        }
    }
}
