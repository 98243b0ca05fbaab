/*
 * Builds the Compose screen for setting up or editing a custom map tile source: its name, its tile
 * URL, a check that fetches one tile, tile size, coordinate system and zoom range. Every field
 * value comes from the view model's uiState flow, and every edit goes back through a view model
 * setter, so the screen itself only keeps the two flags that open its choice dialogs. One-off
 * messages from the view model's events flow are shown as toasts. Checking and saving run as
 * suspending calls in the screen's coroutine scope, and onSaved runs only after save returns. The
 * private composables below supply the top bar, sections, rows and the picker dialog, and they
 * share the colour constants declared here.
 */
package com.brivelin.sixfootPro.biz.record2.custom

import android.graphics.BitmapFactory
import android.widget.Toast
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowLeft
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.Remove
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * Accent used for the enabled save button, the selected dialog option, the check marks and the
 * zoom plus/minus icons.
 */
private val accentColor = Color(0xFF3FC17B)

/**
 * Light grey scaffold background; the gaps between the white sections show it as separators.
 */
private val backgroundColor = Color(0xFFF5F6F6)

private val dividerColor = Color(0xFFECEEEE)

private val primaryTextColor = Color(0xFF252827)

/**
 * Secondary grey for section labels, hints, subtitles, trailing values, disabled action titles and
 * the dialog's cancel text.
 */
private val secondaryTextColor = Color(0xFF929795)

/**
 * Stateless apart from the dialog flags: latitude, longitude and zoom are only passed through to
 * checkSource, for both the automatic check and the manual check.
 */
@Composable
internal fun MapSourceConfigurationScreen(
    viewModel: AddMapSourceViewModel,
    latitude: Double,
    longitude: Double,
    zoom: Int,
    autoCheck: Boolean,
    onBack: () -> Unit,
    onSaved: () -> Unit,
) {
    // collectAsStateWithLifecycle stops collecting while the lifecycle is below STARTED and
    // recomposes the screen whenever the view model emits a new state.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    // This scope belongs to the composition, so leaving the screen cancels a save or check that is
    // still running; in that case onSaved is never reached.
    val scope = rememberCoroutineScope()
    val context = LocalContext.current
    var showTileSizeDialog by remember { mutableStateOf(false) }
    var showCoordinateDialog by remember { mutableStateOf(false) }

    // The Unit key starts this collector once for each time the screen enters composition; each
    // message the view model emits becomes a short toast.
    LaunchedEffect(Unit) {
        viewModel.events.collectLatest { message ->
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
        }
    }
    // Checks the source once for the given position when requested by the caller.
    LaunchedEffect(autoCheck) {
        // Because autoCheck is the effect key, switching it to true later starts a new check, and
        // switching it away cancels a check that is still running inside this effect.
        if (autoCheck) {
            viewModel.checkSource(latitude, longitude, zoom)
        }
    }

    // Index and size are mapped both ways here: a tileSize of 256 selects index 0, any other value
    // selects index 1, and picking index 0 sends 256 back while picking index 1 sends 512. Either
    // choice also closes the dialog.
    if (showTileSizeDialog) {
        ChoiceDialog(
            title = "瓦片大小",
            options = listOf("256 px", "512 px"),
            selectedIndex = if (uiState.tileSize == 256) 0 else 1,
            onSelected = { index ->
                viewModel.setTileSize(if (index == 0) 256 else 512)
                showTileSizeDialog = false
            },
            onDismiss = { showTileSizeDialog = false },
        )
    }
    // The option labels, the selected index and the value sent back all come from the same entries
    // list, so choosing row i stores entries[i]; if indexOf finds no match it returns -1 and no
    // row is highlighted.
    if (showCoordinateDialog) {
        ChoiceDialog(
            title = "坐标系",
            options = CustomMapCoordinateSystem.entries.map { it.label },
            selectedIndex = CustomMapCoordinateSystem.entries.indexOf(uiState.coordinateSystem),
            onSelected = { index ->
                viewModel.setCoordinateSystem(CustomMapCoordinateSystem.entries[index])
                showCoordinateDialog = false
            },
            onDismiss = { showCoordinateDialog = false },
        )
    }

    // The title depends on editingSource: null means a new layer is being configured, and non-null
    // means an existing one is being edited.
    Scaffold(
        topBar = {
            PageTopBar(
                if (uiState.editingSource == null) "配置地图图层" else "编辑地图图层",
                onBack,
            )
        },
        bottomBar = {
            Box(
                modifier = androidx.compose.ui.Modifier
                    .fillMaxWidth()
                    .background(Color.White)
                    .navigationBarsPadding()
                    .padding(horizontal = 16.dp, vertical = 10.dp),
            ) {
                // save() is awaited before onSaved() is called, so the caller navigates away only
                // after save returns normally; if save throws, onSaved is skipped.
                Button(
                    onClick = {
                        scope.launch {
                            viewModel.save()
                            onSaved()
                        }
                    },
                    modifier = androidx.compose.ui.Modifier
                        .fillMaxWidth()
                        .height(46.dp),
                    enabled = uiState.canSave,
                    shape = RoundedCornerShape(23.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = accentColor,
                        contentColor = Color.White,
                        disabledContainerColor = Color(0xFFD5D8D7),
                        disabledContentColor = Color.White,
                    ),
                ) {
                    Text(text = "保存")
                }
            }
        },
        containerColor = backgroundColor,
    ) { padding ->
        Column(
            modifier = androidx.compose.ui.Modifier
                .fillMaxSize()
                .padding(padding)
                .verticalScroll(rememberScrollState()),
        ) {
            // First section: name and tile URL, both marked as required; each input shows its hint
            // while its value is blank.
            SectionLabel("基本信息")
            WhiteSection {
                LabeledInputRow(
                    label = "名称",
                    required = true,
                    value = uiState.name,
                    hint = "请输入名称",
                    onValueChange = viewModel::setName,
                )
                Divider(color = dividerColor)
                LabeledInputRow(
                    label = "地址",
                    required = true,
                    value = uiState.url,
                    hint = "请输入瓦片地址",
                    onValueChange = viewModel::setUrl,
                )
            }
            Spacer(Modifier.height(10.dp))
            WhiteSection {
                // The check action stays disabled until the URL has non-whitespace text, and it
                // runs the same checkSource call with the same position as the automatic check.
                ActionRow(
                    title = "检测地址",
                    subtitle = "获取一张地图瓦片",
                    enabled = uiState.url.isNotBlank(),
                    onClick = {
                        scope.launch {
                            viewModel.checkSource(latitude, longitude, zoom)
                        }
                    },
                )
                // Copying the state property into a local val allows a smart cast to non-null, so
                // the preview row appears only once a preview path is present.
                val previewPath = uiState.previewPath
                if (previewPath != null) {
                    Divider(color = dividerColor)
                    PreviewRow(previewPath)
                }
            }
            Spacer(Modifier.height(10.dp))
            WhiteSection {
                // Shows the current size with a unit, for example 512 becomes "512 px"; tapping
                // the row opens the tile size dialog.
                ChoiceRow(
                    title = "瓦片大小",
                    value = "${uiState.tileSize} px",
                    onClick = { showTileSizeDialog = true },
                )
                Divider(color = dividerColor)
                ChoiceRow(
                    title = "坐标系",
                    value = uiState.coordinateSystem.label,
                    onClick = { showCoordinateDialog = true },
                )
                Divider(color = dividerColor)
                // Each tap sends the current level plus or minus one, for example minZoom 3 and a
                // minus tap call setMinZoom(2). The screen applies no range check of its own, so
                // the row shows whatever level the state holds next.
                LevelRow(
                    label = "最小级别",
                    level = uiState.minZoom,
                    onDecrease = { viewModel.setMinZoom(uiState.minZoom - 1) },
                    onIncrease = { viewModel.setMinZoom(uiState.minZoom + 1) },
                )
                Divider(color = dividerColor)
                LevelRow(
                    label = "最大级别",
                    level = uiState.maxZoom,
                    onDecrease = { viewModel.setMaxZoom(uiState.maxZoom - 1) },
                    onIncrease = { viewModel.setMaxZoom(uiState.maxZoom + 1) },
                )
            }
            // Bottom gap so the last section does not sit flush against the save bar when scrolled
            // to the end.
            Spacer(Modifier.height(24.dp))
        }
    }
}

/**
 * Draws a white bar whose padding for the status bar inset comes before height(54.dp). The 54 dp
 * therefore measures the content area below the status bar, and the full bar height is the inset
 * plus 54 dp. The back button sits at the start edge, and the title is centred across the full
 * width regardless of where the button is.
 */
@Composable
private fun PageTopBar(
    title: String,
    onBack: () -> Unit,
) {
    Box(
        modifier = androidx.compose.ui.Modifier
            .fillMaxWidth()
            .background(Color.White)
            .windowInsetsPadding(WindowInsets.statusBars)
            .height(54.dp),
    ) {
        IconButton(
            onClick = onBack,
            modifier = androidx.compose.ui.Modifier.align(androidx.compose.ui.Alignment.CenterStart),
        ) {
            Icon(Icons.AutoMirrored.Filled.KeyboardArrowLeft, contentDescription = "返回")
        }
        Text(
            text = title,
            modifier = androidx.compose.ui.Modifier.align(androidx.compose.ui.Alignment.Center),
            color = primaryTextColor,
            fontSize = 17.sp,
            fontWeight = FontWeight.Bold,
        )
    }
}

/**
 * remember(path) decodes the file only when the path changes, not on every recomposition.
 * decodeFile yields null for a file it cannot decode, and then only the tinted 52 dp placeholder
 * box is shown. The status text beside it is fixed, so the presence of this row is what signals a
 * successful check.
 */
@Composable
private fun PreviewRow(path: String) {
    val bitmap = remember(path) { BitmapFactory.decodeFile(path)?.asImageBitmap() }
    Row(
        modifier = androidx.compose.ui.Modifier
            .fillMaxWidth()
            .padding(16.dp),
        verticalAlignment = androidx.compose.ui.Alignment.CenterVertically,
    ) {
        Box(
            modifier = androidx.compose.ui.Modifier
                .size(52.dp)
                .clip(RoundedCornerShape(4.dp))
                .background(Color(0xFFEAF2E8)),
        ) {
            if (bitmap != null) {
                Image(
                    bitmap = bitmap,
                    contentDescription = "瓦片预览",
                    modifier = androidx.compose.ui.Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop,
                )
            }
        }
        Spacer(Modifier.width(12.dp))
        Column(modifier = androidx.compose.ui.Modifier.weight(1f)) {
            Row(verticalAlignment = androidx.compose.ui.Alignment.CenterVertically) {
                Icon(
                    imageVector = Icons.Filled.Check,
                    contentDescription = null,
                    modifier = androidx.compose.ui.Modifier.size(17.dp),
                    tint = accentColor,
                )
                Spacer(Modifier.width(4.dp))
                Text(
                    text = "地址可用",
                    color = primaryTextColor,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Medium,
                )
            }
            Spacer(Modifier.height(4.dp))
            Text(
                text = "已成功获取地图瓦片",
                color = secondaryTextColor,
                fontSize = 11.sp,
            )
        }
    }
}

/**
 * Label followed by the same red required marker that LabeledInputRow draws inline when required
 * is true.
 */
@Composable
private fun RequiredLabel(text: String) {
    Row(verticalAlignment = androidx.compose.ui.Alignment.CenterVertically) {
        Text(text = text, color = primaryTextColor, fontSize = 14.sp)
        Text(text = "  必填", color = Color(0xFFFF5B5B), fontSize = 10.sp)
    }
}

/**
 * Small grey caption above a white section; its padding sets the gap between the section and the
 * content above it.
 */
@Composable
private fun SectionLabel(text: String) {
    Text(
        modifier = androidx.compose.ui.Modifier
            .padding(horizontal = 16.dp, vertical = 10.dp),
        text = text,
        color = secondaryTextColor,
        fontSize = 12.sp,
    )
}

/**
 * Full-width white column; content runs in ColumnScope, so the rows and dividers passed in stack
 * vertically on the shared white background.
 */
@Composable
private fun WhiteSection(content: @Composable ColumnScope.() -> Unit) {
    Column(
        modifier = androidx.compose.ui.Modifier.fillMaxWidth().background(Color.White),
    ) {
        content()
    }
}

/**
 * The whole row is the click target. When enabled is false, clicks are ignored and the title turns
 * grey, but the trailing arrow stays unchanged.
 */
@Composable
private fun ActionRow(
    title: String,
    subtitle: String,
    enabled: Boolean,
    onClick: () -> Unit,
) {
    Row(
        modifier = androidx.compose.ui.Modifier
            .fillMaxWidth()
            .clickable(enabled = enabled, onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 13.dp),
        verticalAlignment = androidx.compose.ui.Alignment.CenterVertically,
    ) {
        Column(modifier = androidx.compose.ui.Modifier.weight(1f)) {
            Text(
                text = title,
                color = if (enabled) primaryTextColor else secondaryTextColor,
                fontSize = 14.sp,
                fontWeight = FontWeight.Medium,
            )
            Spacer(Modifier.height(3.dp))
            Text(text = subtitle, color = secondaryTextColor, fontSize = 11.sp)
        }
        Icon(
            Icons.Filled.KeyboardArrowRight,
            contentDescription = null,
            modifier = androidx.compose.ui.Modifier.size(20.dp),
            tint = secondaryTextColor,
        )
    }
}

/**
 * Stateless picker: tapping a row only calls onSelected with its index, so the caller must hide
 * the dialog itself, as both callers here do. A tap outside the dialog and the cancel text both
 * call onDismiss. Dividers go only between rows, not after the last one, so two options get one
 * divider. A selectedIndex outside the list highlights nothing.
 */
@Composable
private fun ChoiceDialog(
    title: String,
    options: List<String>,
    selectedIndex: Int,
    onSelected: (Int) -> Unit,
    onDismiss: () -> Unit,
) {
    Dialog(onDismissRequest = onDismiss) {
        Column(
            modifier = androidx.compose.ui.Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(12.dp))
                .background(Color.White)
                .padding(horizontal = 16.dp),
        ) {
            Text(
                text = title,
                modifier = androidx.compose.ui.Modifier
                    .fillMaxWidth()
                    .padding(vertical = 18.dp),
                color = primaryTextColor,
                fontSize = 17.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center,
            )
            options.forEachIndexed { index, option ->
                Row(
                    modifier = androidx.compose.ui.Modifier
                        .fillMaxWidth()
                        .clickable { onSelected(index) }
                        .padding(horizontal = 4.dp, vertical = 16.dp),
                    verticalAlignment = androidx.compose.ui.Alignment.CenterVertically,
                ) {
                    Text(
                        text = option,
                        modifier = androidx.compose.ui.Modifier.weight(1f),
                        color = if (index == selectedIndex) accentColor else primaryTextColor,
                        fontSize = 14.sp,
                    )
                    if (index == selectedIndex) {
                        Icon(
                            Icons.Filled.Check,
                            contentDescription = "已选择",
                            modifier = androidx.compose.ui.Modifier.size(18.dp),
                            tint = accentColor,
                        )
                    }
                }
                if (index != options.lastIndex) {
                    Divider(color = dividerColor)
                }
            }
            Text(
                text = "取消",
                modifier = androidx.compose.ui.Modifier
                    .fillMaxWidth()
                    .clickable(onClick = onDismiss)
                    .padding(vertical = 18.dp),
                color = secondaryTextColor,
                fontSize = 14.sp,
                textAlign = TextAlign.Center,
            )
        }
    }
}

/**
 * The weighted title fills the space left after the value and the arrow are measured, which pushes
 * the value to the end edge; a long value is cut to one line with an ellipsis.
 */
@Composable
private fun ChoiceRow(
    title: String,
    value: String,
    onClick: () -> Unit,
) {
    Row(
        modifier = androidx.compose.ui.Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 17.dp),
        verticalAlignment = androidx.compose.ui.Alignment.CenterVertically,
    ) {
        Text(
            text = title,
            modifier = androidx.compose.ui.Modifier.weight(1f),
            color = primaryTextColor,
            fontSize = 14.sp,
        )
        Text(
            text = value,
            color = secondaryTextColor,
            fontSize = 13.sp,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )
        Spacer(Modifier.width(6.dp))
        Icon(
            Icons.Filled.KeyboardArrowRight,
            contentDescription = null,
            modifier = androidx.compose.ui.Modifier.size(18.dp),
            tint = secondaryTextColor,
        )
    }
}

/**
 * Label on the left, with an optional red required marker or grey optional marker, and a
 * single-line, end-aligned text field that takes the remaining width. The enabled and optional
 * parameters keep their defaults in every call shown here. When the field is disabled it stops
 * accepting input and its text turns grey.
 */
@Composable
private fun LabeledInputRow(
    label: String,
    required: Boolean,
    value: String,
    hint: String,
    enabled: Boolean = true,
    optional: Boolean = false,
    onValueChange: (String) -> Unit,
) {
    Row(
        modifier = androidx.compose.ui.Modifier
            .fillMaxWidth()
            .padding(16.dp),
        verticalAlignment = androidx.compose.ui.Alignment.CenterVertically,
    ) {
        Row(verticalAlignment = androidx.compose.ui.Alignment.CenterVertically) {
            Text(text = label, color = primaryTextColor, fontSize = 14.sp)
            if (required) {
                Text(text = "  必填", color = Color(0xFFFF5B5B), fontSize = 10.sp)
            }
            if (optional) {
                Text(text = "  选填", color = secondaryTextColor, fontSize = 10.sp)
            }
        }
        Spacer(Modifier.width(16.dp))
        BasicTextField(
            value = value,
            onValueChange = onValueChange,
            modifier = androidx.compose.ui.Modifier.weight(1f),
            enabled = enabled,
            textStyle = androidx.compose.ui.text.TextStyle(
                color = if (enabled) primaryTextColor else secondaryTextColor,
                fontSize = 14.sp,
                textAlign = TextAlign.End,
            ),
            singleLine = true,
            decorationBox = { inner ->
                androidx.compose.foundation.layout.Box(
                    contentAlignment = androidx.compose.ui.Alignment.CenterEnd,
                ) {
                    // The hint is shown whenever value is blank, meaning empty or only whitespace.
                    // It is drawn in the same end-aligned box as the field, and inner() must still
                    // be called so the editable text and cursor are rendered on top.
                    if (value.isBlank()) {
                        Text(text = hint, color = secondaryTextColor, fontSize = 14.sp)
                    }
                    inner()
                }
            },
        )
    }
}

/**
 * Fixed 52 dp row with a minus button, the level and a plus button. The number sits in a fixed 42
 * dp slot, so the buttons do not shift when the digit count changes, for example from 9 to 10.
 * Each button's content description joins its action with the row label for accessibility.
 */
@Composable
private fun LevelRow(
    label: String,
    level: Int,
    onDecrease: () -> Unit,
    onIncrease: () -> Unit,
) {
    Row(
        modifier = androidx.compose.ui.Modifier
            .fillMaxWidth()
            .height(52.dp)
            .padding(horizontal = 16.dp),
        verticalAlignment = androidx.compose.ui.Alignment.CenterVertically,
    ) {
        Text(
            text = label,
            modifier = androidx.compose.ui.Modifier.weight(1f),
            color = primaryTextColor,
            fontSize = 14.sp,
        )
        IconButton(onClick = onDecrease, modifier = androidx.compose.ui.Modifier.size(40.dp)) {
            Icon(
                Icons.Filled.Remove,
                contentDescription = "降低$label",
                modifier = androidx.compose.ui.Modifier.size(18.dp),
                tint = accentColor,
            )
        }
        Text(
            text = level.toString(),
            modifier = androidx.compose.ui.Modifier.width(42.dp),
            color = primaryTextColor,
            fontSize = 14.sp,
            textAlign = TextAlign.Center,
        )
        IconButton(onClick = onIncrease, modifier = androidx.compose.ui.Modifier.size(40.dp)) {
            Icon(
                Icons.Filled.Add,
                contentDescription = "提高$label",
                modifier = androidx.compose.ui.Modifier.size(18.dp),
                tint = accentColor,
            )
        }
    }
}
