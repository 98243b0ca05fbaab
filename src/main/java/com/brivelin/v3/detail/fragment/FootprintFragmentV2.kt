/*
 * Shows a trip's footprints one per page in a ViewPager2, with previous/next, collect and open
 * controls below it. The page count comes from the shared TripDetailXViewModel: refreshPages sizes
 * a PageAdapter from the local footprints, or from the web footprints when there are no local
 * ones, and replaces the adapter whenever that size changes. PageAdapter creates a
 * FootprintFragmentV2Content for each page, gets its data through the view model's
 * getOrLoadFootprint with the presenter as loader, and keeps each page so it can be updated later.
 * The position field tracks the selected page; the page-change callback and showPage update it and
 * then refresh the nav and collect controls. Clicks and page changes go to the optional
 * FootprintClickCallBackV2.
 */
package com.brivelin.v3.detail.fragment

import android.app.ProgressDialog
import android.view.View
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
import com.brivelin.sixfoot.http.response.ResponseFootprintDetail
import com.brivelin.sixfootPro.models.RMFootprintTable
import com.brivelin.v3.detail.presenter.FootprintMvpPresenterV3
import com.brivelin.v3.detail.viewmodel.TripDetailXViewModel
import io.realm.RealmResults

/**
 * Pager host whose constructor arguments are both optional; with a null callback the clicks and
 * page changes report nothing, and with a null presenter the loader given to getOrLoadFootprint
 * returns null.
 */
@NBSInstrumented
/**
 * 足迹详情基本页面
 */
class FootprintFragmentV2(
    private val callback: FootprintClickCallBackV2? = null,
    private val presenter: FootprintMvpPresenterV3? = null,
) : Fragment(), FootprintFragmentV2Content.FootprintContentClickCallBackV2 {
    /**
     * Scoped to the hosting activity, so the footprint lists and location are the ones that
     * activity's view model holds.
     */
    private val viewModel by activityViewModels<TripDetailXViewModel>()
    /**
     * Inflated on first access, so any method that touches binding before onCreateView inflates it
     * then; onCreateView returns this same root.
     */
    private val binding: TripDetailFootprintSelectedLayoutBinding by lazy {
        TripDetailFootprintSelectedLayoutBinding.inflate(layoutInflater)
    }

    /**
     * Created on the first showProgress call and reused afterwards.
     */
    private var progressDialog: ProgressDialog? = null

    /**
     * Index of the selected page; onPageSelected compares the new index with it to choose the back
     * or forward callback before overwriting it.
     */
    private var position = 0

    private var footprints = ArrayList<FootprintDataBeanV2>()

    /**
     * Set by refreshPages; bounds the previous/next buttons and clicks.
     */
    private var pageCount = 0

    /**
     * Makes adjustPagerFling run only once, on the first updateCollectIcon call.
     */
    private var pagerFlingAdjusted = false

    fun dismissProgress() {
        progressDialog?.dismiss()
    }

    /**
     * Posted to the pager's queue so the page switch runs after pending work rather than inside
     * the caller.
     */
    fun selectPageDelayed(page: Int) {
        binding.viewPager.post {
            showPage(page)
        }
    }

    /**
     * Also pushes the state to the selected page's content, if that page has been created.
     */
    fun updateCollectIcon(isCollected: Boolean) {
        binding.ivCollect.setImageResource(if (isCollected) R.drawable.reference_footprint_collected else R.drawable.reference_footprint_collect)
        // Scaling again would shrink the "W" field further each time, so it is applied once with
        // 0.3.
        if (!pagerFlingAdjusted) {
            binding.viewPager.adjustPagerFling(0.3f)
            pagerFlingAdjusted = true
        }
        (binding.viewPager.adapter as PageAdapter?)?.getContent(position)?.setFootprintCollected(isCollected)
    }

    /**
     * Example: with pageCount 5 and position 4, previous is enabled while next gets the disabled
     * icon and grey text.
     */
    fun updateNavButtons() {
        val hasPrev = position > 0
        val hasNext = position < pageCount - 1
        binding.ivPrevious.setImageResource(if (hasPrev) R.drawable.reference_footprint_pre else R.drawable.reference_footprint_pre_disable)
        binding.tvPrevious.setTextColor(
            ContextCompat.getColor(
                requireContext(),
                if (hasPrev) com.velneria.ads.R.color.i1 else R.color.grall_fc99999
            )
        )
        binding.ivNext.setImageResource(if (hasNext) R.drawable.reference_footprint_next else R.drawable.reference_footprint_next_disable)
        binding.tvNext.setTextColor(
            ContextCompat.getColor(
                requireContext(),
                if (hasNext) com.velneria.ads.R.color.i1 else R.color.grall_fc99999
            )
        )
    }

    /**
     * Null when no adapter exists yet or the selected page's fragment has not been created.
     */
    fun getCurrentFootprint(): FootprintDataBeanV2? {
        return (binding.viewPager.adapter as PageAdapter?)?.getContent(position)?.currentFootprint()
    }

    fun showProgress(message: String?) {
        // The dialog is reused; each call replaces the message, and setCancelable(false) keeps
        // back press from closing it.
        if (progressDialog == null) {
            progressDialog = ProgressDialog(requireContext())
        }
        progressDialog?.setCancelable(false)
        progressDialog?.setMessage(message)
        progressDialog?.show()
    }

    /**
     * Actions from a content page are passed straight to the host callback.
     */
    override fun onItemAction(footprint: FootprintDataBeanV2) {
        callback?.onFootprintDetail(footprint)
    }

    override fun onItemClick(footprint: FootprintDataBeanV2) {
        callback?.onFootprintNavigate(footprint)
    }

    override fun onCreateView(
        inflater: android.view.LayoutInflater,
        container: android.view.ViewGroup?,
        savedInstanceState: android.os.Bundle?
    ): android.view.View {
        NBSFragmentSession.fragmentOnCreateViewBegin(
            this,
            container
        )
        // In Android, setting a click listener, even null, makes the root clickable, so touches on
        // it are consumed instead of reaching views behind.
        binding.root.setOnClickListener(null)
        val onCreateView = binding.root
        NBSFragmentSession.fragmentOnCreateViewEnd(this)
        return onCreateView
    }

    @SensorsDataInstrumented
    override fun onHiddenChanged(z: Boolean) {
        super.onHiddenChanged(z)
        FragmentTrackHelper.trackOnHiddenChanged(this, z)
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

    override fun onStart() {
        NBSFragmentSession.fragmentStartBegin(this)
        super.onStart()
        NBSFragmentSession.fragmentStartEnd(this)
    }

    @SensorsDataInstrumented
    override fun onViewCreated(
        view: android.view.View,
        savedInstanceState: android.os.Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)

        // Each waypoint update rebinds the pages already created; before the first refreshPages
        // there is no adapter and the update is ignored.
        viewModel.wayPoints.observe(viewLifecycleOwner) {
            (binding.viewPager.adapter as? PageAdapter)?.bindContents()
        }

        binding.layoutOpen.visibility = View.VISIBLE
        // Opens the selected page's footprint; nothing happens if that page has no content yet.
        binding.layoutOpen.setOnClickListener { clicked ->
            NBSActionInstrumentation.onClickEventEnter(clicked)
            getCurrentFootprint()?.let {
                callback?.onFootprintOpen(
                    it
                )
            }
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(clicked)
        }

        binding.layoutPrevious.setOnClickListener { clicked ->
            NBSActionInstrumentation.onClickEventEnter(clicked)
            // Guards stop at the first and last page; position itself changes later in
            // onPageSelected.
            if (position > 0) {
                binding.viewPager.setCurrentItem(position - 1)
            }
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(clicked)
        }

        binding.layoutNext.setOnClickListener { clicked ->
            NBSActionInstrumentation.onClickEventEnter(clicked)
            if (position < pageCount - 1) {
                binding.viewPager.setCurrentItem(position + 1)
            }
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(clicked)
        }

        // Only reports the tap; the icon changes when updateCollectIcon is called.
        binding.layoutCollect.setOnClickListener { clicked ->
            NBSActionInstrumentation.onClickEventEnter(clicked)
            getCurrentFootprint()?.let {
                callback?.onFootprintCollect(it)
            }
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(clicked)
        }
        com.networkbench.agent.impl.fragmentadapt.FragmentTrackHelper.onFragmentViewCreated(
            this,
            view,
            savedInstanceState
        )
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
    }

    @SensorsDataInstrumented
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser)
    }

    /**
     * refreshPages may replace the adapter first, and position is set before setCurrentItem so
     * onPageSelected sees no change and fires neither scroll callback.
     */
    private fun showPage(page: Int) {
        refreshPages()
        position = page
        // Rebinds pages even when refreshPages kept the existing adapter.
        binding.viewPager.adapter?.notifyDataSetChanged()
        binding.viewPager.setCurrentItem(page)
        updateNavButtons()
    }

    // 通过反射按比例缩小 RecyclerView 的内部字段 "W"，失败时忽略
    fun ViewPager2.adjustPagerFling(flingScale: Float = 0.5f) {
        // Scales outside the open range 0 to 1 are ignored, so the field can only shrink.
        if (flingScale <= 0f || flingScale >= 1f) {
            return
        }

        try {
            // The pager's RecyclerView is expected as its first child; otherwise nothing changes.
            val recyclerViewField = getChildAt(0)
            if (recyclerViewField is RecyclerView) {
                val touchSlopField = RecyclerView::class.java.getDeclaredField("W")
                touchSlopField.isAccessible = true
                val touchSlopValue = touchSlopField.get(recyclerViewField) as Int
                // Example: a value of 24 with scale 0.3 becomes 7, since toInt truncates 7.2; any
                // reflection failure is swallowed and leaves the pager unchanged.
                touchSlopField[recyclerViewField] = (touchSlopValue * flingScale).toInt()
            }
        } catch (t: Throwable) {
        }

    }

    fun refreshPages() {
        val footprintItems: RealmResults<RMFootprintTable>? = viewModel.localFootprints.value
        val footprintCount = footprintItems?.size ?: 0
        val experienceItems: List<ResponseFootprintDetail>? = viewModel.webFootprints.value
        val experienceCount = experienceItems?.size ?: 0
        // Local footprints take precedence; web footprints count only when there are no local
        // ones, and with neither the count is 0.
        pageCount = if (footprintCount > 0) footprintCount else experienceCount
        // A new adapter is built only on the first call or when the page count differs; an
        // unchanged count keeps the existing pages.
        if (binding.viewPager.adapter == null || (binding.viewPager.adapter?.itemCount != null && pageCount != binding.viewPager.adapter?.itemCount)) {
            val isFirstAdapter = binding.viewPager.adapter == null
            // The view model cache is cleared together with the adapter swap, so the new pages
            // load their data again.
            viewModel.clearFootprintCache()
            binding.viewPager.adapter = PageAdapter(this, pageCount)
            // Registered only with the first adapter, because the callback belongs to the
            // ViewPager2 and stays through later adapter swaps.
            if (isFirstAdapter) binding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(i: Int) {
                    super.onPageSelected(i)
                    if (i < position) {
                        callback?.onPageScrolledBack(i)
                    }
                    if (i > position) {
                        callback?.onPageScrolledForward(i)
                    }
                    position = i
                    // The collect icon uses the new page's isCollected, or false if that page's
                    // content is not available.
                    updateCollectIcon(getCurrentFootprint()?.isCollected ?: false)
                    updateNavButtons()
                }
            })
        }
    }

    companion object {
        const val TAG = "FootprintFragmentV2"
    }

    /**
     * Data for one footprint page; isCollected is var so it can be changed in place.
     */
    data class FootprintDataBeanV2(
        val type: Byte,
        val url: String?,
        val description: String,
        var isCollected: Boolean,
        val latitude: Double,
        val longitude: Double,
        val isFirst: Boolean,
        val isLast: Boolean,
        val distanceToStart: String,
        val distanceToEnd: String,
        val precentToStart: String,
        val precentToEnd: String,
        val altitude: Int,
        val time: String,
        val position: Int,
        val isLocal: Boolean = true,
        val id: Long,
        val webId: Long,
        val recording: Boolean = true,
    )

    /**
     * Host-side hooks; the two scroll callbacks receive the newly selected index.
     */
    interface FootprintClickCallBackV2 {
        fun onFootprintDetail(bean: FootprintDataBeanV2)
        fun onFootprintNavigate(bean: FootprintDataBeanV2)
        fun onFootprintCollect(bean: FootprintDataBeanV2)
        fun onPageScrolledBack(position: Int)
        fun onFootprintOpen(bean: FootprintDataBeanV2)
        fun onPageScrolledForward(position: Int)
    }

    /**
     * itemCount is fixed when the adapter is built; refreshPages replaces the adapter instead of
     * resizing it.
     */
    class PageAdapter(
        private val fragment: FootprintFragmentV2,
        private val itemCount: Int,
    ) : FragmentStateAdapter(fragment) {
        /**
         * Created pages keyed by position; createFragment adds entries and this class never
         * removes them.
         */
        private val contents = mutableMapOf<Int, FootprintFragmentV2Content>()

        fun getContent(position: Int): FootprintFragmentV2Content? {
            return contents[position]
        }

        /**
         * For each created page, asks the view model for its footprint, with the presenter as
         * loader, and binds it when the result is non-null.
         */
        fun bindContents() {
            // 用最新的足迹数据刷新已创建的页面
            contents.forEach { (index, content) ->
                fragment.viewModel.getOrLoadFootprint(index) {
                    fragment.presenter?.getFootprintData(index, fragment.viewModel.location.value)
                }?.let { footprint ->
                    content.bindFootprint(footprint)
                }
            }
        }

        override fun getItemCount(): Int = itemCount

        override fun createFragment(i: Int): Fragment {
            val footprintCount = fragment.viewModel.localFootprints.value?.size ?: 0
            val experienceCount = fragment.viewModel.webFootprints.value?.size ?: 0
            // The list size used here is chosen by isLocalTrip; an empty list or an index outside
            // it gives the page null data.
            val count = if (fragment.viewModel.isLocalTrip()) footprintCount else experienceCount
            val footprintData = if (count == 0 || i < 0 || i >= count) {
                null
            } else {
                fragment.viewModel.getOrLoadFootprint(i) {
                    fragment.presenter?.getFootprintData(i, fragment.viewModel.location.value)
                }
            }
            // Stored so that getContent, updateCollectIcon and bindContents can reach the page;
            // creating a page again overwrites its entry.
            return FootprintFragmentV2Content(fragment, footprintData).also {
                contents[i] = it
            }
        }

    }

}
