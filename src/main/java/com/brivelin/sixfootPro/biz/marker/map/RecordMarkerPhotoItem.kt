/*
 * Renders one marker photo as a tappable 76×56 rounded tile in a lazy list. A tap writes the
 * tile's index into the caller-owned selectedIndex state. A hosted ImageView shows the thumbnail
 * through Glide.
 */
package com.brivelin.sixfootPro.biz.marker.map

import android.widget.ImageView
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.brivelin.sixfoot.R
import com.brivelin.sixfootPro.biz.marker.model.UserMarkerPhoto

class RecordMarkerPhotoItem(
    private val photos: List<UserMarkerPhoto>,
    private val selectedIndex: MutableState<Int>,
) {
    @Composable
    fun PhotoItem(
        scope: LazyItemScope,
        index: Int,
    ) {
        // Indexing throws for any index outside photos, so callers must pass only indices below
        // photos.size.
        val marker = photos[index]
        // Clipping precedes clickable, so the press indication is drawn inside the rounded
        // corners.
        Box(
            modifier =
                Modifier
                    .width(76.dp)
                    .height(56.dp)
                    .clip(RoundedCornerShape(8.dp))
                    .testTag("record.marker.photo.$index")
                    .clickable { selectedIndex.value = index },
            contentAlignment = Alignment.Center,
        ) {
            // factory builds the ImageView once; update loads the marker's thumbnail, showing the
            // default photo while loading and on failure; onRelease clears that Glide request when
            // the view is discarded.
            AndroidView(
                factory = { ctx ->
                    ImageView(ctx).apply {
                        // Center crop fills the fixed frame, trimming whatever overflows.
                        scaleType = ImageView.ScaleType.CENTER_CROP
                    }
                },
                modifier = Modifier.width(76.dp).height(56.dp),
                onRelease = { imageView ->
                    com.bumptech.glide.Glide.with(imageView.context.applicationContext)
                        .clear(imageView)
                },
                update = { imageView ->
                    com.bumptech.glide.Glide.with(imageView)
                        .load(marker.getBestUriThumbnailFirst())
                        .placeholder(R.drawable.default_photo)
                        .error(R.drawable.default_photo)
                        .into(imageView)
                },
            )
        }
    }
}
