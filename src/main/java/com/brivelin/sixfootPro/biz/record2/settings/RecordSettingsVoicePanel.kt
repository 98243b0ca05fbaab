/*
 * Renders the voice announcement settings panel from a RecordSettingsUiState snapshot and forwards
 * every tap to the RecordSettingsViewModel without changing any state locally. Each selection
 * highlight is read from state, so a tap shows up only once the caller recomposes with a new
 * state. A header switch controls the rest. When voiceEnabled is false, only the switch row is
 * drawn. When it is true, the panel adds mode chips, interval chips for one mode, content chips
 * and a bottom box that hands the reset and export actions to previewButton.
 */
package com.brivelin.sixfootPro.biz.record2.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@OptIn(ExperimentalLayoutApi::class)
@Composable
internal fun RecordSettingsVoicePanel(
    state: RecordSettingsUiState,
    viewModel: RecordSettingsViewModel,
    modifier: Modifier = Modifier
) {
    // The vertical padding follows the switch, so a disabled panel collapses to the bare switch
    // row with 0.dp of padding.
    panelInner(if (state.voiceEnabled) RecordSettingsTokens.cardVerticalPadding else 0.dp, modifier) {
        minHeightRow(RecordSettingsTokens.switchRowHeight) {
            Text("\u8bed\u97f3\u64ad\u62a5\u5f00\u5173", modifier = Modifier.weight(1f), fontSize = 14.sp, fontWeight = FontWeight.Medium, color = Color(0xFF222C27))
            toggleSwitch(state.voiceEnabled, false, { viewModel.setVoiceEnabled(it) })
        }
        if (state.voiceEnabled) {
            group("\u64ad\u62a5\u65b9\u5f0f") {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(6.dp)
                ) {
                    // Modes are drawn in enum declaration order. ELEVATION gets weight 1.2 and
                    // every other mode gets 0.9, so with two other modes it takes 1.2 of 3.0, or
                    // 40% of the width left after spacing.
                    RecordVoiceMode.values().forEach { mode ->
                        val selected = state.isModeOn(mode)
                        // The click passes !selected, so a tap flips this mode. Nothing here
                        // switches other modes off, and whether several can be on together is
                        // decided by the view model.
                        Box(
                            modifier = Modifier
                                .weight(if (mode == RecordVoiceMode.ELEVATION) 1.2f else 0.9f)
                                .height(42.dp)
                                .clip(RoundedCornerShape(12.dp))
                                .background(Color(if (selected) 0xFFE7F6ED else 0xFFF7F8F7))
                                .clickable { viewModel.setModeOn(mode, !selected) }
                                .padding(4.dp),
                            contentAlignment = Alignment.Center
                        ) {
                            Text(
                                mode.label,
                                fontSize = 12.sp,
                                fontWeight = if (selected) FontWeight.Medium else FontWeight.Normal,
                                color = if (selected) Color(0xFF47B374) else Color(0xFF37433C),
                                textAlign = TextAlign.Center,
                                lineHeight = 16.sp
                            )
                        }
                    }
                }
                Text("\u64ad\u62a5\u95f4\u9694", fontSize = 12.sp, color = Color(0xFF999999), modifier = Modifier.padding(top = 14.dp, bottom = 6.dp))
                // Only the first mode in enum order that is on gets interval chips. If no mode is
                // on, the interval caption above still renders but no chips follow it.
                val mode = RecordVoiceMode.values().firstOrNull { state.isModeOn(it) }
                if (mode != null) {
                    FlowRow(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(bottom = 4.dp), horizontalArrangement = Arrangement.spacedBy(6.dp), verticalArrangement = Arrangement.spacedBy(6.dp)
                    ) {
                        // Intervals are 1-based, mapped from the label position. The third label
                        // is sent and compared as interval 3, so the label list order must match
                        // the interval numbering the view model stores.
                        state.getIntervalLabelsFor(mode).forEachIndexed { index, label ->
                            // Shorten the interval labels to fit the chips
                            intervalChip(
                                label
                                    .removePrefix("\u6bcf")
                                    .replace("\u5206\u949f/\u6b21", "min")
                                    .replace("1\u5c0f\u65f6/\u6b21", "1h"),
                                state.getIntervalFor(mode) == index + 1,
                                { viewModel.setModeInterval(mode, index + 1) },
                            )
                        }
                    }
                }
            }
            group("\u64ad\u62a5\u5185\u5bb9") {
                Row(modifier = Modifier.fillMaxWidth().padding(top = RecordSettingsTokens.emptyStateSpacing), horizontalArrangement = Arrangement.spacedBy(RecordSettingsTokens.stepperSpacing)) {
                    // Each content chip shows membership via containsContent, and a tap always
                    // calls toggleContent, leaving the add-or-remove decision to the view model.
                    RecordVoiceContent.values().forEach { content ->
                        contentChip(content.label, state.containsContent(content), { viewModel.toggleContent(content) })
                    }
                }
            }
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = RecordSettingsTokens.sectionSpacing)
            ) {
                // Both actions are passed as method references, so previewButton receives the view
                // model calls themselves rather than wrappers created here.
                previewButton(viewModel::resetRecordSettings, viewModel::exportTtsDiagnostics)
            }
        }
    }
}
