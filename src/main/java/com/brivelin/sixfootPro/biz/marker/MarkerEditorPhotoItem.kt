/*
 * Draws the marker editor's photo section as a white rounded card with a title and a grid of three
 * cells per row. Each existing photo becomes a thumbnail with a round delete button that passes
 * its list index to MarkerActions.deletePhoto. A trailing add cell, shown while fewer than nine
 * photos exist, opens the picker by setting the shared photoPickerVisible flag. The class only
 * reads state and writes that flag, and any change to the photos goes through actions.
 */
package com.brivelin.sixfootPro.biz.marker

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.brivelin.sixfoot.R

class MarkerEditorPhotoItem(
    private val state: MarkerEditorState,
    private val actions: MarkerActions,
    private val photoPickerVisible: MutableState<Boolean>
) {
    @Composable
    fun LazyItemScope.renderPhotoGrid() {
        val data = state
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(14.dp))
                .background(Color.White)
                .padding(14.dp)
        ) {
            Text(
                text = "\u7167\u7247",
                color = MarkerLabelColor,
                fontSize = 15.sp,
                lineHeight = 20.sp
            )
            // Photo indices, followed by -1 as the "add photo" cell while fewer than 9 photos exist
            val cells = buildList {
                // The list holds indices rather than photo objects, so a delete button can report
                // a position and -1 can mark the add cell without clashing with a real index.
                addAll(data.photos.indices)
                // With 8 photos the list becomes 0..7 plus -1, which makes 9 cells and 3 full
                // rows. With 9 photos there are 9 cells and no add cell, so this grid offers no
                // way to add a tenth.
                if (data.photos.size < 9) {
                    add(-1)
                }
            }
            // chunked(3) splits the cells into rows of at most three, so 4 photos plus the add
            // cell give one row of 3 and one row of 2.
            cells.chunked(3).forEach { row ->
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 9.dp),
                    horizontalArrangement = Arrangement.spacedBy(9.dp)
                ) {
                    row.forEach { index ->
                        if (index >= 0) {
                            // weight(1f) makes every slot share the row width equally once the
                            // 9.dp gaps are taken out.
                            Box(
                                modifier = Modifier
                                    .weight(1f)
                                    .height(76.dp)
                            ) {
                                MarkerPhotoThumbnail(data.photos[index].uri, Modifier.fillMaxSize())
                                // The offset moves the badge 7.dp right and 7.dp up, so it
                                // straddles the thumbnail's top-right corner instead of covering
                                // the photo.
                                Box(
                                    modifier = Modifier
                                        .align(Alignment.TopEnd)
                                        .offset(7.dp, (-7).dp)
                                        .size(26.dp)
                                        .clip(CircleShape)
                                        .background(Color(0xC2333333))
                                        .clickable { actions.deletePhoto(index) },
                                    contentAlignment = Alignment.Center
                                ) {
                                    Image(
                                        painter = painterResource(R.drawable.ic_marker_close),
                                        contentDescription = "\u5220\u9664\u7167\u7247",
                                        modifier = Modifier.size(14.dp),
                                        colorFilter = ColorFilter.tint(Color.White)
                                    )
                                }
                            }
                        } else {
                            // The add cell uses the same weight and height as a thumbnail, so it
                            // lines up with the photos in its row.
                            Box(
                                modifier = Modifier
                                    .weight(1f)
                                    .height(76.dp)
                                    .clip(RoundedCornerShape(10.dp))
                                    .background(Color(0xFFF5F6F6))
                                    .clickable { photoPickerVisible.value = true },
                                contentAlignment = Alignment.Center
                            ) {
                                Image(
                                    painter = painterResource(R.drawable.ic_marker_camera),
                                    contentDescription = "\u6dfb\u52a0\u7167\u7247",
                                    modifier = Modifier.size(23.dp, 20.dp)
                                )
                            }
                        }
                    }
                    // Pads the last row so the cells keep the same width
                    repeat(3 - row.size) {
                        // For a last row of 2 cells, one spacer with the same weight fills the
                        // third slot, so each cell stays a third of the usable width.
                        Spacer(Modifier.weight(1f))
                    }
                }
            }
        }
    }
}
