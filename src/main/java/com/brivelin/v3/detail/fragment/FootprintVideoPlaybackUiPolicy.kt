package com.brivelin.v3.detail.fragment

/**
 * What the footprint video page shows (cover, player frame, progress, play button, controller,
 * chrome), driven by the play taps of the page and the player events the playback session hands on.
 */
class FootprintVideoPlaybackUiPolicy {
    enum class PlayAction { IGNORE, PLAY, PREPARE, REPLAY }

    enum class PlaybackState { IDLE, BUFFERING, READY, ENDED }

    data class UiState(
        val isVideoFrameVisible: Boolean,
        val isCoverVisible: Boolean,
        val isProgressVisible: Boolean,
        val isPlayButtonVisible: Boolean,
        val isControllerEnabled: Boolean,
        private val hideChrome: Boolean
    ) {
        fun shouldHideChrome(): Boolean = hideChrome
    }

    private var mediaMissing = false
    private var started = false
    private var prepared = false
    private var playWhenReady = false
    private var playbackState = PlaybackState.IDLE
    private var firstFrameRendered = false

    val uiState: UiState
        get() {
            val playing = playWhenReady && playbackState != PlaybackState.ENDED
            return UiState(
                isVideoFrameVisible = started,
                isCoverVisible = !firstFrameRendered,
                isProgressVisible = started && playing &&
                    (playbackState != PlaybackState.READY || !firstFrameRendered),
                isPlayButtonVisible = !mediaMissing && !playing,
                isControllerEnabled = firstFrameRendered,
                hideChrome = playing && firstFrameRendered
            )
        }

    /** A tap on play: prepare the first time, replay after the end, nothing while already playing. */
    fun onPlayClicked(): PlayAction {
        if (mediaMissing) return PlayAction.IGNORE
        val action = when {
            playbackState == PlaybackState.ENDED -> PlayAction.REPLAY
            !prepared -> PlayAction.PREPARE
            playWhenReady -> return PlayAction.IGNORE
            else -> PlayAction.PLAY
        }
        started = true
        prepared = true
        playWhenReady = true
        if (action == PlayAction.REPLAY) playbackState = PlaybackState.BUFFERING
        return action
    }

    fun onMediaMissing() {
        reset()
        mediaMissing = true
    }

    fun onPlayWhenReadyChanged(playWhenReady: Boolean) {
        this.playWhenReady = playWhenReady
    }

    fun onPlaybackStateChanged(state: PlaybackState) {
        playbackState = state
    }

    fun onFirstFrameRendered() {
        firstFrameRendered = true
    }

    /** A new source takes over: nothing of it is shown yet; it loads if play was requested. */
    fun onSourceSwitching(playRequested: Boolean) {
        firstFrameRendered = false
        playWhenReady = playRequested
        prepared = playRequested
        playbackState = if (playRequested) PlaybackState.BUFFERING else PlaybackState.IDLE
    }

    /** Playback was stopped (failure): back to the cover and the play button. */
    fun reset() {
        started = false
        prepared = false
        playWhenReady = false
        playbackState = PlaybackState.IDLE
        firstFrameRendered = false
    }

    fun onViewDestroyed() {
        reset()
        mediaMissing = false
    }
}
