/*
 * Displays one reference footprint held in a RecordViewModel that is obtained from
 * CustomViewModelStoreOwner.INSTANCE, so other code using that owner shares the same state. Each
 * value emitted by the referenceFootprint LiveData goes to handleFootprint, which stores it as the
 * current footprint, refreshes the texts and buttons, and picks how to show the image. The
 * previous and next buttons only ask the view model to load a neighbouring position, and the
 * result comes back through the same observer. The collect button blocks input with a progress
 * dialog until the view model's callback reports the outcome.
 */
package com.brivelin.sixfootPro.biz.record2.fragment

import android.app.ProgressDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.brivelin.sixfoot.R
import com.brivelin.sixfoot.databinding.ReferenceFootprintSelectedLayoutBinding
import com.brivelin.sixfoot.lib.utils.LogX
import com.brivelin.sixfoot.lib.utils.ToastGlobal
import com.brivelin.sixfootPro.biz.record2.CollectResult
import com.brivelin.sixfootPro.biz.record2.CustomViewModelStoreOwner
import com.brivelin.sixfootPro.biz.record2.FootprintPreviewActivity
import com.brivelin.sixfootPro.biz.record2.RecordViewModel
import com.brivelin.sixfootPro.biz.record2.ReferenceFootprint

import java.io.File

class ReferenceFootprintFragment : Fragment() {
    /**
     * Inflated on first access, which happens in onCreateView, and onCreateView returns this same
     * root on every call.
     */
    val binding by lazy {
        inflateBinding()
    }

    private fun inflateBinding()
        : ReferenceFootprintSelectedLayoutBinding {
        return ReferenceFootprintSelectedLayoutBinding.inflate(layoutInflater)
    }

    /**
     * The store comes from the shared owner rather than from this fragment, so the instance
     * outlives the fragment and is the same one returned to any other caller of that owner with
     * this class.
     */
    private val viewModel : RecordViewModel by lazy {
        createViewModel()
    }

    /**
     * Stays null until the first emission, and while it is null the prev, next, collect and
     * preview clicks do nothing.
     */
    private var footprint: ReferenceFootprint? = null

    private fun createViewModel():RecordViewModel{
        return ViewModelProvider(CustomViewModelStoreOwner.INSTANCE,ViewModelProvider.NewInstanceFactory())
            .get(RecordViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        LogX.d("RecordMainActivity2", "【排查记录黑屏问题】ReferenceFootprintFragment-onViewCreated 初始化开始")
        super.onViewCreated(view, savedInstanceState)
        // 观察 ViewModel 的数据变化
        viewModel.referenceFootprint.observe(viewLifecycleOwner) {
            handleFootprint(it)
        }

        binding.nextButton.setOnClickListener { onNextClick(it) }
        binding.prevButton.setOnClickListener { onPrevClick(it) }
        binding.collectButton.setOnClickListener { onCollectClick(it) }
        binding.previewImage.setOnClickListener { onPreviewClick(it) }
        LogX.d("RecordMainActivity2", "【排查记录黑屏问题】ReferenceFootprintFragment-onViewCreated 初始化结束")

    }

    /**
     * 处理新的 ReferenceFootprint
     */
    private fun handleFootprint(footprint: ReferenceFootprint?) {
        // Stored before the views update so that the click handlers act on the footprint being
        // shown.
        this.footprint = footprint
        updateViews(footprint!!)
        // Type 1 treats url as a local file path, 0 as a remote address, and 3 hides the image
        // area; any other value leaves the image area as it was last shown.
        when(footprint.type.toInt()){
            1 ->{
                showLocalImage(footprint)
            }
            0 ->{
                showRemoteImage(footprint)

            }
            3 ->{
                hideImage(footprint)
            }
        }
    }

    /**
     * 查看上一条打点记录
     */
    fun onPrevClick(view: View) {
        // This does not change footprint directly; for example, position 5 requests position 4 at
        // the same index, and that record arrives through the observer.
        footprint?.let { viewModel.loadReferenceFootprint(it.index, it.position - 1) }
    }

    /**
     * 查看下一条打点记录
     */
    fun onNextClick(view: View) {
        footprint?.let { viewModel.loadReferenceFootprint(it.index, it.position + 1) }

    }

    var progressDialog: ProgressDialog? = null


    /**
     * The dialog is created once and reused, and each call makes it non-cancelable so the user
     * cannot dismiss it while the request runs.
     */
    fun showProgressDialog(title: String?) {
        if (progressDialog == null) {
            progressDialog = ProgressDialog(requireContext())
        }
        progressDialog?.setCancelable(false)
        progressDialog?.setMessage(title)
        progressDialog?.show()
    }

    fun dismissProgressDialog() {
        progressDialog?.dismiss()
    }

    /**
     * 收藏或取消收藏
     */
    fun onCollectClick(view: View) {
        // With nothing loaded it returns before the dialog appears, so no dismissal is needed.
        val footprint = this.footprint ?: return
        showProgressDialog("操作中")
        // The dialog is dismissed only in onCollectResult, whatever the result.
        viewModel.collectFootprint(footprint, ::onCollectResult)
    }

    private fun onCollectResult(result: CollectResult) {
        ToastGlobal.showToast(result.str)
        if (result is CollectResult.Success) {
            // On success the stored copy flips isCollected, for example false to true, and the
            // refresh switches the icon; on failure only the toast is shown.
            this.footprint = footprint?.copy(isCollected = !footprint!!.isCollected)
            updateViews(footprint!!)
        }
        dismissProgressDialog()
    }


    /**
     * 查看参考任务的打点预览
     */
    private fun onPreviewClick(view: View) {
        footprint?.let {
            // Position is passed before index, the reverse of the order used by
            // loadReferenceFootprint.
            FootprintPreviewActivity.start(requireContext(), it.position, it.index)
        }
    }

    /**
     * 更新各组件信息
     */
    fun updateViews(footprint: ReferenceFootprint) {
        binding.title.setText(footprint.description)
        binding.completedText.setText("完成：${footprint.precentToStart}")
        binding.remainingText.setText("剩余：${footprint.precentToEnd}")
        binding.distanceToEndText.setText("距离终点：${footprint.distanceToEnd}公里")
        binding.distanceToStartText.setText("距离起点：${footprint.distanceToStart}公里")
        binding.collectImage.setImageResource(when (footprint.isCollected) {
            true -> R.drawable.reference_footprint_collected
            false -> R.drawable.reference_footprint_collect
        })
        binding.timeText.text = footprint.time
        // The first and last records disable and recolour their buttons, so prev and next cannot
        // request a position outside the sequence.
        if (footprint.isFirst) {
            binding.prevImage.setImageResource(R.drawable.reference_footprint_pre_disable)
            binding.prevText.setTextColor(this.resources.getColor(com.velneria.ads.R.color.Y0))
            binding.prevButton.isEnabled = false
        } else {
            binding.prevImage.setImageResource(R.drawable.reference_footprint_pre)
            binding.prevText.setTextColor(this.resources.getColor(com.apm.applog.R.color.E))
            binding.prevButton.isEnabled = true
        }
        if (footprint.isLast) {
            binding.nextImage.setImageResource(R.drawable.reference_footprint_next_disable)
            binding.nextText.setTextColor(this.resources.getColor(com.velneria.ads.R.color.Y0))
            binding.nextButton.isEnabled = false
        } else {
            binding.nextImage.setImageResource(R.drawable.reference_footprint_next)
            binding.nextText.setTextColor(this.resources.getColor(com.apm.applog.R.color.E))
            binding.nextButton.isEnabled = true
        }
    }

    /**
     * Hides the local indicator, then loads the url with a centre crop followed by corners rounded
     * to a radius of 40 pixels.
     */
    fun showRemoteImage(footprint: ReferenceFootprint) {
        binding.imageContainer.visibility = View.VISIBLE
        binding.localIndicator.visibility = View.GONE
        Glide.with(requireContext())
            .load(footprint.url)
            .apply(
                RequestOptions.bitmapTransform(
                    MultiTransformation(
                        CenterCrop(),
                        RoundedCorners(40)
                    )
                )
            )
            .into(binding.previewImage)
    }

    fun hideImage(footprint: ReferenceFootprint) {
        binding.imageContainer.visibility = View.GONE
    }

    /**
     * Reads url as a file path and shows the local indicator, and frame(0L) makes Glide take the
     * frame at time zero when the file is a video.
     */
    fun showLocalImage(footprint: ReferenceFootprint) {
        binding.imageContainer.visibility = View.VISIBLE
        binding.localIndicator.visibility = View.VISIBLE
        Glide.with(requireContext())
            .load(File(footprint.url))
            .frame(0L)
            .apply(
                RequestOptions.bitmapTransform(
                    MultiTransformation(
                        CenterCrop(),
                        RoundedCorners(40)
                    )
                )
            )
            .into(binding.previewImage);
    }

}
