/* Stand-in for the XM ad SDK (com.dallara.fs, the "shadow" mediation's own source; its core is not
 * in the tree): its API as the mediation calls it. No ad is ever loaded: every load answers onError (no ad). */
package com.dallara.fs.adplay;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import com.dallara.fs.dialog.AdDialog;
import com.dallara.fs.view.video.AdVideoView;

/**
 * The SDK's reward-video player: plays the ad's video in its container, counts the seconds down
 * each second (CountdownTask) and reports through the dispatcher. Play states: 3 playing, 4 paused,
 * 5 ended. Nothing creates one here: no ad is ever loaded.
 */
public class VideoAdPresenter {
    private final Context context;
    private final ViewGroup adContainer;
    private final AdVideoView adView;
    private final View overlayView;
    private final AdEventDispatcher dispatcher;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final CountdownTask countdownTask = new CountdownTask(this);
    private MediaPlayer player;
    private AdDialog closeDialog;
    private int duration;
    private int currentPosition;
    private int remainingSeconds;
    private int playState;
    private final int skipDelay;
    private final boolean skippable;
    private boolean soundOn = true;
    public int quartileIndex;

    public VideoAdPresenter(Context context, ViewGroup adContainer, MediaPlayer player, AdEventDispatcher dispatcher, int skipDelay, boolean skippable) {
        this.context = context;
        this.adContainer = adContainer;
        this.player = player;
        this.dispatcher = dispatcher;
        this.skipDelay = skipDelay;
        this.skippable = skippable;
        this.adView = new AdVideoView(context);
        this.overlayView = new View(context);
        overlayView.setVisibility(View.INVISIBLE);
        adContainer.addView(adView);
        adContainer.addView(overlayView);
        this.duration = player.getDuration();
    }

    public void pause() {
        if (player != null && player.isPlaying()) {
            player.pause();
        }
        handler.removeCallbacks(countdownTask);
    }

    public void resume() {
        if (player != null) {
            player.start();
        }
        handler.removeCallbacks(countdownTask);
        handler.post(countdownTask);
    }

    public static Context getContext(VideoAdPresenter p) {
        return p.context;
    }

    public static ViewGroup getAdContainer(VideoAdPresenter p) {
        return p.adContainer;
    }

    public static AdVideoView getAdView(VideoAdPresenter p) {
        return p.adView;
    }

    public static View getOverlayView(VideoAdPresenter p) {
        return p.overlayView;
    }

    public static MediaPlayer getPlayer(VideoAdPresenter p) {
        return p.player;
    }

    public static Handler getHandler(VideoAdPresenter p) {
        return p.handler;
    }

    public static AdEventDispatcher getDispatcher(VideoAdPresenter p) {
        return p.dispatcher;
    }

    public static AdDialog getCloseDialog(VideoAdPresenter p) {
        return p.closeDialog;
    }

    public static void setCloseDialog(VideoAdPresenter p, AdDialog dialog) {
        p.closeDialog = dialog;
    }

    public static int getDuration(VideoAdPresenter p) {
        return p.duration;
    }

    public static int getCurrentPosition(VideoAdPresenter p) {
        return p.currentPosition;
    }

    public static void setCurrentPosition(VideoAdPresenter p, int position) {
        p.currentPosition = position;
    }

    public static int fetchCurrentPosition(VideoAdPresenter p) {
        return p.player != null ? p.player.getCurrentPosition() : p.currentPosition;
    }

    public static int getVideoLength(VideoAdPresenter p) {
        return p.player != null ? p.player.getDuration() : p.duration;
    }

    public static int getSkipDelay(VideoAdPresenter p) {
        return p.skipDelay;
    }

    public static boolean isSkippable(VideoAdPresenter p) {
        return p.skippable;
    }

    public static void setPlayState(VideoAdPresenter p, int state) {
        p.playState = state;
    }

    public static void setSoundOn(VideoAdPresenter p, boolean soundOn) {
        p.soundOn = soundOn;
    }

    public static int getRemainingSeconds(VideoAdPresenter p) {
        return p.remainingSeconds;
    }

    public static void setRemainingSeconds(VideoAdPresenter p, int seconds) {
        p.remainingSeconds = seconds;
    }

    public static void resetRemainingSeconds(VideoAdPresenter p) {
        p.remainingSeconds = p.duration / 1000;
    }

    public static void stopCountdown(VideoAdPresenter p) {
        p.handler.removeCallbacks(p.countdownTask);
    }

    /** The video ended: the player is released and the end cover shown. */
    public static void finishPlay(VideoAdPresenter p) {
        p.release();
        p.overlayView.setVisibility(View.VISIBLE);
    }

    /** Leaves the ad (whichAction 0 before the end, 1 after): stops and removes the player's views. */
    public static void closeAd(VideoAdPresenter p, int whichAction) {
        stopCountdown(p);
        p.release();
        p.adContainer.removeView(p.adView);
        p.adContainer.removeView(p.overlayView);
    }

    private void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
