/*
 * Shows a marker's photos in a full-screen black dialog. A horizontal pager gives each photo one
 * page, and each page loads its image into a platform ImageView through Glide. A counter at the
 * bottom shows the current page out of the total.
 */
package com.brivelin.sixfootPro.biz.marker

import android.widget.ImageView
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.brivelin.sixfoot.R
import com.brivelin.sixfootPro.biz.marker.model.UserMarkerPhoto

/**
 * Full-screen preview of a marker's photos, opened at initialIndex; a tap or back closes it.
 */
@Composable
fun MarkerPhotoPager(photos: List<UserMarkerPhoto>, initialIndex: Int, onDismiss: () -> Unit) {
    // With no photos nothing is drawn. This also keeps coerceIn below from getting the empty range
    // 0..-1, which it rejects.
    if (photos.isEmpty()) return
    // An out-of-range start is clamped: with 3 photos, initialIndex 7 opens page 2 and -1 opens
    // page 0.
    val pagerState = rememberPagerState(initialPage = initialIndex.coerceIn(0, photos.lastIndex)) { photos.size }
    // usePlatformDefaultWidth = false lets the dialog cover the whole screen instead of the
    // platform's default dialog width.
    Dialog(onDismissRequest = onDismiss, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        Box(
            modifier = Modifier.fillMaxSize().background(Color.Black).testTag("marker.photo.pager")
                .clickable { onDismiss() }
        ) {
            HorizontalPager(state = pagerState, modifier = Modifier.fillMaxSize()) { page ->
                val photo = photos[page]
                // The image is requested in update, not in factory, so the load follows the page's
                // photo. The default photo shows while loading and when loading fails.
                AndroidView(
                    factory = { ctx -> ImageView(ctx).apply { scaleType = ImageView.ScaleType.FIT_CENTER } },
                    modifier = Modifier.fillMaxSize(),
                    update = { imageView ->
                        com.bumptech.glide.Glide.with(imageView)
                            .load(photo.getBestUri())
                            .placeholder(R.drawable.default_photo)
                            .error(R.drawable.default_photo)
                            .into(imageView)
                    }
                )
            }
            // Pages are shown counting from one: currentPage 0 of 3 photos reads 1/3.
            Text(
                text = "${pagerState.currentPage + 1}/${photos.size}",
                color = Color.White,
                fontSize = 14.sp,
                modifier = Modifier.align(Alignment.BottomCenter).padding(bottom = 24.dp)
            )
        }
    }
}
