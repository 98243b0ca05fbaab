package com.brivelin.sixfootPro.biz.tts

import android.content.Context
import java.io.File
import java.io.IOException

/**
 * The offline speech model files of one voice, copied from the app's assets (baiduTTS/) into
 * filesDir/baiduTTS, where SixFootTTSUtils points the synthesizer. Throws IOException when the
 * voice is unknown or a file is not in the assets.
 */
class OfflineResource(context: Context, voiceType: String) {

    val textFilename: String
    val modelFilename: String

    init {
        val model = when (voiceType) {
            VOICE_FEMALE -> "bd_etts_navi_speech_f7_mand_eng_high_am-style24k_v4.6.0_20210721.dat"
            else -> throw IOException("no offline voice $voiceType")
        }
        val dir = File(context.filesDir, ASSET_DIR)
        if (!dir.exists()) dir.mkdirs()
        textFilename = copyAsset(context, dir, TEXT_MODEL)
        modelFilename = copyAsset(context, dir, model)
    }

    private fun copyAsset(context: Context, dir: File, name: String): String {
        val target = File(dir, name)
        context.assets.open("$ASSET_DIR/$name").use { input ->
            target.outputStream().use { input.copyTo(it) }
        }
        return target.absolutePath
    }

    companion object {
        const val VOICE_FEMALE = "F"
        private const val ASSET_DIR = "baiduTTS"
        private const val TEXT_MODEL = "bd_etts_text.dat"
    }
}
