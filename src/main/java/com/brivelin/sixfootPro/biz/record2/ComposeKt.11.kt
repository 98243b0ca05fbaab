package com.brivelin.sixfootPro.biz.record2

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.ads.base.utils.Trace
import com.brivelin.sixfootPro.biz.mine.TrackListUiHelper
import com.brivelin.sixfootPro.biz.record2.fragment.TrackOverlayListPanelFragment
import com.brivelin.sixfootPro.biz.record2.model.sortTrackOverlayItems
import com.brivelin.sixfootPro.biz.trackcard.TrackFilterSheetPresenter
import com.brivelin.sixfootPro.biz.trackcard.TrackQueryToolbar

private val LightGrayColor = Color(0xFFF6F7F8)

private val SheetContainerColor = Color.White

/**
 * ModalBottomSheet and rememberModalBottomSheetState are experimental Material 3 API and need this
 * opt-in.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun OverlayContent(
    viewModel: TrackOverlayViewModel,
    listener: TrackOverlayListPanelFragment.PanelListener,
    mode: TrackPanelMode = TrackPanelMode.MANAGEMENT,
    showList: Boolean = true,
    isCreateRoutePlanningBlocked: () -> Boolean,
    isRoutePlanningEditingTrack: (localId: Long, isLocal: Boolean) -> Boolean,
    getEditTrackBlockMessage: (localId: Long, isLocal: Boolean) -> String?,
    getToggleVisibilityBlockMessage: (localId: Long, isLocal: Boolean, wantVisible: Boolean) -> String?,
    onSelectionTrackChanged: (localId: Long, isLocal: Boolean) -> Unit,
    onSelectionCardClosed: () -> Unit,
    onOpenAllMedia: (List<TrackOverlayFootprintMedia>) -> Unit,
    onOpenMediaPreview: (List<TrackOverlayFootprintMedia>, Int) -> Unit,
    state: TrackOverlayUiState? = null,
    onSelectionDetailExpandedChange: ((expanded: Boolean, reserve: Float) -> Unit)? = { expanded, reserve ->
        defaultSelectionDetailExpandedChange(
            expanded,
            reserve
        )
    },
    onSelectionDetailChanged: ((state: TrackOverlayUiState) -> Unit)? = { it ->
        defaultSelectionDetailChanged(it)
    },
    onTrackSelectionChanged: ((localId: Long, isLocal: Boolean) -> Unit)? = { localId, isLocal ->
        defaultTrackSelectionChanged(
            localId,
            isLocal
        )
    },
    onTrackHighlightChanged: ((localId: Long, selected: Boolean) -> Unit)? = { localId, selected ->
        defaultTrackHighlightChanged(
            localId,
            selected
        )
    },
) {
    // 2.2 把 ViewModel 的轨迹列表状态转成 Compose 状态。
    val flowUiState = viewModel.uiState.collectAsStateWithLifecycle()
    // 2.3 默认使用 ViewModel 状态，也可以传入固定状态。
    val uiStateValue = state ?: flowUiState.value
    // 2.4 获取当前页面根视图。
    val view = LocalView.current

    // 2.5 获取 Context，用于弹出筛选面板和管理入口。
    val context = LocalContext.current
    // 2.6 缓存当前 UI 状态，供异步回调读取。
    val uiStateRef = remember { arrayOfNulls<TrackOverlayUiState>(1) }
    // 2.7 卡片回调与状态同步共用的记录表。
    val selectionTrackVisibility =
        remember { mutableMapOf<Long, Boolean>() }
    // 2.11 计算是否需要显示轨迹明细卡片。
    val showCard = uiStateValue.isDetailVisible || (uiStateValue.isCardVisible && uiStateValue.tracks.isNotEmpty())

    // 2.12 每次重组提交后同步当前状态。
    SideEffect {
        // Runs only after a composition is committed, so uiStateRef and the visibility map hold
        // the last applied state, never one from a discarded composition.
        syncOverlayUiState(
            uiStateRef,
            uiStateValue,
            showCard,
            view,
            selectionTrackVisibility,
            uiStateValue.isDetailVisible,
            onSelectionDetailExpandedChange,
            onSelectionDetailChanged
        )
    }

    // 3.1 保存列表搜索文本，用于过滤轨迹。
    val stateText = remember { mutableStateOf("") }
    // 3.2 保存运动类型筛选值，all 表示全部类型。
    val stateSport = remember { mutableStateOf("all") }
    // 3.3 保存排序模式，默认按添加时间排序。
    val statePanel = remember {
        // The sort sheet writes back values taken from sortOptions(), so this default must be a
        // key that sortLabel and sortTrackOverlayItems also accept.
        mutableStateOf("tracking_added_time")
    }
    // 3.4 按运动类型和搜索文本过滤列表，再按排序模式排序。
    val items = sortTrackOverlayItems(
        (if (showList) flowUiState.value.tracks else emptyList())
            .asSequence()
            .filter { item -> matchesSelectedSportFilter(stateSport, item) }
            .filter { item -> matchesSearchText(stateText, item) },
        statePanel.value
    )
    // 3.6 列表展开状态变化时重新加载轨迹。
    // 3.7 轨迹总数变化时通知宿主。
    if (showList) {
        // Keyed on the expanded flag, so loadTracks runs on first composition and again every time
        // the sheet opens or closes, not only when it opens.
        LaunchedEffect(viewModel.expandedState.value) {
            Trace.log(
                "TrackOverlayCompose",
                "【BottomSheet排查】OverlayContent showBottomSheet=${viewModel.expandedState.value}"
            )
            viewModel.loadTracks()
        }
        val count = flowUiState.value.trackCount
        // Keying on the count means the host hears the total once at start and afterwards only
        // when it changes; a reload that ends with the same count sends nothing.
        LaunchedEffect(count) {
            listener.onTrackCountChanged(flowUiState.value.trackCount)
        }
    }
    // 3.9 选中项或明细显示状态变化时通知 ViewModel。
    val selectedId = flowUiState.value.selectedId
    val selectedIsLocal = flowUiState.value.selectedIsLocal
    val detailVisible = flowUiState.value.isDetailVisible
    // selectedIsLocal is a key too, so switching between a local and a remote track that share an
    // id still counts as a change and re-runs the effect.
    LaunchedEffect(selectedId, selectedIsLocal, detailVisible) {
        viewModel.removeReference()
    }

    // 3.10 根布局承载列表弹窗、选中卡片和明细面板。
    Box(
        modifier = Modifier.fillMaxSize(),
    ) {
        // 3.11 在 ViewModel 展开状态下显示轨迹总列表弹窗。
        if (showList && viewModel.expandedState.value) {
            // 3.14 跳过半展开状态，显示后直接展开。
            val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
            // The Unit key runs once each time this branch enters composition. sheetState is
            // remembered inside the same branch, so every reopening gets a fresh state and expands
            // again.
            LaunchedEffect(Unit) {
                sheetState.expand()
            }
            // The sheet stays shown as long as expandedState is true, so closing it depends on
            // onBottomSheetDismiss changing that flag.
            ModalBottomSheet(
                onDismissRequest = {
                    onBottomSheetDismiss(viewModel, listener)
                },
                sheetState = sheetState,
                containerColor = SheetContainerColor,
                scrimColor = Color.Transparent,
                dragHandle = null,
            ) {
                // 3.15 弹窗内纵向排列：标题栏、筛选栏、列表和管理栏。
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .fillMaxHeight(0.8f)
                        .background(LightGrayColor),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    // Header, list and management bar read the ViewModel state directly; a fixed
                    // state passed by the caller only drives the card and the detail.
                    val current = flowUiState.value
                    TrackPanelHeader(
                        current,
                        mode,
                        { listener.onHeaderPrimaryAction() },
                        { listener.onHeaderSecondaryAction() }
                    )
                    TrackQueryToolbar(
                        stateText.value,
                        { stateText.value = it },
                        if (stateSport.value == "all") "类型" else SportType.fromValue(stateSport.value).title,
                        TrackListUiHelper.sortLabel(statePanel.value),
                        {
                            TrackFilterSheetPresenter.showSportTypeSheet(context, stateSport.value) {
                                stateSport.value = it
                            }
                        },
                        {
                            TrackFilterSheetPresenter.showSortSheet(
                                context,
                                statePanel.value,
                                TrackListUiHelper.sortOptions()
                            ) {
                                statePanel.value = it
                            }
                        }
                    )
                    // 3.16 没有轨迹时显示空状态，否则显示轨迹列表。
                    if (items.isEmpty()) {
                        // Passing the Column scope lets the empty view and the list lay out as
                        // children of this Column.
                        emptyTrackWrapper(this)
                    } else {
                        // The fixed true flag applies to every list shown in this sheet; edit and
                        // visibility checks are passed through for each item.
                        TrackOverlayList(
                            this,
                            items,
                            listener,
                            mode,
                            true,
                            isRoutePlanningEditingTrack,
                            getEditTrackBlockMessage,
                            getToggleVisibilityBlockMessage
                        )
                    }
                    // 3.17 管理模式下显示底部管理栏。
                    if (mode == TrackPanelMode.MANAGEMENT) {
                        // isCreateRoutePlanningBlocked is called during composition, so the bar
                        // only picks up a new value when this sheet recomposes.
                        TrackManagementBar(
                            flowUiState.value.trackCount,
                            { openTrackManagement(context, listener) },
                            flowUiState.value.allTracksVisible,
                            listener::onToggleAllTracksVisibility,
                            isCreateRoutePlanningBlocked(),
                            listener::onCreateRoutePlanning
                        )
                    }
                }
            }
        }

        // 3.12 显示选中轨迹卡片。
        if (uiStateValue.isCardVisible) {
            // Card and detail use separate flags and can both show; the detail is declared later
            // in the Box, so it draws above the card.
            TrackSelectionCard(
                uiStateValue,
                listener,
                isRoutePlanningEditingTrack,
                getEditTrackBlockMessage,
                getToggleVisibilityBlockMessage,
                { localId, isLocal ->
                    handleSelectedTrackChanged(viewModel, uiStateValue, onSelectionTrackChanged, localId, isLocal)
                },
                onSelectionCardClosed,
                { localId, isLocal -> handleCardTrackClick(viewModel, localId, isLocal) },
                { height ->
                    handleCardHeightChanged(
                        selectionTrackVisibility,
                        onSelectionDetailExpandedChange,
                        uiStateValue.isDetailVisible,
                        onSelectionDetailChanged,
                        uiStateValue,
                        height
                    )
                },
                { localId, isLocal ->
                    handleCardTrackSelectionChanged(
                        isRoutePlanningEditingTrack,
                        onTrackSelectionChanged,
                        viewModel,
                        localId,
                        isLocal
                    )
                },
                { localId, isLocal ->
                    handleCardTrackHighlightChanged(
                        isRoutePlanningEditingTrack,
                        onTrackHighlightChanged,
                        viewModel,
                        localId,
                        isLocal
                    )
                }
            )
        }
        // 3.13 显示选中轨迹明细。
        if (uiStateValue.isDetailVisible) {
            TrackSelectionDetail(
                uiStateValue,
                listener,
                { closeSelectionDetail(viewModel) },
                onOpenAllMedia,
                onOpenMediaPreview,
                { height ->
                    handleDetailHeightChanged(
                        selectionTrackVisibility,
                        onSelectionDetailExpandedChange,
                        onSelectionDetailChanged,
                        uiStateValue,
                        height
                    )
                },
                { localId, isLocal ->
                    handleDetailTrackSelectionChanged(
                        isRoutePlanningEditingTrack,
                        onTrackSelectionChanged,
                        viewModel,
                        localId,
                        isLocal
                    )
                },
                { localId, isLocal ->
                    handleDetailTrackHighlightChanged(
                        isRoutePlanningEditingTrack,
                        onTrackHighlightChanged,
                        viewModel,
                        localId,
                        isLocal
                    )
                }
            )
        }
    }
}
