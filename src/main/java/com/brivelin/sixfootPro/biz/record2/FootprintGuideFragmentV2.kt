/*
 * Shows one footprint as a page inside FootprintGuideActivityV2, as a picture, a text or a video.
 * The page is either a remote detail or a local record, picked by its position. newInstance stores
 * the position in the arguments, and onCreate reads it back. onViewCreated then takes the item at
 * that index from the host activity's lists, and getContentType decides which layout becomes
 * visible. A video player is built only on the first tap of the play button. The player is paused
 * in onPause and released in onDestroyView, and the playbackEnded flag is shared between the
 * player listener and the play handler.
 */
package com.brivelin.sixfootPro.biz.record2

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.upstream.DefaultDataSource
import com.brivelin.sixfoot.R
import com.brivelin.sixfoot.databinding.FragmentFootprintPreviewV2Binding
import com.brivelin.sixfoot.http.response.ResponseFootprintDetail
import com.brivelin.sixfoot.lib.base.BaseFragment
import com.brivelin.sixfoot.lib.utils.ToastGlobal
import com.brivelin.sixfootMax.base.ext.setThrottledClick
import com.brivelin.sixfootPro.biz.record2.marker.FootprintMarkerCatalog
import com.brivelin.sixfootPro.models.RMFootprintTable
import com.brivelin.sixfootPro.utils.FootprintUtils
import com.brivelin.sixfootPro.utils.RecordHelper
import java.io.File

class FootprintGuideFragmentV2 : BaseFragment() {
    private val binding: FragmentFootprintPreviewV2Binding by lazy {
        FragmentFootprintPreviewV2Binding.inflate(layoutInflater)
    }

    /**
     * Assigned only when the host context is FootprintGuideActivityV2; onViewCreated reads it
     * without a check, so the fragment must be attached to that activity.
     */
    private lateinit var guideActivity: FootprintGuideActivityV2

    /**
     * At most one of footprintDetail and localFootprint is set, chosen by isLocalRecord; both stay
     * null when the position is out of range.
     */
    private var footprintDetail: ResponseFootprintDetail? = null

    private var localFootprint: RMFootprintTable? = null

    private var player: ExoPlayer? = null
    /**
     * Set by the listener when playback reaches STATE_ENDED, and cleared once a replay seeks back
     * to the start.
     */
    private var playbackEnded: Boolean = false

    private var position: Int = 0

    /**
     * Called from the throttled play button; it either resumes the current player or builds a new
     * one for the page's media.
     */
    private fun onClickPlayVideo() {
        binding.ibPlayVideo.visibility = View.GONE

        // An existing player is resumed instead of building a new one.
        player?.let {
            // A player goes idle after a playback error, so it must be prepared again before it
            // can resume.
            if (it.playbackState == Player.STATE_IDLE) {
                it.prepare()
            }
            // Without this seek, replaying after the end would resume at the last frame and end
            // again at once.
            if (playbackEnded) {
                playbackEnded = false
                it.seekTo(0)
            }
            it.playWhenReady = true
            return
        }

        if (footprintDetail == null && localFootprint == null) {
            ToastGlobal.showToast("文件缺失")
            return
        }

        val moveUri: Uri = if (footprintDetail != null) {
            Uri.parse(footprintDetail?.extend_url ?: "")
        } else {
            // A null path becomes "", which the empty check below turns into the missing-file
            // toast.
            var path: String? = FootprintUtils.getLocalFootprintPath(localFootprint!!) ?: ""
            if (TextUtils.isEmpty(path)) {
                ToastGlobal.showToast("文件缺失")
                return
            }
            path = path!!.replace("file://", "")
            if(path.startsWith("http")) {
               Uri.parse(path.replace("-.thumbnail", ""))
            }else {
                Uri.fromFile(File(path))
            }

        }
        // The player is built only here; onDestroyView nulls it, so the next tap after the view is
        // recreated builds a fresh one.
        player = ExoPlayer.Builder(requireContext()).build()
        val dataSourceFactory = DefaultDataSource.Factory(requireContext())
        val mediaSource =
            ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(moveUri))
        player?.setMediaSource(mediaSource)
        player?.prepare()
        player?.addListener(object : Player.Listener {
            // Showing the play button again lets the user retry, and the retry path re-prepares
            // the idle player.
            override fun onPlayerError(error: PlaybackException) {
                ToastGlobal.showToast("加载失败")
                binding.ibPlayVideo.visibility = View.VISIBLE
            }

            override fun onPlaybackStateChanged(playbackState: Int) {
                if (playbackState == Player.STATE_ENDED) {
                    playbackEnded = true
                    binding.ibPlayVideo.visibility = View.VISIBLE
                    // Tells the host activity that this page's video has finished.
                    guideActivity.onVideoPlaybackEnded()
                }
            }
        })
        // playbackEnded is not reset in onDestroyView, so a flag left over from a released player
        // is cleared here.
        if (playbackEnded) {
            playbackEnded = false
            player?.seekTo(0)
        }
        // useController is switched off in onViewCreated, so the play button and the tap on the
        // preview are the only playback controls.
        binding.playerView.player = player
        player?.playWhenReady = true
    }


    /**
     * A remote item with an empty content_type counts as "pic". A local item is mapped from its
     * kind, and "" is returned when neither item is set, which matches no branch in onViewCreated.
     */
    fun getContentType(): String {
        return if (footprintDetail != null) {
            if (TextUtils.isEmpty(footprintDetail?.content_type))
                "pic"
            else
                footprintDetail!!.content_type!!
        } else if (localFootprint != null) {
            val type = RecordHelper.getLocalFootprintType(localFootprint!!.kind)
            type
        } else {
            ""
        }
    }

    /**
     * For remote items the flag picks gallery_url (true) or extend_url (false). Local items ignore
     * the flag and return the stored path, and any missing value yields "".
     */
    fun getMediaUrl(isHighQuality:Boolean): String {
        return if (localFootprint == null) {
            // 网络足迹
            if(isHighQuality) {
                if(footprintDetail != null) {
                    footprintDetail!!.gallery_url ?: ""
                }else {
                    ""
                }
            }else {
                if(footprintDetail != null) {
                    footprintDetail!!.extend_url ?: ""
                }else {
                    ""
                }
            }
        } else {
            FootprintUtils.getLocalFootprintPath(localFootprint!!) ?: ""
        }
    }


    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is FootprintGuideActivityV2) {
            guideActivity = context
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requireArguments throws if the fragment was not created through newInstance.
        position = requireArguments().getInt("p")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The binding is inflated lazily on first access from the fragment's layoutInflater.
        return binding.root
    }

    /**
     * Pausing here keeps the player, so the next tap of the play button resumes it instead of
     * rebuilding it.
     */
    override fun onPause() {
        super.onPause()
        if (player != null) {
            player?.playWhenReady = false
            binding.ibPlayVideo.visibility = View.VISIBLE
        }

    }

    override fun onDestroyView() {
        // The view is detached from the player before release so it does not keep a reference to
        // the released player.
        binding.playerView.player = null
        player?.release()
        player = null
        super.onDestroyView()
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (guideActivity.isLocalRecord()) {
            val items = guideActivity.getLocalFootprints()
            val itemCount = items.size
            // An index outside 0 until itemCount leaves the item null, so the content type is ""
            // and no layout is shown.
            if (position in 0..<itemCount) {
                localFootprint = items[position]
            }
        } else {
            val list = guideActivity.getFootprintDetails()
            val itemCount = list.size
            if (position in 0..<itemCount) {
                footprintDetail = list[position]
            }
        }

        // 按类型显示图片、文字或者视频
        val type = getContentType()
        when (type) {
            "pic" -> {
                binding.photoLayout.visibility = View.VISIBLE
                showPicture()
            }

            "video" -> {
                // Only the layout is revealed; the player is not created until the play button is
                // tapped.
                binding.videoLayout.visibility = View.VISIBLE

            }

            "txt", "text" -> {
                binding.textLayout.visibility = View.VISIBLE
                showText()
            }
        }

        // A tap pauses only while the video plays, which is when the play button is hidden; a tap
        // while paused does nothing.
        binding.previewImage.setOnViewTapListener { view, x, y ->
            // 点击画面暂停视频
            if (player != null) {
                if (binding.ibPlayVideo.visibility == View.GONE) {
                    player?.playWhenReady = false
                    binding.ibPlayVideo.visibility = View.VISIBLE
                }
            }
        }
        binding.playerView.useController = false
        binding.ibPlayVideo.setThrottledClick {
            onClickPlayVideo()
        }
    }

    fun showPicture() {
            // 大图展示缩略图
        val previewImageUrl = getMediaUrl(true).takeIf { it.isNotEmpty() } ?: ""
        if (previewImageUrl.isNotEmpty()) {
            Glide.with(requireActivity())
                .load(previewImageUrl)
                .error(R.mipmap.lv_cry)
                .diskCacheStrategy(
                    DiskCacheStrategy.ALL
                )
                .into(binding.previewImage)
        } else {
            binding.previewImage.setImageResource(R.mipmap.lv_cry)
        }

        // 图片文本
        binding.contentText.text = if (localFootprint == null) {
            FootprintMarkerCatalog.describeMarker(
                footprintDetail?.resolvedMarkerCategory,
                footprintDetail?.resolvedMarkerSubtype,
                footprintDetail?.content
            )
        } else {
            FootprintMarkerCatalog.describeMarker(
                localFootprint?.markerCategory,
                localFootprint?.markerSubtype,
                localFootprint?.description
            )
        }
    }

    /**
     * Builds the same text as the picture caption, but writes it into the text-only layout.
     */
    fun showText() {
        binding.txtContentText.text = if (localFootprint == null) {
            FootprintMarkerCatalog.describeMarker(
                footprintDetail?.resolvedMarkerCategory,
                footprintDetail?.resolvedMarkerSubtype,
                footprintDetail?.content
            )
        } else {
            FootprintMarkerCatalog.describeMarker(
                localFootprint?.markerCategory,
                localFootprint?.markerSubtype,
                localFootprint?.description
            )
        }
    }

    companion object {
        /**
         * The position is stored under "p", the key onCreate reads back.
         */
        fun newInstance(position: Int): FootprintGuideFragmentV2 {
            return FootprintGuideFragmentV2().apply {
                arguments = Bundle(1).apply {
                    putInt("p", position)
                }
            }
        }
    }
}
