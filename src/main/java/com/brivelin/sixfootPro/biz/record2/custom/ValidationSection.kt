/*
 * Builds the form row that checks the tile address, plus a preview row after a successful check.
 * The constructor takes a coroutine scope, the view model, a fixed latitude, longitude and zoom
 * level, and the shared UiState. Tapping the row starts the view model's runValidation at that
 * position. The resulting validationState then sets the row's label, whether it is enabled, and
 * whether the preview appears.
 */
package com.brivelin.sixfootPro.biz.record2.custom

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.Divider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import kotlinx.coroutines.launch

class ValidationSection(
    private val scope: kotlinx.coroutines.CoroutineScope,
    private val model: AddMapSourceViewModel,
    private val latitude: Double,
    private val longitude: Double,
    private val level: Int,
    private val state: State<AddMapSourceViewModel.UiState>,
) {
    @Composable
    fun ColumnScope.buildValidationSection() {
        val validation = state.value.validationState
        // CHECKING and FAILURE each get their own label; SUCCESS and any other state use the
        // default label.
        val actionLabel = when (validation) {
            AddMapSourceViewModel.ValidationState.CHECKING -> "正在检查图层地址"
            AddMapSourceViewModel.ValidationState.FAILURE -> "重新检查图层地址"
            else -> "检查图层地址"
        }
        // The row is disabled when the address is blank or a check is already running, so a second
        // check isn't started while one is in progress.
        showActionRow(
            label = actionLabel,
            hint = "验证后可预览",
            enabled = state.value.tileAddress.isNotBlank() && validation != AddMapSourceViewModel.ValidationState.CHECKING,
            onClick = remember(scope, model, latitude, longitude, level) {
                {
                    // The remember keys cover every captured value, so a new position or level
                    // rebuilds the click handler with the new coordinates.
                    launchPreviewValidation(
                        scope = scope,
                        model = model,
                        latitude = latitude,
                        longitude = longitude,
                        level = level,
                    )
                }
            },
        )
        // Preview text appears only after a SUCCESS result.
        if (state.value.validationState == AddMapSourceViewModel.ValidationState.SUCCESS) {
            Divider(color = getDividerColor())
            showPreviewRow(state.value.previewText)
        }
    }

    companion object {
        fun launchPreviewValidation(
            scope: kotlinx.coroutines.CoroutineScope,
            model: AddMapSourceViewModel,
            latitude: Double,
            longitude: Double,
            level: Int,
        ) {
            // runValidation runs in a new coroutine on the given scope, so the click handler
            // returns at once.
            scope.launch {
                model.runValidation(
                    latitude = latitude,
                    longitude = longitude,
                    zoomLevel = level,
                )
            }
        }
    }
}
