/*
 * Shows a bottom sheet over the map in one of two modes, read from the fragment arguments. In
 * management mode it lists the reference tracks from the view model's paged reference query and
 * passes row actions to the host. In navigation mode it builds a tabbed picker over five track
 * sources, filters and sorts the chosen source, and shows a start-navigation footer for the
 * selected track. Data flows from view-model flows or pager snapshots through refreshHeader or
 * refreshNavigationList into an adapter, while the host supplies panelListener and the gating
 * lambdas. Calls that arrive before the view exists are kept in pendingItems or selectedTrack and
 * applied later.
 */
package com.brivelin.sixfootPro.biz.record2.fragment

import android.app.Dialog
import android.content.DialogInterface
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.GestureDetector
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.tabs.TabLayout
import com.brivelin.sixfoot.R
import com.brivelin.sixfoot.colorpicker.ColorPickerView
import com.brivelin.sixfoot.databinding.FragmentTrackOverlayListBinding
import com.brivelin.sixfoot.lib.utils.ToastGlobal
import com.brivelin.sixfootPro.biz.mine.TrackListUiHelper
import com.brivelin.sixfootPro.biz.navigation.NavigationStore
import com.brivelin.sixfootPro.biz.record2.SportType
import com.brivelin.sixfootPro.biz.record2.TrackPanelMode
import com.brivelin.sixfootPro.biz.record2.adapter.TrackOverlayListAdapter
import com.brivelin.sixfootPro.biz.record2.model.TrackOverlayListItem
import com.brivelin.sixfootPro.biz.record2.overlay.MyTrackFilter
import com.brivelin.sixfootPro.biz.record2.overlay.MyTrackShortcutCounts
import com.brivelin.sixfootPro.biz.record2.overlay.MyTrackSourceFilter
import com.brivelin.sixfootPro.biz.record2.overlay.NavigationTrackSourceFilterSheet
import com.brivelin.sixfootPro.biz.record2.overlay.SelectTrackScene
import com.brivelin.sixfootPro.biz.record2.overlay.TrackListBean
import com.brivelin.sixfootPro.biz.record2.overlay.TrackListViewModel
import com.brivelin.sixfootPro.biz.record2.overlay.TrackPickerTabUi
import com.brivelin.sixfootPro.biz.record2.overlay.UnifiedTrackRecyclerAdapter
import com.brivelin.sixfootPro.biz.record2.overlay.matchesQuery
import com.brivelin.sixfootPro.biz.record2.overlay.sortTracks
import com.brivelin.sixfootPro.biz.ref.ReferencePagingState
import com.brivelin.sixfootPro.biz.ref.ReferenceQuery
import com.brivelin.sixfootPro.biz.ref.ReferenceScrollAnchor
import com.brivelin.sixfootPro.biz.trackcard.TrackFilterSheetPresenter
import com.brivelin.v2.biz.profile.user.UserProfileActivity
import com.brivelin.v3.detail.TripDetailActivityV3
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlin.math.abs

/**
 * Lifecycle order: onCreate reads the mode, onCreateDialog resets the dismissal flags,
 * onCreateView inflates the binding, onViewCreated runs the setup for the mode, and onDestroyView
 * drops the binding. Public entry points reachable from the host check _binding before touching
 * views. setupNavigationPicker and bindSearchControls do not check it and need the view.
 */
class TrackOverlayListPanelFragment : BottomSheetDialogFragment() {
    companion object {
        const val TAG = "TrackOverlayListPanel"
        const val ARG_MODE = "arg_mode"
        private const val VIEW_CACHE_SIZE = 8

        /**
         * The mode is stored as its enum name. onCreate parses it back and falls back to
         * MANAGEMENT when the name is missing or not a valid constant.
         */
        fun newInstance(mode: TrackPanelMode = TrackPanelMode.MANAGEMENT): TrackOverlayListPanelFragment {
            val fragment = TrackOverlayListPanelFragment()
            val bundle = Bundle()
            bundle.putString(ARG_MODE, mode.name)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Tracks are identified by id plus isLocal, so a local track and a cloud track with the same
     * id stay distinct in every callback. onDismissed fires at most once per created dialog (see
     * notifyDismissed).
     */
    interface PanelListener {
        fun onLocateTrack(trackId: Long, isLocal: Boolean)
        fun onStartNavigation(track: TrackListBean, reversed: Boolean)
        fun onReverseChanged(track: TrackListBean, reversed: Boolean)
        fun onCreateRouteClick()
        fun onAddClick()
        fun onRemoveTrack(trackId: Long, isLocal: Boolean)
        fun onHeightChanged(height: Int)
        fun onNavigateTrack(trackId: Long, isLocal: Boolean)
        fun onTrackSelected(track: TrackListBean)
        fun onTrackColorChanged(trackId: Long, color: Int, isLocal: Boolean)
        fun onDismissed()
        fun onAutoColorClick()
        fun onEditTrack(trackId: Long, isLocal: Boolean)
        fun onClearAll()
        fun onToggleVisibility(trackId: Long, visible: Boolean, isLocal: Boolean)
        fun onTrackClick(trackId: Long, isLocal: Boolean)
        fun onTrackMenuAction(trackId: Long, isLocal: Boolean)
        fun onTrackCountChanged(count: Int)
        fun onToggleAllTracksVisibility(visible: Boolean)
        fun onTrackColorConfigClick(trackId: Long, isLocal: Boolean)
        fun onTrackFavoriteChanged(trackId: Long, isLocal: Boolean)
    }

    /**
     * Valid only between onCreateView and onDestroyView and throws outside that window, which is
     * why host-facing methods test _binding first.
     */
    val binding: FragmentTrackOverlayListBinding get() = _binding!!
    private var _binding: FragmentTrackOverlayListBinding? = null
    /**
     * Scoped to this fragment, so pager state and cached lists outlive view recreation.
     */
    private val viewModel: TrackListViewModel by viewModels()
    /**
     * Created once with the fragment. The panelMode and selectionGate setters push their values
     * into it whether or not a view exists.
     */
    private val listAdapter = TrackOverlayListAdapter()
    /**
     * Set only by setupNavigationPicker. While it is null, refreshNavigationList and scrollToTrack
     * return early, which keeps them inert in management mode.
     */
    private var navigationAdapter: UnifiedTrackRecyclerAdapter? = null
    /**
     * The source tab currently shown. Tabs are added in NavigationPickerSource.values() order, so
     * a tab's position indexes that array directly.
     */
    private var pickerSource: NavigationPickerSource = NavigationPickerSource.FOLLOWING
    private var sourceTabs: TabLayout? = null
    private var localCloudTabs: TabLayout? = null
    private var localFilter = MyTrackFilter.Local
    private var sourceFilter = MyTrackSourceFilter.All
    private var selectedTrack: TrackListBean? = null
    private var trackExpanded = false
    /**
     * The latest list for each picker source, filled by the collectors in observeNavigationPicker.
     * For MY_TRACKS, reloadCurrentList also fills it synchronously. refreshNavigationList reads
     * only the list matching pickerSource.
     */
    private var myTracks: List<TrackListBean> = emptyList()
    private var followingTracks: List<TrackListBean> = emptyList()
    private var collectionTracks: List<TrackListBean> = emptyList()
    private var recentTracks: List<TrackListBean> = emptyList()
    private var libraryTracks: List<TrackListBean> = emptyList()
    private var shortcutCounts = MyTrackShortcutCounts()
    /**
     * Cancelled on every keystroke and on the search key action, so a newer edit abandons the
     * reload launched by an older one.
     */
    private var searchJob: Job? = null
    /**
     * Recreated whenever a list is set up, fed each pager snapshot through updateState, and
     * detached in onDestroyView.
     */
    private var scrollAnchor: ReferenceScrollAnchor? = null
    /**
     * Holds items that arrived through setItems while no view existed. onViewCreated replays them
     * once and then clears this field.
     */
    private var pendingItems: List<TrackOverlayListItem>? = null
    private var allItems: List<TrackOverlayListItem> = emptyList()
    /**
     * Drives the tint of the auto-color button in updateFooterView. setItems keeps the previous
     * value when the caller omits the argument.
     */
    private var isHighlighted = false
    /**
     * The value "all" means no sport filter. getSportQuery maps it to null, and the type button
     * shows its fixed default label instead of a sport title.
     */
    private var sportFilter = "all"
    /**
     * Starts from the TRACKING sort contract. resetSort later replaces it with the contract for
     * the current source.
     */
    private var sortKey = TrackListUiHelper.getSortContract(TrackListUiHelper.SortSource.TRACKING).key()
    /**
     * Guards notifyDismissed so the host hears onDismissed only once. dismissAndMark sets it first
     * to suppress the callback for that dismissal.
     */
    private var dismissed = false
    /**
     * Set in onDestroyView. onDismiss skips the listener when the view is already gone.
     */
    private var viewDestroyed = false
    /**
     * The Material bottom-sheet container. It is set when the dialog is shown and cleared on
     * dismiss and on view destruction.
     */
    var sheetView: View? = null
        private set
    /**
     * The setter updates the footer only when a view exists but always updates the adapter.
     * onCreate overwrites this from the arguments, so a value the host sets before onCreate is
     * lost.
     */
    var panelMode = TrackPanelMode.MANAGEMENT
        set(value) {
            field = value
            if (_binding != null) updateFooterView()
            listAdapter.setMode(value)
        }
    var panelListener: PanelListener? = null
    /**
     * Passed to the management adapter as its itemSelector, with track id and isLocal as
     * arguments. The default returns false for every track.
     */
    var selectionGate: (Long, Boolean) -> Boolean = { _, _ -> false }
        set(value) {
            field = value
            listAdapter.itemSelector = value
        }
    /**
     * A true result disables and greys the clear-all button in updateFooterView and makes that
     * button's click do nothing.
     */
    var blockCheck: () -> Boolean = { false }
    /**
     * Each block-message function returns a message to toast instead of performing the action, or
     * null to allow it. The visibility variant also receives the track's current isShow.
     */
    var getEditTrackBlockMessage: (Long, Boolean) -> String? = { _, _ -> null }
    var getToggleVisibilityBlockMessage: (Long, Boolean, Boolean) -> String? = { _, _, _ -> null }

    /**
     * Sends no sport parameter to the library search when every sport is allowed.
     */
    private fun getSportQuery(): String? = sportFilter.takeUnless { it == "all" }
    /**
     * Converts the UI sort key into the library query's sort value. "name" sends null, and any key
     * other than distance, duration or name falls back to newest-created first.
     */
    private fun getSortQuery(): String? = when (sortKey) { "distance" -> "distance_km_desc"; "duration" -> "duration_min_desc"; "name" -> null; else -> "created_at_desc" }
    /**
     * Truncates toward zero; for example, 56 dp at density 2.75 gives 154 px.
     */
    private fun dpToPx(value: Int): Int = (value * resources.displayMetrics.density).toInt()

    /**
     * Calls the superclass directly, because this class overrides dismissAllowingStateLoss to call
     * back here, and calling the override would recurse.
     */
    fun dismissPanel() = super.dismissAllowingStateLoss()
    /**
     * Sets the flag before closing, so onDismiss finds it set and no onDismissed reaches the host
     * for this dismissal.
     */
    fun dismissAndMark() { dismissed = true; super.dismissAllowingStateLoss() }

    private fun notifyDismissed() {
        if (!dismissed) {
            dismissed = true
            panelListener?.onDismissed()
        }
    }

    /**
     * Does nothing without a view. Only showTrackFooter shows the footer again.
     */
    fun hideNavFooter() { if (_binding != null) binding.layoutNavigationFooter.isVisible = false }

    /**
     * Stores the items and the highlight flag before the view check, so nothing is lost while the
     * view is missing. In management mode the list redraw uses the pager snapshot, not these
     * items; allItems only decides which empty message refreshHeader picks.
     */
    fun setItems(items: List<TrackOverlayListItem>, isHighlighted: Boolean = this.isHighlighted) {
        this.isHighlighted = isHighlighted
        allItems = items
        if (_binding == null) { pendingItems = allItems; return }
        updateFooterView()
        if (panelMode == TrackPanelMode.MANAGEMENT) refreshHeader()
    }

    /**
     * Replaces the management list with the navigation picker. It builds a source tab row, a
     * local/cloud row shown only for MY_TRACKS, the unified adapter, scroll paging, swipe between
     * sources, and the search, type and sort controls. At the end it selects the first source tab,
     * which runs that tab's listener.
     */
    fun setupNavigationPicker() {
        binding.btnAdd.isVisible = true; binding.layoutFooter.isVisible = false
        binding.navigationTabsHost.isVisible = true; binding.navigationStorageTabsHost.isVisible = false; binding.btnSourceFilter.isVisible = false
        sourceTabs = TabLayout(requireContext()).apply {
            tabMode = TabLayout.MODE_SCROLLABLE; tabGravity = TabLayout.GRAVITY_START; tabRippleColor = ColorStateList.valueOf(Color.TRANSPARENT); isTabIndicatorFullWidth = false
            setSelectedTabIndicatorColor(ContextCompat.getColor(requireContext(), R.color.main_color_v2))
            setTabTextColors(-1976356045, ContextCompat.getColor(requireContext(), R.color.main_color_v2))
            // Tabs are added unselected and in enum order, so the later select() call on tab 0
            // fires onTabSelected, and positions line up with values().
            NavigationPickerSource.values().forEach { addTab(newTab().setText(it.title), false) }
            addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab) {
                    // Switching source clears the search text, sport filter and sort so no filter
                    // carries over. Clearing the text also fires the search text watcher.
                    pickerSource = NavigationPickerSource.values()[tab.position]; binding.searchEdit.setText(""); sportFilter = "all"; resetSort()
                    binding.navigationStorageTabsHost.isVisible = pickerSource == NavigationPickerSource.MY_TRACKS
                    binding.btnSourceFilter.isVisible = pickerSource == NavigationPickerSource.MY_TRACKS
                    // Only FOLLOWING offers the add button. Any selected-track footer is hidden,
                    // then the new source is reloaded and redrawn.
                    binding.btnAdd.isVisible = pickerSource == NavigationPickerSource.FOLLOWING; hideNavFooter(); reloadCurrentList(); refreshNavigationList()
                }
                override fun onTabUnselected(tab: TabLayout.Tab) = Unit
                override fun onTabReselected(tab: TabLayout.Tab) = Unit
            })
        }
        binding.navigationTabsHost.addView(sourceTabs, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        // Posted so that the tab strip already contains its tab views when the minimum widths are
        // applied.
        sourceTabs?.post { applyTabMinWidths() }
        localCloudTabs = TabLayout(requireContext()).apply {
            // Position 0 is the local tab and position 1 is the cloud tab; the listener and
            // updateTabCounts both rely on that order.
            addTab(newTab().setText("本地"), true); addTab(newTab().setText("云端"), false); TrackPickerTabUi.styleTabLayout(this)
            addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                // Resets the sort only while MY_TRACKS is shown, because only there does the sort
                // contract depend on localFilter.
                override fun onTabSelected(tab: TabLayout.Tab) { localFilter = if (tab.position == 0) MyTrackFilter.Local else MyTrackFilter.Cloud; if (pickerSource == NavigationPickerSource.MY_TRACKS) resetSort(); updateTabCounts(); hideNavFooter(); reloadCurrentList(); refreshNavigationList() }
                override fun onTabUnselected(tab: TabLayout.Tab) = Unit
                override fun onTabReselected(tab: TabLayout.Tab) = Unit
            })
        }
        binding.navigationStorageTabsHost.addView(localCloudTabs, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, dpToPx(36)))
        updateTabCounts()
        // A row tap selects the track through the host. The other two callbacks open the trip
        // detail and the author's profile.
        navigationAdapter = UnifiedTrackRecyclerAdapter(SelectTrackScene.NAVIGATION, { onNavigationTrackClick(it) }, { openTrackDetail(it) }, { openAuthorProfile(it) })
        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext()); binding.recyclerView.itemAnimator = null; binding.recyclerView.adapter = navigationAdapter
        scrollAnchor = ReferenceScrollAnchor(binding.recyclerView)
        // For example, with 20 rows FOLLOWING asks for more once position 16 is visible, while
        // other sources wait for position 17. FOLLOWING stops asking while its last append has
        // failed; a retry then comes from tapping the paging status line.
        binding.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // Loads the next page of the current source when the list nears its end.
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) { (recyclerView.layoutManager as? LinearLayoutManager)?.let { layoutManager -> if (layoutManager.findLastVisibleItemPosition() >= layoutManager.itemCount - if (pickerSource == NavigationPickerSource.FOLLOWING) 4 else 3) when (pickerSource) { NavigationPickerSource.FOLLOWING -> if (viewModel.pickerPager.state.value.appendError == null) viewModel.loadMorePicker(); NavigationPickerSource.MY_TRACKS -> viewModel.loadMoreMyTracks(localFilter, sourceFilter); NavigationPickerSource.COLLECTION -> viewModel.loadMoreCollectedTrips(); NavigationPickerSource.RECENT -> viewModel.loadMoreRecent(); NavigationPickerSource.LIBRARY -> viewModel.loadMoreTrackLibraryTrips() } } }
        })
        installNavigationContentTabSwipe()
        // FOLLOWING pushes each edit straight into its pager query. Other sources reload in a
        // coroutine stored in searchJob so the next edit cancels it. LIBRARY issues no search for
        // a blank keyword.
        binding.searchEdit.addTextChangedListener(object : TextWatcher { override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit; override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) { searchJob?.cancel(); if (pickerSource == NavigationPickerSource.FOLLOWING) viewModel.updatePickerQuery(s?.toString().orEmpty(), sportFilter, sortKey, false) else searchJob = viewLifecycleOwner.lifecycleScope.launch { reloadCurrentList(); refreshNavigationList() } }; override fun afterTextChanged(editable: Editable?) = Unit })
        binding.typeButton.setOnClickListener { TrackFilterSheetPresenter.showTypeSheet(requireContext(), sportFilter) { selected -> sportFilter = selected; reloadCurrentList(); refreshNavigationList() } }
        // Offers only the sort options of the contract for the current source and local/cloud
        // choice.
        binding.sortButton.setOnClickListener { TrackFilterSheetPresenter.showSortSheet(requireContext(), sortKey, getSortQueryBase().options()) { selected -> sortKey = selected; reloadCurrentList(); refreshNavigationList() } }
        binding.btnSourceFilter.setOnClickListener { showSourceFilterSheet() }
        // Without a selected track the button does nothing. Otherwise it flips trackExpanded,
        // which the host receives as the reversed flag, and the arrow turns 180 degrees while
        // reversed.
        binding.reverseNavigationButton.setOnClickListener { val target = selectedTrack ?: return@setOnClickListener; trackExpanded = !trackExpanded; binding.reverseNavigationButton.rotation = if (trackExpanded) 180f else 0f; panelListener?.onReverseChanged(target, trackExpanded) }
        // Starts navigation on the selected track with the current reversed flag.
        binding.startNavigationButton.setOnClickListener { selectedTrack?.let { panelListener?.onStartNavigation(it, trackExpanded) } }
        // Starts the flow collectors, selects the first source tab (running its listener), then
        // reloads once more.
        observeNavigationPicker(); sourceTabs?.getTabAt(0)?.select(); reloadCurrentList()
    }

    /**
     * A TabLayout's first child is its tab strip. Every tab view gets a minimum width of 72 dp,
     * except the fifth, which gets 96 dp.
     */
    private fun applyTabMinWidths() {
        val tabStrip = sourceTabs?.getChildAt(0) as? ViewGroup ?: return
        NavigationPickerSource.values().indices.forEach { index -> tabStrip.getChildAt(index)?.minimumWidth = dpToPx(if (index == 4) 96 else 72) }
    }

    private fun onNavigationTrackClick(item: TrackListBean) { panelListener?.onTrackSelected(item) }
    private fun openTrackDetail(item: TrackListBean) { TripDetailActivityV3.start(requireContext(), item.tripId, item.isLocal) }
    /**
     * An author id of zero or less means there is no profile to open, so the tap is ignored.
     */
    private fun openAuthorProfile(item: TrackListBean) { if (item.authorId > 0L) UserProfileActivity.start(requireContext(), item.authorId) }

    /**
     * Lets a horizontal fling over the list switch source tabs without taking the touch. Every
     * event is fed to the detector and false is always returned, so scrolling and row taps keep
     * working. onDown returns true so the detector follows the gesture through to the fling.
     */
    fun installNavigationContentTabSwipe() {
        val detector = GestureDetector(requireContext(), object : GestureDetector.SimpleOnGestureListener() {
            override fun onDown(e: MotionEvent): Boolean = true
            // A fling counts only if it is faster horizontally than vertically and travels at
            // least 56 dp. A leftward fling (negative deltaX) moves to the next tab and a
            // rightward one to the previous tab. For example, a rightward fling on tab 0 computes
            // -1 and is ignored.
            override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean { e1 ?: return false; if (abs(velocityX) <= abs(velocityY)) return false; val deltaX = e2.x - e1.x; if (abs(deltaX) < dpToPx(56)) return false; val next = NavigationPickerSource.values().indexOf(pickerSource) + if (deltaX < 0) 1 else -1; if (next !in NavigationPickerSource.values().indices) return false; sourceTabs?.getTabAt(next)?.select(); return true }
        })
        binding.recyclerView.addOnItemTouchListener(object : RecyclerView.SimpleOnItemTouchListener() {
            override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                detector.onTouchEvent(e)
                return false
            }
        })
    }

    /**
     * Management-mode search. Typing, or changing the sport or sort, restarts from the first
     * page.
     */
    fun bindSearchControls() {
        // Each text change sets a new query at once, with no delay between keystrokes.
        binding.searchEdit.addTextChangedListener(object : TextWatcher { override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit; override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) { loadTracks(resetOffset = true) }; override fun afterTextChanged(s: Editable?) = Unit })
        binding.typeButton.setOnClickListener { TrackFilterSheetPresenter.showTypeSheet(requireContext(), sportFilter) { selected -> sportFilter = selected; loadTracks(resetOffset = true) } }
        binding.sortButton.setOnClickListener { TrackFilterSheetPresenter.showSortSheet(requireContext(), sortKey, getSortQueryBase().options()) { selected -> sortKey = selected; loadTracks(resetOffset = true) } }
    }

    /**
     * Collects each source flow into its cached list and redraws after every emission, so the
     * visible source updates whenever any flow emits. The collectors run on the view lifecycle
     * scope and stop with the view.
     */
    fun observeNavigationPicker() {
        fun observe(flow: StateFlow<List<TrackListBean>>, onChange: (List<TrackListBean>) -> Unit) {
            viewLifecycleOwner.lifecycleScope.launch { flow.collectLatest { onChange(it); refreshNavigationList() } }
        }
        observe(viewModel.localTracks) { followingTracks = it }
        // FOLLOWING renders its loading, error and paging state from the pager, so pager changes
        // alone also trigger a redraw.
        viewLifecycleOwner.lifecycleScope.launch { viewModel.pickerPager.state.collectLatest { refreshNavigationList() } }
        // Tapping the empty-state text continues or restarts the FOLLOWING pager.
        binding.emptyText.setOnClickListener { viewModel.pickerPager.loadMoreOrRefresh() }
        observe(viewModel.collectedTracks) { collectionTracks = it }
        observe(viewModel.recentTracks) { recentTracks = it }
        observe(viewModel.remoteTracks) { libraryTracks = it }
        // MY_TRACKS can be replaced either by this flow or synchronously by reloadCurrentList; the
        // most recent write wins.
        viewLifecycleOwner.lifecycleScope.launch { viewModel.visibleTracks.collectLatest { myTracks = it; refreshNavigationList() } }
        // The counts only feed the local/cloud tab labels.
        viewLifecycleOwner.lifecycleScope.launch { viewModel.shortcutCounts.collectLatest { shortcutCounts = it; updateTabCounts() } }
    }

    /**
     * Asks for confirmation first; only the positive button calls onClearAll.
     */
    fun showClearDialog() { AlertDialog.Builder(requireContext()).setTitle("温馨提示").setMessage("确定移除所有叠加轨迹吗？").setPositiveButton("确定") { _, _ -> panelListener?.onClearAll() }.setNegativeButton("取消", null).show() }

    /**
     * The picker view has no parent until the dialog takes it. The chosen color is read only when
     * OK is pressed; cancel sends nothing to the host.
     */
    private fun showColorPicker(item: TrackOverlayListItem) {
        val colorView = LayoutInflater.from(requireContext()).inflate(R.layout.color_picker, null, false)
        AlertDialog.Builder(requireContext()).setTitle("设置轨迹颜色").setView(colorView).setPositiveButton(android.R.string.ok) { _, _ -> val picker = colorView.findViewById<ColorPickerView>(R.id.color_picker_view); panelListener?.onTrackColorChanged(item.id, picker.selectedColor, item.isLocal) }.setNegativeButton(android.R.string.cancel, null).show()
    }

    /**
     * Sets up the management list. It appends the next reference page once the last visible row is
     * within four of the end, unless the previous append failed.
     */
    private fun setupMyTracksList() {
        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext()); binding.recyclerView.itemAnimator = null; binding.recyclerView.setHasFixedSize(false); binding.recyclerView.setItemViewCacheSize(VIEW_CACHE_SIZE); binding.recyclerView.adapter = listAdapter; scrollAnchor = ReferenceScrollAnchor(binding.recyclerView)
        binding.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() { override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) { val manager = recyclerView.layoutManager as? LinearLayoutManager ?: return; if (manager.findLastVisibleItemPosition() >= manager.itemCount - 4 && viewModel.referencePager.state.value.appendError == null) viewModel.referencePager.loadMore() } })
        binding.emptyText.setOnClickListener { viewModel.referencePager.loadMoreOrRefresh() }
        listAdapter.itemSelector = selectionGate
        // Visibility and edit taps first ask the host's block-message functions and show the
        // message instead of acting when one is returned. Locate is refused for hidden tracks.
        // Navigate is refused when NavigationStore.id already equals the track's id. Locate and
        // navigate close the panel after notifying the host.
        listAdapter.itemListener = object : TrackOverlayListAdapter.ItemListener { override fun onVisibilityClick(item: TrackOverlayListItem) { val blocked = getToggleVisibilityBlockMessage(item.id, item.isLocal, item.isShow); if (blocked != null) ToastGlobal.showToast(blocked) else panelListener?.onToggleVisibility(item.id, !item.isShow, item.isLocal) }; override fun onEditClick(item: TrackOverlayListItem) { val blocked = getEditTrackBlockMessage(item.id, item.isLocal); if (blocked != null) ToastGlobal.showToast(blocked) else panelListener?.onEditTrack(item.id, item.isLocal) }; override fun onItemClick(item: TrackOverlayListItem) { panelListener?.onTrackClick(item.id, item.isLocal) }; override fun onColorClick(item: TrackOverlayListItem) { showColorPicker(item) }; override fun onLocateClick(item: TrackOverlayListItem) { if (!item.isShow) ToastGlobal.showToast("该轨迹已隐藏") else { panelListener?.onLocateTrack(item.id, item.isLocal); dismissPanel() } }; override fun onRemoveClick(item: TrackOverlayListItem) { panelListener?.onRemoveTrack(item.id, item.isLocal) }; override fun onDetailClick(item: TrackOverlayListItem) { TripDetailActivityV3.start(requireContext(), item.id, item.isLocal) }; override fun onNavigateClick(item: TrackOverlayListItem) { if (NavigationStore.id == item.id) ToastGlobal.showToast("该行程正在导航") else { panelListener?.onNavigateTrack(item.id, item.isLocal); dismissPanel() } } }
    }

    /**
     * Both header color and clear actions show a toast and do nothing while the pager reports a
     * total count of zero.
     */
    private fun bindButtons() {
        binding.closeButton.setOnClickListener { dismissPanel() }
        // This button opens the clear-all confirmation dialog.
        binding.createRouteButton.setOnClickListener { if (viewModel.referencePager.state.value.totalCount == 0) ToastGlobal.showToast("暂无轨迹") else showClearDialog() }
        binding.autoColorButton.setOnClickListener { if (viewModel.referencePager.state.value.totalCount == 0) ToastGlobal.showToast("暂无轨迹") else panelListener?.onAutoColorClick() }
        binding.btnAdd.setOnClickListener { panelListener?.onAddClick() }
        // This button asks the host to create a route unless blockCheck returns true.
        binding.clearAllButton.setOnClickListener { if (!blockCheck()) panelListener?.onCreateRouteClick() }
    }

    /**
     * Redraws the management list from the current reference pager snapshot, passing the
     * snapshot's items to the adapter unchanged. The empty text is chosen in this order: the
     * loading text, the snapshot error, a no-match message when the host has supplied items, then
     * an empty message that depends on the mode.
     */
    private fun refreshHeader() {
        if (_binding == null) return
        val keyword = binding.searchEdit.text?.toString().orEmpty().trim(); val snapshot = viewModel.referencePager.state.value; val filtered = snapshot.items; scrollAnchor?.updateState(snapshot)
        updatePagingStatus(snapshot); listAdapter.setMode(panelMode); listAdapter.setItems(filtered); binding.recyclerView.isVisible = filtered.isNotEmpty(); binding.emptyStateContent.isVisible = filtered.isEmpty()
        binding.emptyText.text = when { snapshot.loading -> "正在加载循迹"; snapshot.error != null -> snapshot.error; allItems.isNotEmpty() -> "没有符合条件的轨迹"; panelMode == TrackPanelMode.NAVIGATION -> "暂无导航轨迹"; else -> "暂无叠加轨迹" }
        binding.typeButton.text = if (sportFilter == "all") "类别" else SportType.fromTag(sportFilter).title; binding.sortButton.text = TrackListUiHelper.sortLabel(sortKey)
    }

    /**
     * Called on source and storage switches so sortKey always belongs to the current contract.
     */
    private fun resetSort() { sortKey = getSortQueryBase().key() }
    /**
     * Management mode always uses the TRACKING contract. In the picker the current source chooses
     * the contract, and for MY_TRACKS it also depends on localFilter.
     */
    private fun getSortQueryBase(): TrackListUiHelper.SortContract = TrackListUiHelper.getSortContract(if (panelMode == TrackPanelMode.MANAGEMENT) TrackListUiHelper.SortSource.TRACKING else pickerSource.sortSourceFor(localFilter))
    /**
     * Only MY_TRACKS returns its list synchronously and overwrites myTracks. The other sources
     * change view-model state and their results arrive through the observed flows. LIBRARY with a
     * blank keyword sends no request, so earlier results stay cached.
     */
    private fun reloadCurrentList() { val keyword = binding.searchEdit.text?.toString().orEmpty().trim(); when (pickerSource) { NavigationPickerSource.FOLLOWING -> viewModel.updatePickerQuery(keyword, sportFilter, sortKey); NavigationPickerSource.MY_TRACKS -> myTracks = viewModel.getLocalTrips(localFilter, sourceFilter, sportFilter, sortKey, keyword); NavigationPickerSource.COLLECTION -> viewModel.loadCollectedTrips(keyword); NavigationPickerSource.RECENT -> viewModel.setRecentFilter(sportFilter, sortKey, keyword); NavigationPickerSource.LIBRARY -> if (keyword.isNotBlank()) viewModel.loadTrackLibraryTrips(keyword, getSportQuery(), getSortQuery()) } }
    /**
     * FOLLOWING and LIBRARY rows skip the keyword and sport filters here, because those are passed
     * upstream. Other sources are filtered by keyword and by sport title. Every source except
     * FOLLOWING is then sorted by sortKey, while FOLLOWING keeps the order it arrived in.
     */
    private fun refreshNavigationList() {
        val adapter = navigationAdapter ?: return
        if (_binding == null) return
        val keyword = binding.searchEdit.text?.toString().orEmpty().trim()
        val source = when (pickerSource) { NavigationPickerSource.FOLLOWING -> followingTracks; NavigationPickerSource.MY_TRACKS -> myTracks; NavigationPickerSource.COLLECTION -> collectionTracks; NavigationPickerSource.RECENT -> recentTracks; NavigationPickerSource.LIBRARY -> libraryTracks }
        val tracks = source
            .filter { pickerSource == NavigationPickerSource.FOLLOWING || pickerSource == NavigationPickerSource.LIBRARY || matchesQuery(it, keyword) }
            .filter { pickerSource == NavigationPickerSource.FOLLOWING || pickerSource == NavigationPickerSource.LIBRARY || sportFilter == "all" || it.sportType == SportType.fromTag(sportFilter).title }
            .let { if (pickerSource == NavigationPickerSource.FOLLOWING) it else sortTracks(it, sortKey) }
        // Only FOLLOWING is paged here, so only its snapshot goes to the scroll anchor.
        if (pickerSource == NavigationPickerSource.FOLLOWING) scrollAnchor?.updateState(viewModel.pickerPager.state.value)
        // The selection set holds at most the selected track, keyed by tripId and isLocal (the adapter's key). The
        // last argument is true only for COLLECTION, RECENT and LIBRARY.
        adapter.submitTracks(tracks, selectedTrack?.let { setOf(it.tripId to it.isLocal) }.orEmpty(), emptySet(), pickerSource in setOf(NavigationPickerSource.COLLECTION, NavigationPickerSource.RECENT, NavigationPickerSource.LIBRARY))
        // When LIBRARY has no keyword, the empty text prompts for a search instead of reporting
        // that nothing matched.
        binding.recyclerView.isVisible = tracks.isNotEmpty(); binding.emptyStateContent.isVisible = tracks.isEmpty(); binding.emptyText.text = if (pickerSource == NavigationPickerSource.LIBRARY && keyword.isBlank()) "输入关键词搜索轨迹库" else "没有符合条件的轨迹"
        binding.typeButton.text = if (sportFilter == "all") "类别" else SportType.fromTag(sportFilter).title; binding.sortButton.text = TrackListUiHelper.sortLabel(sortKey)
        // For FOLLOWING, the pager's loading or error state replaces the empty text and the paging
        // line is updated. Other sources hide the paging line.
        if (pickerSource == NavigationPickerSource.FOLLOWING) { val state = viewModel.pickerPager.state.value; if (state.loading) binding.emptyText.text = "正在加载循迹"; state.error?.let { binding.emptyText.text = it }; updatePagingStatus(state) } else binding.tvReferencePagingStatus.isVisible = false
    }

    /**
     * Shows the append error first, then the general error, then an appending notice, and
     * otherwise nothing. The line is visible only when it has text and the list already has rows,
     * so a failure before any rows load shows in the empty state instead.
     */
    fun updatePagingStatus(state: ReferencePagingState) { binding.tvReferencePagingStatus.text = state.appendError ?: state.error ?: if (state.appending) "正在加载更多" else ""; binding.tvReferencePagingStatus.isVisible = binding.tvReferencePagingStatus.text.isNotBlank() && state.items.isNotEmpty() }
    /**
     * Recorded counts are derived as total minus imported minus route-planning, floored at zero.
     * For example, 10 local tracks with 3 imported and 2 planned give 5. The selected label index
     * is 0 for local and 1 for cloud.
     */
    private fun updateTabCounts() {
        val localTabs = localCloudTabs ?: return
        val localCount = when (sourceFilter) { MyTrackSourceFilter.All -> shortcutCounts.localTotal; MyTrackSourceFilter.Imported -> shortcutCounts.localImported; MyTrackSourceFilter.RoutePlanning -> shortcutCounts.localRoutePlanning; MyTrackSourceFilter.Recorded -> (shortcutCounts.localTotal - shortcutCounts.localImported - shortcutCounts.localRoutePlanning).coerceAtLeast(0) }
        val cloudCount = when (sourceFilter) { MyTrackSourceFilter.All -> shortcutCounts.cloudTotal; MyTrackSourceFilter.Imported -> shortcutCounts.cloudImported; MyTrackSourceFilter.RoutePlanning -> shortcutCounts.cloudRoutePlanning; MyTrackSourceFilter.Recorded -> (shortcutCounts.cloudTotal - shortcutCounts.cloudImported - shortcutCounts.cloudRoutePlanning).coerceAtLeast(0) }
        TrackPickerTabUi.bindLabels(localTabs, if (localFilter != MyTrackFilter.Local) 1 else 0, listOf(getString(R.string.my_tracks_tab_local_format, localCount), getString(R.string.my_tracks_tab_cloud_format, cloudCount)))
    }
    /**
     * In management mode the title carries the pager's total count. The auto-color button is
     * tinted by isHighlighted, and the clear-all button is greyed and disabled while blockCheck
     * returns true.
     */
    private fun updateFooterView() {
        if (_binding == null) return
        binding.titleText.text = if (panelMode == TrackPanelMode.MANAGEMENT) "循迹叠加(${viewModel.referencePager.state.value.totalCount})" else "轨迹导航"; binding.layoutFooter.isVisible = panelMode == TrackPanelMode.MANAGEMENT
        val autoColor = if (isHighlighted) Color.parseColor("#4DBF7C") else Color.parseColor("#333333"); binding.autoColorText.setTextColor(autoColor); binding.autoColorIcon.imageTintList = ColorStateList.valueOf(autoColor)
        val blocked = blockCheck(); val emptyColor = Color.parseColor(if (blocked) "#B8B8B8" else "#333333"); binding.clearAllButton.isEnabled = !blocked; binding.createRouteText.setTextColor(emptyColor); binding.createRouteIcon.imageTintList = ColorStateList.valueOf(emptyColor)
    }

    /**
     * Runs before the view exists, so the panelMode setter only updates the adapter here.
     */
    override fun onCreate(savedInstanceState: Bundle?) { super.onCreate(savedInstanceState); panelMode = arguments?.getString(ARG_MODE)?.let { runCatching { TrackPanelMode.valueOf(it) }.getOrNull() } ?: TrackPanelMode.MANAGEMENT }
    /**
     * Resets both flags so that a new dialog from the same instance can notify the host again.
     * Dim-behind is cleared so the screen behind the sheet is not darkened.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        dismissed = false; viewDestroyed = false
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        dialog.window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        dialog.setOnShowListener { shownDialog -> onDialogShown(shownDialog) }
        return dialog
    }

    /**
     * Runs when the dialog is shown, once the Material sheet container exists. It sets the height
     * from panelHeight and opens fully expanded; skipCollapsed makes a downward drag hide the
     * sheet instead of stopping at a collapsed height.
     */
    private fun onDialogShown(dialog: DialogInterface) {
        val sheet = (dialog as BottomSheetDialog).findViewById<FrameLayout>(com.google.android.material.R.id.design_bottom_sheet) ?: return
        sheetView = sheet
        sheet.background = ContextCompat.getDrawable(requireContext(), R.drawable.bg_bottom_sheet_card)
        val layoutParams = sheet.layoutParams
        layoutParams.height = panelHeight(resources.displayMetrics.heightPixels)
        sheet.layoutParams = layoutParams
        val behavior = BottomSheetBehavior.from(sheet)
        behavior.skipCollapsed = true
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View { _binding = FragmentTrackOverlayListBinding.inflate(inflater, container, false); return binding.root }
    /**
     * In management mode it collects reference pager state, redrawing the footer and header on
     * each emission, and then loads the first page. Both modes then get the buttons, the search
     * key action and the paging-status retry, and finally any parked items are replayed.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (panelMode == TrackPanelMode.NAVIGATION) setupNavigationPicker() else { setupMyTracksList(); bindSearchControls(); viewLifecycleOwner.lifecycleScope.launch { viewModel.referencePager.state.collectLatest { updateFooterView(); refreshHeader() } }; loadTracks(resetOffset = true) }
        bindButtons()
        // Accepts the keyboard search action or a hardware Enter key press; the Enter key release
        // returns false.
        binding.searchEdit.setOnEditorActionListener { _, actionId, event -> if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN)) { searchJob?.cancel(); if (panelMode == TrackPanelMode.MANAGEMENT) loadTracks(resetOffset = true) else reloadCurrentList(); true } else false }
        // In navigation mode only the FOLLOWING source has a pager that can be retried.
        binding.tvReferencePagingStatus.setOnClickListener { if (panelMode == TrackPanelMode.MANAGEMENT) viewModel.referencePager.loadMoreOrRefresh() else if (pickerSource == NavigationPickerSource.FOLLOWING) viewModel.pickerPager.loadMoreOrRefresh() }
        // Consumes pendingItems. When there are none, allItems is applied again so the header
        // reflects the current state.
        updateFooterView(); setItems(pendingItems ?: allItems, isHighlighted); pendingItems = null
    }

    /**
     * Builds the query from the untrimmed search text, the sport filter and the sort key.
     * resetOffset true restarts paging from the first page.
     */
    private fun loadTracks(resetOffset: Boolean) = viewModel.referencePager.setQuery(ReferenceQuery(binding.searchEdit.text?.toString().orEmpty(), sportFilter, sortKey), resetOffset)
    /**
     * The host is told about the dismissal only while the view still exists, and notifyDismissed's
     * flag limits it to once.
     */
    override fun onDismiss(dialog: DialogInterface) {
        sheetView = null
        if (!viewDestroyed) notifyDismissed()
        super.onDismiss(dialog)
    }

    /**
     * Both dismiss entry points go through dismissPanel and therefore allow state loss.
     */
    override fun dismiss() = dismissPanel()
    override fun dismissAllowingStateLoss() = dismissPanel()
    /**
     * Sets viewDestroyed first, so an onDismiss that follows skips the listener. The adapter is
     * detached from the RecyclerView before the binding is dropped.
     */
    override fun onDestroyView() { viewDestroyed = true; sheetView = null; scrollAnchor?.detach(); scrollAnchor = null; binding.recyclerView.adapter = null; _binding = null; super.onDestroyView() }

    /**
     * Records the target and resets reversal even without a view, so the next
     * refreshNavigationList includes it in the selection set. With a view, it shows the footer
     * with the arrow unrotated and redraws the list.
     */
    fun showTrackFooter(target: TrackListBean) {
        selectedTrack = target
        trackExpanded = false
        if (_binding == null) return
        binding.reverseNavigationButton.rotation = 0f
        binding.layoutNavigationFooter.isVisible = true
        refreshNavigationList()
    }

    fun showSourceFilterSheet() {
        NavigationTrackSourceFilterSheet.showFilterSheet(requireContext(), sourceFilter) { selected ->
            sourceFilter = selected
            updateTabCounts()
            reloadCurrentList()
            refreshNavigationList()
        }
    }

    /**
     * Binds the overlay tracks and scrolls the list to the selected reference track (trackId,
     * isLocal), when it is listed.
     */
    fun bindTracks(items: List<TrackOverlayListItem>, selectedKey: Pair<Long, Boolean>?) {
        setItems(items)
        val key = selectedKey ?: return
        if (_binding == null) return
        // Searches the pager snapshot, because that is what the list shows in management mode; the
        // items passed in are not searched.
        val index = viewModel.referencePager.state.value.items.indexOfFirst { it.id == key.first && it.isLocal == key.second }
        if (index >= 0) binding.recyclerView.scrollToPosition(index)
    }

    /** Scrolls the navigation picker's list to the given track, when it is listed. */
    fun scrollToTrack(track: TrackListBean) {
        val adapter = navigationAdapter ?: return
        if (_binding == null) return
        // Searches the adapter's current list, so the track is found only if it passed the current
        // filters.
        val index = adapter.currentList.indexOfFirst { it.tripId == track.tripId && it.isLocal == track.isLocal }
        if (index >= 0) binding.recyclerView.smoothScrollToPosition(index)
    }

    /**
     * Calls back at once with the root height if the root is already laid out. Otherwise it posts
     * one check that calls back only if the view still exists and has a height, so the action may
     * never run.
     */
    fun whenLayoutReady(action: (Int) -> Unit) {
        val root = _binding?.root ?: return
        if (root.height > 0) {
            action(root.height)
            return
        }
        root.post { onLayoutMeasured(root, action) }
    }

    /** The sheet's height: six tenths of the screen, leaving the map visible above it. */
    private fun panelHeight(screenHeight: Int): Int = (screenHeight * 0.6f).toInt()

    /**
     * Receives the binding's root. It re-checks _binding because the view can be destroyed before
     * the posted check runs.
     */
    private fun onLayoutMeasured(layout: LinearLayout, function: (Int) -> Unit) {
        if (_binding != null && layout.height > 0) {
            function(layout.height)
        }
    }
}


/**
 * Maps each picker source to a sort source. MY_TRACKS depends on whether local or cloud storage is
 * chosen, and LIBRARY shares the cloud-track sort source.
 */
fun mapToSortSource(
    source: NavigationPickerSource,
    myTrackFilter: MyTrackFilter
): TrackListUiHelper.SortSource =
    when (source) {
        NavigationPickerSource.LIBRARY -> TrackListUiHelper.SortSource.CLOUD_TRACK
        NavigationPickerSource.FOLLOWING -> TrackListUiHelper.SortSource.TRACKING
        NavigationPickerSource.COLLECTION -> TrackListUiHelper.SortSource.FAVORITE
        NavigationPickerSource.MY_TRACKS -> if (myTrackFilter == MyTrackFilter.Local) {
            TrackListUiHelper.SortSource.LOCAL_TRACK
        } else {
            TrackListUiHelper.SortSource.CLOUD_TRACK
        }

        NavigationPickerSource.RECENT -> TrackListUiHelper.SortSource.RECENT
    }


/**
 * Factor used by halve.
 */
const val halfScale = 0.5f


/**
 * Truncates toward zero: 7 becomes 3 and -7 becomes -3.
 */
fun Int.halve(): Int = (this * halfScale).toInt()
