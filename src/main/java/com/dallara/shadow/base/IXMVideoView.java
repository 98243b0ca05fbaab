/* Absent mediation core of the "shadow" ad SDK, written from its callers: only the members they use. */
package com.dallara.shadow.base;

import android.net.Uri;
import android.view.View;

/** The video view the ad widgets play in. Status: -1 error, 4 paused. */
public interface IXMVideoView {
    View asView();

    void setVideoURI(Uri uri);

    void start();

    void pause();

    void stopPlayback();

    boolean isPlaying();

    int getDuration();

    int getCurrentPosition();

    int getCurrentStatus();

    void setKeepScreenOn(boolean keepScreenOn);

    void setOnPreparedListener(OnPreparedListener listener);

    void setOnCompletionListener(OnCompletionListener listener);

    void setOnErrorListener(OnErrorListener listener);

    void setOnInfoListener(OnInfoListener listener);

    interface OnPreparedListener {
        void onPrepared();
    }

    interface OnCompletionListener {
        void onCompletion();
    }

    interface OnErrorListener {
        boolean onError(int what, int extra);
    }

    interface OnInfoListener {
        boolean onInfo(int what, int extra);
    }
}
