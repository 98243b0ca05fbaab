/*
 * Shows one footprint's details in a reusable panel and passes the panel's button taps to a host
 * callback. A host gives a FootprintDataBean to setData, which stores it. setData fills in the
 * text, the collect icon and the prev/next state through renderFootprint. It then picks
 * renderPhoto, loadLocalPhoto or hidePhoto from the bean's type. Every click listener hands the
 * stored bean to FootprintClickCallBack, so taps do nothing until setData has run or when no
 * callback was given, and showProgress and dismissProgress share one blocking dialog.
 */
package com.brivelin.v3.detail.fragment

import android.annotation.SuppressLint
import android.app.ProgressDialog
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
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
import com.brivelin.sixfoot.R
import com.brivelin.sixfoot.databinding.ReferenceFootprintSelectedLayoutBinding
import com.brivelin.sixfootPro.biz.record2.FootprintDataBean
import com.brivelin.sixfootPro.utils.ext.getKmDistance
import com.brivelin.v3.detail.viewmodel.TripDetailXViewModel
import java.io.File

@NBSInstrumented
class FootprintFragment(
    private val callback: FootprintClickCallBack?
) : Fragment() {
    companion object {
        const val TAG = "FootprintFragment"
    }
    /**
     * Created on the first showProgress call and reused by later calls, so only one dialog
     * instance exists per fragment.
     */
    private var progressDialog: ProgressDialog? = null
    private val viewModel: TripDetailXViewModel by activityViewModels()
    /**
     * Inflated once, on first access, and kept for the fragment's lifetime, so every render method
     * writes into the same view tree that onCreateView returns.
     */
    private val binding: ReferenceFootprintSelectedLayoutBinding by lazy {
        ReferenceFootprintSelectedLayoutBinding.inflate(layoutInflater)
    }
    /**
     * The footprint from the latest setData call; every click listener reads it, and it stays null
     * until setData runs.
     */
    private var footprint:FootprintDataBean? = null

    constructor() : this(null)

    override fun onStart() {
        NBSFragmentSession.fragmentStartBegin(this)
        super.onStart()
        NBSFragmentSession.fragmentStartEnd(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        NBSFragmentSession.fragmentOnCreateViewBegin(this, container)
        // Clears any click listener on the root view.
        binding.root.setOnClickListener(null)
        val r = binding.root
        NBSFragmentSession.fragmentOnCreateViewEnd(this)
        return r
    }

    @SensorsDataInstrumented
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each helper builds a new listener, which reads the footprint field when tapped rather
        // than when it is attached.
        binding.btnNext.setOnClickListener(onNextClick())
        binding.btnPrev.setOnClickListener(onPrevClick())
        binding.btnEdit.setOnClickListener(onEditClick())
        binding.ivPhoto.setOnClickListener(onPhotoClick())
        binding.btnShare.setOnClickListener(onShareClick())
        com.networkbench.agent.impl.fragmentadapt.FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
    }

    @SensorsDataInstrumented
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden)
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
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser)
    }

    /**
     * Must run after the fragment is attached, because the photo loaders call requireContext.
     */
    fun setData(footprint: FootprintDataBean) {
        Log.d(TAG, "[setData]: $footprint")
        this.footprint = footprint
        renderFootprint(footprint)
        // Type 1 loads a file path, 0 loads urlText as given, and 3 hides the photo area; any
        // other value leaves the photo area as the last call left it.
        when(footprint.type.toInt()) {
            1 -> loadLocalPhoto(footprint)
            0 -> renderPhoto(footprint)
            3 -> hidePhoto(footprint)
        }
    }

    @SuppressLint("SetTextI18n")
    fun renderFootprint(f: FootprintDataBean) {
        binding.tvDescription.text = f.descriptionText
        // Both start visible on every render and are hidden only when the footprint is in
        // recording state and already collected.
        binding.infoLayout.visibility = View.VISIBLE
        binding.infoDivider.visibility = View.VISIBLE
        if (f.isRecordingState) {
            if (f.isCollectedFlag) {
                binding.infoLayout.visibility = View.GONE
                binding.infoDivider.visibility = View.GONE
            }
        } else {
            binding.btnEdit.visibility = View.VISIBLE
            binding.editDivider.visibility = View.VISIBLE
        }
        binding.tvPercentToStart.text = f.precentToStartText
        binding.tvPercentToEnd.text = f.precentToEndText
        binding.tvDistanceToEnd.text = getKmDistance(f.distanceToEndText)
        binding.tvDistanceToStart.text = getKmDistance(f.distanceToStartText)
        binding.tvDistanceToMe.text = getKmDistance(f.distanceToMeText)
        // Elevation is shown as given, with a fixed unit suffix added.
        binding.tvElevation.text = "${f.elevation}米"

        binding.ivCollect.setImageResource(
            if (f.isCollectedFlag) R.drawable.reference_footprint_collected
            else R.drawable.reference_footprint_collect
        )
        binding.tvTime.text = f.timeText

        // 判断是否是第一个足迹.. 禁用前一个按钮
        if (f.isFirstFlag) {
            // Both branches set the icon, colour and enabled state, because the same views are
            // reused for the next footprint and must not keep the previous one's state.
            binding.ivPrev.setImageResource(R.drawable.reference_footprint_pre_disable)
            binding.tvPrev.setTextColor(resources.getColor(com.velneria.ads.R.color.Y0))
            binding.btnPrev.isEnabled = false
        } else {
            binding.ivPrev.setImageResource(R.drawable.reference_footprint_pre)
            binding.tvPrev.setTextColor(resources.getColor(com.apm.applog.R.color.E))
            binding.btnPrev.isEnabled = true
        }

        // 判断是否是最后一个足迹...禁用下一个按钮
        if (f.isLastFlag) {
            binding.ivNext.setImageResource(R.drawable.reference_footprint_next_disable)
            binding.tvNext.setTextColor(resources.getColor(com.velneria.ads.R.color.Y0))
            binding.btnNext.isEnabled = false
        }else {
            binding.ivNext.setImageResource(R.drawable.reference_footprint_next)
            binding.tvNext.setTextColor(resources.getColor(com.apm.applog.R.color.E))
            binding.btnNext.isEnabled = true
        }
    }

    fun renderPhoto(f: FootprintDataBean) {
        binding.photoLayout.visibility = View.VISIBLE
        binding.localPhotoFlag.visibility = View.GONE
        // CenterCrop runs before RoundedCorners(40), so the corners are cut on the cropped image
        // and not on the source bitmap.
        Glide.with(requireContext())
            .load(f.urlText)
            .apply(
                RequestOptions
                    .bitmapTransform(
                        MultiTransformation(
                            CenterCrop(),
                            RoundedCorners(40)
                        )
                    )
            ).into(binding.ivPhoto)
    }

    fun hidePhoto(f: FootprintDataBean) {
        binding.photoLayout.visibility = View.GONE
    }

    /**
     * Shows the local-photo marker, which renderPhoto hides, so switching between footprints keeps
     * the marker correct.
     */
    fun loadLocalPhoto(f :FootprintDataBean) {
        binding.photoLayout.visibility = View.VISIBLE
        binding.localPhotoFlag.visibility = View.VISIBLE
        Glide
            .with(requireContext())
            .load(File(f.urlText ?: ""))
            .frame(0L)
            .apply(
                RequestOptions
                    .bitmapTransform(
                        MultiTransformation(
                            CenterCrop(),
                            RoundedCorners(40)
                        )
                    )
            ).into(binding.ivPhoto)
    }

    /**
     * All five listeners follow the same order: enter the instrumentation hook, call back with the
     * stored footprint, exit the hook, then record the click for tracking.
     */
    private fun onEditClick() = View.OnClickListener { view ->
        NBSActionInstrumentation.onClickEventEnter(view)
        footprint?.let { callback?.onEditClick(it) }
        NBSActionInstrumentation.onClickEventExit()
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    private fun onNextClick() = View.OnClickListener { view ->
        NBSActionInstrumentation.onClickEventEnter(view)
        footprint?.let { callback?.onNextClick(it) }
        NBSActionInstrumentation.onClickEventExit()
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    private fun onPrevClick() = View.OnClickListener { view ->
        NBSActionInstrumentation.onClickEventEnter(view)
        footprint?.let { callback?.onPrevClick(it) }
        NBSActionInstrumentation.onClickEventExit()
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    private fun onShareClick() = View.OnClickListener { view ->
        NBSActionInstrumentation.onClickEventEnter(view)
        footprint?.let { callback?.onShareClick(it) }
        NBSActionInstrumentation.onClickEventExit()
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    private fun onPhotoClick() = View.OnClickListener { view ->
        NBSActionInstrumentation.onClickEventEnter(view)
        footprint?.let { callback?.onPhotoClick(it) }
        NBSActionInstrumentation.onClickEventExit()
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    /**
     * Not cancelable by back press or outside touch, so the dialog stays until dismissProgress is
     * called; each call replaces the message before showing.
     */
    fun showProgress(msg :String?) {
        if (progressDialog == null) {
            progressDialog = ProgressDialog(requireContext())
        }
        progressDialog?.setCancelable(false)
        progressDialog?.setMessage(msg)
        progressDialog?.show()
    }

    /**
     * Does nothing if showProgress was never called.
     */
    fun dismissProgress() {
        progressDialog?.dismiss()
    }

    /**
     * Changes only the icon; the bean's isCollectedFlag is not updated, so a later renderFootprint
     * redraws the icon from the bean.
     */
    fun setCollected(isCollected :Boolean) {
        binding.ivCollect.setImageResource(
            if (isCollected) R.drawable.reference_footprint_collected
            else R.drawable.reference_footprint_collect
        )
    }


    /**
     * Each method receives the footprint that was current when the matching view was tapped.
     */
    interface FootprintClickCallBack {
        fun onNextClick(f :FootprintDataBean)

        fun onPrevClick(f :FootprintDataBean)

        fun onEditClick(f :FootprintDataBean)

        fun onShareClick(f :FootprintDataBean)

        fun onPhotoClick(f: FootprintDataBean)
    }
}
