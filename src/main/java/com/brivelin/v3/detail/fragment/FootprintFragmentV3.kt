/*
 * Shows footprint entries as horizontal pages in a ViewPager2, one FootprintFragmentV2Content per
 * page, with previous, next, detail and plan controls below the pager. The page count and page
 * beans come from the activity-scoped FootprintSheetViewModel. When the view model does not supply
 * a bean itself, it gets a lambda that asks the presenter. The pager's page callback keeps
 * currentPosition up to date, and that position drives the collect icon, the navigation styling
 * and which bean reaches FootprintClickCallBackV3. No pages or page callback exist until
 * rebuildAdapter first runs, either directly or through scrollToPage.
 */
package com.brivelin.v3.detail.fragment

import android.app.ProgressDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.brivelin.sixfoot.R
import com.brivelin.sixfoot.databinding.TripDetailFootprintSelectedLayoutBinding
import com.brivelin.sixfoot.http.response.ResponseWayPoints
import com.brivelin.v3.detail.presenter.FootprintMvpPresenterV3
import com.brivelin.v3.detail.viewmodel.FootprintSheetViewModel
import java.lang.reflect.Field

@NBSInstrumented
class FootprintFragmentV3 : Fragment, FootprintFragmentV2Content.FootprintContentClickCallBackV2 {

    companion object {
        const val TAG = "FootprintFragmentV3"
    }

    /**
     * Inflated once per fragment instance on first access, so every onCreateView returns the same
     * views; first access needs the fragment attached, since layoutInflater comes from its host.
     */
    private val binding: TripDetailFootprintSelectedLayoutBinding by lazy {
        TripDetailFootprintSelectedLayoutBinding.inflate(layoutInflater)
    }

    /**
     * Created on the first showLoading call and reused by later calls.
     */
    var progressDialog: ProgressDialog? = null

    /**
     * The no-arg constructor leaves this and presenter null, so every callback call is skipped and
     * the presenter-based bean lookups return null.
     */
    private val callback: FootprintClickCallBackV3?

    private val presenter: FootprintMvpPresenterV3?

    private var currentPosition = 0
    /**
     * Set only by rebuildAdapter; the next button and onPageSelected compare currentPosition
     * against it.
     */
    private var pageCount = 0
    /**
     * Keeps the fling scaling to a single application; a second call would scale the already
     * scaled value, e.g. 0.3 twice leaves 0.09 of the original.
     */
    private var flingFactorApplied = false

    /**
     * Public no-arg constructor, which the framework uses when it recreates the fragment; a
     * recreated instance has no callback or presenter.
     */
    constructor() : this(null, null)

    constructor(callback: FootprintClickCallBackV3?,
                presenter: FootprintMvpPresenterV3?
                )
    {
        this.callback = callback
        this.presenter = presenter
    }

    /**
     * Swaps the collect icon, scales the pager's fling value on the first call only, then forwards
     * the state to the current page's content if that page has been created.
     */
    fun updateCollectState(isCollected: Boolean) {
        binding.ivCollect.setImageResource(
            if (isCollected) R.drawable.reference_footprint_collected
            else R.drawable.reference_footprint_collect)

        if (!flingFactorApplied) {
            flingFactorApplied = true
            binding.viewPager.setFlingFactor(0.3f)
        }

        (binding.viewPager.adapter as? PageAdapter)?.getContentAt(currentPosition)?.setFootprintCollected(isCollected)
    }

    /**
     * At position 0 of 3 pages only next is enabled, and at position 2 only previous; with 0 or 1
     * pages both stay disabled.
     */
    private fun updateNavigation() {
        val hasPrevious = currentPosition > 0
        val hasNext = currentPosition < pageCount - 1

        binding.ivPrevious.setImageResource(
            if (hasPrevious) R.drawable.reference_footprint_pre
            else R.drawable.reference_footprint_pre_disable)
        binding.tvPrevious.setTextColor(ContextCompat.getColor(requireContext(),
            if (hasPrevious) com.velneria.ads.R.color.i1 else R.color.grall_fc99999))

        binding.ivNext.setImageResource(
            if (hasNext) R.drawable.reference_footprint_next
            else R.drawable.reference_footprint_next_disable)
        binding.tvNext.setTextColor(ContextCompat.getColor(requireContext(),
            if (hasNext) com.velneria.ads.R.color.i1 else R.color.grall_fc99999))
    }

    /**
     * Reuses one dialog across calls and makes it non-cancelable, so the user cannot dismiss it
     * with back.
     */
    fun showLoading(message: String?) {
        if (progressDialog == null) {
            progressDialog = ProgressDialog(requireContext())
        }
        progressDialog?.setCancelable(false)
        progressDialog?.setMessage(message)
        progressDialog?.show()
    }

    /**
     * Shared with the host activity, so other fragments of that activity see the same footprints,
     * details and waypoints.
     */
    private val sheetViewModel: FootprintSheetViewModel by activityViewModels()

    fun rebuildAdapter() {
        // A null LiveData value counts as 0 pages; with 4 details and 6 footprints there are 4
        // pages, and with 0 details there are 6.
        val footprintCount = sheetViewModel.footprints.value?.size ?: 0
        val detailCount = sheetViewModel.footprintDetails.value?.size ?: 0
        // the loaded details take precedence over the local footprints
        pageCount = if (detailCount > 0) detailCount else footprintCount

        // A null adapter never matches, so the first call always builds one. Later calls with an
        // unchanged page count return here and skip the refresh and the adapter swap. The page
        // callback is registered once only.
        if (pageCount == binding.viewPager.adapter?.itemCount) {
            return
        }
        // Runs only when the page count changed, just before the new adapter is set.
        sheetViewModel.refresh()

        // Must be read before the assignment below, which makes the adapter non-null.
        val isFirstAdapter = binding.viewPager.adapter == null
        // A new adapter starts with an empty content map, so getContentAt returns null until the
        // pager creates the pages again.
        binding.viewPager.adapter = PageAdapter(this, pageCount)

        if (isFirstAdapter) binding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // Compares against the position before the update; reselecting the same position
                // fires neither the back nor the forward callback.
                if (position < currentPosition) {
                    callback?.onPageScrolledBack(position)
                }
                if (position > currentPosition) {
                    callback?.onPageScrolledForward(position)
                }

                currentPosition = position
                // Falls back to false when the new page's content has not been created yet or has
                // no bean.
                updateCollectState(getCurrentBean()?.isCollected ?: false)

                updateNavigation()
            }
        })
    }

    /**
     * rebuildAdapter runs first so pageCount and the adapter exist; currentPosition is set before
     * currentItem, so the resulting onPageSelected sees no change and reports no back or forward
     * scroll.
     */
    private fun selectPage(position: Int) {
        rebuildAdapter()
        currentPosition = position
        binding.viewPager.adapter?.notifyDataSetChanged()
        binding.viewPager.currentItem = position
        updateNavigation()
    }

    /**
     * Posting defers the work to the pager's message queue, so it can be called before the view
     * has been laid out.
     */
    fun scrollToPage(position: Int) {
        binding.viewPager.post { selectPage(position) }
    }

    override fun onItemClick(bean: FootprintFragmentV2.FootprintDataBeanV2) {
        callback?.onFootprintDetail(bean)
    }
    override fun onItemAction(bean: FootprintFragmentV2.FootprintDataBeanV2) {
        callback?.onFootprintNavigate(bean)
    }

    /**
     * Ignores the waypoint value itself and re-fetches beans for every page created so far.
     */
    private fun onWayPointsChanged(wayPoints: ResponseWayPoints?) {
        val adapter = binding.viewPager.adapter as? PageAdapter
        adapter?.refreshContents()
    }

    /**
     * Null when there is no adapter, when the current page has not been created, or when its
     * content holds no bean.
     */
    private fun getCurrentBean(): FootprintFragmentV2.FootprintDataBeanV2? {
        return (binding.viewPager.adapter as? PageAdapter)
            ?.getContentAt(currentPosition)?.currentFootprint()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        NBSFragmentSession.fragmentOnCreateViewBegin(this, container)
        // Setting even a null listener makes the root clickable, so touches on it are consumed and
        // do not reach views behind it.
        binding.root.setOnClickListener(null)
        val mView = binding.root
        NBSFragmentSession.fragmentOnCreateViewEnd(this)
        return mView
    }

    override fun onStart() {
        NBSFragmentSession.fragmentStartBegin(this)
        super.onStart()
        NBSFragmentSession.fragmentStartEnd(this)
    }

    /**
     * The item count is fixed at construction, so a different count needs a new adapter, as
     * rebuildAdapter builds.
     */
    class PageAdapter(private val fragment: FootprintFragmentV3, private val count: Int)
        : FragmentStateAdapter(fragment) {

        /**
         * Filled by createFragment and keyed by page position; it holds only pages the pager has
         * asked for.
         */
        private val contentInstances = mutableMapOf<Int, FootprintFragmentV2Content>()

        fun getContentAt(index: Int): FootprintFragmentV2Content? {
            return contentInstances[index]
        }

        fun refreshContents() {
            for ((position, instance) in contentInstances) {
                // The view model gets a lambda that asks the presenter; a null result leaves that
                // page's content unchanged.
                val latestBean = this@PageAdapter.fragment.sheetViewModel.getFootprintData(position) {
                    this@PageAdapter.createBeanFallback(position)
                }
                latestBean?.let {
                    instance.updateFootprint(it)
                }
            }
        }

        override fun getItemCount() = count

        override fun createFragment(position: Int): Fragment {
            // Records the instance so the outer fragment can reach each page's content by
            // position.
            val bean = this@PageAdapter.fragment.sheetViewModel.getFootprintData(position) {
                                this@PageAdapter.createBeanAt(position)
                            }

            val content = FootprintFragmentV2Content(this@PageAdapter.fragment, bean)
            contentInstances[position] = content
            return content
        }

        /**
         * Returns null without a presenter; the location passed is lastLocation's value at call
         * time and may be null.
         */
        private fun createBeanAt(index: Int): FootprintFragmentV2.FootprintDataBeanV2? {
            return this@PageAdapter.fragment.presenter?.getFootprintData(
                index, this@PageAdapter.fragment.sheetViewModel.lastLocation.value)
        }

        private fun createBeanFallback(index: Int): FootprintFragmentV2.FootprintDataBeanV2? {
            return this@PageAdapter.fragment.presenter?.getFootprintData(
                    index, this@PageAdapter.fragment.sheetViewModel.lastLocation.value)
        }
    }

    @SensorsDataInstrumented
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Tied to viewLifecycleOwner, so the observer is removed when the view is destroyed.
        sheetViewModel.wayPoints.observe(viewLifecycleOwner, this::onWayPointsChanged)

        binding.layoutDetail.setVisibility(View.VISIBLE)
        binding.layoutDetail.setOnClickListener { v ->
            NBSActionInstrumentation.onClickEventEnter(v)
            getCurrentBean()?.let { callback?.onBeanDetail(it) }
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
        binding.layoutPrevious.setOnClickListener { v ->
            NBSActionInstrumentation.onClickEventEnter(v)
            // Bounds check; setCurrentItem smooth-scrolls, and the page callback then updates the
            // position, the icons and the callbacks.
            if (currentPosition > 0) {
                binding.viewPager.setCurrentItem(currentPosition - 1)
            }
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
        binding.layoutNext.setOnClickListener { v ->
            NBSActionInstrumentation.onClickEventEnter(v)
            if (currentPosition < pageCount - 1) {
                binding.viewPager.setCurrentItem(currentPosition + 1)
            }
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
        binding.layoutPlan.setOnClickListener { v ->
            NBSActionInstrumentation.onClickEventEnter(v)
            getCurrentBean()?.let { callback?.onBeanPlanned(it) }
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
        // The instrumentation view-created hooks run last, after all listeners are set.
        com.networkbench.agent.impl.fragmentadapt.FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
    }

    /**
     * Implemented by the host; scroll events pass the newly selected position.
     */
    interface FootprintClickCallBackV3 {
        fun onFootprintDetail(bean: FootprintFragmentV2.FootprintDataBeanV2)
        fun onFootprintNavigate(bean: FootprintFragmentV2.FootprintDataBeanV2)
        fun onPageScrolledBack(position: Int)
        fun onPageScrolledForward(position: Int)
        fun onBeanDetail(bean: FootprintFragmentV2.FootprintDataBeanV2)
        fun onBeanPlanned(bean: FootprintFragmentV2.FootprintDataBeanV2)
    }

    @SensorsDataInstrumented
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser)
    }

    @SensorsDataInstrumented
    override fun onPause() {
        super.onPause()
        FragmentTrackHelper.trackFragmentPause(this)
    }

    @SensorsDataInstrumented
    override fun onResume() {
        super.onResume()
        FragmentTrackHelper.trackFragmentResume(this)
    }

    @SensorsDataInstrumented
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden)
    }

    /**
     * A member extension, so it is callable only inside this fragment. It reads the int field
     * named "W" from the pager's inner RecyclerView and writes it back scaled by the factor and
     * truncated, e.g. 24 × 0.3 = 7.2 → 7. A missing field or a non-Int value is caught and leaves
     * the pager unchanged.
     */
    fun ViewPager2.setFlingFactor(factor: Float = 0.5f) {
        if (factor <= 0 || factor >= 1) {
            return  // 只接受 0 到 1 之间（不含两端）的系数
        }
        val recyclerView = getChildAt(0)
        if (recyclerView is RecyclerView) {
            try {
                val field: Field = RecyclerView::class.java.getDeclaredField("W") // 通过反射找到私有变量
                field.isAccessible = true
                val touchSlop = field. get(recyclerView)
                field.set(recyclerView, ((touchSlop as Int) * factor).toInt())
            } catch (ignored: Throwable) {
            }
        }
    }
}
