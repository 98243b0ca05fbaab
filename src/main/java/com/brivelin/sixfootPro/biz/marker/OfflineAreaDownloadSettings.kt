/*
 * Builds the sheet for confirming an offline map area download, in a simple mode, an advanced mode
 * and a separate append mode chosen from the draft. The caller owns all state: the draft, the
 * choice list, the size estimates and the canStart flag come in, and every edit goes back out
 * through the on* callbacks, so nothing here changes the draft itself. OfflineAreaDownloadSettings
 * picks the mode and hands append drafts to OfflineAreaAppendSettings. Both screens filter choices
 * by the draft's visible and selected ids and add a level-picker row under each chosen source that
 * still needs levels. The button and check composables at the end give both screens the same pill
 * buttons and check marks, each carrying a test tag.
 */
package com.brivelin.sixfootPro.biz.marker

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.brivelin.sixfoot.R
import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaDownloadChoice
import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaDownloadDraft
import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaDownloadDraftPolicy
import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaLevelPolicy
import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaResourceKind

/**
 * Dark text for labels and for checked row names. SettingsPrimaryButton also uses it as its
 * default enabled text colour.
 */
private val OfflinePrimaryText = Color(0xFF333333)
/**
 * Grey for counts, estimates, subtitles, unchecked row names and chevrons in the non-append
 * screens.
 */
private val OfflineSecondaryText = Color(0xFF999999)
/**
 * Public accent green. SettingsSecondaryButton uses it at full strength for its label and at half
 * alpha for its outline.
 */
val OfflineLine = Color(0xFF4DBF7C)

/**
 * Entry point for the download confirmation sheet. The draft decides the mode: a non-null appendTo
 * sends everything to the append screen, and otherwise draft.advanced switches between the short
 * confirmation and the full source list. estimate maps a source id to display text for that row,
 * and totalEstimate is shown as given. canStart and downloading gate the start button, and
 * downloading also disables the name field, the rows and the mode buttons. It has no state of its
 * own, so it redraws from whatever draft the caller passes next.
 */
@Composable
internal fun OfflineAreaDownloadSettings(
    draft: OfflineAreaDownloadDraft,
    choices: List<OfflineAreaDownloadChoice>,
    estimate: (String) -> String,
    totalEstimate: String,
    canStart: Boolean,
    downloading: Boolean,
    onName: (String) -> Unit,
    onToggle: (String) -> Unit,
    onLevels: (String) -> Unit,
    onAdvanced: (Boolean) -> Unit,
    onAddLayers: () -> Unit,
    onStart: () -> Unit,
    onClose: () -> Unit,
) {
    // Append mode is detected only by appendTo being non-null. Its value is not read here.
    val append = draft.appendTo != null
    if (append) {
        // Append drafts get their own screen with a pinned header and footer. onName, onAdvanced,
        // onAddLayers and totalEstimate are not passed to it, so that screen cannot rename the map
        // or switch modes.
        OfflineAreaAppendSettings(
            draft = draft,
            choices = choices,
            estimate = estimate,
            canStart = canStart,
            downloading = downloading,
            onToggle = onToggle,
            onLevels = onLevels,
            onStart = onStart,
            onClose = onClose,
        )
        // Returning here means nothing below is composed for an append draft, so the rest of this
        // function never draws two sheets.
        return
    }
    // Advanced mode is titled as settings, and the simple confirmation is titled as a download
    // prompt.
    val title = when {
        append -> "添加图源或图层"
        draft.advanced -> "高级设置"
        else -> "确认下载"
    }
    // The fraction of the available height given to the sheet. The advanced list of sources and
    // level rows gets 0.82, against 0.76 for the shorter simple confirmation.
    val height = if (append || draft.advanced) 0.82f else 0.76f
    OfflineAreaSheetSurface(
        title = title,
        onClose = onClose,
        heightFraction = height,
        titleWeight = FontWeight.SemiBold,
    ) {
        // In advanced mode the way back sits at the top. It calls onAdvanced(false) and is
        // disabled while a download is being prepared.
        if (draft.advanced && !append) {
            Spacer(Modifier.height(2.dp))
            SettingsSecondaryButton(
                "返回简化设置",
                34,
                "offline.download.simplified",
                !downloading,
            ) { onAdvanced(false) }
            Spacer(Modifier.height(8.dp))
        }
        Column(
            Modifier
                .padding(horizontal = 2.dp)
                .padding(top = 7.dp, bottom = 3.dp),
        ) {
            // The map name row is drawn for every non-append draft, in both simple and advanced
            // mode.
            if (!append) {
                // Read here so the Done action can close the soft keyboard. The controller can be
                // null, which is why hide is called with a safe call.
                val keyboard = LocalSoftwareKeyboardController.current
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(44.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The label has a fixed 76dp width, so the text field's left edge stays in the
                    // same place whatever the label measures.
                    Text(
                        "地图名称",
                        modifier = Modifier
                            .width(76.dp)
                            .testTag("offline.download.name.label"),
                        color = OfflinePrimaryText,
                        fontSize = 15.sp,
                        lineHeight = 22.sp,
                    )
                    Spacer(Modifier.width(8.dp))
                    // Edits are cut to their first 30 characters before reaching onName, so a
                    // longer paste is truncated rather than rejected. The field shows draft.name,
                    // so the cut text only appears once the caller stores it and passes a new
                    // draft back.
                    BasicTextField(
                        value = draft.name,
                        onValueChange = { onName(it.take(30)) },
                        modifier = Modifier
                            .weight(1f)
                            .height(33.dp)
                            .clip(RoundedCornerShape(7.dp))
                            .background(Color(0xFFF5F5F5))
                            .testTag("offline.download.name")
                            .withDiagnosticTag("offline.download.name"),
                        enabled = !downloading,
                        textStyle = TextStyle(color = Color(0xFF666666), fontSize = 15.sp),
                        keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
                        keyboardActions = KeyboardActions(onDone = { keyboard?.hide() }),
                        singleLine = true,
                        decorationBox = { innerTextField ->
                            Box(
                                modifier = Modifier.padding(horizontal = 10.dp),
                                contentAlignment = Alignment.CenterStart,
                            ) {
                                // The decoration box only adds horizontal padding and start
                                // alignment. No placeholder is drawn, so an empty name shows as a
                                // blank grey field.
                                innerTextField()
                            }
                        },
                    )
                }
            }
            // showContent is the advanced listing: every source in draft.visible, a count
            // header and per-source level rows. Without it only the current source and contour
            // layers are listed, with no level rows.
            val showContent = draft.advanced || append
            // The header counts draft.selected, not the rows shown. Selected ids that are not in
            // draft.visible are still counted.
            if (showContent) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 2.dp)
                        .height(22.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        "下载内容",
                        color = OfflinePrimaryText,
                        fontSize = 16.sp,
                    )
                    Text(
                        "已选 ${draft.selected.size} 项",
                        color = OfflineSecondaryText,
                        fontSize = 12.sp,
                    )
                }
            } else {
                // Simple mode has no header row, and this spacer takes its place above the list.
                Spacer(Modifier.height(12.dp))
            }
            // Advanced rows are ordered by rank. The current source is 0, selected but not yet
            // satisfied is 1, other selected is 2, unselected but downloadable is 3, and
            // everything else is 4. For example, with the current source C, selected X still
            // missing levels, selected Y already satisfied and an unselected downloadable Z, the
            // order is C, X, Y, Z. sortedBy is stable, so rows with equal rank keep their order
            // from choices.
            val visible = if (showContent) {
                choices
                    .filter { choice -> choice.mapSource.id in draft.visible }
                    .sortedBy { choice ->
                        when {
                            choice.mapSource.id == draft.currentSourceId -> 0
                            choice.mapSource.id in draft.selected &&
                                !OfflineAreaDownloadDraftPolicy.isSatisfied(draft, choice) -> 1
                            choice.mapSource.id in draft.selected -> 2
                            choice.mapSource.downloadAllowed -> 3
                            else -> 4
                        }
                    }
            } else {
                // The simple list ignores draft.visible. It always shows the current source
                // plus every CONTOUR choice.
                choices.filter { choice ->
                    choice.mapSource.id == draft.currentSourceId ||
                        choice.resourceKind == OfflineAreaResourceKind.CONTOUR
                }
            }
            // Each row's state is worked out from the draft on every composition. Nothing is
            // remembered between recompositions.
            visible.forEachIndexed { index, choice ->
                val source = choice.mapSource.id
                // Group header whenever the custom flag changes between neighbouring rows
                if (append && (index == 0 || choice.isCustomChoice != visible[index - 1].isCustomChoice)) {
                    Text(
                        if (choice.isCustomChoice) "手动添加图层" else "系统图层",
                        modifier = Modifier.padding(top = 10.dp, bottom = 4.dp),
                        color = OfflineSecondaryText,
                        fontSize = 12.sp,
                    )
                }
                // A satisfied choice is shown disabled, so the user cannot untoggle it, and its
                // level row is hidden.
                val satisfied = OfflineAreaDownloadDraftPolicy.isSatisfied(draft, choice)
                // A row shows as checked when its id is in draft.selected, or when it is satisfied
                // in append mode.
                val selected = source in draft.selected || (satisfied && append)
                // selected passes showContent, which only changes the icon tint in
                // SettingsChoiceRow. Its check mark comes from checked.
                SettingsChoiceRow(
                    choice = choice,
                    checked = selected,
                    disabled = satisfied || downloading,
                    selected = showContent,
                    subtitle = if (satisfied && append) "已下载" else estimate(source),
                    onClick = { onToggle(source) },
                )
                // The level picker appears only in the advanced listing, and only under a checked,
                // unsatisfied, non-contour row. Contour layers never get one. Tapping it reports
                // the source id through onLevels and leaves the choosing of levels to the caller.
                if (showContent && selected && !satisfied &&
                    choice.resourceKind != OfflineAreaResourceKind.CONTOUR
                ) {
                    Spacer(Modifier.height(4.dp))
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(36.dp)
                            .clip(RoundedCornerShape(9.dp))
                            .background(Color(0xFFEDF7F1))
                            .clickable(enabled = !downloading) { onLevels(source) }
                            .padding(horizontal = 10.dp)
                            .testTag("offline.download.levels.$source"),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Text(
                            "图层层级",
                            modifier = Modifier.weight(1f),
                            color = OfflinePrimaryText,
                            fontSize = 15.sp,
                        )
                        // A source with no entry in draft.levels is described as an empty
                        // selection rather than skipped.
                        Text(
                            OfflineAreaLevelPolicy.describeSelection(draft.levels[source] ?: emptyList()),
                            color = OfflineSecondaryText,
                            fontSize = 12.sp,
                        )
                        Spacer(Modifier.width(5.dp))
                        Icon(
                            painterResource(R.drawable.ic_marker_chevron_right),
                            null,
                            modifier = Modifier.size(15.dp),
                            tint = OfflineSecondaryText,
                        )
                    }
                }
            }
            // Only advanced mode offers adding more layers. The caller decides what onAddLayers
            // opens.
            if (draft.advanced && !append) {
                SettingsSecondaryButton(
                    "＋ 添加其他图层",
                    34,
                    "offline.download.addSource",
                    !downloading,
                    onAddLayers,
                )
            }
            // totalEstimate comes precomputed from the caller and is not derived from the rows
            // above.
            Text(
                "预计占用 $totalEstimate",
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 6.dp)
                    .testTag("offline.download.estimate"),
                color = OfflineSecondaryText,
                fontSize = 14.sp,
                lineHeight = 20.sp,
                textAlign = TextAlign.Center,
            )
            if (showContent) {
                Spacer(Modifier.height(6.dp))
            }
            // The label is chosen in priority order: downloading always wins. In the advanced
            // listing, having selections while canStart is false is read as missing levels, so the
            // user is asked to pick levels. Otherwise the label shows the selected count. The
            // button is enabled only when canStart is true and no download is being prepared.
            SettingsPrimaryButton(
                when {
                    downloading -> "正在准备下载…"
                    showContent -> if (draft.selected.isNotEmpty() && !canStart) {
                        "请先选择图层层级"
                    } else {
                        "开始下载 ${draft.selected.size} 项"
                    }
                    else -> "开始下载"
                },
                45,
                "offline.download.start",
                canStart && !downloading,
                onStart,
            )
            // The simple screen ends with a way into advanced mode through onAdvanced(true).
            if (!showContent) {
                Spacer(Modifier.height(12.dp))
                SettingsSecondaryButton(
                    "更换图层或下载层级",
                    38,
                    "offline.download.advanced",
                    !downloading,
                ) { onAdvanced(true) }
            }
        }
    }
}

/**
 * The append screen lists only sources in draft.visible, in two fixed groups, with a count header
 * and the start button passed as the sheet's header and footer slots instead of being part of the
 * list. Rows are drawn with their own card style here instead of SettingsChoiceRow. Already
 * downloaded sources are shown checked, with their trailing text marked as downloaded.
 */
@Composable
private fun OfflineAreaAppendSettings(
    draft: OfflineAreaDownloadDraft,
    choices: List<OfflineAreaDownloadChoice>,
    estimate: (String) -> String,
    canStart: Boolean,
    downloading: Boolean,
    onToggle: (String) -> Unit,
    onLevels: (String) -> Unit,
    onStart: () -> Unit,
    onClose: () -> Unit,
) {
    // The append sheet is the tallest at 0.88, since it lists every visible source in both groups.
    OfflineAreaSheetSurface(
        title = "添加图源或图层",
        onClose = onClose,
        heightFraction = 0.88f,
        header = {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 2.dp)
                    .height(22.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    "下载内容",
                    color = Color(0xFF4B524D),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold,
                )
                // Counts only draft.selected. Downloaded rows shown as checked are not included in
                // this number.
                Text(
                    "已选 ${draft.selected.size} 项",
                    color = Color(0xFF45BB79),
                    fontSize = 14.sp,
                )
            }
        },
        footer = {
            Spacer(Modifier.height(10.dp))
            SettingsPrimaryButton(
                when {
                    // The same label rules as the advanced start button. Without the showContent
                    // branch, the selected count is always shown unless downloading or levels are
                    // missing.
                    downloading -> "正在准备下载…"
                    draft.selected.isNotEmpty() && !canStart -> "请先选择图层层级"
                    else -> "开始下载 ${draft.selected.size} 项"
                },
                45,
                "offline.download.start",
                canStart && !downloading,
                onStart,
            )
        },
        titleWeight = FontWeight.SemiBold,
    ) {
        Column(
            modifier = Modifier.padding(top = 8.dp, bottom = 4.dp),
            verticalArrangement = Arrangement.spacedBy(7.dp),
        ) {
            // System choices (isCustomChoice false) are always listed before custom ones, whatever
            // their order in choices.
            listOf(false to "系统图层", true to "手动添加图层")
                .forEach { (custom, title) ->
                    val rows = choices.filter { choice ->
                        choice.mapSource.id in draft.visible && choice.isCustomChoice == custom
                    }
                    // return@forEach skips to the next group, so an empty group draws no title. It
                    // does not end the composable.
                    if (rows.isEmpty()) return@forEach
                    Text(
                        title,
                        modifier = Modifier.padding(start = 3.dp, top = 10.dp, bottom = 4.dp),
                        color = Color(0xFF7E8781),
                        fontSize = 10.sp,
                        fontWeight = FontWeight.Medium,
                    )
                    rows.forEach { choice ->
                        val satisfied = OfflineAreaDownloadDraftPolicy.isSatisfied(draft, choice)
                        // A row counts as downloaded when the draft already contains the choice.
                        // chosen merges that with the user's selection, so both look checked.
                        val downloaded = OfflineAreaDownloadDraftPolicy.containsChoice(draft, choice)
                        val chosen = choice.mapSource.id in draft.selected || downloaded
                        val shape = RoundedCornerShape(11.dp)
                        Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                            Row(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .heightIn(min = 53.dp)
                                    .clip(shape)
                                    .background(Color(if (chosen) 0xFFF1FAF5 else 0xFFF6F7F7))
                                    .border(1.dp, if (chosen) Color(0xFF8BD7AE) else Color.Transparent, shape)
                                    .clickable(enabled = !satisfied && !downloading) {
                                        onToggle(choice.mapSource.id)
                                    }
                                    .padding(horizontal = 10.dp, vertical = 7.dp)
                                    .testTag("offline.source.${choice.mapSource.id}"),
                                horizontalArrangement = Arrangement.spacedBy(9.dp),
                                verticalAlignment = Alignment.CenterVertically,
                            ) {
                                // A fixed 25dp slot keeps the square check aligned down the list,
                                // whether or not the check icon is drawn.
                                Box(
                                    modifier = Modifier.width(25.dp),
                                    contentAlignment = Alignment.CenterStart,
                                ) {
                                    Box(
                                        modifier = Modifier
                                            .size(21.dp)
                                            .clip(RoundedCornerShape(6.dp))
                                            .background(if (chosen) Color(0xFF48C17D) else Color.White)
                                            .border(
                                                1.dp,
                                                Color(if (chosen) 0xFF48C17D else 0xFFCBD1CD),
                                                RoundedCornerShape(6.dp),
                                            ),
                                        contentAlignment = Alignment.Center,
                                    ) {
                                        if (chosen) {
                                            Icon(
                                                painterResource(R.drawable.ic_spatial_square_check),
                                                null,
                                                modifier = Modifier.size(14.dp),
                                                tint = Color.White,
                                            )
                                        }
                                    }
                                }
                                Box(
                                    modifier = Modifier
                                        .size(34.dp)
                                        .clip(RoundedCornerShape(9.dp))
                                        .background(Color.White),
                                    contentAlignment = Alignment.Center,
                                ) {
                                    // Contour layers get the mountain icon and every other kind
                                    // gets the map icon. The same rule is used in
                                    // SettingsChoiceRow.
                                    Icon(
                                        painterResource(
                                            if (choice.resourceKind == OfflineAreaResourceKind.CONTOUR) {
                                                R.drawable.ic_spatial_mountain_snow
                                            } else {
                                                R.drawable.ic_spatial_map
                                            },
                                        ),
                                        null,
                                        modifier = Modifier.size(18.dp),
                                        tint = Color(0xFF31B771),
                                    )
                                }
                                Column(modifier = Modifier.weight(1f)) {
                                    Text(
                                        choice.displayName,
                                        color = Color(0xFF353B37),
                                        fontSize = 16.sp,
                                        fontWeight = FontWeight.Bold,
                                        lineHeight = 22.sp,
                                        overflow = TextOverflow.Ellipsis,
                                        maxLines = 1,
                                    )
                                    // Only contour rows get the second line marking them as an
                                    // overlay layer.
                                    if (choice.resourceKind == OfflineAreaResourceKind.CONTOUR) {
                                        Text(
                                            "叠加图层",
                                            color = Color(0xFF989F9A),
                                            fontSize = 14.sp,
                                        )
                                    }
                                }
                                // The first matching case wins: downloaded, then download not
                                // allowed, then the estimate for chosen rows, else blank. A
                                // downloaded source therefore never shows the unsupported text,
                                // even when downloadAllowed is false.
                                Text(
                                    when {
                                        downloaded -> "已下载"
                                        !choice.mapSource.downloadAllowed -> "暂不支持离线下载"
                                        chosen -> estimate(choice.mapSource.id)
                                        else -> ""
                                    },
                                    color = Color(0xFF525954),
                                    fontSize = 16.sp,
                                    fontWeight = FontWeight.SemiBold,
                                    maxLines = 1,
                                )
                                // Uses the same condition as the level row below, so this chevron
                                // is shown exactly when that row is. It is the down-chevron
                                // drawable rotated 180 degrees.
                                if (chosen && !satisfied && choice.resourceKind != OfflineAreaResourceKind.CONTOUR) {
                                    Icon(
                                        painterResource(R.drawable.ic_marker_chevron_down),
                                        null,
                                        modifier = Modifier
                                            .size(15.dp)
                                            .rotate(180f),
                                        tint = Color(0xFF7C847E),
                                    )
                                }
                            }
                            // The level row under a chosen, unsatisfied, non-contour source. It
                            // reports the id through onLevels and shows the current selection from
                            // draft.levels, or an empty one.
                            if (chosen && !satisfied && choice.resourceKind != OfflineAreaResourceKind.CONTOUR) {
                                Row(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .height(36.dp)
                                        .clip(RoundedCornerShape(9.dp))
                                        .background(Color(0xFFEDF7F1))
                                        .clickable(enabled = !downloading) { onLevels(choice.mapSource.id) }
                                        .padding(horizontal = 10.dp)
                                        .testTag("offline.download.levels.${choice.mapSource.id}"),
                                    verticalAlignment = Alignment.CenterVertically,
                                ) {
                                    Text(
                                        "图层层级",
                                        modifier = Modifier.weight(1f),
                                        color = Color(0xFF6C746E),
                                        fontSize = 16.sp,
                                    )
                                    Text(
                                        OfflineAreaLevelPolicy.describeSelection(
                                            draft.levels[choice.mapSource.id] ?: emptyList(),
                                        ),
                                        color = Color(0xFF35B873),
                                        fontSize = 16.sp,
                                        fontWeight = FontWeight.SemiBold,
                                    )
                                    Spacer(Modifier.width(5.dp))
                                    Icon(
                                        painterResource(R.drawable.ic_marker_chevron_right),
                                        null,
                                        modifier = Modifier.size(15.dp),
                                        tint = Color(0xFF6C746E),
                                    )
                                }
                            }
                        }
                    }
                }
        }
    }
}

/**
 * One row in the non-append list: icon, name, a fixed-width subtitle and a round check. checked
 * sets the name colour and the check mark, disabled only blocks the click, and selected only
 * switches the icon tint between two greens.
 */
@Composable
private fun SettingsChoiceRow(
    choice: OfflineAreaDownloadChoice,
    checked: Boolean,
    disabled: Boolean,
    selected: Boolean,
    subtitle: String,
    onClick: () -> Unit,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 58.dp)
            .clickable(enabled = !disabled, onClick = onClick)
            .padding(horizontal = 11.dp, vertical = 8.dp)
            .testTag("offline.source.${choice.mapSource.id}"),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        Box(
            modifier = Modifier.size(38.dp),
            contentAlignment = Alignment.Center,
        ) {
            Icon(
                painterResource(
                    if (choice.resourceKind == OfflineAreaResourceKind.CONTOUR) {
                        R.drawable.ic_spatial_mountain_snow
                    } else {
                        R.drawable.ic_spatial_map
                    },
                ),
                null,
                modifier = Modifier.size(19.dp),
                tint = Color(if (selected) 0xFF31B771 else 0xFF22AE6A),
            )
        }
        // The name takes the remaining width and is cut with an ellipsis. The subtitle and check
        // keep fixed widths, so the columns line up across rows.
        Text(
            choice.displayName,
            modifier = Modifier.weight(1f),
            color = if (checked) OfflinePrimaryText else OfflineSecondaryText,
            fontSize = 15.sp,
            lineHeight = 22.sp,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
        // Long estimates are limited to one line in 100dp and aligned to the end, not wrapped.
        Text(
            subtitle,
            modifier = Modifier.width(100.dp),
            color = OfflineSecondaryText,
            fontSize = 12.sp,
            lineHeight = 20.sp,
            textAlign = TextAlign.End,
            maxLines = 1,
        )
        Box(modifier = Modifier.width(30.dp), contentAlignment = Alignment.Center) {
            SettingsCheck(checked)
        }
    }
}

/**
 * A 22dp circle that is filled green with a white tick when checked, and is an empty outlined ring
 * otherwise.
 */
@Composable
fun SettingsCheck(checked: Boolean) {
    Box(
        modifier = Modifier
            .size(22.dp)
            .clip(CircleShape)
            .background(if (checked) Color(0xFF43C77E) else Color.Transparent)
            .border(
                1.5.dp,
                Color(if (checked) 0xFF43C77E else 0xFFCBD4CE),
                CircleShape,
            ),
        contentAlignment = Alignment.Center,
    ) {
        if (checked) {
            Icon(
                painterResource(R.drawable.ic_marker_check),
                null,
                modifier = Modifier.size(13.dp),
                tint = Color.White,
            )
        }
    }
}

/**
 * A full-width pill button. height is in dp, and the corner radius is half of it, so for example
 * 45 gives a 22.5dp radius and fully round ends. When disabled, the click is off, the background
 * becomes a flat grey (a gradient between two equal colours) and the text turns grey, so textColor
 * is only used when enabled. tag is used as both the test tag and the diagnostic tag.
 */
@Composable
fun SettingsPrimaryButton(
    label: String,
    height: Int,
    tag: String,
    enabled: Boolean,
    onClick: () -> Unit,
    textColor: Color = OfflinePrimaryText,
    fontWeight: FontWeight? = FontWeight.SemiBold,
) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(height.dp)
            .clip(RoundedCornerShape((height / 2f).dp))
            .background(
                if (enabled) {
                    Brush.horizontalGradient(listOf(Color(0xFF45DF9B), Color(0xFF78EF47)))
                } else {
                    Brush.horizontalGradient(listOf(Color(0xFFECEEED), Color(0xFFECEEED)))
                },
            )
            .clickable(enabled = enabled, onClick = onClick)
            .testTag(tag)
            .withDiagnosticTag(tag),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            label,
            color = if (enabled) textColor else Color(0xFF9BA29D),
            fontSize = 16.sp,
            fontWeight = fontWeight,
            textAlign = TextAlign.Center,
        )
    }
}

/**
 * An outlined pill with no fill, sized like SettingsPrimaryButton. When disabled only the click
 * stops, and the colours stay the same.
 */
@Composable
private fun SettingsSecondaryButton(
    label: String,
    height: Int,
    tag: String,
    enabled: Boolean,
    onClick: () -> Unit,
) {
    // The same shape value is used for the clip and the border, so the outline follows the rounded
    // edge.
    val shape = RoundedCornerShape((height / 2f).dp)
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(height.dp)
            .clip(shape)
            .border(1.dp, OfflineLine.copy(alpha = 0.5f), shape)
            .clickable(enabled = enabled, onClick = onClick)
            .testTag(tag)
            .withDiagnosticTag(tag),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            label,
            color = OfflineLine,
            fontSize = 16.sp,
            textAlign = TextAlign.Center,
        )
    }
}
