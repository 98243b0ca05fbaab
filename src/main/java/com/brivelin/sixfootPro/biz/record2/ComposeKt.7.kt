package com.brivelin.sixfootPro.biz.record2

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.brivelin.sixfoot.R
import com.brivelin.sixfootPro.biz.record2.model.TrackOverlayListItem

val WhiteColor = Color(0xFFFFFFFF)

@Composable
fun OverlayTrackCard(
    item: TrackOverlayListItem,
    isSelected: Boolean,
    isExpanded: Boolean,
    onCardClick: () -> Unit,
    onChangeColorClick: () -> Unit,
    onRemoveClick: () -> Unit,
    onNavigateClick: () -> Unit,
    onEditClick: () -> Unit,
    onToggleVisibilityClick: () -> Unit,
    onFullDetailClick: () -> Unit,
    onTitleClick: () -> Unit
) {
    val titleColor = if (item.isVisible) Color(0xFF333333) else Color(0xFFB8B8B8)
    val infoColor = Color(if (item.isVisible) 0xFF7E7E7E else 0xFFCFCFCF)
    val actionColor = if (isSelected) Color(0xFFB8B8B8) else Color(if (item.isVisible) 0xFF666666 else 0xFFBDBDBD)
    val hiddenActionColor = Color(0xFFB8DDD0)
    val trackColor = resolveTrackColor(item.colorIndex)

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .alpha(if (isSelected || !item.isVisible) 0.5f else 1f)
            .background(
                color = WhiteColor,
                shape = RoundedCornerShape(8.dp)
            )
    ) {
        // Only this header block carries onCardClick. Taps in the expanded action row never reach
        // it.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .noRippleClickable(onCardClick)
                .padding(horizontal = 12.dp, vertical = 10.dp)
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Box(
                    modifier = Modifier
                        .size(6.dp)
                        .background(trackColor, CircleShape)
                )
                Spacer(modifier = Modifier.width(8.dp))
                // The weighted box takes all leftover width, so a long name is ellipsized instead
                // of pushing the arrow off the row.
                Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.CenterStart) {
                    Text(
                        text = item.name,
                        modifier = Modifier.noRippleClickable(onTitleClick),
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Medium,
                        color = titleColor,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis
                    )
                }
                Image(
                    painter = painterResource(id = R.drawable.icon_arrow_right),
                    contentDescription = null,
                    modifier = Modifier
                        .size(16.dp)
                        .graphicsLayer {
                            // The same icon is turned a quarter turn in opposite directions to
                            // show the expanded and collapsed states.
                            rotationZ = if (isExpanded) -90f else 90f
                        }
                )
            }
            Spacer(modifier = Modifier.height(10.dp))
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Equal weights split the row into three columns of the same width, whatever the
                // formatted lengths are.
                InfoCell(R.drawable.ic_road_small, value = formatDistanceKm(item.distance), color = infoColor, modifier = Modifier.weight(1f))
                InfoCell(R.drawable.ic_clock_small, value = formatDuration(item.duration), color = infoColor, modifier = Modifier.weight(1f))
                InfoCell(R.drawable.ic_calendar_small, value = formatTrackDate(item.hasDate, item.timestamp), color = infoColor, modifier = Modifier.weight(1f))
            }
        }

        // The divider and action row exist only while the card is expanded.
        if (isExpanded) {
            Spacer(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(1.dp)
                    .background(Color(0xFFF1F1F1))
            )
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 8.dp, vertical = 2.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // While the card is selected, every action tap is swallowed here and the label
                // turns grey. The card itself stays clickable, so selection can still be changed.
                actionText("编辑", actionColor, { if (!isSelected) onEditClick() }, Modifier.weight(1f))
                actionText("改颜色", actionColor, { if (!isSelected) onChangeColorClick() }, Modifier.weight(1f))
                actionText("移除", actionColor, { if (!isSelected) onRemoveClick() }, Modifier.weight(1f))
                actionText("导航", actionColor, { if (!isSelected) onNavigateClick() }, Modifier.weight(1f))
                val visibilityText = if (item.isVisible) "隐藏" else "已隐藏"
                // Selected grey takes priority. A hidden track otherwise shows its toggle in
                // hiddenActionColor so the "已隐藏" state stands out from the other actions.
                val visibilityColor = if (isSelected) Color(0xFFB8B8B8) else if (item.isVisible) actionColor else hiddenActionColor
                actionText(visibilityText, visibilityColor, { if (!isSelected) onToggleVisibilityClick() }, Modifier.weight(1f))
                actionText("前往", actionColor, { if (!isSelected) onFullDetailClick() }, Modifier.weight(1f))
            }
        }
    }
}
