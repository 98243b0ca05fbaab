package com.brivelin.sixfootPro.biz.record2

import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar

import androidx.compose.runtime.internal.StabilityInferred
import androidx.fragment.app.Fragment

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.github.chrisbanes.photoview.PhotoView
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultDataSource
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.brivelin.sixfoot.R
import com.brivelin.sixfoot.lib.utils.ToastGlobal
import com.brivelin.sixfootMax.base.ext.setThrottledClick

import java.io.File

@NBSInstrumented
@StabilityInferred(parameters = 0)
class TrackOverlayFootprintGuideFragment : Fragment() {

    /**
     * Index into the activity's media list, read once in onCreate.
     */
    private var position: Int = 0
    private var photoView: PhotoView? = null
    private var progressBar: ProgressBar? = null
    private var playerView: PlayerView? = null
    private var playButton: ImageButton? = null
    private var footprintTextLayout: LinearLayout? = null

    private var audioLayout: LinearLayout? = null
    private var videoFrame: FrameLayout? = null

    /**
     * Null until the first play click creates it; released and nulled in onDestroyView, so a
     * recreated view builds a fresh player.
     */
    private var player: ExoPlayer? = null
    /**
     * Set when playback reaches STATE_ENDED so that the next play click restarts from position 0
     * instead of resuming at the end.
     */
    private var playbackEnded = false

    companion object {
        const val ARG_POSITION = "arg_position"

        /**
         * The position is kept in the arguments bundle so it survives the system recreating the
         * fragment, which a constructor parameter would not.
         */
        fun newInstance(position: Int): TrackOverlayFootprintGuideFragment {
            return TrackOverlayFootprintGuideFragment().apply {
                arguments = Bundle().apply {
                    putInt(ARG_POSITION, position)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Falls back to 0 both when there are no arguments and when the key is absent.
        position = arguments?.getInt(ARG_POSITION, 0) ?: 0
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        NBSFragmentSession.fragmentOnCreateViewBegin(this, container)
        val view = inflater.inflate(R.layout.fragment_footprint_preview, container, false)
        NBSFragmentSession.fragmentOnCreateViewEnd(this)
        return view
    }

    @SensorsDataInstrumented
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        photoView = view.findViewById(R.id.iv_preview)
        progressBar = view.findViewById(R.id.progressBar)
        playerView = view.findViewById(R.id.player_view)
        playButton = view.findViewById(R.id.ibPlayVideo)
        footprintTextLayout = view.findViewById(R.id.llFootprintText)
        audioLayout = view.findViewById(R.id.llAudio)
        videoFrame = view.findViewById(R.id.frameVideo)

        // The text and audio sections are always hidden on this page; only the photo and video
        // parts are used.
        footprintTextLayout?.visibility = View.GONE
        audioLayout?.visibility = View.GONE

        // The overlay is toggled first; if a player exists and the play button is hidden (video
        // playing), playback pauses, the button returns and showOverlay runs, so while playing a
        // tap ends with the overlay visible rather than toggled.
        photoView?.setOnViewTapListener { _, _, _ ->
            getGuideActivity()?.toggleOverlay()
            if (player != null) {
                if (playButton?.visibility == View.GONE) {
                    player?.setPlayWhenReady(false)
                    playButton?.visibility = View.VISIBLE
                    getGuideActivity()?.showOverlay()
                }
            }
        }

        playButton?.setThrottledClick {
            onClickPlayVideo()
        }

        // Needs the views looked up above; returns without changes if the host is not the guide
        // activity or has no media at this position.
        showMedia()
        com.networkbench.agent.impl.fragmentadapt.FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
    }

    override fun onStart() {
        NBSFragmentSession.fragmentStartBegin(this)
        super.onStart()
        NBSFragmentSession.fragmentStartEnd(this)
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
     * The player is released before the view fields are nulled, so the fragment keeps no
     * references to the destroyed view hierarchy.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        releasePlayer()
        photoView = null
        progressBar = null
        playerView = null
        playButton = null
        footprintTextLayout = null
        audioLayout = null
        videoFrame = null
    }

    @SensorsDataInstrumented
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Only the hide case acts; becoming visible again does not resume playback, the user must
        // press play.
        if (!isVisibleToUser) {
            pausePlayer()
        }
        com.networkbench.agent.impl.fragmentadapt.FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser)
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser)
    }

    @SensorsDataInstrumented
    override fun onPause() {
        super.onPause()
        pausePlayer()
        com.networkbench.agent.impl.fragmentadapt.FragmentTrackHelper.trackFragmentPause(this)
        FragmentTrackHelper.trackFragmentPause(this)
    }

    /**
     * Does nothing when no player has been built, so image pages and unplayed videos keep their
     * state; the controller is turned off so a paused video shows only the play button.
     */
    private fun pausePlayer() {
        player?.let {
            it.setPlayWhenReady(false)
            playButton?.visibility = View.VISIBLE
            playerView?.setUseController(false)
            getGuideActivity()?.showOverlay()
        }
    }

    private fun releasePlayer() {
        player?.release()
        player = null
    }

    /**
     * If preparePlayer leaves the player null (blank source, toast shown), the UI is left
     * untouched; otherwise the cover is hidden, controls are enabled and playback starts.
     */
    private fun onClickPlayVideo() {
        val media = getCurrentMedia() ?: return
        preparePlayer(media)
        if (player == null) return
        photoView?.visibility = View.GONE
        getGuideActivity()?.hideOverlay()
        playButton?.visibility = View.GONE
        playerView?.setUseController(true)
        playerView?.setControllerHideOnTouch(true)
        if (playbackEnded) {
            playbackEnded = false
            player?.seekTo(0L)
        }
        // A newly built player is idle because preparePlayer never calls prepare, so the first
        // click prepares it here; the same check prepares again after an error returns the player
        // to idle.
        if (player?.playbackState == Player.STATE_IDLE) player?.prepare()
        player?.setPlayWhenReady(true)
    }

    /**
     * Returns null under any other activity, which turns every overlay call made through it into a
     * no-op.
     */
    private fun getGuideActivity(): TrackOverlayFootprintGuideActivity? {
        return activity as? TrackOverlayFootprintGuideActivity
    }

    private fun getCurrentMedia(): TrackOverlayFootprintMedia? {
        return getGuideActivity()?.getMediaAt(position)
    }

    fun showMedia() {
        val media = getCurrentMedia() ?: return
        if (media.isVideo) {
            showVideoCover(media)
        } else {
            showImage(media)
        }
    }

    private fun showImage(media: TrackOverlayFootprintMedia) {
        videoFrame?.visibility = View.GONE
        photoView?.visibility = View.VISIBLE
        progressBar?.visibility = View.VISIBLE
        playButton?.visibility = View.GONE
        photoView?.attacher?.setZoomable(true)

        // Prefers the full source and falls back to imageUrl when sourceUrl is empty or
        // whitespace.
        val url = media.sourceUrl.ifBlank { media.imageUrl }
        Glide.with(this)
            .load(toModelSource(url))
            .error(R.mipmap.lv_cry)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .listener(object : RequestListener<Drawable> {
                override fun onResourceReady(
                    resource: Drawable,
                    model: Any,
                    target: Target<Drawable>?,
                    dataSource: DataSource,
                    isFirstResource: Boolean
                ): Boolean {
                    progressBar?.visibility = View.GONE
                    photoView?.setScaleType(ImageView.ScaleType.FIT_CENTER)
                    // Returning false lets Glide still put the drawable into photoView; the
                    // listener only hides the spinner and resets the scale type.
                    return false
                }

                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>,
                    isFirstResource: Boolean
                ): Boolean {
                    progressBar?.visibility = View.GONE
                    return false
                }
            })
            .into(photoView!!)
    }

    /**
     * The cover cannot be zoomed and shows no spinner, since no listener would hide it.
     */
    private fun showVideoCover(media: TrackOverlayFootprintMedia) {
        videoFrame?.visibility = View.GONE
        photoView?.visibility = View.VISIBLE
        progressBar?.visibility = View.GONE
        playButton?.visibility = View.VISIBLE
        photoView?.attacher?.setZoomable(false)

        Glide.with(this)
            .load(toModelSource(media.imageUrl))
            .error(R.mipmap.lv_cry)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(photoView!!)
    }

    private fun preparePlayer(media: TrackOverlayFootprintMedia) {
        // Makes the method idempotent: later play clicks reuse the existing player and its media
        // source.
        if (player != null) return

        val uri = parseUri(media.sourceUrl)
        if (uri == null) {
            ToastGlobal.showToast("文件缺失")
            return
        }

        // 先创建 ExoPlayer
        player = ExoPlayer.Builder(requireContext()).build()
        
        // 然后创建 MediaSource
        val dataSourceFactory = DefaultDataSource.Factory(requireContext())
        // ProgressiveMediaSource plays single-file media, and DefaultDataSource reads local files,
        // content URIs and network URLs.
        val mediaSource = ProgressiveMediaSource.Factory(dataSourceFactory)
            .createMediaSource(MediaItem.fromUri(uri))

        player?.addListener(object : Player.Listener {
            override fun onPlayerError(error: PlaybackException) {
                ToastGlobal.showToast("加载失败")
                playButton?.visibility = View.VISIBLE
                getGuideActivity()?.showOverlay()
            }

            // The spinner and the video frame are switched in opposite directions: while loading,
            // the frame stays hidden behind the spinner, and once loading stops the frame appears.
            override fun onIsLoadingChanged(isLoading: Boolean) {
                progressBar?.visibility = if (isLoading) View.VISIBLE else View.GONE
                videoFrame?.visibility = if (!isLoading) View.VISIBLE else View.GONE
            }

            // Hides the button only when the player is already READY; if play is requested while
            // still buffering, this branch does nothing.
            override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {
                player?.let { exoPlayer ->
                    if (playWhenReady && exoPlayer.playbackState == Player.STATE_READY) {
                        playButton?.visibility = View.GONE
                        getGuideActivity()?.hideOverlay()
                    }
                }
            }

            // On end the flag is set and the controls, play button and overlay return to the cover
            // state, so the next click seeks to 0.
            override fun onPlaybackStateChanged(state: Int) {
                if (state == Player.STATE_ENDED) {
                    playbackEnded = true
                    playerView?.setUseController(false)
                    playButton?.visibility = View.VISIBLE
                    getGuideActivity()?.showOverlay()
                }
            }
        })

        playerView?.setUseController(false)
        playerView?.setPlayer(player)
        
        // 最后设置 MediaSource
        player?.setMediaSource(mediaSource)

        // Starting is left to onClickPlayVideo, which prepares the player and then sets
        // playWhenReady to true.
        player?.setPlayWhenReady(false)
    }

    private fun toModelSource(value: String): Any {
        return when {
            value.startsWith("file://") -> File(value.removePrefix("file://"))
            value.startsWith("/") -> File(value)
            else -> value
        }
    }

    private fun parseUri(value: String): Uri? {
        return when {
            value.isBlank() -> null
            value.startsWith("file://") -> Uri.fromFile(File(value.removePrefix("file://")))
            value.startsWith("/") -> Uri.fromFile(File(value))
            else -> Uri.parse(value)
        }
    }
}
