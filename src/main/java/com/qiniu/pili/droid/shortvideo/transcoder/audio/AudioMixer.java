/*
 * Decodes a second audio file, resamples it to the caller's PCM format and mixes it into caller
 * buffers with a volume for each input, using native code. setFormat must come first, because
 * prepareBuffers, called by setupFile or setupDescriptor, reads the incoming format and maxBytes
 * to size buffers and create the resampler; only then is the mixer ready for seekTo, start and
 * mixFrames. transformedFrames carries resampled bytes left over from one mixFrames call to the
 * next, so each call decodes only what it lacks. When MixConfig disables mixing, no decoder is
 * created and the setup, mixing and release methods return early.
 */
package com.qiniu.pili.droid.shortvideo.transcoder.audio;

import android.annotation.TargetApi;
import android.content.res.AssetFileDescriptor;

import com.qiniu.pili.droid.shortvideo.b.MixConfig;
import com.qiniu.pili.droid.shortvideo.c.AudioDecoder;
import com.qiniu.pili.droid.shortvideo.g.Logger;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

@TargetApi(16)
public class AudioMixer {

    private AudioDecoder decoder;
    private AudioTransformer transformer;
    private MixListener listener;

    private float firstVolume = 1.0f;
    private float secondVolume = 1.0f;

    /**
     * Handle from the native init(maxBytes), passed to mix and freed by destroy.
     */
    private long nativeMixer = 0;
    /**
     * Resampler handle; -1 from init marks failure and leaves ready false.
     */
    private long transformerHandle = 0;
    private boolean bypass;

    private int sampleRate;
    private int channels;
    private int sampleSize;
    private int maxBytes;

    /**
     * Byte rate of the music file as decoded.
     */
    private int decodedBytesPerSecond;
    /**
     * Byte rate of the caller's format from setFormat; the ratio of these two rates converts byte
     * counts between formats.
     */
    private int incomingBytesPerSecond;
    private ByteBuffer decodedFrames;
    /**
     * Resampled music in the caller's format; bytes between position and limit have not been mixed
     * yet.
     */
    private ByteBuffer transformedFrames;

    private boolean ready;
    private boolean mixing;
    /**
     * Read once when the class loads.
     */
    private static final boolean enabled = MixConfig.getInstance().isEnabled();

    public AudioMixer() {
        if (!enabled) {
            Logger.instance.error("AudioMixer", "AudioMixer is not available");
            return;
        }
        decoder = new AudioDecoder();
        transformer = new AudioTransformer();
    }

    public synchronized boolean setupFile(String file, boolean bypass) throws IOException {
        if (decoder == null) {
            return false;
        }
        // Reset first so a previously opened file is dropped before the new one is set.
        decoder.reset();
        boolean ok = decoder.setDataSource(file, bypass);
        if (!ok) {
            Logger.instance.error("AudioMixer", "setup decoder for " + file + " failed");
            return false;
        }
        return prepareBuffers();
    }

    public synchronized boolean setupDescriptor(AssetFileDescriptor descriptor, boolean bypass) throws IOException {
        if (decoder == null) {
            return false;
        }
        decoder.reset();
        boolean ok = decoder.setDataSource(descriptor, bypass);
        if (!ok) {
            return false;
        }
        return prepareBuffers();
    }

    public boolean prepareBuffers() {
        final int sampleRate = decoder.getSampleRate();
        final int channels = decoder.getChannels();
        final int sampleSize = decoder.getSampleSize();
        decodedBytesPerSecond = sampleRate * channels * (sampleSize / 8);
        Logger.instance.info("AudioMixer", "decode data parameters will be " + "sampleRate:" + sampleRate + " channels:" + channels + " sampleSize:" + sampleSize + " bytesPerSecond:" + decodedBytesPerSecond);

        final int bufferSize = decoder.getBufferSize();
        final int transformBufferSize = toTransformedBytes(bufferSize);
        // Enough decoder buffers that their resampled size covers maxBytes, e.g. 8192-byte buffers
        // at 48000 Hz stereo 16-bit (192000 B/s) into 44100 Hz stereo 16-bit (176400 B/s) give
        // 7526 bytes, so 4096 needs ceil(4096 / 7526) = 1 buffer, doubled below.
        int bufferCount = (int) Math.ceil(maxBytes * 1.0 / transformBufferSize);
        decodedFrames = ByteBuffer.allocateDirect(bufferSize * bufferCount * 2);
        transformedFrames = ByteBuffer.allocateDirect(transformBufferSize * bufferCount * 2);
        ((Buffer) transformedFrames).limit(0);
        Logger.instance.info("AudioMixer", "mDecodedFrames cap:" + decodedFrames.capacity() + " mTransformedFrames cap:" + transformedFrames.capacity());

        // Converts from the file's format to the format stored by setFormat, so setFormat must
        // have run before this.
        transformerHandle = transformer.init(sampleRate, channels, sampleSize, this.sampleRate, this.channels, this.sampleSize);
        ready = (transformerHandle != -1);
        return ready;
    }

    public boolean start() {
        if (!isReady()) {
            return false;
        }
        mixing = true;
        return true;
    }

    public boolean pause() {
        if (!isReady()) {
            return false;
        }
        mixing = false;
        return true;
    }

    public boolean reset() {
        if (pause()) {
            // Rewinds the music to its start; mixFrames calls this at end of file, so the music
            // loops.
            decoder.seekTo(0);
            return true;
        }
        return false;
    }

    public boolean seekTo(long time) {
        if (!isReady()) {
            return false;
        }
        // time is scaled by 1000 into decoder position units; getPosition returns those units
        // unscaled.
        decoder.seekTo(time * 1000);
        return true;
    }

    public long getPosition() {
        return decoder == null ? 0 : decoder.getPosition();
    }

    public void setVolume(float first, float second) {
        firstVolume = first;
        secondVolume = second;
    }

    private boolean isReady() {
        if (!ready) {
            Logger.instance.debug("AudioMixer", "file for mixing not setup yet!!!");
        }
        return ready;
    }

    /**
     * Sets the format of the incoming data.
     *
     * @param sampleRate incoming sample rate
     * @param channels   incoming channels
     * @param sampleSize incoming bits per sample
     * @param maxBytes   maximum size to read each time
     */
    public void setFormat(int sampleRate, int channels, int sampleSize, int maxBytes) {
        if (decoder == null) {
            return;
        }
        this.sampleRate = sampleRate;
        this.channels = channels;
        this.sampleSize = sampleSize;
        this.maxBytes = maxBytes;

        incomingBytesPerSecond = sampleRate * channels * (sampleSize / 8);
        Logger.instance.info("AudioMixer", "incoming data parameters will be " + "sampleRate:" + sampleRate + " channels:" + channels + " sampleSize:" + sampleSize + " maxBytes:" + maxBytes + " bytesPerSecond:" + incomingBytesPerSecond);

        // The native mixer is sized for maxBytes, the byte count mixFrames is expected to be
        // called with.
        nativeMixer = init(maxBytes);
    }

    public synchronized void release() {
        if (decoder == null) {
            return;
        }
        Logger.instance.info("AudioMixer", "amix destroy");
        // Pauses and rewinds before the decoder is reset and both native handles are freed.
        reset();
        decoder.reset();
        transformer.destroy(transformerHandle);
        destroy(nativeMixer);
    }

    private int toDecodedBytes(int incoming) {
        // Scales by the rate ratio and truncates, e.g. 4096 incoming bytes at 176400 B/s become
        // 4096 / 176400 * 192000 = 4458 decoded bytes at 192000 B/s.
        return (int) (incoming * 1.0 / incomingBytesPerSecond * decodedBytesPerSecond);
    }

    private int toTransformedBytes(int decoded) {
        return (int) (decoded * 1.0 / decodedBytesPerSecond * incomingBytesPerSecond);
    }

    /**
     * Mixes maxBytes of in1 from index 0 with as many resampled music bytes into out from index 0;
     * in1 and out may be the same buffer.
     */
    public synchronized void mixFrames(ByteBuffer in1, ByteBuffer out, int maxBytes) {
        if (decoder == null) {
            return;
        }
        final int unusedBytes = transformedFrames.remaining();
        // Leftover from the previous call is used first and only the shortfall is decoded, e.g.
        // 4096 needed with 1000 left means 3096 more.
        int needExtraBytes = maxBytes - unusedBytes;
        Logger.instance.verbose("AudioMixer", "unusedBytes:" + unusedBytes + " inBytes:" + maxBytes + " needExtraBytes:" + needExtraBytes);

        if (needExtraBytes > 0) {
            int reminding = needExtraBytes;
            reminding = toDecodedBytes(reminding);
            Logger.instance.verbose("AudioMixer", "need decode bytes" + reminding);

            ((Buffer) decodedFrames).clear();
            int actual = 0;
            while (true) {
                // Whole frames are decoded, so actual can overshoot; reminding then takes the true
                // byte count so all of it is resampled.
                if (actual >= reminding) {
                    reminding = actual;
                    break;
                }
                ByteBuffer decoded = decoder.nextFrame();
                if (decoded == null) {
                    Logger.instance.info("AudioMixer", "returns null means EOF, stop it.");
                    // Rewinds the music so the next call starts it again from the beginning.
                    reset();
                    // pad the rest with silence
                    decodedFrames.put(ByteBuffer.allocateDirect(reminding - actual));
                    // After padding, decodedFrames holds exactly reminding bytes, so the resample
                    // below still gets the full amount.
                    if (listener != null) {
                        listener.onEvent(MixListener.Event.Finish);
                    }
                    break;
                }
                int read = decoded.remaining();
                Logger.instance.verbose("AudioMixer", "decoded data size:" + read + "[" + decoded.position() + "-" + decoded.limit() + ")");
                actual += read;
                decodedFrames.put(decoded);
                decoder.releaseFrame();
            }

            // compact moves the unread leftover to index 0 and leaves position at unusedBytes.
            transformedFrames.compact();

            int needTransformedBytes = toTransformedBytes(reminding);
            ((Buffer) transformedFrames).position(0);
            // New resampled bytes are written right after the leftover, at unusedBytes, and
            // position was set back to 0, so mixing reads the leftover first and then the new
            // data.
            int transformed = transformer.resample(transformerHandle, decodedFrames, 0, reminding, transformedFrames, unusedBytes, needTransformedBytes);
            // The limit is moved to cover leftover plus new bytes only when the resampler produced
            // output.
            if (transformed > 0) {
                ((Buffer) transformedFrames).limit(unusedBytes + transformed);
            }
        }

        if (!bypass) {
            // Music is read from transformedFrames' current position; sampleSize is the caller's
            // bits per sample.
            mix(nativeMixer, in1, 0, firstVolume, transformedFrames, transformedFrames.position(), secondVolume, out, 0, this.sampleSize, maxBytes);
        }
        ((Buffer) transformedFrames).position(transformedFrames.position() + maxBytes);
    }

    /**
     * Returns the handle kept in nativeMixer.
     */
    private native long init(int byteSize);

    private native boolean mix(long id, ByteBuffer in1, int pos1, float vol1, ByteBuffer in2, int pos2, float vol2, ByteBuffer out, int outPos, int sampleSize, int nbytes);

    private native void destroy(long id);
}
