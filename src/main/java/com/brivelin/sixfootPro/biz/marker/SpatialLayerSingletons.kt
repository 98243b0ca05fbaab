/*
 * Holds the empty-state item for the spatial layer list as a LazyItemScope lambda built once. It
 * shows an icon, a title and a hint, stacked in one column.
 */
package com.brivelin.sixfootPro.biz.marker

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.brivelin.sixfoot.R

/** 空间图层列表空项稳定 lambda。 */
private object SpatialLayerSingletons {
    /**
     * The 80 dp top padding pushes the empty state down from the top of the list.
     */
    val emptyLayerContent: @Composable LazyItemScope.() -> Unit = {
        Column(
            modifier = Modifier.fillMaxWidth().padding(top = 80.dp),
            horizontalAlignment = Alignment.m(),
            verticalArrangement = Arrangement.r(),
        ) {
            ResourceIcon(R.drawable.ic_marker_layers_3, null, Modifier.size(44.dp))
            Text(
                text = "暂无我的图层",
                color = labelColor,
                fontSize = 15.sp,
            )
            // Hint tells the user to import spatial data with the plus button at the bottom right;
            // 12 sp in secondaryTextColor keeps it below the 15 sp title.
            Text(
                text = "点击右下角“＋”导入空间数据",
                color = secondaryTextColor,
                fontSize = 12.sp,
            )
        }
    }
}
