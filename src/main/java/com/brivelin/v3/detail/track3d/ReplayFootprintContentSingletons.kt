/*
 * Holds the "previous" and "next" button labels as composable lambdas built once in this object,
 * so every use shares the same instances.
 */
package com.brivelin.v3.detail.track3d

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object ReplayFootprintContentSingletons {
    val previousLambda: @Composable RowScope.() -> Unit = {
                Text("上一条")
            }
    val nextLambda: @Composable RowScope.() -> Unit = {
                Text("下一条")
            }
}
