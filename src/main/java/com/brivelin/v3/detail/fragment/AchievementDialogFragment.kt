/*
 * Shows a full-screen achievement card for the current trip and turns that card into an image for
 * sharing or saving to the gallery. onCreateView reads the track, local or cloud, from the
 * activity-scoped view model. It caches the track's points and builds the card data, then binds an
 * optional pop card whose image URL comes from settings and draws a route thumbnail for it. The
 * share, more and save taps all go through generateShareImage, which draws the card view into a
 * bitmap on the next frame and writes it as a PNG in the cache directory. It hands the file to a
 * callback that dismisses the shared progress dialog; the save path is also guarded by the saving
 * flag, which its callback clears.
 */
package com.brivelin.v3.detail.fragment

import android.annotation.SuppressLint
import android.app.ProgressDialog
import android.content.ContentValues
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.cardview.widget.CardView
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import com.amap.api.maps.model.LatLng
import com.ads.base.utils.Trace
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.brivelin.sixfoot.R
import com.brivelin.sixfoot.databinding.DialogAchievement3dBinding
import com.brivelin.sixfoot.lib.glide.GlideUtils
import com.brivelin.sixfoot.lib.manager.SettingsManager
import com.brivelin.sixfoot.lib.showutil.SixFootViewUtils
import com.brivelin.sixfoot.lib.utils.ShareUtils
import com.brivelin.sixfootPro.biz.video.utils.ToastUtils
import com.brivelin.sixfootPro.utils.TrackDataFormater
import com.brivelin.sixfootPro.utils.ext.getLatLng
import com.brivelin.v3.detail.TripDetailActivityV3
import com.brivelin.v3.detail.viewmodel.TripDetailXViewModel
import com.umeng.socialize.bean.SHARE_MEDIA
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.min
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.velrolor.osm.util.GeoPoint

@NBSInstrumented
class AchievementDialogFragment : DialogFragment() {

    /**
     * Assigned in onCreateView, and every other method reads it, so none of them may run before
     * the view is created.
     */
    private lateinit var binding: DialogAchievement3dBinding

    /**
     * Created on the first showProgress call and reused afterwards; each share or save callback
     * dismisses it.
     */
    private var progressDialog: ProgressDialog? = null

    /**
     * Scoped to the host activity, so this is the same view model instance the activity uses, and
     * its track data is read from here.
     */
    private val tripViewModel: TripDetailXViewModel by activityViewModels()
    /**
     * Snapshot of the route, filled once in onCreateView by loadTrackPoints, so later changes in
     * the view model are not picked up. bindTrackThumbnail reads it on a background thread.
     */
    private var trackPoints: List<LatLng> = mutableListOf()

    /**
     * Set by saveToAlbum and cleared at the end of saveImageToAlbum, so repeated save taps are
     * ignored while an image is being generated.
     */
    private var saving = false

    companion object {
        /**
         * Log tag used when drawing the thumbnail fails.
         */
        const val TAG = "AchievementDialogFragment"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must be called in onCreate, before the dialog is created, for the style and theme to
        // take effect.
        setStyle(
            STYLE_NO_TITLE, // remove title bar
            android.R.style.Theme_Material_Light_Dialog
        ) // apply material, light background
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The instrumentation begin and end calls wrap the whole body; the end call has to stay
        // just before the return.
        NBSFragmentSession.fragmentOnCreateViewBegin(
            this,
            container
        )
        // 👇 使用 DataBinding inflate
        binding = DataBindingUtil.inflate<DialogAchievement3dBinding>(
            inflater,
            R.layout.dialog_achievement_3d,
            container,
            false
        )

        // 👇 加载广告配置
        val shareDetail = SettingsManager.share_detail
        val ads = shareDetail?.ads ?: emptyList()

        // 👇 加载并缓存轨迹点（供炫酷弹窗缩略图使用）
        loadTrackPoints()

        // 👇 设置轨迹成就数据到 binding
        val isLocalTrack = tripViewModel.isLocalTrack()
        // The card data is built before bindDetailPopCard runs, because that method copies its
        // texts from binding.trackAchievement. Values are read once from the LiveData, so a null
        // track gives 0.00 km, 00:00:00, 0m and an empty track id label.
        binding.trackAchievement = if (isLocalTrack) {
            // 本地轨迹
            val track = tripViewModel.localTrack().value
            // A web track id of 0 or less produces an empty label, so the card then shows no id.
            val webTrackId = track?.webTrackId ?: 0L
            val distance = track?.distance ?: 0f
            // Distance is divided by 1000 to get kilometres: for example 12340 becomes 12.34 and
            // the text 12.34 km, which createAchievement later splits on the space.
            val distanceValue = String.format(Locale.getDefault(), "%.2f km", distance / 1000)
            // A null result from the formatter falls back to a zero duration text, just as a
            // missing track does.
            val duration =
                TrackDataFormater.formatDuration(track?.duration ?: 0L) ?: "00:00:00"
            val elevation =
                TrackDataFormater.formatElevation(track?.accumulateUphill ?: 0f) ?: "0m"
            createAchievement(
                distanceValue,
                duration,
                elevation,
                if (webTrackId > 0L) "轨迹号: $webTrackId" else ""
            )
        } else {
            // 云端轨迹
            val trackDetail = tripViewModel.trackDetail().value
            // Cloud tracks take the id from the server detail instead of webTrackId, but the label
            // rule is the same.
            val trackId = trackDetail?.id ?: 0L
            val distanceValue =
                String.format(Locale.getDefault(), "%.2f km", (trackDetail?.distance ?: 0f) / 1000)
            val duration =
                TrackDataFormater.formatDuration(trackDetail?.duration ?: 0L) ?: "00:00:00"
            val elevationValue =
                TrackDataFormater.formatElevation(trackDetail?.accum_uphill ?: 0.0)
                    ?: "0m"
            createAchievement(
                distanceValue,
                duration,
                elevationValue,
                if (trackId > 0L) "轨迹号: $trackId" else ""
            )
        }

        // 绑定炫酷弹窗数据
        bindDetailPopCard()

        // 设置点击事件
        setupClickListeners()

        // 通过 DataBinding 返回 root（Fragment 框架会自动调用 onViewCreated）
        val root = binding.root
        NBSFragmentSession.fragmentOnCreateViewEnd(this)
        return root
    }

    /**
     * Each lifecycle override annotated this way runs the default handling first and then only
     * forwards the event to the analytics helper.
     */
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

    override fun onStart() {
        NBSFragmentSession.fragmentStartBegin(this)
        super.onStart()
        // 弹窗铺满屏幕，背景透明
        val widthPixels = resources.displayMetrics.widthPixels
        val heightPixels = resources.displayMetrics.heightPixels
        dialog?.window?.let {
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            it.setLayout(widthPixels, heightPixels)
        }
        NBSFragmentSession.fragmentStartEnd(this)
    }

    @SensorsDataInstrumented
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
    }

    @SensorsDataInstrumented
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser)
    }

    // 绑定数据并加载图片
    @SuppressLint("SetTextI18n")
    private fun bindDetailPopCard() {
        // With no configured URL, the whole pop container is hidden and the method returns before
        // binding texts or drawing the thumbnail. generateShareImage also refuses to produce an
        // image in that case.
        val popUrl = SettingsManager.detail_pop_url
        if (popUrl.isNullOrBlank()) {
            binding.detailPopContainer.visibility = View.GONE
            return
        }

        binding.detailPopContainer.visibility = View.VISIBLE

        // 获取原始图片尺寸以计算正确比例
        val targetWidth = resources.displayMetrics.widthPixels - SixFootViewUtils.dip2px(requireContext(), 24f) * 2
        // The image is first fetched as a bitmap only to read its aspect ratio. The width is the
        // screen width minus 24 dp on each side: a 1080 px screen at 3x density gives 1080 - 144 =
        // 936 px, and a 750 x 1000 image gives a ratio of 1.333 and a height of 1248 px.
        Glide.with(requireContext())
            .asBitmap()
            .load(popUrl)
            .into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    // 根据原始图片比例计算显示尺寸
                    val ratio = resource.height.toFloat() / resource.width.toFloat()
                    val targetHeight = (targetWidth * ratio).toInt()
                    
                    // 设置 ImageView 尺寸
                    val params = binding.ivDetailPopBg.layoutParams
                    params.width = targetWidth
                    params.height = targetHeight
                    // The ImageView is resized before the second load, so the image is shown at
                    // the computed height for the full card width.
                    binding.ivDetailPopBg.layoutParams = params
                    
                    // 加载图片
                    GlideUtils.loadImage(popUrl, binding.ivDetailPopBg)
                }

                // No reference is kept here, because the bitmap is used only inside
                // onResourceReady.
                override fun onLoadCleared(placeholder: Drawable?) {
                    // Nothing to clean up
                }
            })

        // 绑定数据（和 trackAchievement 是同一份，直接赋值）
        binding.trackAchievement?.let {
            // Uses the split value and unit fields from createAchievement, and the units are
            // upper-cased, so an altitude of 123m shows as 123 M.
            binding.primaryText.text = it.distanceValue
            binding.secondaryText.text = it.distanceUnit.uppercase(Locale.getDefault())
            binding.tvPopAltitude.text =
                "${it.altitudeValue} ${it.altitudeUnit.uppercase(Locale.getDefault())}"
            binding.tvPopDuration.text = it.time
        }

        // 异步加载轨迹缩略图，不阻塞主线程
        bindTrackThumbnail()
    }

    // ==================== UI 辅助 ====================

    /** The card's data: "12.35 km" and "123m" are split into value and unit for the big numbers. */
    private fun createAchievement(distance: String, time: String, altitude: String, trackId: String) = TrackAchievement(
        distance = distance,
        time = time,
        altitude = altitude,
        trackId = trackId,
        distanceValue = distance.substringBefore(' '),
        distanceUnit = distance.substringAfter(' ', "km"),
        timeValue = time,
        altitudeValue = altitude.trimEnd { it.isLetter() },
        altitudeUnit = altitude.takeLastWhile { it.isLetter() }.ifEmpty { "m" },
    )

    /**
     * The default message comes from a string resource. The dialog cannot be cancelled, so it
     * stays until a share or save callback dismisses it.
     */
    private fun showProgress(message: String = getString(R.string.tv_loading)) {
        if (progressDialog == null) {
            progressDialog = ProgressDialog(requireContext()).apply { setCancelable(false) }
        }
        progressDialog?.setMessage(message)
        progressDialog?.show()
    }

    private fun dismissProgressDialog() {
        // Checking isShowing makes a call with no dialog, or with one already dismissed, do
        // nothing.
        if (progressDialog?.isShowing == true) {
            progressDialog?.dismiss()
        }
    }

    // ==================== 点击事件处理 ====================

    private fun setupClickListeners() {
        // Both the card and the root get listeners: a tap on the root dismisses, while the card's
        // own listener consumes taps so they never reach the root.
        binding.apply {
            mCardView.setOnClickListener(::onNoOpClick)
            btnClose.setOnClickListener(::onCloseClick)
            root.setOnClickListener(::onOverlayClick)
            tvShareToWeChat.setOnClickListener(::onWeixinShareClick)
            play3D.setOnClickListener(::onDetailClick)
            saveToAlbum.setOnClickListener(::onSaveClick)
            llMoreView.setOnClickListener(::onMoreClick)
        }
    }

    // 卡片自身拦截点击，不穿透到 overlay
    @SensorsDataInstrumented
    fun onNoOpClick(view: View) {
        // This method only makes instrumentation calls; registering any listener on the card is
        // what stops the tap there.
        NBSActionInstrumentation.onClickEventEnter(view)
        NBSActionInstrumentation.onClickEventExit()
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    @SensorsDataInstrumented
    fun onCloseClick(view: View) {
        NBSActionInstrumentation.onClickEventEnter(view)
        dismiss()
        NBSActionInstrumentation.onClickEventExit()
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    @SensorsDataInstrumented
    fun onOverlayClick(view: View) {
        NBSActionInstrumentation.onClickEventEnter(view)
        dismiss()
        NBSActionInstrumentation.onClickEventExit()
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    /**
     * 异步加载并绘制轨迹缩略图到炫酷弹窗中
     */
    private fun bindTrackThumbnail() {
        // With no points, the thumbnail is hidden and no coroutine is started.
        if (trackPoints.isEmpty()) {
            binding.ivPopTrackThumbnail.visibility = View.GONE
            return
        }

        // Both sizes are in pixels, and the bitmap is square.
        val thumbnailSize = SixFootViewUtils.dip2px(requireContext(), 74f)
        val strokeWidth = SixFootViewUtils.dip2px(requireContext(), 2f).toFloat()

        // Runs on the fragment's lifecycle scope, so it is cancelled with the fragment. The
        // drawing runs on Dispatchers.Default, and the result is applied back on the main thread.
        lifecycleScope.launch {
            // 在后台线程计算 Path 并绘制 Bitmap，避免阻塞主线程
            val bitmap = withContext<Bitmap?>(Dispatchers.Default) {
                try {
                    // One pass finds the bounding box of all the points.
                    var minLat = Double.MAX_VALUE
                    var maxLat = -Double.MAX_VALUE
                    var minLng = Double.MAX_VALUE
                    var maxLng = -Double.MAX_VALUE

                    for (point in trackPoints) {
                        val lat = point.latitude
                        val lng = point.longitude
                        if (lat < minLat) minLat = lat
                        if (lat > maxLat) maxLat = lat
                        if (lng < minLng) minLng = lng
                        if (lng > maxLng) maxLng = lng
                    }

                    val latRange = maxLat - minLat
                    val lngRange = maxLng - minLng

                    // If all points are equal, including the case of a single point, there is
                    // nothing to scale, so no thumbnail is drawn.
                    if (latRange <= 0 && lngRange <= 0) return@withContext null

                    // A padding of three stroke widths keeps the round caps and end dots inside
                    // the bitmap. For example, with a 148 px bitmap and a 4 px stroke, padding is
                    // 12 and availableSize is 124.
                    val padding = strokeWidth * 3
                    val availableSize = thumbnailSize - padding * 2

                    // 计算缩放比例，保持长宽比
                    val scale = when {
                        // The smaller of the two scales fits the longer side, so both axes share
                        // one scale and keep the track's shape. Continuing the example, lngRange
                        // 0.01 and latRange 0.02 give min(12400, 6200) = 6200; if one range is 0,
                        // only the other is used.
                        latRange > 0 && lngRange > 0 -> min(
                            availableSize / lngRange,
                            availableSize / latRange
                        )

                        lngRange > 0 -> availableSize / lngRange
                        else -> availableSize / latRange
                    }.toFloat()

                    // 计算偏移量使轨迹居中
                    val offsetX = padding + (availableSize - (lngRange * scale).toFloat()) / 2f
                    // Centres the shorter axis. In the example, offsetX = 12 + (124 - 62) / 2 = 43
                    // and offsetY = 12 + (124 - 124) / 2 = 12.
                    val offsetY = padding + (availableSize - (latRange * scale).toFloat()) / 2f

                    val path = Path()
                    var isFirst = true

                    for (point in trackPoints) {
                        val x = offsetX + ((point.longitude - minLng) * scale).toFloat()
                        // Latitude is measured down from maxLat because canvas y grows downward,
                        // which keeps north at the top.
                        val y = offsetY + ((maxLat - point.latitude) * scale).toFloat()

                        if (isFirst) {
                            path.moveTo(x, y)
                            isFirst = false
                        } else {
                            path.lineTo(x, y)
                        }
                    }

                    val thumbnail = Bitmap.createBitmap(thumbnailSize, thumbnailSize, Bitmap.Config.ARGB_8888)
                    val canvas = Canvas(thumbnail)

                    // 绘制轨迹画笔
                    val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                        // The route is drawn as an anti-aliased stroke in a fixed colour, with
                        // round caps and joins.
                        color = Color.parseColor("#5e0400")
                        style = Paint.Style.STROKE
                        this.strokeWidth = strokeWidth
                        strokeCap = Paint.Cap.ROUND
                        strokeJoin = Paint.Join.ROUND
                    }

                    canvas.drawPath(path, paint)

                    // 绘制特征点：起点和终点
                    val dotRadius = strokeWidth * 1.5f
                    // The same paint is switched to fill for the start and end dots, each with a
                    // radius of 1.5 stroke widths.
                    paint.style = Paint.Style.FILL

                    if (trackPoints.isNotEmpty()) {
                        // 起点
                        val startPoint = trackPoints.first()
                        val startX = offsetX + ((startPoint.longitude - minLng) * scale).toFloat()
                        val startY = offsetY + ((maxLat - startPoint.latitude) * scale).toFloat()
                        canvas.drawCircle(startX, startY, dotRadius, paint)

                        // 终点
                        val endPoint = trackPoints.last()
                        val endX = offsetX + ((endPoint.longitude - minLng) * scale).toFloat()
                        val endY = offsetY + ((maxLat - endPoint.latitude) * scale).toFloat()
                        canvas.drawCircle(endX, endY, dotRadius, paint)
                    }

                    thumbnail
                } catch (e: Exception) {
                    // Any failure is logged and treated like an empty result, which hides the
                    // thumbnail.
                    Trace.e(TAG, "generateTrackThumbnailBitmap error: ${e.message}")
                    null
                }
            }

            // The fragment may be detached while the drawing runs, so the views are only touched
            // if it is still added.
            if (isAdded) {
                if (bitmap != null) {
                    binding.ivPopTrackThumbnail.setImageBitmap(bitmap)
                    binding.ivPopTrackThumbnail.visibility = View.VISIBLE
                } else {
                    binding.ivPopTrackThumbnail.visibility = View.GONE
                }
            }
        }
    }

    /**
     * 加载并缓存轨迹点（供炫酷弹窗缩略图使用）
     */
    private fun loadTrackPoints() {
        // Local tracks read GPS points. Cloud tracks read rows of numbers from wayPoints and build
        // a GeoPoint from columns 1 and 2 plus column 6 when present, otherwise 0.0. A null
        // LiveData value leaves the list empty, which later hides the thumbnail.
        val points = mutableListOf<LatLng>()
        if (tripViewModel.isLocalTrack()) {
            val localPoints = tripViewModel.gpsPoints().value
            localPoints?.forEach {
                points.add(getLatLng(it.latitude, it.longitude, false))
            }
        } else {
            val webPoints = tripViewModel.wayPoints().value
            webPoints?.data?.forEach {
                val geoPoint = GeoPoint.fromDouble(it[1], it[2], it.getOrNull(6) ?: 0.0)
                points.add(getLatLng(geoPoint.latitude, geoPoint.longitude, false))
            }
        }
        // The whole list is replaced rather than changed in place, so the background drawing reads
        // a list that nothing else changes.
        trackPoints = points
    }

    @SensorsDataInstrumented
    fun onWeixinShareClick(view: View) {
        NBSActionInstrumentation.onClickEventEnter(view)
        shareToWeixin()
        NBSActionInstrumentation.onClickEventExit()
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    @SensorsDataInstrumented
    fun onDetailClick(view: View) {
        NBSActionInstrumentation.onClickEventEnter(view)
        // Dismisses first, then asks the host to play only if it is a TripDetailActivityV3; any
        // other host just closes the dialog.
        dismiss()
        (activity as? TripDetailActivityV3)?.play3D()
        NBSActionInstrumentation.onClickEventExit()
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    @SensorsDataInstrumented
    fun onSaveClick(view: View) {
        NBSActionInstrumentation.onClickEventEnter(view)
        saveToAlbum()
        NBSActionInstrumentation.onClickEventExit()
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    @SensorsDataInstrumented
    fun onMoreClick(view: View) {
        NBSActionInstrumentation.onClickEventEnter(view)
        shareMore()
        NBSActionInstrumentation.onClickEventExit()
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    // ==================== 生成分享图片 ====================

    fun generateShareImage(block: (File?) -> Unit) {
        // 截图时隐藏关闭按钮，等布局刷新后再截图
        binding.btnClose.visibility = View.GONE
        // Posting delays the capture until after the next layout pass, so the close button, now
        // hidden, is left out of the drawn card. Every path below restores the button and calls
        // block with a file or null on the main thread. The share and save callbacks rely on that
        // call to dismiss the progress dialog.
        binding.root.post {
            try {
                // 1. 获取弹窗卡片视图
                val detailCardView = binding.root.findViewById<CardView>(R.id.mCardView)
                if (detailCardView == null) {
                    binding.btnClose.visibility = View.VISIBLE
                    ToastUtils.show(requireContext(), "未找到分享卡片")
                    block(null)
                    return@post
                }

                // 2. 使用布局中已测量的尺寸
                val width = detailCardView.width
                val height = detailCardView.height

                if (width <= 0 || height <= 0) {
                    binding.btnClose.visibility = View.VISIBLE
                    ToastUtils.show(requireContext(), "分享卡片未准备好，请稍后重试")
                    block(null)
                    return@post
                }

                // 3. 仅在弹窗容器可见时生成
                if (binding.detailPopContainer.visibility != View.VISIBLE) {
                    // An image is only produced when the pop container is visible, which needs a
                    // configured pop URL; this exit shows no toast.
                    binding.btnClose.visibility = View.VISIBLE
                    block(null)
                    return@post
                }

                // 4. 生成 Bitmap
                val bitmap = try {
                    val bitmap =
                        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                    val canvas = Canvas(bitmap)
                    // Draws the view's current rendering at its laid-out size, without measuring
                    // it again.
                    detailCardView.draw(canvas)
                    bitmap
                } catch (e: Exception) {
                    binding.btnClose.visibility = View.VISIBLE
                    e.printStackTrace()
                    ToastUtils.show(requireContext(), "生成分享图片失败: ${e.message}")
                    block(null)
                    return@post
                }

                // 5. 更新 UI
                binding.btnClose.visibility = View.VISIBLE

                // 6. 执行回调
                val file = saveBitmapToCache(bitmap)
                // saveBitmapToCache returns null when writing fails, so block can still receive
                // null here.
                block(file)
            } catch (e: Exception) {
                binding.btnClose.visibility = View.VISIBLE
                e.printStackTrace()
                ToastUtils.show(requireContext(), "生成分享图片失败: ${e.message}")
                block(null)
            }
        }
    }

    // ==================== Bitmap 缓存 ====================

    private fun saveBitmapToCache(bitmap: Bitmap): File? {
        return try {
            // The name has one-second resolution, so two captures within the same second write to
            // the same cache file.
            val fileName = "share_achievement_${
                SimpleDateFormat(
                    "yyyyMMdd_HHmmss",
                    Locale.getDefault()
                ).format(Date())
            }.png"
            val file = File(requireContext().cacheDir, fileName)
            // use closes the stream even if compress throws. The quality value of 100 has no
            // effect for PNG output.
            FileOutputStream(file).use { outputStream ->
                bitmap.compress(
                    Bitmap.CompressFormat.PNG,
                    100,
                    outputStream
                )
            }
            file
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    // ==================== 分享逻辑 ====================

    private fun shareToWeixin() {
        // Shows the progress dialog, then hands the generated file to shareWeixinImage, which
        // dismisses the dialog and shares with the WEIXIN target.
        showProgress("图片生成中...")
        generateShareImage {
            shareWeixinImage(it)
        }
    }

    private fun shareWeixinImage(file: File?) {
        dismissProgressDialog()
        // Both a null file and one that does not exist lead to the failure toast instead of a
        // share.
        if (file != null && file.exists()) {
            ShareUtils.doShareImage(requireActivity(), file, SHARE_MEDIA.WEIXIN)
        } else {
            ToastUtils.show(requireContext(), "生成分享图片失败")
        }
    }

    private fun shareMore() {
        // Same flow as shareToWeixin, but the file goes to shareMoreImage and the MORE target.
        showProgress("图片生成中...")
        generateShareImage {
            shareMoreImage(it)
        }
    }

    // ==================== 保存到相册 ====================

    private fun saveToAlbum() {
        // Returns early while a save is in progress. The flag is reset only at the end of
        // saveImageToAlbum, which generateShareImage invokes as its callback.
        if (saving) return
        saving = true
        showProgress("图片生成中...")
        generateShareImage {
            saveImageToAlbum(it)
        }
    }

    private fun shareMoreImage(file: File?) {
        dismissProgressDialog()
        if (file != null && file.exists()) {
            ShareUtils.doShareImage(requireActivity(), file, SHARE_MEDIA.MORE)
        } else {
            ToastUtils.show(requireContext(), "生成分享图片失败")
        }
    }

    private fun saveImageToAlbum(file: File?) {
        // Any exception from the gallery insert becomes a failure toast, and saving is cleared
        // after either outcome.
        dismissProgressDialog()
        if (file != null && file.exists()) {
            try {
                insertImageToGallery(file)
                ToastUtils.show(requireContext(), "图片已保存到相册")
            } catch (e: Exception) {
                ToastUtils.show(requireContext(), "保存失败")
            }
        } else {
            ToastUtils.show(requireContext(), "保存失败")
        }
        saving = false
    }

    private fun insertImageToGallery(imageFile: File) {
        try {
            // A millisecond timestamp gives each gallery entry its own display name, separate from
            // the name of the cache file.
            val filename = "Track_${System.currentTimeMillis()}.png"
            val values = ContentValues().apply {
                put(MediaStore.Images.Media.DISPLAY_NAME, filename)
                put(MediaStore.Images.Media.MIME_TYPE, "image/png")
                // On Android Q and later, the image goes under a fixed folder in Pictures via
                // RELATIVE_PATH and is marked pending while it is written. Older versions get
                // neither key.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    put(MediaStore.Images.Media.RELATIVE_PATH, "Pictures/Sixfoot")
                    put(MediaStore.Images.Media.IS_PENDING, 1)
                }
            }
            val resolver = requireContext().contentResolver
            // A null uri means no row was created, and the method then returns without writing
            // anything and without throwing.
            val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
            if (uri != null) {
                resolver.openOutputStream(uri)?.use { output ->
                    imageFile.inputStream().use { input ->
                        input.copyTo(output)
                    }
                }
                // Clearing IS_PENDING after the copy publishes the finished image.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    values.clear()
                    values.put(MediaStore.Images.Media.IS_PENDING, 0)
                    resolver.update(uri, values, null, null)
                }
            }
        } catch (e: Exception) {
            // The exception is rethrown after logging, so saveImageToAlbum shows its failure
            // toast.
            e.printStackTrace()
            throw e
        }
    }
}
