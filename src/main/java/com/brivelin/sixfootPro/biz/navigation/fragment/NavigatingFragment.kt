/*
 * NavigatingFragment runs a two-page ViewPager2 inside the host activity's resident bottom sheet
 * and sizes that sheet's peek height, half-expanded ratio and expanded offset from the measured
 * content of page 0. Lifecycle events, page changes, sheet callbacks and a pre-draw listener all
 * funnel into scheduleStateCheck or updateSheetLayout. updateSheetLayout computes the geometry,
 * pushes it to the behavior and to both pages, and posts retries when content is not laid out yet.
 * Posted work is discarded when requestToken or layoutGeneration has moved on, and
 * NavigatingGeometrySyncGate decides whether a deferred sync may run. Whenever the presentation is
 * frozen, most paths return early, and the top-level helpers at the end map state values and clamp
 * numbers.
 */
package com.brivelin.sixfootPro.biz.navigation.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.brivelin.sixfoot.R
import com.brivelin.sixfoot.databinding.FragmentNavigatingBinding
import com.brivelin.sixfootPro.biz.navigation.NavigationStore
import com.brivelin.sixfootPro.biz.record2.CustomViewModelStoreOwner
import com.brivelin.sixfootPro.biz.record2.RecordMainActivityV2
import com.brivelin.sixfootPro.biz.record2.RecordViewModel
import com.brivelin.sixfootPro.biz.record2.ResidentType
import com.brivelin.sixfootPro.biz.record2.fragment.clampedOffset
import com.brivelin.sixfootPro.biz.record2.view.AlphaHeightLinearLayout
import com.brivelin.sixfootPro.biz.record2.view.RecordingBottomSheetDragTouchAdapter
import com.brivelin.sixfootPro.biz.record2.view.RecordingPanelMotionPolicyKt.scaleClamped
import com.brivelin.sixfootPro.biz.record2.view.RecordingPanelMotionPolicyKt.selectByFlag
import kotlin.math.abs
import kotlin.math.max

/**
 * Shared mutable state lives in the fields below; the two counters requestToken and
 * layoutGeneration are captured by posted runnables and compared on execution so stale work
 * becomes a no-op.
 */
class NavigatingFragment : Fragment() {

    /**
     * Set true only after attachSheetCallback registers a callback; scheduled state checks and
     * isLayoutSettled refuse to proceed until then, and view creation and destruction reset it.
     */
    private var bottomSheetCallbackAttached = false
    /**
     * Holds (current item, sheet parent height, root width) as recorded by the last
     * updateSheetLayout that reached the end; isLayoutSettled requires today's values to match it.
     */
    private var lastLayoutKey: Triple<Int, Int, Int>? = null
    /**
     * Bumped by every updateSheetLayout, scrollToPage, drag or settle, freeze change and view
     * destruction, so any retry that captured an older value is dropped.
     */
    private var layoutGeneration = 0
    /**
     * Mirrors the last position from onPageSelected; sheet geometry is only recomputed while this
     * is 0.
     */
    private var selectedPage = 0
    /**
     * Raised when a page other than 0 is selected; reselecting page 0 clears it and triggers a
     * resync, and while it is set isLayoutSettled reports false.
     */
    private var pagePending = false
    /**
     * Keeps at most one scheduleStateCheck runnable queued at a time.
     */
    private var stateCheckPosted = false
    /**
     * Local freeze flag driven by setChromeHidden.
     */
    private var presentationFrozen = false
    /**
     * Incremented when the freeze state changes and on view destruction; runnables that captured
     * an older token give up.
     */
    private var requestToken = 0
    /**
     * Swipe permission saved when freezing so it can be restored on unfreeze.
     */
    private var userInputEnabled = true
    /**
     * Start page and fractional offset from onPageScrolled, used by computeSelectedPage to round
     * an in-flight scroll to a page.
     */
    private var scrollFromPage = 0
    private var pageOffset = 0f
    /**
     * Set when a callback attach was skipped because the presentation was frozen; unfreezing
     * replays the attach, and isLayoutSettled reports false while it is set.
     */
    private var pendingExpand = false
    /**
     * Last geometry list seen by the pre-draw listener; a state check is only scheduled when it
     * changes.
     */
    private var lastGeometryKey: List<Int>? = null
    /**
     * External switch from setPageVisibilityEnabled that can hide both pages regardless of other
     * conditions.
     */
    private var pageVisibilityEnabled = true

    /**
     * NavigationStore id already acted on, so onResume switches to page 1 only once per new
     * navigation id.
     */
    private var lastNavigationVersion = 0L

    /**
     * FragmentStateAdapter tags its fragments "f" plus the item id, which by default is the
     * position, so after recreation the restored instances are reused instead of new ones; index 0
     * is NavigatingFragmentSecondPager and index 1 is NavigatingFragmentFirstPager.
     */
    private val pages: List<NavigatingBaseFragment> by lazy {
        val first = childFragmentManager.findFragmentByTag("f0") as? NavigatingFragmentSecondPager
            ?: NavigatingFragmentSecondPager()
        val second = childFragmentManager.findFragmentByTag("f1") as? NavigatingFragmentFirstPager
            ?: NavigatingFragmentFirstPager()
        listOf(first, second)
    }

    /**
     * Inflated once on first access; onCreateView returns this same root.
     */
    private val binding by lazy { FragmentNavigatingBinding.inflate(layoutInflater) }


    /**
     * Resolved from CustomViewModelStoreOwner.INSTANCE rather than from this fragment, so it is
     * whatever instance that owner holds.
     */
    private val viewModel: RecordViewModel by lazy {
        ViewModelProvider(CustomViewModelStoreOwner.INSTANCE, ViewModelProvider.NewInstanceFactory())
            .get(RecordViewModel::class.java)
    }


    /**
     * Created in onViewCreated as the drag handle's touch listener; its drag is cancelled on
     * pause, on freeze changes and on view destruction.
     */
    private var dragTouchAdapter: RecordingBottomSheetDragTouchAdapter? = null

    /**
     * True when either the local flag is set or the host's footprint transition coordinator
     * reports itself active.
     */
    private fun isFootprintPresentationFrozen(): Boolean =
        presentationFrozen || hostActivity?.footprintTransitionCoordinator?.isActive() == true

    val hostActivity: RecordMainActivityV2?
        get() = activity as RecordMainActivityV2?


    private var sheetCallback: BottomSheetBehavior.BottomSheetCallback? = null
    /**
     * Position of the half-expanded line between collapsed and expanded heights, from
     * clampedFraction; it starts at 0.5 and is passed to pages on every slide.
     */
    private var anchorRatio = 0.5f
    private val geometrySyncGate = NavigatingGeometrySyncGate()
    /**
     * Page object for the pager's current item; it may exist before its view does.
     */
    private val currentPage: NavigatingBaseFragment?
        get() = pages.getOrNull(binding.viewPager.currentItem)

    /**
     * Uses resolveFallbackMode with the flag set when page 0 is current: 4 always stays 4, on page
     * 1 every other value becomes 6, and on page 0 the value 3 stays 3 while all others become 6.
     */
    private fun mapSheetTarget(target: Int): Int = resolveFallbackMode(target, binding.viewPager.currentItem == 0)

    /**
     * Uses resolveMode, taking the current page's map visibility as the third argument; with no
     * current page that argument is false.
     */
    fun computeAdjustedTarget(target: Int, preferCollapsed: Boolean): Int =
        resolveMode(target, preferCollapsed, currentPage?.isMapVisible() == true)

    /**
     * Turns capture on or off on page 0, but only when page 0 is a NavigatingFragmentSecondPager.
     */
    private fun setSecondPagerActive(active: Boolean) {
        (pages.getOrNull(0) as? NavigatingFragmentSecondPager)?.setCaptureEnabled(active)
    }

    fun setPageVisibilityEnabled(enabled: Boolean) {
        pageVisibilityEnabled = enabled
        dispatchPageVisibility()
    }

    /**
     * A page is active only when it is the current item and anchorVisible holds, which also needs
     * a view and a showing host sheet. pagerFeaturesActive drops those two conditions and only
     * decides whether page 0's capture is cancelled. onPause and onDestroyView pass forceHidden to
     * switch everything off.
     */
    private fun dispatchPageVisibility(forceHidden: Boolean = false) {
        val anchorVisible = !forceHidden &&
            pageVisibilityEnabled &&
            view != null &&
            isResumed &&
            !isFootprintPresentationFrozen() &&
            selectedPage == 0 &&
            hostActivity?.isBottomSheetShowing() == true
        val pagerFeaturesActive = !forceHidden &&
            pageVisibilityEnabled &&
            isResumed &&
            !isFootprintPresentationFrozen() &&
            selectedPage == 0

        pages.forEachIndexed { index, page ->
            val active = anchorVisible && binding.viewPager.currentItem == index
            when (page) {
                is NavigatingFragmentSecondPager -> {
                    if (!pagerFeaturesActive) {
                        page.cancelCaptureIfAttached()
                    }
                    page.setPagerVisible(active)
                }
                is NavigatingFragmentFirstPager -> page.setPanelExpanded(active)
            }
        }
    }

    /**
     * Forwards every result to both pages, and each page decides for itself whether the request
     * code is its own.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        pages.forEach { it.onActivityResult(requestCode, resultCode, data) }
    }

    /**
     * Sets a minimum height before the first layout so the sheet has a collapsed size before the
     * page content is measured.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // 按容器宽度测量折叠态高度，容器尚未测量时退回屏幕宽度
        val width = container?.measuredWidth?.takeIf { it > 0 } ?: resources.displayMetrics.widthPixels
        // 为内容区设置折叠高度的最小值
        binding.root.minimumHeight = measureCollapsedHeight(width)

        return binding.root
    }

    /**
     * Resets the attach state first, then registers child lifecycle callbacks before the adapter
     * is set, so the creation of each page view is observed and can trigger a resync.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bottomSheetCallbackAttached = false
        lastLayoutKey = null

        childFragmentManager.registerFragmentLifecycleCallbacks(childPageLifecycleCallbacks, false)
        binding.viewPager.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount(): Int = pages.size
            override fun createFragment(position: Int): Fragment = pages[position]
        }
        // With only two pages, a limit of 1 keeps both created, so page 0's view, which every
        // geometry calculation reads, exists even while page 1 is shown.
        binding.viewPager.offscreenPageLimit = 1
        // 默认展示原样式（第二页），仅在导航激活时才切到第一页
        if (NavigationStore.hasNavigation()) {
            binding.viewPager.setCurrentItem(1, false)
            // Recording the id here stops onResume from switching again for the same navigation.
            lastNavigationVersion = NavigationStore.getId()
        }
        // Capture on page 0 is only enabled while page 0 is the visible item.
        setSecondPagerActive(binding.viewPager.currentItem == 0)
        syncSheetTargetState()
        binding.viewPager.registerOnPageChangeCallback(pageChangeCallback)

        if (isFootprintPresentationFrozen()) {
            // 足迹展示冻结期间禁用翻页手势
            binding.viewPager.setUserInputEnabled(false)
        }

        // 屏蔽 ViewPager2 内层 RecyclerView 的嵌套滚动与过度滚动光效
        (binding.viewPager.getChildAt(0) as? RecyclerView)?.apply {
            isNestedScrollingEnabled = false
            overScrollMode = View.OVER_SCROLL_NEVER
        }

        // The drag adapter receives the root, the freeze check and a predicate that allows
        // dragging only while the view model's toggle flag is off.
        dragTouchAdapter = RecordingBottomSheetDragTouchAdapter(
            binding.root,
            ::isFootprintPresentationFrozen,
            { !viewModel.isToggleFlag() }
        ).also { binding.dragHandle.setOnTouchListener(it) }

        // 每次绘制前检查布局几何是否变化
        binding.root.viewTreeObserver.addOnPreDrawListener(preDrawListener)
        // Posted so the root has a width, because attachSheetCallback returns early at width 0;
        // the null target makes the deferred layout choose its target through resolveEqualMode.
        binding.root.post {
            attachSheetCallback(null, false)
        }
    }

    /**
     * Page visibility is refreshed even when frozen; the page switch for a new navigation id is
     * posted to run after resume completes, and the id is stored at once so repeated resumes do
     * not post again.
     */
    override fun onResume() {
        super.onResume()
        dispatchPageVisibility()
        if (isFootprintPresentationFrozen()) return
        if (NavigationStore.hasNavigation() &&
            lastNavigationVersion != NavigationStore.getId() &&
            binding.viewPager.currentItem != 1) {
            binding.viewPager.post { switchToSecondPage() }
            lastNavigationVersion = NavigationStore.getId()
        }
    }

    /**
     * Pages are force-hidden and any drag is cancelled before the superclass pauses.
     */
    override fun onPause() {
        dispatchPageVisibility(true)
        dragTouchAdapter?.cancelSheetDrag()
        super.onPause()
    }

    private val pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        // Any page other than 0 only gets the coarse state from applySheetState and leaves
        // pagePending set for the return to page 0.
        override fun onPageSelected(position: Int) {
            selectedPage = position
            dispatchPageVisibility()
            if (isFootprintPresentationFrozen()) return

            if (position != 0) {
                pagePending = true
                applySheetStateOrCurrent()
                return
            }

            // Back on page 0, capture is re-enabled, and a full resync runs only if a different
            // page had been selected meanwhile.
            setSecondPagerActive(binding.viewPager.currentItem == 0)
            if (pagePending) {
                pagePending = false
                syncSheetTargetState()
                scheduleStateCheck()
            }
        }
        // The scroll position is recorded even while frozen so computeSelectedPage can round it
        // later; a pixel offset of 0 means the pager rests on a page, so nothing else happens.
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            scrollFromPage = position
            pageOffset = positionOffset
            if (isFootprintPresentationFrozen() || positionOffsetPixels == 0) return
            setSecondPagerActive(false)
            applySheetStateOrCurrent()
        }
        override fun onPageScrollStateChanged(state: Int) {
            if (isFootprintPresentationFrozen()) return
            // Capture stays off during a drag or settle and returns only when the pager is idle on
            // page 0.
            setSecondPagerActive(state == ViewPager2.SCROLL_STATE_IDLE && binding.viewPager.currentItem == 0)
            dispatchPageVisibility()
            if (selectedPage == 0) {
                syncSheetTargetState()
                scheduleStateCheck()
            } else {
                pagePending = true
                applySheetStateOrCurrent()
            }
        }
    }

    fun updateSecondPager() {
        (pages.getOrNull(0) as? NavigatingFragmentSecondPager)?.requestVideoCapture()
    }

    fun refreshSecondPager() {
        (pages.getOrNull(0) as? NavigatingFragmentSecondPager)?.requestPhotoCapture()
    }

    /**
     * Falls back to the collapsed state when the host has no sheet behavior.
     */
    private fun applySheetStateOrCurrent() {
        applySheetState(residentSheetBehavior()?.state ?: BottomSheetBehavior.STATE_COLLAPSED)
    }

    /**
     * Page 0 only ever receives two values here: collapsed passes through and any other state
     * becomes half-expanded.
     */
    private fun applySheetState(state: Int) {
        if (isFootprintPresentationFrozen()) return
        getFirstPage()?.onPanelOffset(if (state == BottomSheetBehavior.STATE_COLLAPSED) BottomSheetBehavior.STATE_COLLAPSED else BottomSheetBehavior.STATE_HALF_EXPANDED)
    }

    /**
     * Updates only the current page's panel, not the behavior; when layout is not allowed, it
     * marks the gate ready so a later check can sync once conditions return.
     */
    private fun syncSheetTargetState() {
        if (isFootprintPresentationFrozen()) return
        val behavior = residentSheetBehavior() ?: return
        if (!isSheetLayoutAllowed(behavior)) {
            geometrySyncGate.markReady()
            return
        }
        val target = mapSheetTarget(behavior.state)
        getCurrentAttachedPage()?.onPanelOffset(target)
    }

    /**
     * Guarded because it runs from a post in onResume, by which time the view may be gone or the
     * presentation frozen.
     */
    private fun switchToSecondPage() {
        if (isFootprintPresentationFrozen() || view == null) return
        binding.viewPager.setCurrentItem(1, false)
    }

    /**
     * Like syncSheetTargetState but also recomputes and applies the full sheet geometry, so it may
     * post retries.
     */
    private fun refreshSheetLayout() {
        val behavior = residentSheetBehavior() ?: return
        if (!isSheetLayoutAllowed(behavior)) {
            geometrySyncGate.markReady()
            return
        }
        val sheet = findBottomSheetView() ?: return
        val page = getCurrentAttachedPage() ?: return
        val adjusted = mapSheetTarget(behavior.state)
        page.onPanelOffset(adjusted)
        updateSheetLayout(sheet, behavior, adjusted, false)
    }

    /*************************** 私有辅助 ****************************/

    private fun findBottomSheetView(): View? {
        var v: View? = binding.root.parent as? View
        while (v != null) {
            if (v.id == R.id.bottom_sheet) return v
            v = v.parent as? View
        }
        return null
    }

    /**
     * Bottom padding of the nearest bottom_sheet_content ancestor, or 0 when there is none.
     */
    private fun getBottomInset(): Int {
        var v: View? = binding.root.parent as? View
        while (v != null) {
            if (v.id == R.id.bottom_sheet_content) return v.paddingBottom
            v = v.parent as? View
        }
        return 0
    }

    /**
     * Current page, but only once it is added and has a view.
     */
    private fun getCurrentAttachedPage(): NavigatingBaseFragment? =
        currentPage?.takeIf { bothTrue(it.isAdded, it.view != null) }

    /**
     * Page 0 under the same added-and-has-view condition.
     */
    private fun getFirstPage(): NavigatingBaseFragment? =
        pages.getOrNull(0)?.takeIf { it.isAdded && it.view != null }

    /**
     * Only differences of two such values are used, which gives vertical distances that hold
     * whatever lies between the views.
     */
    private fun getScreenY(target: View): Int {
        val location = IntArray(2)
        target.getLocationOnScreen(location)
        return location[1]
    }

    /**
     * Chooses the page to land on when freezing. If selectedPage is 0 or nothing is scrolling it
     * returns the current item; otherwise it rounds the scroll, so from page 0 an offset of 0.3
     * gives 0, 0.7 gives 1 and exactly 0.5 keeps the current item.
     */
    private fun computeSelectedPage(): Int {
        if (view == null) return 0
        val current = binding.viewPager.currentItem
        if (selectedPage == 0) {
            return current
        }
        if (pageOffset == 0f) return current
        val next = (scrollFromPage + 1).coerceAtMost(pages.lastIndex)
        return when {
            pageOffset < 0.5f -> scrollFromPage
            pageOffset > 0.5f -> next
            else -> current
        }.coerceAtMost(pages.lastIndex)
    }

    /**
     * Bumping the generation drops layouts pending for the old page; the jump is not animated, the
     * page is capped at the last index, and scroll tracking is reset to match.
     */
    fun scrollToPage(page: Int) {
        if (view == null) return
        layoutGeneration++
        pagePending = false
        binding.viewPager.setCurrentItem(page.coerceAtMost(pages.lastIndex), false)
        scrollFromPage = binding.viewPager.currentItem
        pageOffset = 0f
    }

    /**
     * NavigatingFragmentSecondPager gets refreshLockState with the mapped target, other pages get
     * onPanelOffset, and nothing happens without an attached current page.
     */
    fun applyPeekToPage(target: Int) {
        if (view == null) return
        val adjusted = mapSheetTarget(target)
        val page = getCurrentAttachedPage()
        if (page is NavigatingFragmentSecondPager) {
            page.refreshLockState(adjusted)
        } else {
            page?.onPanelOffset(adjusted)
        }
    }

    /**
     * Computes and applies all sheet geometry. When layoutInProgress is true it skips the allowed
     * check, never retries, does not invalidate the gate and clears pendingExpand. Returns true
     * only when no involved view awaits layout, the behavior reached the target and the sheet top
     * is within one pixel of where that state puts it.
     */
    private fun updateSheetLayout(sheet: View, behavior: BottomSheetBehavior<*>, target: Int, layoutInProgress: Boolean): Boolean {
        if (!layoutInProgress && !isSheetLayoutAllowed(behavior)) {
            geometrySyncGate.markReady()
            return false
        }

        // Claiming a new generation makes earlier posted retries see a mismatch and stop.
        val generation = ++layoutGeneration
        val targetPage = binding.viewPager.currentItem
        // Retries capture this generation and page, so a retry only runs if nothing newer happened
        // and the same page is still shown.
        fun retryLater() {
            if (layoutInProgress) return
            retryLayoutLater(generation, targetPage, sheet, behavior, target)
        }

        // Without an attached current page it returns without a retry; a page view being created
        // later triggers a resync through the child callbacks.
        val page = getCurrentAttachedPage() ?: return false
        val firstPage = getFirstPage() ?: run { retryLater(); return false }
        val firstView = firstPage.view ?: run { retryLater(); return false }
        val parentView = sheet.parent as? View ?: run { retryLater(); return false }
        val parentHeight = parentView.height.takeIf { it > 0 } ?: run { retryLater(); return false }

        if (!firstPage.isLaidOutWithContent()) { retryLater(); return false }

        val bottomInset = getBottomInset()
        // Distance from the sheet top down to the top of page 0's view.
        val gap = getScreenY(firstView) - getScreenY(sheet)
        val collapsed = computeRecordingPeek(sheet, parentHeight, bottomInset)
        if (collapsed <= 0) { retryLater(); return false }

        // A true result means at least one page's top inset changed and will lay out again, so
        // geometry is measured on a later frame.
        if (applyPageOffsets(sheet, collapsed, bottomInset)) { retryLater(); return false }

        // Example: gap 40, getMeasureWidth 430, inset 30, collapsed 300, parent 2000 gives half
        // 500; getContentWidth 1130 gives expanded 1200, which is never below half.
        val half = (firstPage.getMeasureWidth() + gap + bottomInset)
            .coerceIn(collapsed, parentHeight)
        val expanded = (gap + firstPage.getContentWidth() + bottomInset)
            .coerceIn(half, parentHeight)
        val parentHeightF = parentHeight.toFloat()
        // With half 500 of 2000 the fraction is 0.25 and halfVisibleHeight is 2000 - 1500 = 500;
        // if half were 100, the clamp to 0.1 makes it 200.
        val halfFraction = (half / parentHeightF).coerceIn(0.1f, 0.9f)
        val halfVisibleHeight = parentHeight - ((1f - halfFraction) * parentHeightF).toInt()

        // Page 1's navigation panel is sized to reach from its own top down to the half-visible
        // line, less the inset, floored at 0.
        val secondPager = pages.getOrNull(1) as? NavigatingFragmentFirstPager
        secondPager?.run {
            view?.let { pagerView ->
                setNavigationPanelHeight((halfVisibleHeight - bottomInset - (getScreenY(pagerView) - getScreenY(sheet))).coerceAtLeast(0))
            }
        }

        // With the numbers above, the root becomes 1170 tall; both properties are only written
        // when they differ because assigning layoutParams always requests another layout.
        val newPeekHeight = (expanded - bottomInset).coerceAtLeast(0)

        // With the numbers above, clampedFraction(300, 500, 1200) is 200 / 900, about 0.22.
        anchorRatio = clampedFraction(collapsed, halfVisibleHeight, expanded)

        if (binding.root.minimumHeight != newPeekHeight) binding.root.minimumHeight = newPeekHeight
        if (binding.root.layoutParams.height != newPeekHeight) {
            binding.root.layoutParams = binding.root.layoutParams.apply { height = newPeekHeight }
        }

        val resolvedTarget = mapSheetTarget(target)
        // The behavior is configured before setState so the new state uses the new offsets;
        // fitToContents must be off for the half-expanded ratio and expanded offset to apply.
        behavior.setFitToContents(false)
        behavior.setDraggable(!isFootprintPresentationFrozen() && !viewModel.isToggleFlag())
        behavior.setHideable(false)
        behavior.setSkipCollapsed(false)
        behavior.setPeekHeight(collapsed, false)
        behavior.setExpandedOffset((parentHeight - selectByFlag(expanded, halfVisibleHeight, targetPage == 0)).coerceAtLeast(0))
        behavior.setHalfExpandedRatio(halfFraction)
        behavior.setState(resolvedTarget)
        // During layout, page 0 as a NavigatingFragmentSecondPager gets refreshLockState instead
        // of a plain panel offset.
        if (layoutInProgress) {
            applyPeekToPage(resolvedTarget)
        } else {
            page.onPanelOffset(resolvedTarget)
        }
        updateTouchInputFor(resolvedTarget)
        // Recorded for isLayoutSettled to confirm that nothing has changed since.
        lastLayoutKey = Triple(targetPage, parentHeight, binding.root.width)
        if (!layoutInProgress) {
            geometrySyncGate.invalidate()
        }
        // The view model is told the resident content is navigation only when not frozen.
        if (!isFootprintPresentationFrozen()) {
            viewModel.setResidentType(ResidentType.Navigating.INSTANCE)
        }
        hostActivity?.logBottomSheetDiagnostic("NavigatingFragment page=${binding.viewPager.currentItem} collapsed=$collapsed half=$half expanded=$expanded target=$resolvedTarget")
        if (layoutInProgress) pendingExpand = false

        // The expected top is derived from the values just set, using the same formulas as
        // isLayoutSettled.
        val actualTop = sheet.top
        val expectedTop = when (resolvedTarget) {
            BottomSheetBehavior.STATE_EXPANDED -> behavior.expandedOffset
            BottomSheetBehavior.STATE_HALF_EXPANDED -> (parentHeightF * (1f - behavior.halfExpandedRatio)).toInt()
            else -> parentHeight - behavior.peekHeight
        }
        return !binding.root.isLayoutRequested &&
            !sheet.isLayoutRequested &&
            !firstView.isLayoutRequested &&
            !(page.view?.isLayoutRequested ?: false) &&
            behavior.state == resolvedTarget &&
            abs(actualTop - expectedTop) <= 1
    }

    /**
     * When the sheet collapses only the peek is recomputed, which avoids a full geometry pass; it
     * is skipped when the peek cannot yet be computed.
     */
    private fun updateRecordingPeek(sheet: View, behavior: BottomSheetBehavior<*>) {
        if (isFootprintPresentationFrozen()) return
        val parentHeight = (sheet.parent as? View)?.height ?: return
        val bottomInset = getBottomInset()
        val collapsed = computeRecordingPeek(sheet, parentHeight, bottomInset)
        if (collapsed <= 0) return
        if (behavior.peekHeight != collapsed) behavior.setPeekHeight(collapsed, false)
        hostActivity?.logBottomSheetDiagnostic("NavigatingFragment page=${binding.viewPager.currentItem} recordingCollapsedPeek=$collapsed bottomInset=$bottomInset")
    }

    /**
     * While frozen, swiping is always disabled and the overlays are left as they are.
     */
    private fun updateTouchInputFor(target: Int) {
        if (isFootprintPresentationFrozen()) {
            binding.viewPager.setUserInputEnabled(false)
            return
        }
        // 展开态下若当前页锁定展开，则禁止翻页并隐藏 v_first/v_second
        val fallThrough = target == BottomSheetBehavior.STATE_EXPANDED && currentPage?.isMapVisible() == true
        binding.viewPager.setUserInputEnabled(!fallThrough)
        val overlayVisibility = if (fallThrough) View.INVISIBLE else View.VISIBLE
        pages.forEach { page ->
            page.view?.findViewById<View>(R.id.v_first)?.visibility = overlayVisibility
            page.view?.findViewById<View>(R.id.v_second)?.visibility = overlayVisibility
        }
    }

    /**
     * Geometry is only recomputed when not frozen, on page 0, and with the sheet resting in one of
     * the three settled states.
     */
    private fun isSheetLayoutAllowed(behavior: BottomSheetBehavior<*>): Boolean =
        !isFootprintPresentationFrozen() && selectedPage == 0 && isSettledState(behavior.state)

    /**
     * Dragging, settling and any other state count as unsettled.
     */
    private fun isSettledState(state: Int): Boolean =
        state == BottomSheetBehavior.STATE_COLLAPSED ||
            state == BottomSheetBehavior.STATE_HALF_EXPANDED ||
            state == BottomSheetBehavior.STATE_EXPANDED

    /**
     * Marks the gate ready and captures the behavior state now, so the retry on the next animation
     * frame can tell whether the sheet moved in between.
     */
    private fun retryLayoutLater(
        generation: Int,
        targetPage: Int,
        sheet: View,
        behavior: BottomSheetBehavior<*>,
        target: Int,
    ) {
        geometrySyncGate.markReady()
        val expectedState = behavior.state
        binding.root.postOnAnimation {
            finishSheetLayout(targetPage, generation, sheet, behavior, target, expectedState)
        }
    }

    /**
     * Drops the retry if the fragment is detached or the page changed; otherwise the gate decides
     * from settledness, page, freeze and an unchanged generation and state. The update it runs may
     * post yet another retry.
     */
    private fun finishSheetLayout(
        targetPage: Int,
        generation: Int,
        sheet: View,
        behavior: BottomSheetBehavior<*>,
        target: Int,
        expectedState: Int,
    ) {
        if (!isAdded || view == null || targetPage != binding.viewPager.currentItem) return
        val settled = geometrySyncGate.canSync(
            isSettledState(behavior.state),
            selectedPage == 0,
            isFootprintPresentationFrozen(),
            generation == layoutGeneration && behavior.state == expectedState,
        )
        if (settled) {
            updateSheetLayout(sheet, behavior, target, false)
        }
    }

    /**
     * Synchronous attempt for a caller that is mid-layout; returns true only when
     * updateSheetLayout confirmed the result. When the current page is not page 0, page 0 is
     * refreshed with the half-expanded value, and a NavigatingFragmentSecondPager refusing that
     * refresh ends the attempt. The callback is attached in layout mode, which posts no follow-up.
     */
    fun tryLayoutForState(target: Int): Boolean {
        if (!isAdded) return false
        if (view == null) return false
        if (!binding.root.isLaidOut) return false
        val adjusted = mapSheetTarget(target)
        val page = getCurrentAttachedPage() ?: return false
        val firstPage = getFirstPage() ?: return false
        val footerAdjusted = if (page === firstPage) adjusted else BottomSheetBehavior.STATE_HALF_EXPANDED
        if (firstPage is NavigatingFragmentSecondPager &&
            !firstPage.onLaidOutRefresh(footerAdjusted)
        ) return false
        applyPeekToPage(adjusted)
        val sheet = findBottomSheetView() ?: return false
        val behavior = residentSheetBehavior() ?: return false
        if (!bottomSheetCallbackAttached) attachSheetCallback(adjusted, true)
        if (page.isLaidOutWithContent() && firstPage.isLaidOutWithContent() && !binding.root.isLayoutRequested && !(page.view?.isLayoutRequested ?: false) && !(firstPage.view?.isLayoutRequested ?: false) && !sheet.isLayoutRequested) {
            return updateSheetLayout(sheet, behavior, adjusted, true)
        }
        return false
    }

    /**
     * Runs before each frame and always returns true so drawing is never cancelled. It exits early
     * while frozen, off page 0, before content exists, at zero height or during drag or settle.
     * The key includes the font scale bits so a font-size change counts as a geometry change.
     */
    private val preDrawListener = ViewTreeObserver.OnPreDrawListener {
        dispatchPageVisibility()
        if (isFootprintPresentationFrozen()) return@OnPreDrawListener true
        if (selectedPage != 0) return@OnPreDrawListener true
        val page = getFirstPage()
        val sheet = findBottomSheetView()
        val parentHeight = (sheet?.parent as? View)?.height ?: 0
        val behavior = residentSheetBehavior()
        val state = behavior?.state
        if (page == null || !page.isLaidOutWithContent()) return@OnPreDrawListener true
        if (parentHeight <= 0) return@OnPreDrawListener true
        if (state == BottomSheetBehavior.STATE_DRAGGING || state == BottomSheetBehavior.STATE_SETTLING) return@OnPreDrawListener true
        if (geometrySyncGate.isGeometryReady()) scheduleStateCheck()
        val layoutKey = listOf(
            binding.root.width,
            parentHeight,
            resources.configuration.fontScale.toBits(),
            page.getContentHeight() - page.getBottomInset(),
            page.getMeasureWidth(),
            page.getContentWidth(),
            getBottomInset(),
        )
        if (layoutKey == lastGeometryKey) return@OnPreDrawListener true
        lastGeometryKey = layoutKey
        scheduleStateCheck()
        true
    }

    /**
     * Coalesces requests through stateCheckPosted and marks the gate ready even when it posts
     * nothing. The runnable needs an attached callback and passes true as the gate's freshness
     * argument.
     */
    private fun scheduleStateCheck() {
        geometrySyncGate.markReady()
        if (isFootprintPresentationFrozen() || stateCheckPosted) return
        val token = requestToken
        stateCheckPosted = true
        binding.viewPager.post {
            // A token mismatch exits without clearing stateCheckPosted; setChromeHidden and
            // onDestroyView, the places that change the token, reset that flag themselves.
            if (token != requestToken) return@post
            stateCheckPosted = false
            if (!isAdded || view == null || !bottomSheetCallbackAttached) return@post
            val behavior = residentSheetBehavior() ?: return@post
            if (geometrySyncGate.canSync(isSettledState(behavior.state), selectedPage == 0, isFootprintPresentationFrozen(), true)) {
                refreshSheetLayout()
            }
        }
    }

    /**
     * Page 0 is forced to a top inset of 0. Each other page gets how far its content bottom sits
     * above the visible header line. Example: collapsed 300 and inset 30 give 270, so a page 40
     * below the sheet top with content 200 and bottom inset 20 ends at 220 and gets 50. Returns
     * whether any page changed.
     */
    private fun applyPageOffsets(
        sheet: View,
        collapsed: Int,
        bottomInset: Int,
    ): Boolean {
        val visibleHeaderOffset = (collapsed - bottomInset).coerceAtLeast(0)
        var buttonsChanged = false
        pages.forEachIndexed { index, page ->
            if (index == 0) {
                if (page.getTopInset() != 0) {
                    page.onPanelState(0)
                    buttonsChanged = true
                }
                return@forEachIndexed
            }
            val pageView = page.view ?: return@forEachIndexed
            val offset = nonNegativeDifference(
                visibleHeaderOffset,
                getScreenY(pageView) - getScreenY(sheet) + page.getContentHeight() - page.getBottomInset()
            )
            if (page.getTopInset() != offset) {
                page.onPanelState(offset)
                buttonsChanged = true
            }
        }
        return buttonsChanged
    }

    /**
     * Returns 0 when page 0 or its view is missing or its content height is not positive; callers
     * treat 0 or less as not ready and retry.
     */
    private fun computeRecordingPeek(sheet: View, parentHeight: Int, bottomInset: Int): Int {
        val page = getFirstPage() ?: return 0
        val pageView = page.view ?: return 0
        val contentHeight = page.getContentHeight()
        if (contentHeight <= 0) return 0
        val contentTop = getScreenY(pageView) - getScreenY(sheet)
        return clampPeekHeight(contentTop, contentHeight, page.getBottomInset(), parentHeight, bottomInset)
    }

    /**
     * Removes any earlier callback first so only one is ever registered. When frozen outside
     * layout it only sets pendingExpand for the unfreeze path. Outside layout it then posts a
     * first geometry pass.
     */
    private fun attachSheetCallback(preferredTarget: Int?, layoutInProgress: Boolean) {
        if (!isAdded || view == null) return
        if (binding.root.width <= 0) return
        if (isFootprintPresentationFrozen() && !layoutInProgress) {
            pendingExpand = true
            return
        }
        val host = hostActivity ?: return
        val behavior = residentSheetBehavior() ?: return
        val sheet = findBottomSheetView() ?: return

        sheetCallback?.let { behavior.removeBottomSheetCallback(it) }
        val nextCallback = object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                dispatchPageVisibility()
                if (isFootprintPresentationFrozen()) return

                // Drags and settles cancel pending layouts by bumping the generation, and page 0
                // receives the raw state.
                if (newState == BottomSheetBehavior.STATE_DRAGGING || newState == BottomSheetBehavior.STATE_SETTLING) {
                    layoutGeneration++
                    getFirstPage()?.onPanelOffset(newState)
                    return
                }

                if (selectedPage != 0) {
                    applySheetState(newState)
                    return
                }
                // If the state is not allowed on this page, the behavior is moved and the
                // resulting state change does the page updates; for example on page 1 a state of 3
                // is moved to 6.
                val target = mapSheetTarget(newState)
                if (target != newState) {
                    behavior.setState(target); return
                }
                getCurrentAttachedPage()?.onPanelOffset(target)
                updateTouchInputFor(target)
                if (target == BottomSheetBehavior.STATE_COLLAPSED) {
                    updateRecordingPeek(bottomSheet, behavior)
                }
                if (geometrySyncGate.isGeometryReady()) scheduleStateCheck()
            }

            // Off page 0, slides only drive page 0's coarse state; on page 0 the current page gets
            // the scaled offset together with anchorRatio.
            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                if (isFootprintPresentationFrozen()) return
                if (selectedPage != 0) {
                    applySheetStateOrCurrent()
                    return
                }
                getCurrentAttachedPage()?.onPanOffset(
                    scaleClamped(slideOffset, anchorRatio, binding.viewPager.currentItem == 0),
                    anchorRatio
                )
            }
        }
        sheetCallback = nextCallback
        behavior.addBottomSheetCallback(nextCallback)
        bottomSheetCallbackAttached = true

        // The posted pass re-attaches if the token changed, only schedules a check if the
        // generation or state moved, and otherwise lays out with the preferred target. Without
        // one, resolveEqualMode gives 6 when navigation is active and page 1 is current, and 4
        // otherwise.
        if (!layoutInProgress) {
            val token = requestToken
            val generation = layoutGeneration
            val expectedState = behavior.state
            geometrySyncGate.markReady()
            binding.root.postOnAnimation {
                if (!isAdded || view == null) return@postOnAnimation
                if (isFootprintPresentationFrozen()) {
                    pendingExpand = true
                    return@postOnAnimation
                }
                if (token != requestToken) {
                    attachSheetCallback(behavior.state, false)
                    return@postOnAnimation
                }
                if (generation != layoutGeneration || behavior.state != expectedState) {
                    scheduleStateCheck()
                    return@postOnAnimation
                }
                val fallbackTarget = preferredTarget ?: resolveEqualMode(NavigationStore.hasNavigation(), binding.viewPager.currentItem, 1)
                updateSheetLayout(sheet, behavior, fallbackTarget, false)
            }
        }
    }

    /**
     * Measures a detached inflation of the first-page layout at exactly the given width with
     * unbounded height, then combines that with both sections' current and expanded spaces through
     * clampedOffset. Results are cached per width, and a width of 0 or less gives 0.
     */
    private fun measureCollapsedHeight(availableWidth: Int): Int {
        if (availableWidth <= 0) return 0
        if (cachedWidth == availableWidth && cachedHeight > 0) return cachedHeight
        val measureView = layoutInflater.inflate(R.layout.record_ing_detail_first_frgment, null, false)
        val header = measureView.findViewById<AlphaHeightLinearLayout>(R.id.l_first)
        val chart = measureView.findViewById<AlphaHeightLinearLayout>(R.id.chart_container)
        measureView.measure(
            View.MeasureSpec.makeMeasureSpec(availableWidth, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        val collapsed = measureView.measuredHeight
        val current = header.currentVerticalSpace + chart.currentVerticalSpace
        val expanded = header.expandedVerticalSpace + chart.expandedVerticalSpace
        val min = clampedOffset(collapsed, current, expanded)
        cachedWidth = availableWidth
        cachedHeight = min
        return min
    }

    /**
     * True only when the callback is attached, no deferral or pending page remains, page 0 is
     * selected, the state needs no remapping and the geometry key still matches. No layout may be
     * pending and the sheet top must be within one pixel of the state's expected top; any other
     * state counts as not settled.
     */
    fun isLayoutSettled(): Boolean {
        if (!isAdded || view == null || view !== binding.root) return false
        if (!bottomSheetCallbackAttached || pendingExpand || pagePending || selectedPage != 0) return false
        val page = getCurrentAttachedPage() ?: return false
        val firstPage = getFirstPage() ?: return false
        val sheet = findBottomSheetView() ?: return false
        val parent = sheet.parent as? View ?: return false
        val behavior = residentSheetBehavior() ?: return false
        val target = mapSheetTarget(behavior.state)
        if (target != behavior.state) return false
        val expectedTop = when (target) {
            BottomSheetBehavior.STATE_EXPANDED -> behavior.expandedOffset
            BottomSheetBehavior.STATE_COLLAPSED -> parent.height - behavior.peekHeight
            BottomSheetBehavior.STATE_HALF_EXPANDED -> (parent.height * (1f - behavior.halfExpandedRatio)).toInt()
            else -> return false
        }
        return lastLayoutKey == Triple(binding.viewPager.currentItem, parent.height, binding.root.width) &&
            parent.height > 0 &&
            binding.root.width > 0 &&
            !behavior.isFitToContents &&
            page.isLaidOutWithContent() &&
            firstPage.isLaidOutWithContent() &&
            binding.root.isLaidOut &&
            !binding.root.isLayoutRequested &&
            !sheet.isLayoutRequested &&
            !(page.view?.isLayoutRequested ?: false) &&
            !(firstPage.view?.isLayoutRequested ?: false) &&
            abs(sheet.top - expectedTop) <= 1
    }

    /**
     * Cache for measureCollapsedHeight; a cached height of 0 is never reused.
     */
    private var cachedWidth = 0
    private var cachedHeight = 0

    /**
     * Pages are hidden first; bumping the token and generation turns every posted runnable into a
     * no-op before the callbacks and the sheet callback are removed.
     */
    override fun onDestroyView() {
        dispatchPageVisibility(true)
        binding.root.viewTreeObserver.removeOnPreDrawListener(preDrawListener)
        lastGeometryKey = null
        bottomSheetCallbackAttached = false
        lastLayoutKey = null
        requestToken++
        layoutGeneration++
        stateCheckPosted = false
        geometrySyncGate.reset()
        binding.viewPager.unregisterOnPageChangeCallback(pageChangeCallback)
        childFragmentManager.unregisterFragmentLifecycleCallbacks(childPageLifecycleCallbacks)
        residentSheetBehavior()?.let { behavior -> sheetCallback?.let(behavior::removeBottomSheetCallback) }
        sheetCallback = null
        dragTouchAdapter?.cancelSheetDrag()
        dragTouchAdapter = null
        super.onDestroyView()
    }

    /**
     * Does nothing if the state is unchanged. The landing page is computed before the flag flips,
     * and posted work is invalidated even when there is no view.
     */
    fun setChromeHidden(frozen: Boolean) {
        if (presentationFrozen == frozen) return
        val restoredPage = if (frozen) computeSelectedPage() else 0
        presentationFrozen = frozen
        requestToken++
        layoutGeneration++
        pagePending = false
        stateCheckPosted = false
        dragTouchAdapter?.cancelSheetDrag()
        if (view == null) return
        dispatchPageVisibility()
        if (frozen) {
            // Swipe permission is saved, any fling of the inner RecyclerView is stopped, and the
            // pager jumps to the rounded page.
            userInputEnabled = binding.viewPager.isUserInputEnabled
            binding.viewPager.setUserInputEnabled(false)
            (binding.viewPager.getChildAt(0) as? RecyclerView)?.stopScroll()
            scrollToPage(restoredPage)
            (pages.getOrNull(0) as? NavigatingFragmentSecondPager)?.setChartHighlighting(true)
            return
        }

        // 解冻后按当前 sheet 状态恢复布局与手势
        binding.viewPager.setUserInputEnabled(userInputEnabled)
        (pages.getOrNull(0) as? NavigatingFragmentSecondPager)?.setChartHighlighting(false)
        // A deferred attach is replayed with the current state, or half-expanded without a
        // behavior. Since updateTouchInputFor may disable swiping, the final permission requires
        // both its result and the saved value.
        val state = residentSheetBehavior()?.state ?: BottomSheetBehavior.STATE_HALF_EXPANDED
        if (pendingExpand) {
            pendingExpand = false
            attachSheetCallback(state, false)
        }
        applyPeekToPage(state)
        updateTouchInputFor(state)
        binding.viewPager.setUserInputEnabled(binding.viewPager.isUserInputEnabled && userInputEnabled)
        setSecondPagerActive(binding.viewPager.currentItem == 0)
        if (geometrySyncGate.isGeometryReady()) scheduleStateCheck()
    }

    /** The resident panel is ready once its layout has settled (the token is the record screen's request). */
    fun isResidentContentReady(token: Int): Boolean = isLayoutSettled()

    /** Height of the record bar under the navigation panel's first page. */
    fun residentFooterHeight(): Int = (pages.getOrNull(0) as? NavigatingFragmentSecondPager)?.residentFooterHeight() ?: 0

    /**
     * True only when the current page is attached and reports its content laid out.
     */
    fun isPanelReady(): Boolean = getCurrentAttachedPage()?.isLaidOutWithContent() == true

    /** The add-stamp button: the record screen builds the stamp from the latest point and opens the sheet. */
    fun addStamp() {
        hostActivity?.openAddStampDialog()
    }

    /**
     * A failure while reading the host's behavior becomes null, which every caller treats as
     * having no sheet.
     */
    private fun residentSheetBehavior(): BottomSheetBehavior<*>? =
        hostActivity?.let { runCatching { it.residentBehavior }.getOrNull() }

    /**
     * Forwards the anchor view to page 0 when it is a NavigatingFragmentSecondPager.
     */
    fun attachAnchorToPager(anchor: View) {
        (pages.getOrNull(0) as? NavigatingFragmentSecondPager)?.onCaptureMenuActionView(anchor)
    }

    /**
     * When a page view is created it gets chart highlighting if frozen, visibility is refreshed,
     * and, if it is the current page, a resync runs.
     */
    private val childPageLifecycleCallbacks = object : FragmentManager.FragmentLifecycleCallbacks() {
        override fun onFragmentResumed(fm: FragmentManager, f: Fragment) = dispatchPageVisibility()
        override fun onFragmentViewCreated(fm: FragmentManager, f: Fragment, v: View, savedInstanceState: Bundle?) {
            if (f is NavigatingFragmentSecondPager && isFootprintPresentationFrozen()) {
                f.setChartHighlighting(true)
            }
            dispatchPageVisibility()
            if (f === currentPage && !isFootprintPresentationFrozen()) {
                syncSheetTargetState()
                scheduleStateCheck()
            }
        }
    }

}

const val FLAG_ON = 1
const val FLAG_OFF = 0

/**
 * Where value sits between total and contentSize, clamped to 0.05 to 0.95; for example (300, 500,
 * 1200) gives about 0.22, and an empty or inverted range gives 0.5.
 */
fun clampedFraction(total: Int, value: Int, contentSize: Int): Float {
    val range = contentSize - total
    return if (range <= 0) 0.5f else ((value - total).toFloat() / range.toFloat()).coerceIn(0.05f, 0.95f)
}

/**
 * For example (270, 220) gives 50 and (270, 300) gives 0.
 */
fun nonNegativeDifference(value: Int, other: Int): Int = (value - other).coerceAtLeast(0)

/**
 * Returns value when positive, otherwise the fallback floored at 0; for example (0, -5) gives 0.
 */
fun positiveOrFallback(value: Int, fallback: Int): Int = value.takeIf { it > 0 } ?: fallback.coerceAtLeast(0)

fun bothTrue(first: Boolean, second: Boolean): Boolean = first && second

/**
 * Returns 6 only when the flag is set and both heights are equal, otherwise 4.
 */
fun resolveEqualMode(canCheckEquality: Boolean, reportedHeight: Int, contentHeight: Int): Int =
    if (canCheckEquality && reportedHeight == contentHeight) 6 else 4

/**
 * Checks run in order, so 4 always wins; for example (3, true) gives 3 and (3, false) gives 6.
 */
fun resolveFallbackMode(prevMode: Int, widerThanHigh: Boolean): Int = when {
    prevMode == 4 -> 4
    !widerThanHigh -> 6
    prevMode == 3 -> 3
    else -> 6
}

/**
 * Without the third flag the second flag alone picks 6 or 4. With it, the second flag gives 6
 * after 4 and 3 otherwise, and a clear second flag gives 6 after 3 and 4 otherwise.
 */
fun resolveMode(prevMode: Int, highNotSet: Boolean, canCheckEquality: Boolean): Int = when {
    !canCheckEquality -> if (highNotSet) 6 else 4
    highNotSet -> if (prevMode == 4) 6 else 3
    prevMode == 3 -> 6
    else -> 4
}

/**
 * Collapsed height of the sheet: from the sheet top to the bottom of the page's collapsed content
 * (its content height less its own bottom inset), plus the sheet's bottom inset, at most the
 * parent's height.
 */
private fun clampPeekHeight(contentTop: Int, contentHeight: Int, contentBottomInset: Int, parentHeight: Int, bottomInset: Int): Int =
    (contentTop + contentHeight - contentBottomInset + bottomInset).coerceIn(0, max(parentHeight, 0))
