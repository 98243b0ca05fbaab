/*
 * Plays a bundled asset on a looping MediaPlayer held at zero volume, as the Android form of the
 * keeper's Audio. prepare must run before play, mute only acts while playing, and release frees
 * the player, so an instance is not used after it.
 */
package com.brivelin.sixfootPro.biz.record2

import android.content.Context
import android.media.MediaPlayer

import java.io.IOException

internal class AndroidAudio(private val context: Context) : RecordingSilentAudioKeeper.Audio {
    private val player = MediaPlayer()

    @Throws(IOException::class)
    override fun prepare() {
        // use closes the asset descriptor after setDataSource has read it; the offset and length
        // pick out the asset's bytes inside the packaged file.
        context.assets.openFd("voice/storm.mp3").use { descriptor ->
            player.setDataSource(
                descriptor.fileDescriptor,
                descriptor.startOffset,
                descriptor.length
            )
        }
        player.isLooping = true
        // Volume is zeroed before prepare so playback is silent from its first frame.
        player.setVolume(0f, 0f)
        player.prepare()
    }

    override fun play() {
        // Zero volume is set again on every play; start is skipped if the player is already
        // running.
        player.setVolume(0f, 0f)
        if (!player.isPlaying) {
            player.start()
        }
    }

    override fun mute() {
        if (player.isPlaying) {
            player.setVolume(0f, 0f)
        }
    }

    override fun release() {
        player.setOnPreparedListener(null)
        player.setOnErrorListener(null)
        player.release()
    }
}
