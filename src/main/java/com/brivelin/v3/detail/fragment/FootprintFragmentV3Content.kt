/*
 * Shows one footprint in a detail card: title, progress, distances to start, end and the user,
 * altitude, time, and an image or video-frame preview picked by the footprint's type. The
 * footprint comes from the constructor or bindFootprint, and onViewCreated binds it once the view
 * exists. onFootprintUpdated later merges fresh distance and progress values into it. Image taps
 * go to the constructor callback or else the parent fragment, and the distance to the user is
 * recomputed on each onResume from the activity-scoped view model.
 */
package com.brivelin.v3.detail.fragment

import android.annotation.SuppressLint
import android.location.Location
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.compose.runtime.internal.StabilityInferred
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels

import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.brivelin.sixfoot.databinding.ReferenceFootprintSelectedLayoutV2Binding
import com.brivelin.sixfoot.utils.OpenNavigationMapUtils
import com.brivelin.sixfootPro.utils.TrackDataFormater
import com.brivelin.sixfootPro.utils.ext.getKmDistance
import com.brivelin.v3.detail.viewmodel.FootprintSheetViewModel

@NBSInstrumented
@StabilityInferred(parameters = 0)
class FootprintFragmentV3Content(
    private val clickCallback: FootprintContentClickCallBackV3? = null,
    private var footprint: FootprintFragmentV2.FootprintDataBeanV2? = null
) : Fragment() {

    companion object {
        const val TAG = "FootprintFragmentV3"
    }

    private val binding by lazy { ReferenceFootprintSelectedLayoutV2Binding.inflate(layoutInflater) }
    private val viewModel: FootprintSheetViewModel by activityViewModels()

    interface FootprintContentClickCallBackV3 {
        fun onFootprintClick(footprintBean: FootprintFragmentV2.FootprintDataBeanV2)
        fun onFootprintAction(footprintBean: FootprintFragmentV2.FootprintDataBeanV2)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Passing null still marks the root clickable on Android, so taps on empty parts of the
        // card are consumed here instead of reaching views underneath.
        binding.root.setOnClickListener(null)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both listeners read the footprint field at tap time, so later updates apply without
        // re-registering; with no footprint a tap does nothing.
        binding.imImage.setOnClickListener {
            footprint?.let { fp ->
                resolveClickCallback()?.onFootprintClick(fp)
            }
        }
        binding.btNavigation.setOnClickListener {
            footprint?.let { fp ->
                OpenNavigationMapUtils.navigateToLatLng(requireContext(), fp.latitude, fp.longitude)
            }
        }
        // Covers a footprint given to the constructor or stored by onFootprintUpdated while the
        // view was still null.
        footprint?.let { bindFootprint(it) }
    }

    // Falls back to the parent fragment when no callback was passed in
    fun resolveClickCallback(): FootprintContentClickCallBackV3? =
        clickCallback ?: parentFragment as? FootprintContentClickCallBackV3

    fun getFootprint(): FootprintFragmentV2.FootprintDataBeanV2? = footprint

    fun bindFootprint(footprint: FootprintFragmentV2.FootprintDataBeanV2) {
        this.footprint = footprint
        bindDetails(footprint)

        // Type 0 shows a still image, 1 a video frame with the play icon, and 3 hides the preview;
        // any other value leaves the preview views as they were.
        when (footprint.type.toInt()) {
            0 -> showImage(footprint)
            1 -> showVideoPreview(footprint)
            3 -> hidePreview(footprint)
        }
    }

    fun setSelectedState(selected: Boolean) {
        // Only the stored flag changes; nothing is redrawn until the next bindDetails, where a
        // recording, collected footprint hides both distance rows.
        footprint?.isCollected = selected
    }

    fun onFootprintUpdated(updated: FootprintFragmentV2.FootprintDataBeanV2) {
        val current = footprint
        // An update with a different idCopy is ignored. Example: current id 5 and update id 5 keep
        // the current title, image and time but take the update's four distance and progress
        // strings.
        if (current == null || current.idCopy == updated.idCopy) {
            // An existing footprint only takes over the distance and progress values
            val merged = current?.copy(
                distanceToStartText = updated.distanceToStartText,
                distanceToEndText = updated.distanceToEndText,
                precentToStart = updated.precentToStart,
                precentToEnd = updated.precentToEnd
            ) ?: updated
            footprint = merged
            // The first footprint gets a full bind including the preview, while a merge only
            // refreshes text, so the image is not reloaded.
            if (view != null) {
                if (current == null) {
                    bindFootprint(merged)
                } else {
                    bindDetails(merged)
                }
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun bindDetails(footprint: FootprintFragmentV2.FootprintDataBeanV2) {
        binding.tvTitle.text = footprint.descriptionText
        val isRecording = footprint.recording && footprint.isCollected
        // Both distance rows are hidden together while recording a collected footprint
        binding.layoutFirstDistance.visibility = if (isRecording) View.GONE else View.VISIBLE
        binding.layoutSecondDistance.visibility = if (isRecording) View.GONE else View.VISIBLE
        binding.tvPrecentFinished.text = footprint.precentToStart
        binding.tvPrecentRemaining.text = footprint.precentToEnd
        binding.tvDistanceForEnd.text = getKmDistance(footprint.distanceToEndText)
        binding.tvDistanceForStart.text = getKmDistance(footprint.distanceToStartText)
        binding.tvAltitude.text = "${footprint.altitudeValue}米"
        binding.tvTime.text = footprint.time
    }

    override fun onResume() {
        super.onResume()
        // Read once per resume, so this distance does not follow location changes while the
        // fragment stays resumed.
        val lastLocation = viewModel.lastLocation.value
        val distanceStr = if (lastLocation != null && footprint != null) {
            val results = FloatArray(2)
            // Writes the distance in meters to results[0]; without a location or footprint the
            // placeholder "--" is shown instead.
            Location.distanceBetween(
                lastLocation.latitude,
                lastLocation.longitude,
                footprint!!.latitude,
                footprint!!.longitude,
                results
            )
            TrackDataFormater.formatDistanceKm(results[0])
        } else {
            "--"
        }
        binding.tvDistanceForMe.text = getKmDistance(distanceStr)
    }

    private fun showImage(footprint: FootprintFragmentV2.FootprintDataBeanV2) {
        binding.layoutImage.visibility = View.VISIBLE
        binding.imPlay.visibility = View.GONE
        // Center-crops, then rounds corners with a 40-pixel radius.
        Glide.with(requireContext())
            .load(footprint.url)
            .apply(
                RequestOptions.bitmapTransform(
                    MultiTransformation(CenterCrop(), RoundedCorners(40))
                )
            )
            .into(binding.imImage)
    }

    private fun showVideoPreview(footprint: FootprintFragmentV2.FootprintDataBeanV2) {
        binding.layoutImage.visibility = View.VISIBLE
        binding.imPlay.visibility = View.VISIBLE
        val target = resolvePreviewTarget(footprint.url)
        // frame(0L) asks Glide for the frame at time zero of the resolved video target.
        Glide.with(requireContext())
            .load(target)
            .frame(0L)
            .apply(
                RequestOptions.bitmapTransform(
                    MultiTransformation(CenterCrop(), RoundedCorners(40))
                )
            )
            .into(binding.imImage)
    }

    private fun hidePreview(footprint: FootprintFragmentV2.FootprintDataBeanV2) {
        binding.layoutImage.visibility = View.GONE
    }
}
