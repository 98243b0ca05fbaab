/*
 * Renders the editor's location row as a tappable rounded white card. A weighted column shows the
 * address above a formatted coordinate, and a chevron follows it. Both values are read from the
 * shared editor state on each composition. A tap anywhere on the row goes to the actions object's
 * openLocation, and the test tag lets UI tests find the row.
 */
package com.brivelin.sixfootPro.biz.marker

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.brivelin.sixfoot.R
import com.brivelin.sixfootPro.biz.marker.model.MarkerGeometry

/**
 * 标注编辑页的位置行：显示地址（为空时显示“位置待识别”）和点位坐标，点击时触发位置回调。
 */
internal class MarkerEditorLocationItem(
    private val actions: MarkerActions,
    private val state: MarkerEditorState
) {
    @Composable
    fun LazyItemScope.renderLocationItem() {
        // Clickable and testTag come before padding, so the tagged, tappable area spans the whole
        // 58 dp row rather than only the padded content.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(58.dp)
                .clip(RoundedCornerShape(14.dp))
                .background(Color.White)
                .clickable(onClick = actions::openLocation)
                .testTag("markers.editor.location")
                .padding(horizontal = 14.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Precondition: state.geometry must be a MarkerGeometry.Point when this row is shown,
            // because the unchecked cast throws for any other subtype.
            val coordinate = (state.geometry as MarkerGeometry.Point).coordinate
            Column(modifier = Modifier.weight(1f)) {
                val address = state.addressValue
                // An address that is empty or only whitespace is replaced by the placeholder, so
                // the first line never renders blank.
                val displayAddress = address.takeIf(String::isNotBlank) ?: "位置待识别"
                // Both text lines are limited to one line with an ellipsis, which keeps long
                // addresses and coordinates inside the fixed 58 dp row height.
                Text(
                    text = displayAddress,
                    color = labelColor(),
                    fontSize = 15.sp,
                    lineHeight = 20.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
                Text(
                    text = formatCoordinate(coordinate),
                    modifier = Modifier.padding(top = 2.dp),
                    color = Color(0xFF666666),
                    fontSize = 12.sp,
                    lineHeight = 18.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
            }
            Image(
                painter = painterResource(R.drawable.ic_marker_chevron_right),
                contentDescription = null,
                modifier = Modifier.size(18.dp)
            )
        }
    }
}
