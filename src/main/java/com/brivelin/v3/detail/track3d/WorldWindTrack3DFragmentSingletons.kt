/*
 * Keeps fixed composable lambdas for the 3D track screen's button labels, dialog texts and a
 * custom slider thumb, each built once in this object so every use shares the same instance. The
 * RowScope lambdas fit button content slots, and the parameterless ones fit title or text slots.
 */
package com.brivelin.v3.detail.track3d

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.SliderPositions
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

internal object WorldWindTrack3DFragmentSingletons {
    val retryLambda: @Composable RowScope.() -> Unit = {
                Text("重试", color = Color.White)
            }
    /**
     * Draws the thumb as a plain 17 dp near-black circle and ignores the SliderPositions it
     * receives.
     */
    val sliderThumbLambda: @Composable (SliderPositions) -> Unit = {
            Box(
                modifier = Modifier
                    .size(17.dp)
                    .background(Color(0xFF050505), CircleShape)
            )
        }
    val cancelDialogLambda: @Composable RowScope.() -> Unit = {
                Text("取消", color = Color.White)
            }
    /**
     * Unlike the white labels here, this one uses a gold tone.
     */
    val openVipLambda: @Composable RowScope.() -> Unit = {
                Text("去开通", color = Color(0xFFAD792E))
            }
    val cancelButtonLambda: @Composable RowScope.() -> Unit = {
                    Text("取消")
                }
    val vipFeatureLambda: @Composable () -> Unit = { Text("VIP 专享功能") }
    val vipHintLambda: @Composable () -> Unit = { Text("开通 VIP 后即可生成并分享 3D 轨迹视频") }
    /**
     * Labels the choice that both leaves and cancels video generation, the opposite of
     * continueGenerateLambda.
     */
    val exitAndCancelLambda: @Composable RowScope.() -> Unit = {
                    Text("退出并取消")
                }
    val continueGenerateLambda: @Composable RowScope.() -> Unit = {
                Text("继续生成")
            }
    val cancelGenerateLambda: @Composable () -> Unit = { Text("取消视频生成？") }
    val exitCancelWarningLambda: @Composable () -> Unit = { Text("退出后视频生成将被取消") }
}
