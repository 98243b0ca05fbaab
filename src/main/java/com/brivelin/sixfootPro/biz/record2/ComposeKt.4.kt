package com.brivelin.sixfootPro.biz.record2

import android.content.Context
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.brivelin.sixfootPro.biz.record2.fragment.TrackOverlayListPanelFragment
import com.brivelin.v2.common.dialog.IOSDialog
import com.brivelin.v2.common.dialog.IOSDialogBuilder
import com.brivelin.v2.common.dialog.IOSDialogClickListener

// Falls back to the default track colour when no colour is set or it cannot be converted.
fun resolveTrackColor(color: Int): Color {
    return try {
        // A zero int would read as fully transparent black under Color(Int)'s ARGB packing, so
        // zero is treated as unset and gets the default colour.
        if (color == 0)
            Color(0xFF4DBF7C)
        else
            Color(color)
    } catch (_: Exception) {
        Color(0xFF4DBF7C)
    }
}

@Composable
fun OverlayHeaderAction(
    iconRes: Int,
    iconSize: Dp,
    contentDescription: String,
    testTag: String,
    onClick: () -> Unit,
) {
    Box(
        modifier = Modifier
            .size(44.dp)
            .testTag(testTag)
            .semantics(mergeDescendants = false) { this.contentDescription = contentDescription }
            .overlayButton(onClick),
        contentAlignment = Alignment.Center,
    ) {
        Icon(
            painter = painterResource(iconRes),
            contentDescription = null,
            modifier = Modifier.size(iconSize),
            tint = Color(0xFF8E8E8E),
        )
    }
}

fun showClearAllTracksDialog(
    context: Context,
    listener: TrackOverlayListPanelFragment.PanelListener,
) {
    IOSDialogBuilder(context)
        .setTitle("温馨提示")
        .setMessage("确定移除所有叠加轨迹吗？")
        .setNeutralButton("确定", object : IOSDialogClickListener {
            // Only the neutral confirm button has a listener, so cancelling never calls
            // onClearAll.
            override fun onClick(dialog: IOSDialog?, which: Int) {
                listener.onClearAll()
            }
        })
        .setNegativeButton("取消")
        .build()
        .show()
}
