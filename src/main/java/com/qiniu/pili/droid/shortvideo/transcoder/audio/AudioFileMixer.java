/*
 * Decodes the audio track from a MediaExtractor, mixes a second audio file into each decoded PCM
 * frame with AudioMixer, and encodes the result with AudioEncoder, whose callback writes each
 * encoded sample to the Muxer. prepare must succeed first: it sets up the decoder, gives the mixer
 * the decoded format, opens the music from the AudioSource path or descriptor and builds an
 * encoder with the same channels and sample rate. run calls mixAndEncode, which loops decode, mix
 * and encode until the track ends or the source's time range is used up, then finishes the encoder
 * and calls onFinish.
 */
package com.qiniu.pili.droid.shortvideo.transcoder.audio;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.view.Surface;

import com.qiniu.pili.droid.shortvideo.PLAudioEncodeSetting;
import com.qiniu.pili.droid.shortvideo.c.AudioDecoder;
import com.qiniu.pili.droid.shortvideo.d.AudioEncoder;
import com.qiniu.pili.droid.shortvideo.d.Encoder.EncoderCallback;
import com.qiniu.pili.droid.shortvideo.g.Logger;
import com.qiniu.pili.droid.shortvideo.g.Task;
import com.qiniu.pili.droid.shortvideo.muxer.Muxer;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * <pre>
 * Mix and encode music to specified muxer.
 * </pre>
 */

public class AudioFileMixer extends Task {
    private AudioMixer mixer;

    private AudioEncoder encoder;
    private AudioDecoder decoder;

    private ByteBuffer decodedFrames;

    private AudioSource source;

    private Muxer muxer;
    private MediaExtractor extractor;

    /**
     * Bytes of music the mixer handles per call; passed to AudioMixer.setFormat as maxBytes, where
     * it sizes the native mixer and the mixer's buffers.
     */
    private int bufferSize = 1024 * 4;
    private int bytesPerSecond;

    /**
     * Set only at the end of a successful prepare; mixAndEncode returns at once while it is false.
     */
    private boolean ready;

    private EncoderCallback encoderListener = new EncoderCallback() {
        @Override
        public void onSurfaceCreated(Surface surface) {
            //do nothing
        }

        @Override
        public void onStarted(boolean success) {
            Logger.instance.info("AudioFileMixer", "audio encoder started: " + success);
        }

        @Override
        public void onStopped() {
            Logger.instance.info("AudioFileMixer", "audio encoder stopped.");
        }

        @Override
        public void onFormatChanged(MediaFormat format) {
            Logger.instance.info("AudioFileMixer", "got audio format:" + format.toString());
        }

        @Override
        public void onBufferAvailable(ByteBuffer buffer, MediaCodec.BufferInfo info) {
            // Each encoded buffer goes straight to the muxer with its BufferInfo, which carries
            // the presentation time.
            muxer.writeSampleData(buffer, info);
            Logger.instance.verbose("AudioFileMixer", "write audio: " + info.presentationTimeUs);
        }
    };

    public AudioFileMixer(Muxer muxer, MediaExtractor extractor, AudioSource source) {
        // A null argument leaves all three fields unset; ready is false in both branches until
        // prepare succeeds.
        if (null == muxer || null == extractor || null == source) {
            ready = false;
        } else {
            this.muxer = muxer;
            this.extractor = extractor;
            this.source = source;
            ready = false;
        }
    }

    /**
     * Should call this method before doing mixing.
     *
     * @return true if initialized ok.
     * @throws IOException
     */
    public boolean prepare() throws IOException {

        // Resetting an existing decoder instead of making a new one lets prepare be called again
        // on the same instance.
        if (decoder == null) {
            decoder = new AudioDecoder();
        } else {
            decoder.reset();
        }

        boolean ok = decoder.setDataSource(extractor, false);
        if (!ok) {
            Logger.instance.error("AudioFileMixer", "setup decoder failed");
            return false;
        }
        final int sampleRate = decoder.getSampleRate();
        final int channels = decoder.getChannels();
        final int sampleSize = decoder.getSampleSize();
        // Decoded PCM byte rate, e.g. 44100 Hz, 2 channels, 16 bits gives 44100 * 2 * 2 = 176400
        // bytes per second; here it is only logged.
        bytesPerSecond = sampleRate * channels * (sampleSize / 8);
        Logger.instance.info("AudioFileMixer", "decode data parameters will be " + "sampleRate:" + sampleRate + " channels:" + channels + " sampleSize:" + sampleSize + " bytesPerSecond:" + bytesPerSecond);

        // Holds one decoded frame for in-place mixing; each frame from nextFrame must fit in twice
        // the decoder's buffer size, or put throws BufferOverflowException.
        decodedFrames = ByteBuffer.allocateDirect(decoder.getBufferSize() * 2);
        Logger.instance.info("AudioFileMixer", "mDecodedFrames cap:" + decodedFrames.capacity());
        if (mixer == null) {
            mixer = new AudioMixer();
        }
        // Giving the mixer the decoded format lets it resample the music to match this track.
        mixer.setFormat(sampleRate, channels, sampleSize, bufferSize);
        if (source.hasDescriptor()) {
            Logger.instance.info("AudioFileMixer", "mix asset file");
            ok = mixer.setupDescriptor(source.getDescriptor(), true);

        } else {
            Logger.instance.info("AudioFileMixer", "mix local audio file");
            ok = mixer.setupFile(source.getPath(), true);
        }
        // On failure ready stays false and no encoder is built.
        if (!ok) {
            return false;
        }
        setupEncoder();
        ready = true;
        return true;
    }

    public void release() {
        Logger.instance.info("AudioFileMixer", "amix destroy");
        if (mixer != null) {
            mixer.release();
        }
    }

    private void setupEncoder() {
        PLAudioEncodeSetting setting = new PLAudioEncodeSetting();
        // The encoder takes the decoded channels and sample rate, so the mixed PCM needs no
        // conversion before encoding.
        setting.setChannels(decoder.getChannels());
        setting.setSampleRate(decoder.getSampleRate());
        encoder = new AudioEncoder(setting);
        encoder.setCallback(encoderListener);
    }

    public void mixAndEncode() {
        if (!ready) {
            Logger.instance.error("AudioFileMixer", "audio mixer not ready yet!");
            return;
        }
        encoder.start();

        TimeRange timeRange = source.getTimeRange();
        // The mixer scales this start by 1000 into decoder position units, and the position below
        // is divided by 1000, so both sides use the range's scale.
        mixer.seekTo(timeRange.getStart());
        mixer.start();

        applyVolume();

        while (true) {
            ((Buffer) decodedFrames).clear();
            ByteBuffer decoded = decoder.nextFrame();
            long decodedPresentTime = decoder.getPosition();
            // Music played since the range start, e.g. mixer position 5000000 / 1000 - start 2000
            // = 3000; with duration 3000 the loop stops here.
            long currentPosition = mixer.getPosition() / 1000 - timeRange.getStart();
            // A duration of 0, the AudioSource default, means no limit, so only the end of the
            // decoded track stops the loop.
            if (decoded == null || (timeRange.getDuration() > 0 && currentPosition >= timeRange.getDuration())) {
                Logger.instance.info("AudioFileMixer", "returns null means EOF, stop it.");
                break;
            }
            int read = decoded.remaining();
            Logger.instance.verbose("AudioFileMixer", "decoded data size:" + read + "[" + decoded.position() + "-" + decoded.limit() + ")");
            // The bytes are copied before releaseFrame because the decoded buffer is handed back
            // to the decoder right after.
            decodedFrames.put(decoded);
            decoder.releaseFrame();

            // Mixes in place: the same buffer is input and output, with read bytes starting at
            // index 0.
            mixer.mixFrames(decodedFrames, decodedFrames, read);

            ((Buffer) decodedFrames).flip();
            // The flip made the mixed bytes [0, read) readable; the frame keeps the decoder's
            // presentation time, not the mixer's.
            encoder.encode(decodedFrames, read, decodedPresentTime);
        }

        Logger.instance.info("AudioFileMixer", "mix ok");

        // The encoder is finished first, then the decoder and mixer are reset and released, and
        // onFinish ends the Task.
        encoder.finish();

        decoder.reset();
        release();

        onFinish();
    }

    public void applyVolume() {
        if (mixer == null || source == null) {
            return;
        }
        VolumeLevels volume = source.getVolume();
        mixer.setVolume(volume.getFirst(), volume.getSecond());
    }

    @Override
    public void run() {
        mixAndEncode();
    }

    @Override
    protected String getTag() {
        return "AudioFileMixer";
    }
}
