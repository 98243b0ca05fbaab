/*
 * Renders a one-row track query bar: the left side is either a rounded search field or a count
 * label, and two chip buttons for type and sort follow it. TrackQueryToolbar keeps no state of its
 * own. The text field shows `query` and reports each edit through onQueryChange, so the caller
 * must pass the new value back in for typed text to appear. QueryButton draws each chip with an
 * optional leading icon, a one-line label and a fixed down-chevron, and passes taps straight to
 * its onClick.
 */
package com.brivelin.sixfootPro.biz.trackcard

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.brivelin.sixfoot.R

/**
 * The chip has a fixed 36dp height and takes only the width its content needs. A long label is cut
 * to one line with an ellipsis.
 */
@Composable
fun QueryButton(
    text: String,
    onClick: () -> Unit,
    @DrawableRes icon: Int? = null,
    backgroundColor: Color,
) {
    // Setting the indication to null turns off the ripple or press highlight. The interaction
    // source is remembered so it stays the same across recompositions.
    Row(
        modifier = Modifier
            .height(36.dp)
            .clip(RoundedCornerShape(8.dp))
            .background(backgroundColor)
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                onClick = { onClick() }
            )
            .padding(start = 9.dp, end = 9.dp, top = 0.dp, bottom = 0.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
        ) {
        // The 7dp spacer sits inside this branch, so when there is no icon the label starts right
        // at the padding. The sort chip passes no icon.
        if (icon != null) {
            Image(
                modifier = Modifier.size(width = 11.dp, height = 10.dp),
                painter = painterResource(id = icon),
                contentDescription = null
            )
            Spacer(modifier = Modifier.width(7.dp))
        }
        Text(
            text = text,
            color = Color(0xFF333333),
            fontSize = 12.sp,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )
        Spacer(modifier = Modifier.width(3.dp))
        // The chevron is drawn on every chip, whether or not it has an icon.
        Image(
            modifier = Modifier.size(10.dp),
            painter = painterResource(id = R.drawable.my_tracks_chevron_down),
            contentDescription = null
        )
    }
}

/**
 * isSearching defaults to true, so `count` only shows when a caller passes false. chipColor
 * colours both chips but not the search field.
 */
@Composable
fun TrackQueryToolbar(
    query: String,
    onQueryChange: (String) -> Unit,
    typeLabel: String,
    sortLabel: String,
    onTypeClick: () -> Unit,
    onSortClick: () -> Unit,
    modifier: Modifier = Modifier,
    placeholder: String = "搜索轨迹",
    isSearching: Boolean = true,
    count: Int? = null,
    backgroundColor: Color = Color(0xFFFFFFFF),
    chipColor: Color = Color(0xFFF6F7F8),
) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .background(backgroundColor)
            .padding(horizontal = 12.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        if (isSearching) {
            // weight(1f) gives the search box all the width left over after the spacer and both
            // chips, which take only the size of their content. The background colour here is
            // fixed, so changing chipColor does not affect it.
            Row (
                modifier = Modifier
                    .weight(1f)
                    .height(36.dp)
                    .clip(RoundedCornerShape(8.dp))
                    .background(Color(0xFFF6F7F8))
                    .padding(horizontal = 10.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // 搜索图标
                Icon(
                    imageVector = Icons.Default.Search,
                    contentDescription = null,
                    modifier = Modifier.size(16.dp),
                    tint = Color(0xFF999999),
                )
                Spacer(modifier = Modifier.width(6.dp))

                // 搜索输入框
                BasicTextField(
                    value = query,
                    onValueChange = onQueryChange,
                    modifier = Modifier.weight(1f),
                    textStyle = TextStyle(
                        color = Color(0xFF333333),
                        fontSize = 13.sp
                    ),
                    singleLine = true,
                    cursorBrush = SolidColor(Color(0xFF4DBF7C)),
                    decorationBox = { innerTextField ->
                        if (query.isBlank()) {
                            // The placeholder appears while `query` is blank, meaning empty or
                            // only whitespace. For example, "  " still shows it. innerTextField is
                            // still emitted afterwards, so the cursor and any typed spaces remain.
                            Text(
                                text = placeholder,
                                color = Color(0xFF999999),
                                fontSize = 13.sp,
                            )
                        }
                        innerTextField()
                    }
                )
            }
        } else {
            // With count = 12 the label reads "12条". A null count gives an empty string. The row
            // still takes its weighted width, which keeps the chips pushed to the right end.
            Text(
                modifier = Modifier.weight(1f),
                text = count?.let {
                    "${it}条"
                } ?: "",
                color = Color(0xFF666666),
                fontSize = 13.sp,
            )
        }

        // There is a fixed 8dp gap between the left area and the type chip, in both branches.
        Spacer(modifier = Modifier.width(8.dp))

        // 线路种类按钮
        QueryButton(
            text = typeLabel,
            onClick = onTypeClick,
            icon = R.drawable.icon_my_track_type_left_flag,
            backgroundColor = chipColor
        )

        // The same 8dp gap separates the type chip from the sort chip.
        Spacer(modifier = Modifier.width(8.dp))

        // 排序按钮
        QueryButton(
            text = sortLabel,
            onClick = onSortClick,
            backgroundColor = chipColor
        )
    }
}
