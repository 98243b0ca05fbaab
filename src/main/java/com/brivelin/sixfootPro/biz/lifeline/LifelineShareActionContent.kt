/*
 * Shows the lifeline share action label as one 16 sp text in the theme's primary text color. As a
 * RowScope extension, it can only be called inside a Row's content.
 */
package com.brivelin.sixfootPro.biz.lifeline

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import com.brivelin.sixfoot.R
import com.brivelin.sixfootPro.ui.compose.SixfootComposeTheme

object LifelineShareActionContent {
    @Composable
    fun RowScope.renderShareAction() {
        Text(
            text = stringResource(R.string.lifeline_share_action),
            color = SixfootComposeTheme.colors.textPrimary,
            fontSize = 16.sp,
        )
    }
}
