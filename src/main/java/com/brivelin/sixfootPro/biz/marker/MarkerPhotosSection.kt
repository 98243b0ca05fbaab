/*
 * Draws a white rounded card with a header showing the photo count, then the marker's photo list.
 * A tapped photo is located in marker.photos by photoIdAlt. That index is passed with the
 * caller-owned showPhotoIndex to setIntegerState4.
 */
package com.brivelin.sixfootPro.biz.marker

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.brivelin.sixfootPro.biz.marker.model.UserMarker
import com.brivelin.sixfootPro.biz.marker.model.UserMarkerPhoto

@Composable
fun LazyItemScope.MarkerPhotosSection(
    marker: UserMarker, showPhotoIndex: MutableState<Int?>
) {
    // Clip comes before background, so the white fill follows the 16dp rounded corners.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(16.dp))
            .background(Color.White)
            .padding(horizontal = 14.dp, vertical = 12.dp),
        verticalArrangement = Arrangement.Top
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            Text(text = "照片", color = titleColor, fontSize = 15.sp, lineHeight = 20.sp)
            // The count always equals marker.photos.size, followed by a unit suffix.
            Text(
                text = "${marker.photos.size} 张",
                color = getHighlightColor(),
                fontSize = 12.sp,
                lineHeight = 18.sp
            )
        }
        // Keying on marker as well as showPhotoIndex rebuilds the callback for a new marker.
        // Without that, taps would search an outdated photo list.
        val onPhotoClick: (UserMarkerPhoto) -> Unit = remember(showPhotoIndex, marker) {
            { onPhotoClicked(marker, showPhotoIndex, it) }
        }
        markerPhotoList(marker.photos, onPhotoClick)
    }
}

private fun onPhotoClicked(
    marker: UserMarker,
    showPhotoIndex: MutableState<Int?>,
    it: UserMarkerPhoto
) {
    // indexOfFirst matches on photoIdAlt alone, so duplicate ids resolve to the earliest one. For
    // ids [a, b, b], tapping either b gives 1. No match gives -1, which is passed on unchanged.
    val i = marker.photos.indexOfFirst { photo -> photo.photoIdAlt == it.photoIdAlt }
    setIntegerState4(showPhotoIndex, i)
}
