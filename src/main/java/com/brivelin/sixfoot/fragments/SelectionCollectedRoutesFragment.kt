/*
 * Shows the user's collected routes in a list that can be searched, filtered by activity type and
 * sorted, all driven by CollectedRouteViewModel. Each emission of the view model's uiState is
 * rendered into the adapter, the summary, the empty text and the labels of the two filter buttons.
 * User input goes to view model methods: search text, the IME search action, the type and sort
 * sheets, pull to refresh and cancel favorite. Each of these handlers first closes any swiped-open
 * card through the adapter. The swipe gesture state is passed to the hosting activity and reset
 * when the view is destroyed or the fragment is hidden. View references are nullable fields, set
 * in bindViews and setupList and cleared in onDestroyView.
 */
package com.brivelin.sixfoot.fragments

import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.brivelin.sixfoot.R
import com.brivelin.sixfoot.lib.utils.ToastGlobal
import com.brivelin.sixfoot.views.ClearableEditText
import com.brivelin.sixfootPro.biz.collection.CollectionCardGestureHost
import com.brivelin.sixfootPro.biz.collection.route.CollectedRouteAdapter
import com.brivelin.sixfootPro.biz.collection.route.CollectedRouteItem
import com.brivelin.sixfootPro.biz.collection.route.CollectedRouteSort
import com.brivelin.sixfootPro.biz.collection.route.CollectedRouteUiState
import com.brivelin.sixfootPro.biz.collection.route.CollectedRouteViewModel
import com.brivelin.sixfootPro.biz.mine.TrackListUiHelper
import com.brivelin.sixfootPro.biz.trackcard.TrackFilterSheetPresenter
import com.brivelin.sixfootPro.ui.ConfirmCancelDialogStyler
import com.brivelin.v2.biz.flutter.SFRouter
import kotlinx.coroutines.launch

class SelectionCollectedRoutesFragment : Fragment() {

    /**
     * Scoped to the fragment rather than its view, so loaded routes and filters outlive view
     * recreation.
     */
    private val viewModel: CollectedRouteViewModel by viewModels()
    /**
     * Set in setupList and nulled in onDestroyView; every caller uses ?. so late callbacks become
     * no-ops once the view is gone.
     */
    private var adapter: CollectedRouteAdapter? = null

    private var recyclerView: RecyclerView? = null
    private var refreshLayout: SwipeRefreshLayout? = null
    private var summaryView: TextView? = null
    private var emptyView: TextView? = null
    private var searchInput: ClearableEditText? = null
    private var typeButton: TextView? = null
    private var sortButton: TextView? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The layout is shared; bindViews hides the parts this screen does not use and shows the
        // unified toolbar.
        return inflater.inflate(R.layout.pro_fragment_history, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Order matters: setupList configures refreshLayout, which bindViews assigns, and render
        // needs the adapter, so state collection starts last.
        bindViews(view)
        setupList(view)
        collectState()

        // Loads only when the view model holds no routes yet, so a recreated view reuses data
        // already fetched.
        if (viewModel.uiState.value.allRoutes.isEmpty()) {
            viewModel.refresh()
        }
    }

    override fun onDestroyView() {
        // Closes the open card and releases the host's gesture flag before the references are
        // dropped, so the activity is not left in a gesture-active state.
        adapter?.clearOpenRoute()
        setCollectionCardGestureActive(false)
        adapter = null
        recyclerView = null
        refreshLayout = null
        summaryView = null
        emptyView = null
        searchInput = null
        typeButton = null
        sortButton = null
        super.onDestroyView()
    }

    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)
        // When the fragment is hidden, an open card is closed and the host's gesture flag is
        // cleared.
        if (!menuVisible) {
            adapter?.clearOpenRoute()
            setCollectionCardGestureActive(false)
        }
    }

    private fun bindViews(view: View) {
        view.findViewById<View>(R.id.etSearch).visibility = View.GONE
        view.findViewById<View>(R.id.unifiedCollectionToolbar).visibility = View.VISIBLE
        summaryView = view.findViewById<TextView>(R.id.unifiedCollectionSummary).apply {
            visibility = View.VISIBLE
        }
        searchInput = view.findViewById(R.id.etUnifiedSearch)
        typeButton = view.findViewById(R.id.btnUnifiedType)
        sortButton = view.findViewById(R.id.btnUnifiedSort)

        // The rule is added only when the parent uses RelativeLayout params; reassigning
        // layoutParams makes the new BELOW rule take effect.
        refreshLayout = view.findViewById<SwipeRefreshLayout>(R.id.refreshLayout).apply {
            (layoutParams as? RelativeLayout.LayoutParams)?.let { lp ->
                lp.addRule(RelativeLayout.BELOW, R.id.unifiedCollectionSummary)
                layoutParams = lp
            }
        }

        searchInput?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) = Unit

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) = Unit

            // Every edit updates the keyword with one argument; the editor action below passes
            // true as a second argument.
            override fun afterTextChanged(s: Editable?) {
                adapter?.clearOpenRoute()
                viewModel.updateKeyword(s?.toString().orEmpty())
            }
        })
        // Handles both the IME search action and a hardware Enter key release; event is null for
        // plain IME actions, hence the safe call. Returning true consumes the action and other
        // actions fall through.
        searchInput?.setOnEditorActionListener { view, actionId, event ->
            val isSearchAction = actionId == EditorInfo.IME_ACTION_SEARCH
            val isDoneKeyEvent =
                event?.keyCode == KeyEvent.KEYCODE_ENTER &&
                        event.action == KeyEvent.ACTION_UP
            if (isSearchAction || isDoneKeyEvent) {
                adapter?.clearOpenRoute()
                viewModel.updateKeyword(view.text?.toString().orEmpty(), true)
                view.clearFocus()
                ContextCompat.getSystemService(requireContext(), InputMethodManager::class.java)
                    ?.hideSoftInputFromWindow(view.windowToken, 0)
                true
            } else false
        }
        // The sheet is preselected with the current activity from the state's snapshot value.
        typeButton?.setOnClickListener {
            TrackFilterSheetPresenter.showTypeSheet(
                context = requireContext(),
                selectedValue = viewModel.uiState.value.activity,
                onConfirm = { value ->
                    adapter?.clearOpenRoute()
                    viewModel.setActivity(value)
                }
            )
        }
        sortButton?.setOnClickListener {
            // Sort options travel as string keys: sortKey maps the current enum to a key for
            // preselection, and sortFromKey maps the chosen key back.
            TrackFilterSheetPresenter.showSortSheet(
                context = requireContext(),
                selectedValue = viewModel.uiState.value.sortOrder.sortKey(),
                options = TrackListUiHelper.sortOptions(),
                onConfirm = { value ->
                    adapter?.clearOpenRoute()
                    viewModel.setSort(value.sortFromKey())
                }
            )
        }
    }

    private fun setupList(view: View) {
        // The adapter's callbacks are method references into this fragment, so open, cancel and
        // gesture events all land here.
        val localAdapter = CollectedRouteAdapter(
            onOpenRoute = ::openRouteDetail,
            onCancelFavorite = ::confirmCancelFavorite,
            onSwipeGestureActiveChanged = ::setCollectionCardGestureActive
        )
        adapter = localAdapter
        recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = localAdapter
            // 12 dp side and 16 dp bottom padding; with clipToPadding off, items scroll through
            // the padding instead of being cut at it.
            setPadding(dpToPx(12), 0, dpToPx(12), dpToPx(16))
            clipToPadding = false
            setBackgroundColor(Color.parseColor("#F5F5F5"))
            addItemDecoration(VerticalSpaceDecoration(dpToPx(12)))
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    // Any scroll that is not idle, whether dragging or settling, closes an open
                    // swipe card.
                    if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                        localAdapter.clearOpenRoute()
                    }
                }
            })
        }

        emptyView = view.findViewById<TextView>(R.id.empty).apply {
            text = "暂无收藏路线"
        }

        refreshLayout?.apply {
            setColorSchemeResources(R.color.common_green)
            setProgressBackgroundColorSchemeResource(android.R.color.white)
            setBackgroundColor(Color.parseColor("#F5F5F5"))
            setOnRefreshListener {
                localAdapter.clearOpenRoute()
                // The spinner is dismissed at once instead of waiting for the load; render also
                // clears it on every emission.
                isRefreshing = false
                viewModel.refresh()
            }
        }
    }

    private fun collectState() {
        viewLifecycleOwner.lifecycleScope.launch {
            // Collects only while the view is at least STARTED, cancelling on stop and restarting
            // on start; it is bound to viewLifecycleOwner, so it ends with the view.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.uiState.collect(::render)
            }
        }
    }

    /**
     * Runs for every state emission and rewrites all bound views from that state alone.
     */
    private fun render(state: CollectedRouteUiState) {
        refreshLayout?.isRefreshing = false
        adapter?.submitRoutes(
            items = state.visibleRoutes,
            cancelingRouteIds = state.cancelingRouteIds
        )

        summaryView?.text = "路线收藏 ${state.visibleRoutes.size} 条"
        // The empty text appears only once loading has finished; while loading with zero items it
        // stays hidden.
        val showEmpty = !state.isLoading && state.visibleRoutes.isEmpty()
        emptyView?.visibility = if (showEmpty) View.VISIBLE else View.GONE

        typeButton?.text = activityLabel(state.activity)
        sortButton?.text = TrackListUiHelper.sortMeta(state.sortOrder.sortKey())

        // The error is toasted and then cleared in the view model; otherwise the same state could
        // toast again on a later re-render.
        state.errorText?.let { message ->
            ToastGlobal.showToast(message)
            viewModel.clearError()
        }
    }

    private fun openRouteDetail(item: CollectedRouteItem) {
        val params = hashMapOf<String, Any>(
            "routeId" to item.routeId
        )

        // The trackPoints key is added only for a non-empty list. For example, point [120.1, 30.2]
        // becomes [30.2, 120.1], and a one-value point is dropped.
        if (item.trackPoints.isNotEmpty()) {
            // Swap the first two coordinates of each point and skip incomplete points.
            params["trackPoints"] = item.trackPoints.mapNotNull { point ->
                if (point.size < 2) return@mapNotNull null
                doubleArrayOf(point[1], point[0])
            }
        }

        SFRouter.pushToFlutter("flutter://selectionRouteDetail", params)
    }

    private fun confirmCancelFavorite(item: CollectedRouteItem) {
        adapter?.clearOpenRoute()
        // cancelFavorite runs only on the positive button; the negative button has no listener and
        // just dismisses.
        val dialog = AlertDialog.Builder(requireContext())
            .setTitle("取消收藏？")
            .setMessage("将从当前账号的路线收藏中移除已选的 1 条记录，不会删除原路线。")
            .setNegativeButton("取消", null)
            .setPositiveButton("确认") { _, _ ->
                viewModel.cancelFavorite(item)
            }
            .create()
        // Styling waits for the show event because an AlertDialog's buttons exist only after it is
        // shown.
        dialog.setOnShowListener {
            ConfirmCancelDialogStyler.apply(dialog)
        }
        dialog.show()
    }

    private fun setCollectionCardGestureActive(active: Boolean) {
        (activity as? CollectionCardGestureHost)?.setCollectionCardGestureActive(active)
    }

    private fun dpToPx(value: Int): Int {
        // Truncates toward zero: at density 2.75, 12 dp gives 33 px.
        return (value * resources.displayMetrics.density).toInt()
    }

    private class VerticalSpaceDecoration(
        private val spacing: Int
    ) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            // Skips the top gap for the first item and for views with NO_POSITION (-1), such as
            // views being removed.
            if (parent.getChildAdapterPosition(view) > 0) {
                outRect.top = spacing
            }
        }
    }

    companion object {

        @JvmStatic
        fun newInstance(): SelectionCollectedRoutesFragment {
            return SelectionCollectedRoutesFragment()
        }

        /**
         * Unknown values map to "其他". "all" shows the button's neutral label instead of a type
         * name.
         */
        private fun activityLabel(value: String): String {
            return when (value) {
                "hiking" -> "徒步"
                "cycling" -> "骑行"
                "running" -> "跑步"
                "trailrunning" -> "越野跑"
                "skiing" -> "滑雪"
                "climbing" -> "爬山"
                "driving" -> "自驾"
                "travel" -> "旅行"
                "all" -> "类别"
                else -> "其他"
            }
        }

        private fun CollectedRouteSort.sortKey(): String {
            // The when covers every enum constant with no else, so adding a constant without a key
            // fails to compile.
            return when (this) {
                CollectedRouteSort.FAVORITE_TIME -> "favorite_time"
                CollectedRouteSort.RECORD_TIME -> "record_time"
                CollectedRouteSort.DISTANCE -> "distance"
                CollectedRouteSort.DURATION -> "duration"
                CollectedRouteSort.NAME -> "name"
            }
        }

        private fun String.sortFromKey(): CollectedRouteSort {
            // This is the inverse of sortKey; any unrecognised key falls back to FAVORITE_TIME.
            return when (this) {
                "favorite_time" -> CollectedRouteSort.FAVORITE_TIME
                "record_time" -> CollectedRouteSort.RECORD_TIME
                "name" -> CollectedRouteSort.NAME
                "distance" -> CollectedRouteSort.DISTANCE
                "duration" -> CollectedRouteSort.DURATION
                else -> CollectedRouteSort.FAVORITE_TIME
            }
        }
    }
}
