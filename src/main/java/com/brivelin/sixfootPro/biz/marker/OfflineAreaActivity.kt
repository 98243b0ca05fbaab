package com.brivelin.sixfootPro.biz.marker

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.brivelin.sixfoot.R

@Composable
internal fun OfflineAreaMoreSheet(
    onDismiss: () -> Unit,
    onCacheClick: () -> Unit,
    onLayersClick: () -> Unit
) {
    OfflineAreaSheetSurface(
        title = "更多",
        onDismiss = onDismiss,
        relativeHeight = 0.7f
    ) {
        Column(
            verticalArrangement = Arrangement.spacedBy(4.dp),
            modifier = Modifier.padding(top = 4.dp, bottom = 6.dp)
        ) {
            // List order is display order; each triple gives a row's icon, label and click
            // handler.
            listOf(
                Triple(R.drawable.ic_spatial_database, "地图缓存", onCacheClick),
                Triple(R.drawable.ic_spatial_shapes, "导入的图层", onLayersClick)
            ).forEach { (icon, label, click) ->
                Row(
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(52.dp)
                        .clickable(onClick = click)
                        .padding(horizontal = 7.dp)
                        .testTag(if (label == "地图缓存") "offline.more.cache" else "offline.more.layers")
                ) {
                    Icon(
                        painterResource(icon),
                        contentDescription = null,
                        tint = Color(0xFF4DBF7C),
                        modifier = Modifier.size(22.dp)
                    )
                    Text(
                        label,
                        color = Color(0xFF333333),
                        fontSize = 16.sp,
                        modifier = Modifier.weight(1f)
                    )
                    Icon(
                        painterResource(R.drawable.ic_marker_chevron_right),
                        contentDescription = null,
                        tint = Color(0xFF999999),
                        modifier = Modifier.size(18.dp)
                    )
                }
            }
        }
    }
}
