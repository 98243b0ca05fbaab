package com.brivelin.sixfootPro.biz.marker

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.brivelin.sixfoot.R
import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaDraftSheet

@Composable
fun OfflineAreaDownloadSheets(
    model: OfflineAreaDownloadViewModel,
    state: OfflineAreaDownloadState,
    onClose: () -> Unit = model::closeChild,
    onDismiss: () -> Unit = model::close,
) {
    // With no draft, no sheet is drawn.
    val draft = state.draft ?: return
    when (draft.sheet) {
        OfflineAreaDraftSheet.SETUP -> {
            // Unknown sizes add 0 here, so the sum alone would understate the total. For example,
            // 3 MB plus one unestimated source sums to 3 MB, which is why the next line switches
            // the text.
            val totalBytes = draft.selectedSourceIds.sumOf { state.estimates[it]?.bytes ?: 0L }
            // If any selected source has no byte estimate yet, the sheet shows a placeholder
            // rather than a partial total.
            val hasUnknownSize = draft.selectedSourceIds.any { state.estimates[it]?.bytes == null }
            // Closing the setup sheet uses onDismiss, while the child sheets below use onClose.
            offlineAreaDownloadSettings(
                draft = draft,
                choices = model.choices,
                estimateText = { sourceId -> state.estimateText(sourceId) },
                totalSizeText = if (hasUnknownSize) "设置后估算" else "约 ${formatMegabytes(totalBytes)}",
                canConfirm = state.isReady(model.choices),
                isBusy = state.isBusy,
                onNameChanged = model::name,
                onChoiceToggled = model::toggle,
                onLevelsRequested = model::levels,
                onAdvancedChanged = model::advanced,
                onAddLayerRequested = model::addLayers,
                onConfirm = model::start,
                onClose = onDismiss,
            )
        }

        // This sheet toggles through toggleVisible, not the toggle used by the setup sheet.
        OfflineAreaDraftSheet.ADD_LAYERS -> updateSourcePicker(
            draft = draft,
            choices = model.choices,
            onChoiceToggled = model::toggleVisible,
            onConfirm = model::confirmLayers,
            onClose = onClose,
        )

        OfflineAreaDraftSheet.LEVELS -> {
            // If the level source id matches no choice, this sheet draws nothing.
            val choice = model.choices.firstOrNull { it.mapSource.id == draft.levelSourceId }
            if (choice != null) {
                // A source with no entry yet starts with an empty level set.
                val selectedLevels = draft.selectedLevels[choice.mapSource.id].orEmpty()
                updateLevelSheet(
                    choice = choice,
                    selectedLevels = selectedLevels,
                    estimateText = state.estimateText(choice.mapSource.id),
                    canClear = !state.isBusy,
                    onLevelToggled = model::level,
                    onPresetSelected = model::preset,
                    onClose = onClose,
                )
            }
        }
        OfflineAreaDraftSheet.WIFI_WARNING -> OfflineAreaSheetSurface(
            title = "网络提示",
            onClose = onClose,
            heightFraction = 0.7f,
        ) {
            Column(
                modifier = Modifier.fillMaxWidth().padding(horizontal = 3.dp)
                    .padding(top = 4.dp, bottom = 8.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Spacer(Modifier.height(2.dp))
                Box(
                    modifier = Modifier.size(54.dp).clip(CircleShape)
                        .background(Color(0xFFFFF4E5)),
                    contentAlignment = Alignment.Center,
                ) {
                    Icon(
                        painterResource(R.drawable.ic_spatial_wifi_off),
                        contentDescription = null,
                        modifier = Modifier.size(26.dp),
                        tint = Color(0xFFE89A32),
                    )
                }
                Spacer(Modifier.height(10.dp))
                Text("当前未连接 Wi‑Fi", fontSize = 15.sp, color = Color(0xFF333333))
                Spacer(Modifier.height(7.dp))
                Text(
                    "可以先创建下载任务，连接 Wi‑Fi 后自动下载；也可以稍后在离线地图列表中手动开始。",
                    fontSize = 14.sp,
                    lineHeight = 20.sp,
                    color = Color(0xFF8A928D),
                    textAlign = TextAlign.Center,
                    modifier = Modifier.padding(horizontal = 10.dp),
                )
                Spacer(Modifier.height(15.dp))
                Box(
                    modifier = Modifier.fillMaxWidth().height(43.dp)
                        .clip(RoundedCornerShape(22.dp))
                        .background(Color(0xFF45C77F))
                        .clickable(enabled = !state.isBusy) {
                            // Both buttons ignore taps while busy. This one passes createQueued =
                            // true, and the other passes false to start at once.
                            model.onWifiWarningConfirmed(createQueued = true)
                        }.testTag("offline.download.wifiQueue"),
                    contentAlignment = Alignment.Center,
                ) { Text("仅创建任务，Wi‑Fi 后下载", color = Color.White, fontSize = 16.sp) }
                Spacer(Modifier.height(8.dp))
                Box(
                    modifier = Modifier.fillMaxWidth().height(43.dp)
                        .clip(RoundedCornerShape(22.dp))
                        .border(1.dp, Color(0xFF55CB8A), RoundedCornerShape(22.dp))
                        .clickable(enabled = !state.isBusy) {
                            model.onWifiWarningConfirmed(createQueued = false)
                        }.testTag("offline.download.now"),
                    contentAlignment = Alignment.Center,
                ) { Text("仍然立即下载", color = Color(0xFF159B59), fontSize = 16.sp) }
            }
        }
    }
}



private fun OfflineAreaDownloadState.estimateText(sourceId: String): String {
    // A source with no estimate entry shows no text. Loading is checked before error, so a loading
    // item never reads as failed.
    val item = estimates[sourceId] ?: return ""
    return when {
        item.isLoading -> "估算中"
        item.errorText != null -> "估算失败"
        else -> "约 ${formatMegabytes(item.bytes ?: 0L)}"
    }
}

@Suppress("UNCHECKED_CAST")
fun offlineFactory(create: () -> ViewModel): ViewModelProvider.Factory {
    return object : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // The lambda runs again on every create call, so each request gets whatever instance
            // it returns.
            val model = create()
            // Throws IllegalArgumentException when the built model is not of the requested class,
            // so the unchecked cast below only runs on a matching instance.
            require(modelClass.isInstance(model))
            return model as T
        }
    }
}
