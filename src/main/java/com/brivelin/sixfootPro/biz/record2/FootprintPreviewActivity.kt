/*
 * Shows one footprint from a reference track full screen, chosen by two intent extras: the track's
 * index among all stored reference tracks and the footprint's index among that track's footprints
 * sorted by time. onCreate queries the shared Realm, finishes when either index is out of range,
 * and passes the chosen footprint to bindFootprint, which reveals the text, photo or video layout
 * according to its kind. Video plays only after the play button is pressed, and playVideo builds a
 * new ExoPlayer each time. onPause, a tap on the preview image, an error or the end of playback
 * stop it and bring the button back. The Realm stays open in openRealm until onDestroy closes it
 * and releases the player.
 */
package com.brivelin.sixfootPro.biz.record2

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.upstream.DefaultDataSource
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.brivelin.sixfoot.R
import com.brivelin.sixfoot.databinding.FragmentFootprintPreviewV2Binding
import com.brivelin.sixfoot.lib.base.BaseActivity
import com.brivelin.sixfoot.lib.utils.CollectionUtils
import com.brivelin.sixfoot.lib.utils.ToastGlobal
import com.brivelin.sixfootMax.base.ext.setThrottledClick
import com.brivelin.sixfootPro.models.RMFootprintTable
import com.brivelin.sixfootPro.models.RMReferenceTrackTable
import com.brivelin.sixfootPro.realm.SixfootRealm
import com.brivelin.sixfootPro.utils.FootprintUtils
import com.brivelin.sixfootPro.utils.LogUtils
import io.realm.Realm
import io.realm.RealmResults

@NBSInstrumented
class FootprintPreviewActivity : BaseActivity() {
    private var player: ExoPlayer? = null
    /**
     * Set when the player reports STATE_ENDED; playVideo clears it and seeks to zero on the next
     * start.
     */
    private var playbackEnded = false
    /**
     * Kept open after onCreate because the bound footprint comes from live Realm results; closed
     * in onDestroy.
     */
    private var openRealm: Realm? = null
    private val binding by lazy { FragmentFootprintPreviewV2Binding.inflate(layoutInflater) }

    /**
     * Passes each touch to the instrumentation hook before normal dispatch; the lifecycle and key
     * callbacks below wrap their super calls the same way.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        NBSGestureInstrument.dispatchTouchEvent(ev)
        return super.dispatchTouchEvent(ev)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        NBSAppInstrumentation.activityCreateBeginIns(this)
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        window.statusBarColor = Color.TRANSPARENT
        // Lets the layout draw under the status bar made transparent above.
        @Suppress("DEPRECATION")
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        val realm = SixfootRealm.getInstance().realm
        val position = intent.getIntExtra("position", 0)
        val trackPosition = intent.getIntExtra("index", 0)

        val tables: RealmResults<RMReferenceTrackTable?> =
            realm.where(RMReferenceTrackTable::class.java).findAll()
        // Each early exit closes the Realm itself, because openRealm is set only once a footprint
        // is found, so onDestroy would not close it.
        if (CollectionUtils.isEmpty(tables)) {
            realm.close()
            finish()
            return
        }
        if (tables.size <= trackPosition) {
            realm.close()
            finish()
            return
        }
        val referenceTrackTable = tables[trackPosition]

        // Uses the local trackId first and falls back to webTrackId, matching either against the
        // footprints' trackId field. With neither positive, the list is empty, so the size check
        // below finishes even for position 0 (0 <= 0).
        val list = when {
            referenceTrackTable!!.trackId > 0L ->
                realm.where(RMFootprintTable::class.java).equalTo("trackId", referenceTrackTable.trackId)
                    .findAll().sort("time")
            referenceTrackTable.webTrackId > 0L ->
                realm.where(RMFootprintTable::class.java)
                    .equalTo("trackId", referenceTrackTable.webTrackId).findAll().sort("time")
            else -> emptyList<RMFootprintTable?>()
        }
        if (list.size <= position) {
            realm.close()
            finish()
            return
        }
        openRealm = realm
        // After the size check the index is in range, but a null entry is skipped without binding.
        list.getOrNull(position)?.let(::bindFootprint)
        NBSAppInstrumentation.activityCreateEndIns()
    }

    override fun onDestroy() {
        player?.release()
        player = null
        openRealm?.close()
        openRealm = null
        super.onDestroy()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        NBSActionInstrumentation.onKeyDownAction(keyCode)
        return super.onKeyDown(keyCode, event)
    }

    override fun onPause() {
        super.onPause()
        // The player is paused, not released, so it remains for onDestroy; pressing the restored
        // play button calls playVideo, which starts a new player.
        val currentPlayer = player
        if (currentPlayer != null) {
            currentPlayer.playWhenReady = false
            binding.ibPlayVideo.visibility = View.VISIBLE
        }
    }

    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this)
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun onStart() {
        NBSAppInstrumentation.activityStartBeginIns(this)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        NBSAppInstrumentation.activityStop(this)
        super.onStop()
    }

    /**
     * Loads the footprint's local file into the preview image, shows an error placeholder if
     * loading fails, and caches both source and result on disk.
     */
    fun loadPhoto(item: RMFootprintTable) {
        Glide.with(this)
            .load(FootprintUtils.getLocalFootprintPath(item))
            .error(R.mipmap.lv_cry)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(binding.previewImage)
        binding.contentText.text = item.description
    }

    fun showTextDescription(item: RMFootprintTable) {
        binding.txtContentText.text = item.description
    }

    fun playVideo(item: RMFootprintTable) {
        // Hidden while playing; the listener below shows it again on error or at the end.
        binding.ibPlayVideo.visibility = View.GONE
        val mediaUri = FootprintUtils.buildFootprintMediaUri(FootprintUtils.getLocalFootprintPath(item))
        // When no URI can be built, playback is abandoned with a toast.
        if (mediaUri == null) {
            ToastGlobal.showToast("文件缺失")
            return
        }

        // Any earlier player is released so that only one is held at a time.
        player?.release()
        player = ExoPlayer.Builder(this).build()

        val dataSourceFactory = DefaultDataSource.Factory(this)
        val videoSource = ProgressiveMediaSource.Factory(dataSourceFactory)
            .createMediaSource(MediaItem.fromUri(mediaUri))
        player?.setMediaSource(videoSource)
        player?.prepare()

        this.player?.addListener(object : Player.Listener {
            override fun onPlayerError(error: PlaybackException) {
                ToastGlobal.showToast("加载失败")
                binding.ibPlayVideo.visibility = View.VISIBLE
            }

            override fun onPlaybackStateChanged(playbackState: Int) {
                if (playbackState == Player.STATE_ENDED) {
                    playbackEnded = true
                    binding.ibPlayVideo.visibility = View.VISIBLE
                }
                LogUtils.d("onPlayerStateChanged playbackState:$playbackState")
            }
        })

        // Rewinds after a finished run so a replay starts from the beginning.
        if (playbackEnded) {
            playbackEnded = false
            player?.seekTo(0)
        }
        binding.playerView.setPlayer(player)
        player?.playWhenReady = true
    }

    fun bindFootprint(item: RMFootprintTable) {
        // Only kinds 0 (photo), 1 (video) and 3 (text) reveal a layout; any other kind reveals
        // none, but the listeners below are still attached.
        when (item.kind.toInt()) {
            3 -> {
                binding.textLayout.visibility = View.VISIBLE
                showTextDescription(item)
            }
            0 -> {
                binding.photoLayout.visibility = View.VISIBLE
                loadPhoto(item)
            }
            1 -> {
                binding.videoLayout.visibility = View.VISIBLE
            }
        }
        // Pauses video only while it is playing, which is detected by the play button being gone.
        binding.previewImage.setOnViewTapListener { view, _, _ ->
            if (player != null && binding.ibPlayVideo.visibility == View.GONE) {
                player?.playWhenReady = false
                binding.ibPlayVideo.visibility = View.VISIBLE
            }
        }
        // Built-in controls are off; play and pause go only through ibPlayVideo and the image tap.
        binding.playerView.useController = false
        binding.ibPlayVideo.setThrottledClick {
            playVideo(item)
        }
    }

    companion object {
        /**
         * position selects the footprint within the track and index selects the reference track;
         * onCreate reads both with a default of 0.
         */
        fun start(context: Context, position: Int, index: Int) {
            val intent = Intent(context, FootprintPreviewActivity::class.java)
            intent.putExtra("position", position)
            intent.putExtra("index", index)
            context.startActivity(intent)
        }
    }
}
