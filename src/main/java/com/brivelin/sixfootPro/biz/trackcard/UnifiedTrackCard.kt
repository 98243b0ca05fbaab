/*
 * Renders one track card in Jetpack Compose from a model, a mode and several flags, and reports
 * every tap through callbacks in an actions object. The card keeps no state of its own beyond
 * interaction sources and the arrow animation. The top-level composable stacks a fixed-height body
 * (cover, title, trailing control, metric row, metadata row), then an optional management toolbar
 * and an optional community footer. The mode decides both which trailing control TrailingAction
 * draws and which callback its click fires. Expansion, selection and visibility arrive only as
 * parameters, so the caller must pass changed values back before anything on screen changes. Cover
 * images and avatars are loaded into classic ImageViews through Glide inside AndroidView, and each
 * view's tag is used to skip reloading a source it already requested.
 */
package com.brivelin.sixfootPro.biz.trackcard

import android.graphics.PorterDuff
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Navigation
import androidx.compose.material.icons.filled.RadioButtonUnchecked
import androidx.compose.material.icons.filled.Share
import androidx.compose.material.icons.outlined.Public
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.brivelin.sixfoot.R

/**
 * Shared palette. The green marks the selected check, the navigate and share pills and the focused
 * toolbar button. The dark colour is for titles and highlighted metrics, the mid grey for
 * secondary text and icons, and the light grey fills the toolbar strip.
 */
private val selectedBackgroundColor = Color(0xFF4DBF7C)
private val highlightColor = Color(0xFF222222)
private val secondaryTextColor = Color(0xFF666666)
private val toolbarBackgroundColor = Color(0xFFF6F7F8)

/**
 * 统一轨迹卡片：封面、标题、指标行与元数据行；尾部动作随 mode 变化，
 * 管理模式下可展开操作工具栏，有详情时显示社区区。
 */
@Composable
fun UnifiedTrackCard(
    model: UnifiedTrackCardModel,
    mode: UnifiedTrackCardMode,
    modifier: Modifier = Modifier,
    expanded: Boolean = false,
    selected: Boolean = false,
    visible: Boolean = true,
    enabled: Boolean = true,
    colorEnabled: Boolean = true,
    actions: UnifiedTrackCardActions = UnifiedTrackCardActions(),
) {
    // Dims the whole card, toolbar and footer included, to half opacity when either enabled or
    // visible is false. Clip comes before background so the white fill gets the 12dp rounded
    // corners.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .alpha(if (enabled && visible) 1f else 0.5f)
            .clip(RoundedCornerShape(12.dp))
            .background(Color.White),
    ) {
        // The body has a fixed 97dp height. Clickable is applied before padding, so the 16dp
        // padding ring is tappable too, and indication = null suppresses the ripple.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(97.dp)
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                    onClick = actions.onBodyClick,
                )
                .padding(16.dp),
            verticalAlignment = Alignment.Top,
        ) {
            TrackCover(model = model)
            Spacer(Modifier.width(10.dp))
            Column(Modifier.weight(1f)) {
                Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                    // The title's weight lets it ellipsize on one line while the trailing control
                    // keeps its full size.
                    Text(
                        text = model.title,
                        modifier = Modifier.weight(1f),
                        color = highlightColor,
                        fontSize = 15.sp,
                        fontWeight = FontWeight.SemiBold,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                    )
                    Spacer(Modifier.width(6.dp))
                    // The trailing control only reports a click; this lambda decides what the
                    // click means per mode. In MANAGEMENT it passes !expanded, so false becomes
                    // onExpandedChange(true), and the toolbar opens only once the caller passes
                    // expanded = true back. PLAIN draws no control, so its branch is never
                    // reached.
                    TrailingAction(mode, selected, enabled, expanded) {
                        when (mode) {
                            UnifiedTrackCardMode.MANAGEMENT -> actions.onExpandedChange(!expanded)
                            UnifiedTrackCardMode.SELECTION -> actions.onToggleSelection()
                            UnifiedTrackCardMode.NAVIGATION -> actions.onNavigate()
                            UnifiedTrackCardMode.SHARE -> actions.onShare()
                            UnifiedTrackCardMode.PLAIN -> Unit
                        }
                    }
                }
                Spacer(Modifier.height(7.dp))
                // All three metrics use the highlighted style (dark, 12sp, semibold), unlike the
                // grey metadata row below. The raw model strings go through the format helpers
                // before display.
                MetricRow(
                    iconRes = R.drawable.ic_road_small,
                    text = formatKilometers(model.distanceText),
                    iconRes2 = R.drawable.ic_pasheng_small,
                    text2 = formatMeters(model.ascentText),
                    iconRes3 = R.drawable.ic_clock_small,
                    text3 = formatDurationText(model.durationText),
                    highlighted = true,
                )
                Spacer(Modifier.height(7.dp))
                // A blank date shows as "--". The waypoint count is shown as a plain number beside
                // the flag drawable.
                MetadataRow(
                    iconRes = R.drawable.ic_calendar_small,
                    text = model.dateText.ifBlank { "--" },
                    text2 = formatAddress(model.startAddress),
                    iconRes2 = R.drawable.ic_flag_small,
                    text3 = model.waypointCount.toString(),
                )
            }
        }
        // The toolbar exists only in MANAGEMENT mode, and expanded is ignored in every other mode.
        // The height animation runs 220ms and the fade 160ms, so the fade ends first. Anchoring to
        // the top keeps the body still while the toolbar grows beneath it.
        if (mode == UnifiedTrackCardMode.MANAGEMENT) {
            // 管理模式下操作工具栏随展开状态纵向展开/收起。
            AnimatedVisibility(
                expanded,
                enter = expandVertically(tween(220), expandFrom = Alignment.Top) + fadeIn(tween(160)),
                exit = shrinkVertically(tween(220), shrinkTowards = Alignment.Top) + fadeOut(tween(160)),
            ) {
                ManagementToolbar(visible, enabled, colorEnabled, actions)
            }
        }
        // The community footer depends only on the model having details, not on the mode.
        if (model.hasDetails()) CommunityFooter(model)
    }
}

/**
 * Draws the 65dp cover as layers in a Box, each later child on top of the earlier ones. The order
 * is: the bundled default image, the remote cover, a 50% black scrim when any real source exists,
 * then either the tinted local bytes or the route thumbnail, and finally the source-format badge.
 * Local bytes win when both local bytes and a route thumbnail exist.
 */
@Composable
private fun TrackCover(model: UnifiedTrackCardModel) {
    // A null coverBytes and an empty one both count as having no local cover.
    val hasLocalCover = model.coverBytes != null && model.coverBytes.isNotEmpty()
    val hasRouteThumb = model.routeThumbUrl.isNotBlank()
    // The remote URL is cleaned first, and an empty result skips the remote layer entirely.
    val formattedCoverUrl = sanitizeText(model.coverUrl)
    Box(
        modifier = Modifier
            .size(65.dp)
            .clip(RoundedCornerShape(8.dp))
            .background(Color(0xFFEFEFEF)),
    ) {
        // Always drawn, so something shows while a remote image loads or after it fails; every
        // Glide placeholder below is transparent and lets it through.
        Image(
            painter = painterResource(R.drawable.my_tracks_default_cover),
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop,
        )
        if (formattedCoverUrl.isNotEmpty()) {
            // onReset runs when a lazy layout reuses this view. It cancels the request and nulls
            // the tag so the next update loads again, even for the same URL.
            AndroidView(
                factory = { context ->
                    ImageView(context).apply {
                        scaleType = ImageView.ScaleType.CENTER_CROP
                    }
                },
                modifier = Modifier.fillMaxSize(),
                onReset = { imageView ->
                    Glide.with(imageView).clear(imageView)
                    imageView.tag = null
                    imageView.setImageDrawable(null)
                },
                update = { imageView ->
                    if (imageView.tag != formattedCoverUrl) {
                        // The tag remembers the last requested URL, so recomposing with the same
                        // URL does not restart the load. A new URL first clears any pending
                        // request, so a slower earlier load cannot land in the view, and it blanks
                        // the old image while the new one loads.
                        imageView.tag = formattedCoverUrl
                        Glide.with(imageView).clear(imageView)
                        imageView.setImageDrawable(null)
                        Glide.with(imageView)
                            .load(formattedCoverUrl)
                            .centerCrop()
                            .dontAnimate()
                            .placeholder(android.R.color.transparent)
                            .error(android.R.color.transparent)
                            .fallback(android.R.color.transparent)
                            .into(imageView)
                    }
                },
            )
        }
        // The scrim depends on which sources are present, not on whether loading succeeds. A
        // failed remote load therefore leaves the default cover darkened.
        if (formattedCoverUrl.isNotEmpty() || hasLocalCover || hasRouteThumb) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color.Black.copy(alpha = 0.5f)),
            )
        }
        // Only one foreground view is composed, and local bytes take priority over the route
        // thumbnail.
        if (hasLocalCover) {
            AndroidView(
                factory = { context ->
                    ImageView(context).apply {
                        scaleType = ImageView.ScaleType.FIT_CENTER
                        // Converts 8dp to pixels at the current density. For example, density 2.75
                        // gives (8 × 2.75).toInt() = 22px on every side, which keeps the shape off
                        // the cover's edges.
                        val inset = (8 * resources.displayMetrics.density).toInt()
                        setPadding(inset, inset, inset, inset)
                    }
                },
                modifier = Modifier.fillMaxSize(),
                onReset = { imageView ->
                    Glide.with(imageView).clear(imageView)
                    imageView.tag = null
                    imageView.setImageDrawable(null)
                },
                update = { imageView ->
                    if (imageView.tag != model.coverBytes) {
                        // For a ByteArray, != compares references, not contents. A new array
                        // instance triggers a reload even when its bytes are equal, while mutating
                        // the same array does not.
                        imageView.tag = model.coverBytes
                        Glide.with(imageView).clear(imageView)
                        imageView.setImageDrawable(null)
                        // SRC_ATOP keeps the image's alpha but paints every visible pixel in the
                        // color_4DBF7C resource colour, turning the bytes into a one-colour
                        // silhouette over the scrim. The filter is set before the load and stays
                        // on the view.
                        imageView.setColorFilter(
                            ContextCompat.getColor(imageView.context, R.color.color_4DBF7C),
                            PorterDuff.Mode.SRC_ATOP,
                        )
                        Glide.with(imageView)
                            .load(model.coverBytes)
                            .fitCenter()
                            .dontAnimate()
                            .placeholder(android.R.color.transparent)
                            .error(android.R.color.transparent)
                            .fallback(android.R.color.transparent)
                            .into(imageView)
                    }
                },
            )
        } else if (hasRouteThumb) {
            // Uses the same inset, reset and tag guard as the local-bytes view, keyed on the
            // thumbnail URL string, and applies no colour filter.
            AndroidView(
                factory = { context ->
                    ImageView(context).apply {
                        scaleType = ImageView.ScaleType.FIT_CENTER
                        val inset = (8 * resources.displayMetrics.density).toInt()
                        setPadding(inset, inset, inset, inset)
                    }
                },
                modifier = Modifier.fillMaxSize(),
                onReset = { imageView ->
                    Glide.with(imageView).clear(imageView)
                    imageView.tag = null
                    imageView.setImageDrawable(null)
                },
                update = { imageView ->
                    if (imageView.tag != model.routeThumbUrl) {
                        imageView.tag = model.routeThumbUrl
                        Glide.with(imageView).clear(imageView)
                        imageView.setImageDrawable(null)
                        Glide.with(imageView)
                            .load(model.routeThumbUrl)
                            .fitCenter()
                            .dontAnimate()
                            .placeholder(android.R.color.transparent)
                            .error(android.R.color.transparent)
                            .fallback(android.R.color.transparent)
                            .into(imageView)
                    }
                },
            )
        }
        // The badge appears only for a non-blank format. Only its bottom-end corner is rounded, so
        // it reads as a tab fixed to the cover's top-left corner.
        if (model.sourceFormat.isNotBlank()) {
            Text(
                text = model.sourceFormat,
                modifier = Modifier
                    .align(Alignment.TopStart)
                    .background(Color.Black.copy(alpha = 0.72f), RoundedCornerShape(bottomEnd = 5.dp))
                    .padding(horizontal = 5.dp, vertical = 3.dp),
                color = Color.White,
                fontSize = 9.sp,
                maxLines = 1,
            )
        }
    }
}

/**
 * Lays out three equal-width cells: the date, the start address with a vector globe icon, and
 * text3 beside the second drawable. Each cell ellipsizes on one line. The parameter order puts
 * text2 before iconRes2, and the call site uses named arguments.
 */
@Composable
private fun MetadataRow(
    @DrawableRes iconRes: Int,
    text: String,
    text2: String,
    @DrawableRes iconRes2: Int,
    text3: String,
) {
    Row(Modifier.fillMaxWidth()) {
        Metadata(iconRes, text, Modifier.weight(1f))
        // The middle cell is built inline rather than through Metadata because its icon is an
        // ImageVector, not a drawable resource.
        Row(Modifier.weight(1f), verticalAlignment = Alignment.CenterVertically) {
            Icon(
                imageVector = Icons.Outlined.Public,
                contentDescription = null,
                modifier = Modifier.size(12.dp),
                tint = secondaryTextColor,
            )
            Spacer(Modifier.width(3.dp))
            Text(
                text = text2,
                color = secondaryTextColor,
                fontSize = 11.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
        }
        Metadata(iconRes2, text3, Modifier.weight(1f))
    }
}

/**
 * Lays out three equal-weight Metric cells that share one highlighted flag.
 */
@Composable
private fun MetricRow(
    @DrawableRes iconRes: Int,
    text: String,
    @DrawableRes iconRes2: Int,
    text2: String,
    @DrawableRes iconRes3: Int,
    text3: String,
    highlighted: Boolean = false,
) {
    Row(Modifier.fillMaxWidth()) {
        Metric(iconRes, text, Modifier.weight(1f), highlighted)
        Metric(iconRes2, text2, Modifier.weight(1f), highlighted)
        Metric(iconRes3, text3, Modifier.weight(1f), highlighted)
    }
}

/**
 * Draws one icon-and-text cell with a 12dp icon and grey 11sp text; the caller's modifier supplies
 * its weight.
 */
@Composable private fun Metadata(@DrawableRes iconRes: Int, text: String, modifier: Modifier) =
    Row(modifier = modifier, verticalAlignment = Alignment.CenterVertically) {
        Image(painterResource(iconRes), null, Modifier.size(12.dp), contentScale = ContentScale.Fit)
        Spacer(Modifier.width(3.dp))
        Text(text, color = secondaryTextColor, fontSize = 11.sp, overflow = TextOverflow.Ellipsis, maxLines = 1)
    }

/**
 * Draws the same cell as Metadata, except that highlighted switches the text to dark, 12sp and
 * semibold.
 */
@Composable private fun Metric(@DrawableRes iconRes: Int, text: String, modifier: Modifier, highlighted: Boolean = false) =
    Row(modifier = modifier, verticalAlignment = Alignment.CenterVertically) {
        Image(painterResource(iconRes), null, Modifier.size(12.dp), contentScale = ContentScale.Fit)
        Spacer(Modifier.width(3.dp))
        Text(text, color = if (highlighted) highlightColor else secondaryTextColor, fontSize = if (highlighted) 12.sp else 11.sp, fontWeight = if (highlighted) FontWeight.SemiBold else FontWeight.Normal, overflow = TextOverflow.Ellipsis, maxLines = 1)
    }

/**
 * Picks the control beside the title by mode. Every clickable here honours enabled, and PLAIN
 * renders nothing. In SELECTION the icon switches between a green filled check and a grey empty
 * ring, and its content description follows the state.
 */
@Composable
private fun TrailingAction(mode: UnifiedTrackCardMode, selected: Boolean, enabled: Boolean, expanded: Boolean, onClick: () -> Unit) = when (mode) {
    UnifiedTrackCardMode.SELECTION -> {
        Icon(if (selected) Icons.Filled.CheckCircle else Icons.Filled.RadioButtonUnchecked, if (selected) "已选择" else "选择", Modifier.size(22.dp).clickable(enabled, onClick = onClick), tint = if (selected) selectedBackgroundColor else Color(0xFFBDBDBD))
    }
    UnifiedTrackCardMode.NAVIGATION -> {
        // The pill is 22dp tall with an 11dp radius, half its height, so both ends are fully
        // round. SHARE below uses the identical pill with a different icon and label.
        Row(Modifier.size(width = 50.dp, height = 22.dp).clip(RoundedCornerShape(11.dp)).background(selectedBackgroundColor).clickable(enabled, onClick = onClick), horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.CenterVertically) {
            Icon(Icons.Filled.Navigation, null, Modifier.size(12.dp), tint = Color.White)
            Spacer(Modifier.width(2.dp))
            Text("导航", color = Color.White, fontSize = 11.sp)
        }
    }
    UnifiedTrackCardMode.SHARE -> {
        Row(Modifier.size(width = 50.dp, height = 22.dp).clip(RoundedCornerShape(11.dp)).background(selectedBackgroundColor).clickable(enabled, onClick = onClick), horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.CenterVertically) {
            Icon(Icons.Filled.Share, null, Modifier.size(12.dp), tint = Color.White)
            Spacer(Modifier.width(2.dp))
            Text("分享", color = Color.White, fontSize = 11.sp)
        }
    }
    UnifiedTrackCardMode.MANAGEMENT -> {
        // 箭头随展开状态旋转，点击切换操作工具栏。
        val rotation by animateFloatAsState(
            targetValue = if (expanded) 90f else -90f,
            animationSpec = tween(durationMillis = 250),
            label = "track card disclosure rotation",
        )
        // The arrow sits at 90° when expanded and −90° when collapsed, so each toggle sweeps it
        // 180° over 250ms. As in the card body, the click shows no ripple.
        Icon(
            painter = painterResource(R.drawable.my_tracks_back_black),
            contentDescription = if (expanded) "收起操作工具栏" else "展开操作工具栏",
            modifier = Modifier
                .size(22.dp)
                .rotate(rotation)
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                    enabled = enabled,
                    onClick = onClick,
                ),
            tint = secondaryTextColor,
        )
    }
    UnifiedTrackCardMode.PLAIN -> Unit
}

/**
 * 管理模式的操作工具栏；颜色按钮另受 colorEnabled 控制。
 */
@Composable
private fun ManagementToolbar(visible: Boolean, enabled: Boolean, colorEnabled: Boolean, actions: UnifiedTrackCardActions) {
    // Each entry holds a label, an icon and a callback, in display order. The labels also drive
    // behaviour below: renaming "颜色" or "详情" changes which button obeys colorEnabled or gets the
    // focus styling. The fourth entry swaps its label and icon with visible.
    val items = listOf(
        Triple("编辑", R.drawable.track_card_action_edit, actions.onEdit),
        Triple("颜色", R.drawable.track_card_action_color, actions.onChangeColor),
        Triple("移除", R.drawable.track_card_action_remove, actions.onRemove),
        Triple(if (visible) "隐藏" else "显示", if (visible) R.drawable.track_card_action_hide else R.drawable.track_card_action_show, actions.onToggleVisibility),
        Triple("导航", R.drawable.track_card_action_navigate, actions.onNavigate),
        Triple("详情", R.drawable.icon_arrow_right_black, actions.onFocus),
    )
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(toolbarBackgroundColor)
            .border(1.dp, Color.White)
            .padding(horizontal = 8.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        // Six entries at weight 1 give six equal-width buttons separated by 4dp gaps.
        items.forEach { (label, iconRes, action) ->
            val focus = label == "详情"
            // The colour button needs both enabled and colorEnabled, while every other button
            // needs only enabled. For example, enabled = true with colorEnabled = false disables
            // just 颜色.
            val buttonEnabled = enabled && (label != "颜色" || colorEnabled)
            // Disabled grey takes precedence over the white focus tint. The focus background stays
            // green regardless, so a disabled 详情 shows grey content on green.
            val color = if (!buttonEnabled) Color(0xFFB8B8B8) else if (focus) Color.White else secondaryTextColor
            Row(
                modifier = Modifier
                    .weight(1f)
                    .height(32.dp)
                    .clip(RoundedCornerShape(8.dp))
                    .background(if (focus) selectedBackgroundColor else Color.White)
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null,
                        enabled = buttonEnabled,
                        onClick = action,
                    ),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Icon(
                    painter = painterResource(iconRes),
                    contentDescription = label,
                    modifier = Modifier.size(14.dp),
                    tint = color,
                )
                Spacer(Modifier.width(4.dp))
                // Clip with one line cuts a long label at the button edge instead of adding an
                // ellipsis.
                Text(
                    text = label,
                    color = color,
                    fontSize = 11.sp,
                    fontWeight = FontWeight.Medium,
                    textAlign = TextAlign.Center,
                    overflow = TextOverflow.Clip,
                    maxLines = 1,
                )
            }
        }
    }
}

/**
 * Draws a 1dp divider, then a 39dp row with an optional avatar and author on the left and the
 * walked and favourite counts on the right.
 */
@Composable
private fun CommunityFooter(model: UnifiedTrackCardModel) {
    val author = model.authorName.trim()
    val avatarUrl = model.authorAvatar.trim()
    // The avatar slot appears when either the trimmed name or the trimmed URL is non-empty. For
    // example, name "A" with URL "" shows the bundled image plus the name, and both empty leaves
    // nothing before the statistics.
    val showAvatar = author.isNotEmpty() || avatarUrl.isNotEmpty()
    Column(Modifier.fillMaxWidth()) {
        Spacer(Modifier.fillMaxWidth().height(1.dp).background(Color(0xFFF5F5F5)))
        Row(
            modifier = Modifier.fillMaxWidth().height(39.dp).padding(horizontal = 12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            if (showAvatar) {
                if (avatarUrl.isNotEmpty()) {
                    // RoundedCornerShape(50) means 50 percent, which makes the 22dp clip a circle,
                    // and circleCrop rounds the bitmap itself. The tag guard works as in
                    // TrackCover. One bundled drawable serves as placeholder, error and fallback.
                    AndroidView(
                        factory = { context -> ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP } },
                        modifier = Modifier.size(22.dp).clip(RoundedCornerShape(50)),
                        onReset = { imageView ->
                            Glide.with(imageView).clear(imageView)
                            imageView.tag = null
                            imageView.setImageDrawable(null)
                        },
                        update = { imageView ->
                            if (imageView.tag != avatarUrl) {
                                imageView.tag = avatarUrl
                                Glide.with(imageView).clear(imageView)
                                Glide.with(imageView).load(avatarUrl).circleCrop().dontAnimate()
                                    .placeholder(com.velneria.ads.R.drawable.q2).error(com.velneria.ads.R.drawable.q2).fallback(com.velneria.ads.R.drawable.q2)
                                    .into(imageView)
                            }
                        },
                    )
                } else {
                    Image(painterResource(com.velneria.ads.R.drawable.q2), null, Modifier.size(22.dp).clip(RoundedCornerShape(50)), contentScale = ContentScale.Crop)
                }
                Spacer(Modifier.width(5.dp))
            }
            if (author.isNotEmpty()) {
                Text(
                    text = author,
                    color = highlightColor,
                    fontSize = 11.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )
            }
            // The weighted spacer takes whatever width is left after the other children, pushing
            // both statistics toward the right edge.
            Spacer(Modifier.weight(1f))
            Spacer(Modifier.width(8.dp))
            CommunityStatistic(R.drawable.ic_top_v_eye, model.walkedCount)
            Spacer(Modifier.width(10.dp))
            CommunityStatistic(R.mipmap.icon_favorite_off, model.favoriteCount)
        }
    }
}

/**
 * A null value shows "--" and negative values clamp to zero. For example, -3 shows "0" and 42
 * shows "42".
 */
@Composable
private fun CommunityStatistic(@DrawableRes iconRes: Int, value: Int?) = Row(verticalAlignment = Alignment.CenterVertically) {
    Image(painterResource(iconRes), null, Modifier.size(14.dp), contentScale = ContentScale.Fit)
    Spacer(Modifier.width(3.dp))
    Text(value?.coerceAtLeast(0)?.toString() ?: "--", color = secondaryTextColor, fontSize = 11.sp, maxLines = 1)
}
