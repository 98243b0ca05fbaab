/*
 * Shows a custom map source's QR code in a full-screen dialog and hands saving, sharing, retry and
 * dismissal back to the caller through callbacks. The composable reads a CustomMapSourceQrState
 * and decodes its artifact's QR file into a bitmap off the main thread. The state's flags and the
 * decode result together decide whether the image area shows a spinner, the image or an error with
 * a retry button. The same inputs decide whether the save and share buttons are enabled. The
 * dialog window is stretched to fill the screen, so dismissal on outside taps is handled by its
 * own transparent scrim.
 */
package com.brivelin.sixfootPro.biz.record2.custom

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.view.View
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.heightIn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.FilterQuality
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.compose.ui.window.DialogWindowProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Accent color shared by both progress spinners and the save and share buttons.
 */
private val labelColor = Color(0xFF3FC17B)

/**
 * 自定义图源二维码弹窗
 *
 * 负责展示二维码，保存 / 分享 / 重试交由回调处理。
 */
@Composable
fun CustomMapSourceQrDialog(
    state: CustomMapSourceQrState,
    onDismiss: () -> Unit,
    onRetry: () -> Unit,
    onSave: () -> Unit,
    onShare: (View) -> Unit
) {
    val configuration = LocalConfiguration.current
    // Card content is 80% of the screen width, capped at 360dp. For example, a 400dp screen gives
    // 320dp, and a 500dp screen gives 400dp, which is capped to 360dp.
    val dialogWidth = (configuration.screenWidthDp * 0.80f).dp.coerceAtMost(360.dp)
    // The card's 24dp horizontal padding on each side leaves dialogWidth minus 48dp for the image,
    // capped at 240dp. For example, 320dp minus 48dp is 272dp, which becomes 240dp.
    val imageSize = (dialogWidth - 48.dp).coerceAtMost(240.dp)

    // 在 IO 线程预加载二维码 bitmap。
    var prefetchedBitmap by remember(state.token, state.artifact?.qrFile) { mutableStateOf<Bitmap?>(null) }
    // Keyed like the bitmap, so a new token or QR file resets both to null and false. Here true
    // means the last decode produced no bitmap, not that a decode is running.
    var prefetchLoading by remember(state.token, state.artifact?.qrFile) { mutableStateOf(false) }

    // Restarts, cancelling any decode in flight, whenever the token or QR file changes. With no
    // artifact or file it returns early, leaving the bitmap null.
    LaunchedEffect(state.token, state.artifact?.qrFile) {
        val qrFile = state.artifact?.qrFile ?: return@LaunchedEffect
        prefetchedBitmap = withContext(Dispatchers.IO) {
            try {
                // BitmapFactory.decodeFile returns null when the file cannot be decoded. The catch
                // also turns a thrown exception into null.
                BitmapFactory.decodeFile(qrFile.absolutePath)
            } catch (_: Exception) {
                null
            }
        }
        // A failed decode sets this flag, which sends the image area to its error branch with the
        // fallback message.
        prefetchLoading = prefetchedBitmap == null
    }

    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(
            usePlatformDefaultWidth = false
        )
    ) {
        // Inside Dialog, LocalView is the dialog's own content view. Its parent exposes the dialog
        // window, and the same view is later passed to onShare.
        val view = LocalView.current
        DisposableEffect(view) {
            val window = (view.parent as? DialogWindowProvider)?.window
            if (window != null) {
                // 压暗背景，并让窗口铺满全屏
                window.setDimAmount(0.60f)
                // Without MATCH_PARENT the window would wrap the card, and the full-size scrim
                // below would not cover the screen.
                window.setLayout(
                    android.view.WindowManager.LayoutParams.MATCH_PARENT,
                    android.view.WindowManager.LayoutParams.MATCH_PARENT
                )
            }
            onDispose { }
        }

        // The scrim is drawn first, with the card on top of it, so only taps that miss the card
        // reach the scrim's onDismiss.
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            // ── 全屏透明 Scrim：点击外部关闭 ──
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null,
                        onClick = onDismiss
                    )
            )

            // ── 弹窗主体（居中 + 吸收内部点击） ──
            Box(
                modifier = Modifier
                    .width(dialogWidth + 32.dp)
                    .heightIn(max = (configuration.screenHeightDp * 0.9f).dp)
                    .pointerInput(Unit) {
                        // Consumes taps anywhere in the card area, including the padding around
                        // the white card, so they do not fall through to the scrim and dismiss the
                        // dialog.
                        detectTapGestures { /* 吃掉事件，防止穿透到 scrim */ }
                    }
            ) {
                // The outer 16dp padding comes before the white background, leaving a transparent
                // margin on three sides for the close button to overlap the corner. The inner
                // padding comes after verticalScroll, so it scrolls with the content when the 90%
                // height cap is reached.
                Column(
                    modifier = Modifier
                        .padding(start = 16.dp, top = 16.dp, end = 16.dp)
                        .fillMaxWidth()
                        .background(Color.White)
                        .verticalScroll(rememberScrollState())
                        .padding(horizontal = 24.dp, vertical = 28.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Box(modifier = Modifier.size(imageSize), contentAlignment = Alignment.Center) {
                        // Branch order: the state's loading flag wins, then a usable bitmap needs
                        // both no state error and no failed decode. Everything else shows the
                        // error text.
                        if (state.loading) {
                            CircularProgressIndicator(
                                modifier = Modifier.size(28.dp),
                                color = labelColor
                            )
                        } else if (state.error == null && !prefetchLoading) {
                            // Copied to a local val so the null check smart-casts the delegated
                            // state property.
                            val bitmap = prefetchedBitmap
                            if (bitmap != null) {
                                // FilterQuality.None scales with nearest-neighbour sampling,
                                // keeping module edges crisp when the bitmap is enlarged to
                                // imageSize.
                                Image(
                                    bitmap = bitmap.asImageBitmap(),
                                    contentDescription = "${state.source.draft.name}的图源二维码",
                                    modifier = Modifier.size(imageSize),
                                    filterQuality = FilterQuality.None
                                )
                            } else {
                                // Shown while the decode is still running or when there is no QR
                                // file to decode, since the bitmap is null and no failure has been
                                // recorded yet.
                                CircularProgressIndicator(
                                    modifier = Modifier.size(28.dp),
                                    color = labelColor
                                )
                            }
                        } else {
                            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                                Text(
                                    text = state.error ?: "二维码图片加载失败，请重试",
                                    color = Color(0xFF7D8380),
                                    fontSize = 14.sp,
                                    textAlign = TextAlign.Center
                                )
                                // Retry only calls back. The decode restarts only if the caller's
                                // new state changes the token or QR file.
                                TextButton(onClick = onRetry) {
                                    Text(text = "重试")
                                }
                            }
                        }
                    }

                    Spacer(modifier = Modifier.height(22.dp))

                    Text(
                        text = state.source.draft.name,
                        color = Color(0xFF252827),
                        fontSize = 18.sp,
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Center
                    )
                    Spacer(modifier = Modifier.height(6.dp))
                    Text(
                        text = "使用六只脚扫一扫，导入该图源",
                        color = Color(0xFF929795),
                        fontSize = 12.sp,
                        textAlign = TextAlign.Center
                    )

                    Spacer(modifier = Modifier.height(28.dp))

                    // Both buttons need a finished load, no error, an artifact and a decoded
                    // bitmap. Both are disabled while a save is in progress.
                    val canSaveOrShare = !state.loading && state.error == null && state.artifact != null && prefetchedBitmap != null && !state.saving
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(16.dp)
                    ) {
                        Button(
                            onClick = onSave,
                            enabled = canSaveOrShare,
                            modifier = Modifier.weight(1f).height(44.dp),
                            shape = RoundedCornerShape(4.dp),
                            colors = ButtonDefaults.buttonColors(containerColor = labelColor)
                        ) {
                            // The label switches to its in-progress text while state.saving is
                            // true, during which the button is also disabled.
                            Text(text = if (state.saving) "保存中…" else "保存", fontSize = 16.sp)
                        }

                        Button(
                            onClick = { onShare(view) },
                            enabled = canSaveOrShare,
                            modifier = Modifier.weight(1f).height(44.dp),
                            shape = RoundedCornerShape(4.dp),
                            colors = ButtonDefaults.buttonColors(containerColor = labelColor)
                        ) {
                            Text(text = "分享", fontSize = 16.sp)
                        }
                    }
                }

                // Aligned to the outer box's top-end corner, which sits in the 16dp transparent
                // margin, so the button overlaps the card's corner.
                IconButton(
                    onClick = onDismiss,
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .size(36.dp)
                        .background(Color(0xB3333333), CircleShape)
                        .border(1.dp, Color.White, CircleShape)
                ) {
                    Icon(
                        imageVector = Icons.Filled.Close,
                        contentDescription = "关闭",
                        tint = Color.White
                    )
                }
            }
        }
    }
}
