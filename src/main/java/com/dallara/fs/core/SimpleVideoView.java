/* Stand-in for the XM ad SDK (com.dallara.fs, the "shadow" mediation's own source; its core is not
 * in the tree): its API as the mediation calls it. No ad is ever loaded: every load answers onError (no ad). */
package com.dallara.fs.core;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.VideoView;
import com.dallara.shadow.base.IXMVideoView;

/** IXMVideoView over Android's VideoView (status: 4 paused, -1 error, 1 otherwise). */
public class SimpleVideoView implements IXMVideoView {
    private final VideoView view;
    private int status = 1;

    public SimpleVideoView(Context context) {
        view = new VideoView(context);
    }

    @Override
    public View asView() {
        return view;
    }

    @Override
    public void setVideoURI(Uri uri) {
        view.setVideoURI(uri);
    }

    @Override
    public void start() {
        status = 1;
        view.start();
    }

    @Override
    public void pause() {
        status = 4;
        view.pause();
    }

    @Override
    public void stopPlayback() {
        view.stopPlayback();
    }

    @Override
    public boolean isPlaying() {
        return view.isPlaying();
    }

    @Override
    public int getDuration() {
        return view.getDuration();
    }

    @Override
    public int getCurrentPosition() {
        return view.getCurrentPosition();
    }

    @Override
    public int getCurrentStatus() {
        return status;
    }

    @Override
    public void setKeepScreenOn(boolean keepScreenOn) {
        view.setKeepScreenOn(keepScreenOn);
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        view.setOnPreparedListener(mp -> listener.onPrepared());
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        view.setOnCompletionListener(mp -> listener.onCompletion());
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        view.setOnErrorListener((mp, what, extra) -> {
            status = -1;
            return listener.onError(what, extra);
        });
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        view.setOnInfoListener((mp, what, extra) -> listener.onInfo(what, extra));
    }
}
