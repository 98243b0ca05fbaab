package com.brivelin.sixfootPro.biz.record2

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater

import androidx.appcompat.app.AlertDialog
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.brivelin.sixfoot.R
import com.brivelin.sixfoot.colorpicker.ColorPickerView
import com.brivelin.sixfoot.lib.utils.ToastGlobal
import com.brivelin.sixfootPro.biz.record2.fragment.TrackOverlayListPanelFragment
import com.brivelin.sixfootPro.biz.record2.model.TrackOverlayListItem

val whiteColor = Color.White

@Composable
fun FooterActions(
    trackCount: Int,
    onClearAll: () -> Unit,
    autoColorSelectable: Boolean,
    onAutoColor: () -> Unit,
    isRecording: Boolean,
    onCreate: () -> Unit,
) {
    // The tint only shows the state. The tap below checks trackCount alone, not
    // autoColorSelectable.
    val autoColor = if (autoColorSelectable) Color(0xFF4DBF7C) else Color(0xFF333333)
    // Greyed while recording, but onCreate is still wired without a condition, so the caller
    // decides what a tap does during recording.
    val newRoute = if (isRecording) Color(0xFF999999) else Color(0xFF333333)

    // Background comes before navigationBarsPadding, so the white fills the area behind the
    // navigation bar, and the 22dp bottom padding sits above that inset. SpaceBetween puts the
    // three actions at the start, centre and end.
    Row(modifier = Modifier
        .fillMaxWidth()
        .background(color = whiteColor)
        .navigationBarsPadding()
        .padding(start = 12.dp, top = 10.dp, end = 12.dp, bottom = 22.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically) {
        Box(modifier = Modifier.wrapContentWidth(),
            contentAlignment = Alignment.CenterStart,
            content = {
                Row(modifier = Modifier
                    .wrapContentWidth()
                    .clickableAction {
                        // Without any track only a hint is shown
                        if (trackCount == 0) ToastGlobal.showToast("暂无轨迹") else onClearAll()
                    },
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically,
                    content = {
                        Image(painter = painterResource(id = R.drawable.ic_delete_track),
                            contentDescription = null,
                            modifier = Modifier.size(14.dp))
                        Spacer(modifier = Modifier.width(2.dp))
                        Text("移除全部",
                            color = Color(0xFF333333),
                            fontSize = 13.sp)
                    })
            })
        // This label is kept to one unwrapped line so the middle action keeps its size between the
        // other two.
        Box(modifier = Modifier.wrapContentWidth(),
            contentAlignment = Alignment.CenterStart,
            content = {
                Row(modifier = Modifier
                    .wrapContentWidth()
                    .clickableAction {
                        // Without any track only a hint is shown
                        if (trackCount == 0) ToastGlobal.showToast("暂无轨迹") else onAutoColor()
                    },
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically,
                    content = {
                        Image(painter = painterResource(id = R.drawable.ic_auto_color_n),
                            contentDescription = null,
                            modifier = Modifier.size(14.dp),
                            colorFilter = ColorFilter.tint(autoColor))
                        Spacer(modifier = Modifier.width(2.dp))
                        Text("自动匹配轨迹颜色",
                            softWrap = false,
                            maxLines = 1,
                            color = autoColor,
                            fontSize = 13.sp)
                    })
            })
        // Unlike the other two actions, this tap does not depend on trackCount.
        Box(modifier = Modifier.wrapContentWidth(),
            contentAlignment = Alignment.CenterStart,
            content = {
                Row(modifier = Modifier
                    .wrapContentWidth()
                    .clickableAction(onCreate),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically,
                    content = {
                        Image(painter = painterResource(id = R.drawable.ic_create_route_pencil),
                            contentDescription = null,
                            modifier = Modifier.size(14.dp),
                            colorFilter = ColorFilter.tint(newRoute))
                        Spacer(modifier = Modifier.width(2.dp))
                        Text("创建线路",
                            color = newRoute,
                            fontSize = 13.sp)
                    })
            })
    }
}

/**
 * Suppresses the lint check for repeated findViewById lookups of one id.
 */
@SuppressLint("CutPasteId")
fun showColorPickerDialog(context: Context, item: TrackOverlayListItem, listener: TrackOverlayListPanelFragment.PanelListener) {
    // There is no parent, because the dialog takes ownership of the view through setView.
    val colorPickerView =
        LayoutInflater.from(context).inflate(R.layout.color_picker, null, false)
    AlertDialog.Builder(context)
        .setTitle("设置轨迹颜色")
        .setView(colorPickerView)
        .setPositiveButton(android.R.string.ok) { _, _ ->
            val selectedColor = colorPickerView.findViewById<ColorPickerView>(R.id.color_picker_view).selectedColor
            // trackId and trackType come from the item captured when the dialog was opened.
            listener.onTrackColorChanged(item.trackId, selectedColor, item.trackType)
        }.show()
}
