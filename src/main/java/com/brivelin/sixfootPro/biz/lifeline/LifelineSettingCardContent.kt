/*
 * Draws the lifeline tips block: a bold title in the lifeline tip color, followed by three Tip
 * rows spaced 6 dp apart in a Column nested inside the caller's column.
 */
package com.brivelin.sixfootPro.biz.lifeline

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.brivelin.sixfoot.R

object LifelineSettingCardContent {
    /**
     * Because this is a ColumnScope extension, it can only be called from inside another column's
     * content.
     */
    @Composable
    fun ColumnScope.renderSettingCard() {
        Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
            Text(
                text = stringResource(R.string.lifeline_tip_title),
                color = LifelineThemeTokens.tipText,
                fontWeight = FontWeight.Bold,
            )
            Tip(stringResource(R.string.lifeline_tip_1))
            Tip(stringResource(R.string.lifeline_tip_2))
            Tip(stringResource(R.string.lifeline_tip_3))
        }
    }
}
