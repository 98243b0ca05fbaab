/*
 * Shows one footprint in a card: its title, distances, altitude, time and an optional thumbnail,
 * plus a distance from the user's current location. Data comes in through the constructor, setData
 * or updateFootprint, and onViewCreated binds whatever footprint is held by then. setData binds
 * the text through bindFootprint and then picks an image mode from the footprint's type. Clicks on
 * the image go to the callback, and clicks on the navigation button open a map to the footprint's
 * coordinates. The distance to the user is worked out in onResume from the shared activity view
 * model.
 */
package com.brivelin.v3.detail.fragment

import android.annotation.SuppressLint
import android.app.ProgressDialog
import android.location.Location
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.internal.StabilityInferred
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.ads.base.utils.Trace
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.brivelin.sixfoot.databinding.ReferenceFootprintSelectedLayoutV2Binding
import com.brivelin.sixfoot.utils.OpenNavigationMapUtils
import com.brivelin.sixfootPro.utils.TrackDataFormater
import com.brivelin.sixfootPro.utils.ext.getKmDistance
import com.brivelin.v3.detail.viewmodel.TripDetailXViewModel
import java.io.File

/**
 * footprint 展示内容
 */
@NBSInstrumented
@StabilityInferred(parameters = 0)
class FootprintFragmentV2Content(
    private val callback: FootprintContentClickCallBackV2? = null,
    private var footprint: FootprintFragmentV2.FootprintDataBeanV2? = null
) : Fragment() {

    /**
     * Supplied by the host. Only onItemAction is called here, when the image is tapped.
     */
    interface FootprintContentClickCallBackV2 {
        fun onItemAction(footprint: FootprintFragmentV2.FootprintDataBeanV2)
        fun onItemClick(footprint: FootprintFragmentV2.FootprintDataBeanV2)
    }

    private var progressDialog: ProgressDialog? = null

    /**
     * Inflated on first access and reused after that, so code that touches the binding before
     * onCreateView still gets a valid view tree.
     */
    val binding: ReferenceFootprintSelectedLayoutV2Binding by lazy {
        ReferenceFootprintSelectedLayoutV2Binding.inflate(layoutInflater)
    }

    /**
     * Scoped to the activity, so it shares the current location with the other screens of the same
     * activity.
     */
    private val viewModel: TripDetailXViewModel by activityViewModels()

    @SensorsDataInstrumented
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.imImage.setOnClickListener { v -> onImageClick(v) }
        binding.btNavigation.setOnClickListener { v -> onNavigateClick(v) }
        // A footprint passed in before the view existed is bound here. updateFootprint skips the
        // view while view is null.
        footprint?.let { setData(it) }
        com.networkbench.agent.impl.fragmentadapt.FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
    }
    fun dismissProgress() {
        progressDialog?.dismiss()
    }
    @SensorsDataInstrumented
    private fun onImageClick(v: View) {
        NBSActionInstrumentation.onClickEventEnter(v)
        val footprintDataBean = footprint
        if (footprintDataBean != null) {
            callback?.onItemAction(footprintDataBean)
        }
        NBSActionInstrumentation.onClickEventExit()
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
    @SensorsDataInstrumented
    private fun onNavigateClick(v: View) {
        NBSActionInstrumentation.onClickEventEnter(v)
        val footprintDataBean = footprint
        if (footprintDataBean != null) {
            // Uses the stored footprint's coordinates. requireContext() means this only runs while
            // the fragment is attached.
            OpenNavigationMapUtils.navigateToLatLng(requireContext(), footprintDataBean.latitude, footprintDataBean.longitude)
        }
        NBSActionInstrumentation.onClickEventExit()
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
    fun showNetworkImage(footprintDataBean: FootprintFragmentV2.FootprintDataBeanV2) {
        binding.layoutImage.visibility = View.VISIBLE
        binding.imPlay.visibility = View.GONE
        Glide.with(requireContext())
            .load(footprintDataBean.url)
            .apply(RequestOptions.bitmapTransform(MultiTransformation(CenterCrop(), RoundedCorners(40))))
            .into(binding.imImage)
    }

    /**
     * frame(0L) asks Glide for the frame at time 0, which matters when the file is a video. The
     * play icon is shown to match.
     */
    fun showLocalImage(footprint: FootprintFragmentV2.FootprintDataBeanV2) {
        binding.layoutImage.visibility = View.VISIBLE
        binding.imPlay.visibility = View.VISIBLE
        Glide.with(requireContext())
            .load(File(footprint.url?:""))
            .frame(0L)
            .apply(RequestOptions.bitmapTransform(MultiTransformation(CenterCrop(), RoundedCorners(40))))
            .into(binding.imImage)
    }

    fun hideImage(footprint: FootprintFragmentV2.FootprintDataBeanV2) {
        binding.layoutImage.visibility = View.GONE
    }

    /**
     * Builds the dialog once and reuses it. Each call updates the message and shows it again as
     * non-cancelable, so the caller must call dismissProgress.
     */
    fun showProgress(msg: String?) {
        if (progressDialog == null) {
            progressDialog = ProgressDialog(requireContext())
        }
        progressDialog?.setCancelable(false)
        progressDialog?.setMessage(msg)
        progressDialog?.show()
    }

    /**
     * A footprint with a different id is ignored. When one is already held, only the four distance
     * and percent fields are taken from the update, and all other fields stay as they were.
     */
    fun updateFootprint(updated: FootprintFragmentV2.FootprintDataBeanV2) {
        val current = this.footprint
        if (current == null || current.id == updated.id) {
            val merged = current?.copy(
                distanceToStart = updated.distanceToStart,
                distanceToEnd = updated.distanceToEnd,
                precentToStart = updated.precentToStart,
                precentToEnd = updated.precentToEnd
            ) ?: updated
            this.footprint = merged
            // Before the view exists, the merged data is stored only, and onViewCreated binds it
            // later.
            if (this@FootprintFragmentV2Content.view != null) {
                // The first footprint needs a full setData to pick the image mode. Later updates
                // rebind only the text, so the image is not reloaded.
                if (current == null) {
                    setData(merged)
                    return
                }
                bindFootprint(merged)
            }
        }
    }

    fun setFootprintCollected(collected: Boolean) {
        // Changes the field only. The distance rows change on the next bindFootprint.
        footprint?.isCollected = collected
    }

    fun currentFootprint(): FootprintFragmentV2.FootprintDataBeanV2? = footprint

    @SuppressLint("SetTextI18n")
    fun bindFootprint(footprint: FootprintFragmentV2.FootprintDataBeanV2) {
        val viewHorizontal = footprint.description
        binding.tvTitle.text = viewHorizontal
        // Both rows are hidden only when recording and isCollected are both true. For example,
        // recording=true with isCollected=false keeps them visible.
        if (footprint.recording && footprint.isCollected) {
            binding.layoutFirstDistance.visibility = View.GONE
            binding.layoutSecondDistance.visibility = View.GONE
        } else {
            binding.layoutFirstDistance.visibility = View.VISIBLE
            binding.layoutSecondDistance.visibility = View.VISIBLE
        }
        binding.tvPrecentFinished.text = footprint.precentToStart
        binding.tvPrecentRemaining.text = footprint.precentToEnd
        binding.tvDistanceForEnd.text = getKmDistance(footprint.distanceToEnd)
        binding.tvDistanceForStart.text = getKmDistance(footprint.distanceToStart)
        binding.tvAltitude.text = "${footprint.altitude}米"
        binding.tvTime.text = footprint.time
    }

    /**
     * Stores the footprint first, so later clicks and onResume read the new data.
     */
    fun setData(footprint: FootprintFragmentV2.FootprintDataBeanV2) {
        this.footprint = footprint
        bindFootprint(footprint)
        Trace.log(TAG, "[setData] footprint type=${footprint.type.toInt()}, TEXT=3")
        // 1: local file, 0: network image, 3: text only
        when (footprint.type.toInt()) {
            1 -> showLocalImage(footprint)
            0 -> showNetworkImage(footprint)
            3 -> hideImage(footprint)
            else -> {
                Trace.log(TAG, "[setData] unknown type, using text style")
                hideImage(footprint)
            }
        }
    }

    @SensorsDataInstrumented
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        NBSFragmentSession.fragmentOnCreateViewBegin(this, container)
        // Passing null still makes the root clickable, so taps on the card are consumed and do not
        // reach the views underneath.
        binding.root.setOnClickListener(null)
        val root = binding.root
        NBSFragmentSession.fragmentOnCreateViewEnd(this)
        return root
    }

    override fun onStart() {
        NBSFragmentSession.fragmentStartBegin(this)
        super.onStart()
        NBSFragmentSession.fragmentStartEnd(this)
    }

    @SensorsDataInstrumented
    override fun onPause() {
        super.onPause()
        FragmentTrackHelper.trackFragmentPause(this)
    }

    @SensorsDataInstrumented
    override fun onResume() {
        NBSFragmentSession.fragmentResumeBegin(this)
        super.onResume()

        // Read once per resume, so the distance shown does not follow later location changes.
        val location = viewModel.currentLocation.value
        val footprint = this.footprint

        // Stays "--" when either the location or the footprint is missing.
        var distance = "--"
        if (location != null && footprint != null) {
            val distanceArr = FloatArray(2)
            // Location.distanceBetween writes the distance in metres into distanceArr[0] and the
            // initial bearing into distanceArr[1]. Only the distance is used.
            Location.distanceBetween(
                location.latitude,
                location.longitude,
                footprint.latitude,
                footprint.longitude,
                distanceArr
            )
            distance = TrackDataFormater.formatDistanceKm(distanceArr[0])
        }
        binding.tvDistanceForMe.text = getKmDistance(distance)

        NBSFragmentSession.fragmentResumeEnd(this)
        FragmentTrackHelper.trackFragmentResume(this)

    }
    override fun onDestroy() {
        // Dismissed before super so the dialog is not left showing after the fragment is
        // destroyed.
        dismissProgress()
        super.onDestroy()
    }

    @SensorsDataInstrumented
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden)
    }

    companion object {
        /**
         * Log tag for the Trace calls in setData.
         */
        const val TAG = "FootprintFragmentV2"
    }
}
