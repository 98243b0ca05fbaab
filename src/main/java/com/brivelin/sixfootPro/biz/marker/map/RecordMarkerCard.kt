package com.brivelin.sixfootPro.biz.marker.map

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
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

/**
 * A parameterless composable kept in a value, so it draws the same fixed card every time.
 */
private val recordMarkerCardLambda = @Composable {
    // The fixed 30dp height and single-line texts keep the card one row tall. SpaceBetween pins
    // the first label left and the text-and-chevron group right.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(30.dp)
            .padding(horizontal = 6.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = "完善标记信息",
            color = Color(0xFF252525),
            fontSize = 12.sp,
            maxLines = 1,
        )

        Row(
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = "修改/查看我的标记",
                color = Color(0xFF8C928F),
                fontSize = 12.sp,
                maxLines = 1,
            )
            // The chevron is decorative, so it has no content description. Its tint matches the
            // text beside it.
            Image(
                painter = painterResource(id = R.drawable.ic_marker_chevron_right),
                contentDescription = null,
                modifier = Modifier
                    .size(12.dp),
                colorFilter = ColorFilter.tint(color = Color(0xFF8C928F)),
            )
        }
    }
}
