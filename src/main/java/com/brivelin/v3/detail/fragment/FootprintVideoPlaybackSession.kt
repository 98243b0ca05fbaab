/*
 * Wraps one ExoPlayer that plays a single URI, watches its video formats, tracks, errors and first
 * frame, and decides whether the stream can stay on screen. When it can't, the session either
 * switches to a new player on a source chosen by the adaptive policy, or stops the player and asks
 * the host for a fallback. Listeners are bound to a (player, generation) pair, and isCurrent drops
 * callbacks once either one changes. A switch picks its output spec on Dispatchers.Default, then
 * on the main dispatcher builds a new player, loads it at the old position, hands it to the host
 * and releases the old one. Call release once the session is no longer used.
 */
package com.brivelin.v3.detail.fragment

import android.content.Context

import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.Tracks
import com.google.android.exoplayer2.analytics.AnalyticsListener
import com.google.android.exoplayer2.decoder.DecoderReuseEvaluation
import com.google.android.exoplayer2.mediacodec.MediaCodecInfo
import com.google.android.exoplayer2.mediacodec.MediaCodecSelector
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.upstream.DefaultDataSource
import com.google.android.exoplayer2.util.MimeTypes

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * originalUri is the URI that every source is derived from, both the direct one and any switched
 * one; allowFallback is passed with it to the source policy on each call.
 */
internal class FootprintVideoPlaybackSession(
    context: Context,
    private val originalUri: String,
    private val allowFallback: Boolean,
    private val uiPolicy: FootprintVideoPlaybackUiPolicy,
    private val events: Events
) {
    /**
     * Host callbacks: onPlayerSwitched passes over the replacement player, refreshState asks for a
     * UI refresh, onFallbackRequested follows every reset, and logEvent receives diagnostic
     * strings.
     */
    interface Events {
        fun onPlayerSwitched(player: ExoPlayer)

        fun refreshState()

        fun onFallbackRequested(showDialog: Boolean)

        fun logEvent(message: String)
    }

    /**
     * Each new player and each data source factory is built from this context.
     */
    private val appContext = context.applicationContext

    /**
     * SupervisorJob keeps a failed switch coroutine from cancelling the scope. Main.immediate runs
     * the steps after a switch on the main thread. release cancels the scope, so a pending switch
     * never reaches a released player.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    /**
     * One instance serves the whole session, so a format recorded from the direct source is still
     * there when a later switch asks for an output spec.
     */
    private val adaptivePolicy = FootprintVideoAdaptivePolicy()

    /**
     * Starts as the direct source and is replaced only inside a switch; its realtimeHls flag picks
     * the HLS or progressive media source and turns on the stricter output checks.
     */
    private var source: FootprintVideoPlaybackSourcePolicy.Source =
        FootprintVideoPlaybackSourcePolicy.createDirectSource(originalUri, allowFallback)

    /**
     * Replaced on every switch, so hosts must take the new instance from onPlayerSwitched rather
     * than keep this one.
     */
    var player: ExoPlayer = newPlayer()
        private set

    // Bumped whenever listeners are rebound, so callbacks from a stale player are ignored.
    private var generation = 0

    /**
     * True while selectOutputSpec runs in the background; during that time listener callbacks and
     * handlePlayAction only record the play intent.
     */
    private var switching = false

    /**
     * The play intent that survives switches: loadSource applies it as playWhenReady and the
     * switch uses it to decide whether to prepare. pausePlayback and resetPlayback clear it.
     */
    private var playRequested = false

    /**
     * Fallback for onPlayerError when the error carries no format; cleared on each switch.
     */
    private var currentFormat: Format? = null

    /**
     * For realtime HLS this is set only after a format passes every output check; a first frame
     * that arrives earlier triggers a reset.
     */
    private var outputAccepted = false

    /**
     * Kept so that detachListeners removes exactly the listeners that were added.
     */
    private var playerListener: Player.Listener? = null

    private var analyticsListener: AnalyticsListener? = null

    /**
     * Once set, it is never cleared, and every public method and callback returns early.
     */
    private var released = false

    /**
     * Listeners are attached before the media is set, so the first state and format callbacks are
     * not missed.
     */
    init {
        attachListeners(player, generation)
        loadSource(player, source, 0L)
    }

    /**
     * uiPolicy is updated directly because, during a switch, the listener returns before it
     * reaches uiPolicy.
     */
    fun pausePlayback() {
        if (released) return
        playRequested = false
        uiPolicy.onPlayWhenReadyChanged(false)
        player.playWhenReady = false
        events.refreshState()
    }

    /**
     * The intent is recorded even during a switch, so the switch coroutine prepares the new
     * player; the player calls themselves wait. REPLAY seeks to 0 before playing.
     */
    fun handlePlayAction(action: FootprintVideoPlaybackUiPolicy.PlayAction) {
        if (released || action == FootprintVideoPlaybackUiPolicy.PlayAction.IGNORE) return
        playRequested = true
        if (switching) return
        if (action == FootprintVideoPlaybackUiPolicy.PlayAction.REPLAY) {
            player.seekTo(0L)
        }
        player.playWhenReady = true
        // After resetPlayback has stopped the player it is STATE_IDLE, so playing again needs
        // prepare even when the action is not PREPARE.
        if (action == FootprintVideoPlaybackUiPolicy.PlayAction.PREPARE || player.playbackState == Player.STATE_IDLE) {
            player.prepare()
        }
    }

    fun release() {
        if (released) return
        released = true
        // Together with the scope cancel, this makes a switch coroutine or a late callback fail
        // isCurrent.
        generation++
        scope.cancel()
        detachListeners(player)
        player.release()
    }

    private fun newPlayer(): ExoPlayer {
        // Decoder fallback lets a renderer try the next listed decoder if one fails to start;
        // sortedDecoders puts hardware decoders first.
        val renderersFactory = FootprintVideoRenderersFactory(appContext)
            .setEnableDecoderFallback(true)
            .setMediaCodecSelector(Companion::sortedDecoders)

        return ExoPlayer.Builder(appContext, renderersFactory).build()
    }

    private fun attachListeners(player: ExoPlayer, gen: Int) {
        // Each listener captures player and gen, so it goes inert once the session moves to
        // another player or generation, even if its removal lags.
        val listener = object : Player.Listener {

            override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {
                if (!isCurrent(player, gen)) return
                // Only a user request changes the remembered play intent.
                if (reason == Player.PLAY_WHEN_READY_CHANGE_REASON_USER_REQUEST) {
                    playRequested = playWhenReady
                }
                // The intent above is updated before this check, so a pause or play during a
                // switch still carries over to the new player.
                if (switching) return
                uiPolicy.onPlayWhenReadyChanged(playWhenReady)
                events.refreshState()
            }

            // ExoPlayer states map one to one to UI states, and any unknown state counts as IDLE.
            override fun onPlaybackStateChanged(state: Int) {
                if (!isCurrent(player, gen) || switching) return
                uiPolicy.onPlaybackStateChanged(
                    when (state) {
                        Player.STATE_BUFFERING -> {
                            FootprintVideoPlaybackUiPolicy.PlaybackState.BUFFERING
                        }

                        Player.STATE_READY -> {
                            FootprintVideoPlaybackUiPolicy.PlaybackState.READY
                        }

                        Player.STATE_ENDED -> {
                            FootprintVideoPlaybackUiPolicy.PlaybackState.ENDED
                        }

                        Player.STATE_IDLE -> {
                            FootprintVideoPlaybackUiPolicy.PlaybackState.IDLE
                        }

                        else -> {
                            FootprintVideoPlaybackUiPolicy.PlaybackState.IDLE
                        }
                    }
                )
                events.logEvent("state=$state, realtimeHls=${source.realtimeHls}")
                events.refreshState()
            }

            override fun onPlayerError(error: PlaybackException) {
                if (!isCurrent(player, gen) || switching) return
                val category = FootprintVideoErrorClassifier.classify(error)
                // A format carried by the error wins over the last seen format; without either, no
                // switch can be tried.
                val format = FootprintVideoErrorClassifier.findFormat(error) ?: currentFormat
                events.logEvent(
                    "errorCategory=$category, " +
                        FootprintVideoPlaybackDiagnostics.describeError(error)
                )
                if (category.isRecoverable && format != null && tryCompatibility(player, gen, format)) {
                    return
                }
                // A dialog is shown only for a recoverable error whose switch could not start.
                resetPlayback(category.isRecoverable)
            }

            override fun onTracksChanged(tracks: Tracks) {
                if (!isCurrent(player, gen) || switching) return
                // Builds (format, supported) pairs for every video track across all groups.
                val videoTracks = tracks.groups
                    .flatMap { group ->
                        (0 until group.length)
                            .mapNotNull { index ->
                                group.getTrackFormat(index)
                                    .takeIf { format -> MimeTypes.isVideo(format.sampleMimeType) }
                                    ?.let { format -> format to group.isTrackSupported(index) }
                            }
                    }
                val selected = videoTracks.firstOrNull { (_, supported) -> supported }?.first
                if (selected != null) {
                    onFormatChanged(player, gen, selected)
                    return
                }
                // If video tracks exist but none is supported: when the capability check rates
                // every one UNSUPPORTED, a switch is tried with the last track's format and a
                // failed attempt resets with a dialog; when any rates otherwise, it resets without
                // a dialog. With no video tracks, nothing happens.
                if (videoTracks.isNotEmpty()) {
                    val shouldEscalate = videoTracks.none { (format, _) ->
                        FootprintVideoCapabilities
                            .assess(format)
                            .support != FootprintVideoCapabilities.Support.UNSUPPORTED
                    }
                    if (shouldEscalate && tryCompatibility(player, gen, videoTracks.last().first)) {
                        return
                    }
                    resetPlayback(shouldEscalate)
                }
            }

            override fun onRenderedFirstFrame() {
                if (!isCurrent(player, gen) || switching) return
                // A realtime HLS stream must have passed the output checks before its first frame counts.
                if (source.realtimeHls && !outputAccepted) {
                    resetPlayback(true)
                    return
                }
                uiPolicy.onFirstFrameRendered()
                events.logEvent("firstFrame, realtimeHls=${source.realtimeHls}")
                events.refreshState()
            }
        }
        val analytics = object : AnalyticsListener {

            // Catches input format changes on the decoder that onTracksChanged may not report.
            override fun onVideoInputFormatChanged(
                eventTime: AnalyticsListener.EventTime,
                format: Format,
                decoderReuseEvaluation: DecoderReuseEvaluation?
            ) {
                if (!isCurrent(player, gen) || switching) return
                onFormatChanged(player, gen, format)
            }
        }
        playerListener = listener
        analyticsListener = analytics
        player.addListener(listener)
        player.addAnalyticsListener(analytics)
    }

    /**
     * The fields are cleared, so a second call removes nothing.
     */
    private fun detachListeners(player: ExoPlayer) {
        playerListener?.let(player::removeListener)
        analyticsListener?.let(player::removeAnalyticsListener)
        playerListener = null
        analyticsListener = null
    }

    /**
     * Only sets the media and playWhenReady; prepare is left to handlePlayAction or the switch. A
     * negative position is clamped to 0.
     */
    private fun loadSource(player: ExoPlayer, source: FootprintVideoPlaybackSourcePolicy.Source, position: Long) {
        val dataSourceFactory = DefaultDataSource.Factory(appContext)
        val mediaItem = MediaItem.fromUri(source.uri)
        val mediaSource = if (source.realtimeHls) {
            HlsMediaSource.Factory(dataSourceFactory).createMediaSource(mediaItem)
        } else {
            ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(mediaItem)
        }
        player.setMediaSource(mediaSource, position.coerceAtLeast(0L))
        player.playWhenReady = playRequested
    }

    private fun onFormatChanged(player: ExoPlayer, gen: Int, format: Format) {
        if (!isCurrent(player, gen) || switching) return
        currentFormat = format
        val summary = FootprintVideoCapabilities.describe(format)
        events.logEvent(
            "format mime=${summary.mime}, " +
                "size=${summary.width}x${summary.height}, " +
                "fps=${summary.frameRate}, codecs=${summary.codecs}, " +
                "rotation=${summary.rotationDegrees}, " +
                "pixelRatio=${summary.pixelRatio}, " +
                "hdr=${summary.hdr}, realtimeHls=${source.realtimeHls}"
        )
        // Formats from a direct source are only recorded for later switches and are never rejected
        // here.
        if (!source.realtimeHls) {
            adaptivePolicy.recordSourceFormat(summary)
            return
        }
        // An unknown size leaves outputAccepted false, so a realtime HLS first frame after this
        // still resets playback.
        if (summary.width <= 0 || summary.height <= 0) {
            return
        }
        // Realtime HLS output must be non-HDR H.264 with a geometry the adaptive policy allows;
        // anything else resets with a dialog.
        if (
            summary.mime != MimeTypes.VIDEO_H264 ||
            summary.hdr ||
            !adaptivePolicy.isOutputGeometrySupported(summary)
        ) {
            events.logEvent("outputRejected=geometry_or_encoding")
            resetPlayback(true)
            return
        }
        val frameRateAssessment = adaptivePolicy.assessFrameRate(summary)
        events.logEvent("outputFrameRateAssessment=$frameRateAssessment")
        if (frameRateAssessment == FootprintVideoAdaptivePolicy.FrameRateAssessment.REJECTED) {
            events.logEvent("outputRejected=frame_rate")
            resetPlayback(true)
            return
        }
        val outputCapability = FootprintVideoCapabilities.assess(format)
        events.logEvent(
            "outputSupport=${outputCapability.support}, reason=${outputCapability.reason}"
        )
        // Any rating other than UNSUPPORTED accepts the output; otherwise a further switch is
        // tried, and a reset follows if none starts.
        if (outputCapability.support != FootprintVideoCapabilities.Support.UNSUPPORTED) {
            outputAccepted = true
            return
        }
        if (!tryCompatibility(player, gen, format)) {
            resetPlayback(true)
        }
    }

    /**
     * Starts switching to a compatible source in the background; returns false when no switch is attempted.
     */
    private fun tryCompatibility(player: ExoPlayer, gen: Int, format: Format): Boolean {
        // No switch for DRM-protected content or when the original URI cannot be played through the source
        // policy.
        if (
            format.drmInitData != null ||
            !FootprintVideoPlaybackSourcePolicy.isSupportedMediaUri(originalUri, allowFallback)
        ) {
            return false
        }
        val capability = FootprintVideoCapabilities.assess(format)
        val reason = capability.reason
        // A switched realtime HLS source is switched again only for SIZE_RATE or LEVEL reasons; a
        // direct source may switch for any reason.
        if (
            source.realtimeHls &&
            reason !in setOf(
                FootprintVideoCapabilities.Reason.SIZE_RATE,
                FootprintVideoCapabilities.Reason.LEVEL
            )
        ) {
            return false
        }

        // Captured before the switch so the new player resumes at the same point.
        val position = player.currentPosition.coerceAtLeast(0L)
        switching = true
        uiPolicy.onSourceSwitching(playRequested)
        events.refreshState()
        val summary = FootprintVideoCapabilities.describe(format)
        scope.launch {
            // Any exception is turned into a null decision, so a failing selection ends in a reset
            // with a dialog.
            val decision = withContext(Dispatchers.Default) {
                runCatching {
                    adaptivePolicy.selectOutputSpec(
                        format = summary,
                        reason = reason,
                        decoders = FootprintVideoCapabilities.availableDecoders()
                    )
                }.getOrNull()
            }
            // A release during the background work bumps the generation, so the result is dropped
            // here.
            if (!isCurrent(player, gen)) return@launch
            switching = false
            val nextSource = decision?.let {
                FootprintVideoPlaybackSourcePolicy.createPlaybackSource(
                    originalUri,
                    allowFallback,
                    it
                )
            }
            if (nextSource == null || decision == null) {
                resetPlayback(true)
                return@launch
            }
            events.logEvent(
                "switch size=${decision.width}x${decision.height}, " +
                    "fps=${decision.frameRate}, " +
                    "estimatedFps=${decision.frameRateEstimated}, " +
                    "bitrate=${decision.bitrate}, " +
                    "decoder=${decision.decoderName}, " +
                    "hardware=${decision.hardwareAccelerated}"
            )
            // Order matters: detach the old listeners, bump the generation, swap the source and
            // clear per-source state, then attach to the new player and load it. The host gets the
            // new player before the old one is released.
            detachListeners(player)
            generation++
            this@FootprintVideoPlaybackSession.source = nextSource
            currentFormat = null
            outputAccepted = false
            val nextPlayer = newPlayer()
            this@FootprintVideoPlaybackSession.player = nextPlayer
            attachListeners(nextPlayer, generation)
            loadSource(nextPlayer, nextSource, position)
            events.onPlayerSwitched(nextPlayer)
            // Here player is the tryCompatibility parameter, which shadows the field, so this
            // releases the old player.
            player.release()
            uiPolicy.onSourceSwitching(playRequested)
            events.refreshState()
            // Without a play request, the new player stays idle until handlePlayAction prepares
            // it.
            if (playRequested) {
                nextPlayer.prepare()
            }
        }
        return true
    }

    /**
     * Stops the player without releasing it, so a later play prepares the same source again.
     * Listeners are rebound under a new generation, so callbacks caused by stop are ignored.
     */
    private fun resetPlayback(showDialog: Boolean) {
        playRequested = false
        generation++
        switching = false
        detachListeners(player)
        player.playWhenReady = false
        player.stop()
        attachListeners(player, generation)
        uiPolicy.reset()
        events.refreshState()
        events.onFallbackRequested(showDialog)
    }

    /**
     * True only when the session is unreleased and both the player instance and the generation
     * match the latest binding.
     */
    private fun isCurrent(player: ExoPlayer, generation: Int): Boolean {
        return !released && this.player === player && this.generation == generation
    }

    private companion object {

        /**
         * Its signature matches MediaCodecSelector.getDecoderInfos, so newPlayer can pass it as a
         * method reference.
         */
        fun sortedDecoders(
            mime: String,
            requiresSecureDecoder: Boolean,
            requiresTunneling: Boolean
        ): List<MediaCodecInfo> {
            // sortedByDescending is stable, so decoders of the same kind (hardware first) keep the default selector's
            // order.
            return MediaCodecSelector.DEFAULT.getDecoderInfos(mime, requiresSecureDecoder, requiresTunneling)
                .sortedByDescending { it.hardwareAccelerated }
        }
    }
}
