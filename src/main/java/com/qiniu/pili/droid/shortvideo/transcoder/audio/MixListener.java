package com.qiniu.pili.droid.shortvideo.transcoder.audio;

/**
 * Callbacks for mixing; AudioMixer sends Finish when the music reaches its end.
 */
public interface MixListener {
    enum Event {
        Finish
    }

    void onEvent(Event event);

    void onProgress(long current, long total);
}
