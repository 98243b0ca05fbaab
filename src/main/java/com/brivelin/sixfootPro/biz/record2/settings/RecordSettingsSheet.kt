/*
 * Shows the record settings as a full-screen ComponentDialog whose Compose content draws a scrim
 * with a sheet anchored to the bottom. The content renders from RecordSettingsViewModel.uiState,
 * sends user actions to view model methods, and forwards each item of viewModel.effects to
 * RecordSettingsSheetHost. Tapping the scrim or the close icon dismisses the dialog. The voice and
 * line cards expand and collapse through toggleSection, and their panels are composed only while
 * expanded. The window is stretched edge to edge with transparent system bars, so the sheet body
 * pads itself for the status and navigation bars.
 */
package com.brivelin.sixfootPro.biz.record2.settings

import android.content.Context
import android.os.Bundle
import androidx.activity.ComponentDialog
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import com.brivelin.sixfoot.R
import android.os.Build
import android.view.Window
import android.view.WindowManager
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.core.view.WindowCompat
import androidx.lifecycle.compose.collectAsStateWithLifecycle

/**
 * 录制设置 bottom sheet dialog。
 */
internal class RecordSettingsSheet(
    context: Context,
    private val viewModel: RecordSettingsViewModel,
    private val host: RecordSettingsSheetHost,
) : ComponentDialog(context, R.style.RecordSettingsSheetTheme) {
    /**
     * Builds the Compose view, sets it as content, configures the window, and only then calls
     * resetDefaults on the view model.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The window fills the screen, so there is no outside area; taps around the sheet land on
        // the Compose scrim, which dismisses instead.
        setCanceledOnTouchOutside(false)

        val contentView = ComposeView(context).apply {
            // The composition is disposed when the dialog window detaches, which also stops the
            // effect collector and state collection started in the content.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnDetachedFromWindow)
            setContent {
                // The dismiss lambda closes this dialog directly; the host only learns of changes
                // through the effect stream.
                RecordSettingsSheetContent(viewModel, host) {
                    dismiss()
                }
            }
        }
        setContentView(contentView)

        // window is nullable, so configuration is skipped when the dialog has none.
        window?.configureSheetWindow()
        viewModel.resetDefaults()
    }
}


/**
 * Used as both ambient and spot color of the sheet's elevation shadow.
 */
private val shadowColor = Color(0x330D1410)


/** 让 dialog window 全屏铺满，并绘制到系统栏背后。 */
private fun Window.configureSheetWindow() {
    // MATCH_PARENT in both axes so the scrim covers the whole screen rather than a dialog-sized
    // area.
    setLayout(
        WindowManager.LayoutParams.MATCH_PARENT,
        WindowManager.LayoutParams.MATCH_PARENT,
    )
    // Content then extends under the status and navigation bars, which is why the body applies
    // statusBarsPadding and navigationBarsPadding itself.
    WindowCompat.setDecorFitsSystemWindows(this, false)
    // This flag lets the window draw its own system bar backgrounds, which the transparent colors
    // below rely on.
    addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
    @Suppress("DEPRECATION")
    setStatusBarColor(android.graphics.Color.TRANSPARENT)
    @Suppress("DEPRECATION")
    setNavigationBarColor(android.graphics.Color.TRANSPARENT)
    // The contrast-enforcement setters exist only from API 29; turning them off stops the system
    // from adding its own translucent backdrop behind the transparent bars.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        setStatusBarContrastEnforced(false)
        setNavigationBarContrastEnforced(false)
    }
}


@Composable
private fun ColumnScope.RecordSettingsBody(
    uiState: RecordSettingsUiState,
    viewModel: RecordSettingsViewModel,
) {
    // Remembered so the scroll position survives recomposition.
    val scrollState = rememberScrollState()
    val isLineExpanded = uiState.isSectionExpanded(RecordSettingsSection.LINE)

    // 线样式面板展开后滚动到底部
    LaunchedEffect(isLineExpanded, scrollState.maxValue) {
        // ScrollState.maxValue is Int.MAX_VALUE until the content is first measured, so the guard
        // skips that state; keying on maxValue reruns the effect when the expanded line panel
        // makes the content taller, so it scrolls to the new bottom.
        if (isLineExpanded && scrollState.maxValue != Int.MAX_VALUE) {
            scrollState.animateScrollTo(scrollState.maxValue)
        }
    }

    // weight(1f, fill = false) limits the body to the space left under the handle and header
    // inside the height-capped sheet, so long content scrolls here instead of growing the sheet,
    // while short content keeps its natural height; the paddings come after verticalScroll, so
    // they sit inside the scrolled content.
    Column(
        modifier =
            Modifier
                .fillMaxWidth()
                .weight(1f, fill = false)
                .verticalScroll(scrollState)
                .padding(top = RecordSettingsTokens.sectionSpacing, bottom = RecordSettingsTokens.sheetBottomPadding)
                .statusBarsPadding()
                .navigationBarsPadding(),
    ) {
        // The voice and screen cards share the spacedBy gap; the line card gets the same gap as
        // its own top padding.
        Column(
            verticalArrangement = Arrangement.spacedBy(RecordSettingsTokens.sectionSpacing),
        ) {
            RecordSettingsVoiceCard(uiState, viewModel)
            RecordSettingsScreenCard(uiState, viewModel)
        }
        RecordSettingsLineCard(
            uiState = uiState,
            viewModel = viewModel,
            modifier = Modifier.padding(top = RecordSettingsTokens.sectionSpacing),
        )
    }
}


/**
 * Shared card shell: clip comes before background so the fill follows the rounded corners.
 */
@Composable
private fun RecordSettingsCard(
    containerColor: Color,
    modifier: Modifier = Modifier,
    content: @Composable ColumnScope.() -> Unit,
) {
    Column(
        modifier =
            modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(RecordSettingsTokens.cardCornerRadius))
                .background(containerColor),
        verticalArrangement = Arrangement.Top,
        content = content,
    )
}


@Composable
private fun RecordSettingsHandle() {
    // A centered bar above the header; no gesture is attached to it.
    Box(
        modifier =
            Modifier
                .fillMaxWidth()
                .padding(bottom = RecordSettingsTokens.handleTopMargin),
        contentAlignment = Alignment.Center,
    ) {
        Box(
            modifier =
                Modifier
                    .width(RecordSettingsTokens.handleWidth)
                    .height(RecordSettingsTokens.handleHeight)
                    .clip(RoundedCornerShape(RecordSettingsTokens.handleCornerRadius))
                    .background(colorResource(R.color.record_settings_handle)),
        )
    }
}


@Composable
private fun RecordSettingsHead(onClose: () -> Unit) {
    Row(
        modifier =
            Modifier
                .fillMaxWidth()
                .heightIn(min = RecordSettingsTokens.headerHeight),
        verticalAlignment = Alignment.Top,
    ) {
        // A spacer as wide as the close button balances the row, so the title centers across the
        // full sheet width rather than only the space beside the button.
        Spacer(modifier = Modifier.width(RecordSettingsTokens.headerButtonSize))
        Box(
            modifier = Modifier.weight(1f).padding(top = RecordSettingsTokens.headerIconPadding),
            contentAlignment = Alignment.TopCenter,
        ) {
            Text(
                text = "记录设置",
                color = colorResource(R.color.record_settings_title),
                fontSize = RecordSettingsTokens.headerTitleTextSize,
                fontWeight = FontWeight.Bold,
                lineHeight = RecordSettingsTokens.largeTextSize,
                textAlign = TextAlign.Center,
            )
        }
        // indication = null removes the ripple; the interaction source is remembered so it
        // persists across recompositions.
        Box(
            modifier =
                Modifier
                    .width(RecordSettingsTokens.headerButtonSize)
                    .height(RecordSettingsTokens.headerButtonSize)
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null,
                        onClick = onClose,
                    ),
            contentAlignment = Alignment.Center,
        ) {
            Icon(
                painter = painterResource(R.drawable.ic_record_settings_close),
                contentDescription = "关闭记录设置",
                modifier =
                    Modifier
                        .width(RecordSettingsTokens.optionCheckSize)
                        .height(RecordSettingsTokens.optionCheckSize),
                tint = colorResource(R.color.record_settings_close_icon),
            )
        }
    }
}


@Composable
private fun RecordSettingsLineCard(
    uiState: RecordSettingsUiState,
    viewModel: RecordSettingsViewModel,
    modifier: Modifier = Modifier,
) {
    // Read from ui state; the summary row's click toggles it through viewModel.toggleSection.
    val lineExpanded = uiState.isSectionExpanded(RecordSettingsSection.LINE)
    // Transparent container, whereas the voice and screen cards use record_settings_card_bg.
    RecordSettingsCard(
        containerColor = Color.Transparent,
        modifier = modifier,
    ) {
        summaryRow(
            icon = R.drawable.ic_record_settings_line,
            title = "记录线样式",
            onClick = { viewModel.toggleSection(RecordSettingsSection.LINE) },
        ) {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(RecordSettingsTokens.strokeWidth),
            ) {
                RecordSettingsLinePreview(
                    width = uiState.lineWidth,
                    baseColor = uiState.lineBaseColor,
                    opacity = uiState.lineOpacity,
                )
                chevron(lineExpanded, colorResource(R.color.record_settings_state_active))
            }
        }
        // The panel is composed only while expanded, so a collapsed card shows just its summary
        // row.
        if (lineExpanded) {
            RecordSettingsLinePanel(
                state = uiState,
                viewModel = viewModel,
            )
        }
    }
}


@Composable
private fun RecordSettingsScreenCard(
    uiState: RecordSettingsUiState,
    viewModel: RecordSettingsViewModel,
) {
    RecordSettingsCard(
        containerColor = colorResource(R.color.record_settings_card_bg),
    ) {
        // The row click is a no-op; only the switch changes the setting, through
        // setScreenAlwaysOn.
        summaryRow(
            icon = R.drawable.ic_record_settings_screen,
            title = "屏幕常亮",
            onClick = {},
        ) {
            toggleSwitch(
                checked = uiState.screenAlwaysOn,
                large = true,
                onCheckedChange = viewModel::setScreenAlwaysOn,
            )
        }
    }
}


@Composable
private fun RecordSettingsVoiceCard(
    uiState: RecordSettingsUiState,
    viewModel: RecordSettingsViewModel,
) {
    val voiceExpanded = uiState.isSectionExpanded(RecordSettingsSection.VOICE)
    val activeColor = colorResource(R.color.record_settings_state_active)
    RecordSettingsCard(
        containerColor = colorResource(R.color.record_settings_card_bg),
    ) {
        summaryRow(
            icon = R.drawable.ic_record_settings_voice,
            title = "语音播报",
            onClick = { viewModel.toggleSection(RecordSettingsSection.VOICE) },
        ) {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(RecordSettingsTokens.strokeWidth),
            ) {
                // The badge follows voiceEnabled alone, whether or not the section is expanded.
                Text(
                    text = if (uiState.voiceEnabled) "已开启" else "未开启",
                    color = activeColor,
                    fontSize = RecordSettingsTokens.badgeTextSize,
                    fontWeight = FontWeight.Normal,
                    lineHeight = RecordSettingsTokens.badgeLineHeight,
                )
                chevron(voiceExpanded, activeColor)
            }
        }
        if (voiceExpanded) {
            RecordSettingsVoicePanel(
                state = uiState,
                viewModel = viewModel,
            )
        }
    }
}


@Composable
private fun RecordSettingsSheetContent(
    viewModel: RecordSettingsViewModel,
    host: RecordSettingsSheetHost,
    onDismiss: () -> Unit,
) {
    // Lifecycle-aware collection; every new state published by the view model triggers
    // recomposition here.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()

    // 副作用分发：收集 effects，逐个转发给 host
    LaunchedEffect(viewModel, host) {
        viewModel.effects.collect { effect ->
            when (effect) {
                is RecordSettingsEffect.ScreenAlwaysOnChanged ->
                    host.onSwitchChanged(effect.on)

                is RecordSettingsEffect.ShareTtsDiagnostics ->
                    host.onFileSelected(effect.file)

                // Unlike the two effects above, this one carries no payload to pass on.
                RecordSettingsEffect.TtsDiagnosticsExportFailed -> host.onSheetDismissed()
            }
        }
    }

    // Only the top corners are rounded; the bottom edge meets the screen edge.
    val sheetShape =
        RoundedCornerShape(
            topStart = RecordSettingsTokens.mapPreviewCornerRadius,
            topEnd = RecordSettingsTokens.mapPreviewCornerRadius,
        )

    BoxWithConstraints(modifier = Modifier.fillMaxSize()) {
        // Caps the sheet at two thirds of the available height: a 900dp box gives 600dp, and
        // shorter content wraps below that.
        val sheetMaxHeight = maxHeight * (2f / 3f)
        val interactionSource = remember { MutableInteractionSource() }

        // The scrim fills the screen beneath the sheet; any tap on it dismisses, without a ripple.
        Box(
            modifier =
                Modifier
                    .fillMaxSize()
                    .background(colorResource(R.color.record_settings_scrim))
                    .clickable(
                        interactionSource = interactionSource,
                        indication = null,
                    ) {
                        onDismiss()
                    },
        )
        // Modifier order matters: shadow before clip so the shadow is not clipped away, clip
        // before background so the fill is rounded, and the empty clickable before padding so taps
        // anywhere on the sheet, padding included, are consumed instead of reaching the scrim
        // underneath.
        Column(
            modifier =
                Modifier
                    .align(Alignment.BottomCenter)
                    .fillMaxWidth()
                    .heightIn(max = sheetMaxHeight)
                    .shadow(
                        elevation = RecordSettingsTokens.shadowSpread,
                        shape = sheetShape,
                        ambientColor = shadowColor,
                        spotColor = shadowColor,
                    ).clip(sheetShape)
                    .background(colorResource(R.color.record_settings_drawer_bg))
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null,
                    ) { }
                    .padding(
                        start = RecordSettingsTokens.sheetHorizontalPadding,
                        top = RecordSettingsTokens.sheetHorizontalPadding,
                        end = RecordSettingsTokens.sheetHorizontalPadding,
                        bottom = RecordSettingsTokens.sheetBottomPadding,
                    ),
        ) {
            // Handle, header, then body; the body is a ColumnScope extension so its weight is
            // measured within this height-capped column.
            RecordSettingsHandle()
            RecordSettingsHead(onClose = onDismiss)
            RecordSettingsBody(uiState, viewModel)
        }
    }
}
