/*
 * Reads and writes the record settings shown in the settings sheet, spreading them over several
 * stores: Tray AppPreferences for the voice switch, RecordVoiceBroadcastConfig for per-mode voice
 * state, intervals and content items, SharedPrefrenceUtils for screen-on and track style, and
 * RecordTrackStyle for track style values. takeSnapshot reads every one of them into a single
 * RecordSettingsSnapshot. Track style writes take one of two paths: with an
 * OverlaySettingsViewModel set through setViewModel they go through RecordTrackStyle.apply,
 * otherwise three SharedPrefrenceUtils keys are written directly. speakPreview speaks a sample
 * text and logs each stage of that utterance in a TtsDiagnosticStore, which getDiagnosticFile
 * exports.
 */
package com.brivelin.sixfootPro.biz.record2.settings

import android.content.Context
import com.brivelin.sixfootPro.biz.tts.SixFootTTSUtils
import com.brivelin.sixfootPro.biz.tts.SpeechUtils
import com.brivelin.sixfootPro.map.amap.OverlaySettingsViewModel
import com.brivelin.sixfootPro.utils.SharedPrefrenceUtils
import net.grandcentrix.tray.AppPreferences
import java.io.File
import java.io.IOException
import java.util.UUID

/**
 * 记录设置仓库，读写与记录设置 Sheet 相关的配置。
 */
internal class RecordSettingsRepository(
    private val context: Context,
) {

    /**
     * Lazy, so the Tray store is only built on first use, not when the repository is constructed.
     */
    private val preferences: AppPreferences by lazy { AppPreferences(context) }
    /**
     * Only built once a preview is spoken or diagnostics are exported.
     */
    private val diagnosticStore: TtsDiagnosticStore by lazy { TtsDiagnosticStore(context) }

    /**
     * Stays null until setViewModel is called; while null, saveTrackStyle writes the preference
     * keys itself.
     */
    private var viewModel: OverlaySettingsViewModel? = null

    fun setViewModel(viewModel: OverlaySettingsViewModel) {
        this.viewModel = viewModel
    }

    /**
     * Each field is read from its store at call time, with no caching, so the snapshot includes
     * every write made before the call.
     */
    fun takeSnapshot(): RecordSettingsSnapshot {
        return RecordSettingsSnapshot(
            voiceEnabled = isVoicePlayOn(),
            modeOn = getModeStates(),
            interval = getIntervals(),
            contents = getVoiceContents(),
            screenAlwaysOn = isScreenAlwaysOn(),
            lineWidth = getLineWidth(),
            lineBaseColor = getLineBaseColor(),
            lineOpacity = getLineOpacity(),
        )
    }

    /**
     * Reads as true when the key has never been written.
     */
    fun isVoicePlayOn(): Boolean {
        return preferences.getBoolean("voice_play_switch", true)
    }

    fun setVoicePlaySwitch(isOn: Boolean) {
        preferences.put("voice_play_switch", isOn)
    }

    /**
     * associateWith over values() gives one entry per RecordVoiceMode, so the map covers every
     * mode.
     */
    fun getModeStates(): Map<RecordVoiceMode, Boolean> {
        return RecordVoiceMode.values().associateWith { mode ->
            RecordVoiceBroadcastConfig.isModeEnabled(context, mode)
        }
    }

    fun setModeEnabled(mode: RecordVoiceMode, enabled: Boolean) {
        RecordVoiceBroadcastConfig.setModeEnabled(context, mode, enabled)
    }

    fun getIntervals(): Map<RecordVoiceMode, Int> {
        return RecordVoiceMode.values().associateWith { mode ->
            RecordVoiceBroadcastConfig.getInterval(context, mode)
        }
    }

    fun setIntervalFor(mode: RecordVoiceMode, interval: Int) {
        RecordVoiceBroadcastConfig.setInterval(context, mode, interval)
    }

    fun getBroadcastTexts(mode: RecordVoiceMode): List<String> {
        return RecordVoiceBroadcastConfig.getIntervalLabels(context, mode)
    }

    fun getVoiceContents(): Set<RecordVoiceContent> {
        return RecordVoiceBroadcastConfig.getEnabledItems(context)
    }

    /**
     * Delegates to toggleItem, so a second call with the same content reverses the first.
     */
    fun saveVoiceContent(voiceContent: RecordVoiceContent) {
        RecordVoiceBroadcastConfig.toggleItem(context, voiceContent)
    }

    fun getLineWidth(): Int {
        return RecordTrackStyle.getSavedWidth(context)
    }

    /**
     * Writes opacity 0 together with the new width, while color keeps its saved value through the
     * default argument; setLineBaseColor likewise zeroes opacity.
     */
    fun setLineWidth(width: Int) {
        saveTrackStyle(width = width, opacity = 0)
    }

    fun getLineBaseColor(): Int {
        return RecordTrackStyle.getSavedColor(context)
    }

    fun setLineBaseColor(colorValue: Int) {
        saveTrackStyle(color = colorValue, opacity = 0)
    }

    fun getLineOpacity(): Int {
        return RecordTrackStyle.getSavedOpacity(context)
    }

    fun setLineOpacity(opacity: Int) {
        saveTrackStyle(opacity = opacity)
    }

    /**
     * Writes only when the saved color is not already its nearestColor or opacity is not 0, so an
     * already normalized style causes no write.
     */
    fun normalizeLineColor() {
        val color = getLineBaseColor()
        val normalized = RecordTrackStyle.nearestColor(color)
        if (color != normalized || getLineOpacity() != 0) {
            saveTrackStyle(
                color = normalized,
                opacity = 0,
            )
        }
    }

    fun speakPreview() {
        val utils = SpeechUtils.getInstance()
        val previewText = SixFootTTSUtils.buildRunningVoiceText(context)
        // The random suffix gives each preview its own id, so repeated previews keep separate
        // diagnostic records; every listener callback keys its update by this id.
        val utteranceId = "record-settings-preview-${UUID.randomUUID()}"
        // Added before speaking so the start, done and error callbacks find an existing entry; it
        // also records whether the engine was ready at request time.
        diagnosticStore.addRecord(
            utteranceId = utteranceId,
            textLength = previewText.length,
            ttsReadyAtRequest = utils.isReady(),
            enginePackage = utils.getDefaultEngine(),
        )
        utils.speakWithListener(previewText, utteranceId, object : SpeechUtils.SpeechEventListener {
            override fun onStart(utteranceId: String) {
                diagnosticStore.markStarted(utteranceId)
            }

            override fun onSpeakResult(utteranceId: String, speakResult: Int) {
                diagnosticStore.markCancelled(utteranceId, speakResult)
            }

            override fun onDone(utteranceId: String) {
                diagnosticStore.markFinished(utteranceId)
            }

            override fun onError(utteranceId: String, errorCode: Int) {
                diagnosticStore.markErrored(utteranceId, errorCode)
            }
        })
    }

    /**
     * An IOException from the archive export reaches the caller unchanged.
     */
    @Throws(IOException::class)
    fun getDiagnosticFile(): File {
        return diagnosticStore.exportArchive()
    }

    /**
     * Reads as false when the key has never been written.
     */
    fun isScreenAlwaysOn(): Boolean {
        return SharedPrefrenceUtils.getBoolean(
            context,
            "screen_always_on",
            false,
        )
    }

    fun setScreenAlwaysOn(isOn: Boolean) {
        SharedPrefrenceUtils.saveBoolean(
            context,
            "screen_always_on",
            isOn,
        )
    }

    /**
     * Defaults read the saved values, so callers pass only what changes: setLineOpacity keeps the
     * saved width and color.
     */
    fun saveTrackStyle(
        width: Int = getLineWidth(),
        color: Int = getLineBaseColor(),
        opacity: Int = getLineOpacity(),
    ) {
        // Copied to a local so the null check and the later use see the same reference.
        val currentViewModel = viewModel
        if (currentViewModel == null) {
            SharedPrefrenceUtils.saveInt(
                context,
                "key_self_track_line_width",
                RecordTrackStyle.nearestWidth(width),
            )
            // The stored color is computed by blendColor from the base color and the
            // nearestOpacity result, and that opacity is also stored on its own under the next
            // key.
            SharedPrefrenceUtils.saveInt(
                context,
                "key_self_track_line_color",
                RecordTrackStyle.blendColor(color, RecordTrackStyle.nearestOpacity(opacity)),
            )
            SharedPrefrenceUtils.saveInt(
                context,
                "key_self_track_line_opacity",
                RecordTrackStyle.nearestOpacity(opacity),
            )
            return
        }

        // On this path the unadjusted width, color and opacity are handed to
        // RecordTrackStyle.apply together with the overlay view model.
        RecordTrackStyle.apply(
            context = context,
            overlayViewModel = currentViewModel,
            width = width,
            baseColor = color,
            opacity = opacity,
        )
    }
}
