/*
 * Plays one audio clip at a time through a single shared ExoPlayer and keeps the clip's play
 * button, seek bar and time label in step with playback. play() decides whether to start, toggle
 * or switch clips, then records the button, seek bar, label and tag position in the *Last fields.
 * It also starts a handler loop that runs every 200 ms. That loop pushes progress to the recorded
 * views and to an optional callback. The player listener changes the button image while loading
 * and marks an ended clip, so the next play() restarts it from zero.
 */
package com.brivelin.sixfootPro.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.RenderersFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.velneria.ads.R;

import java.util.Locale;

public class AudioPlayerUtils {
    /**
     * Created lazily on the first getInstance() call and never cleared here, so all callers share
     * one player and one set of last-bound views.
     */
    public static AudioPlayerUtils instance;
    private SimpleExoPlayer player;
    private MediaSource mediaSource;
    private RenderersFactory renderersFactory;
    private TrackSelector trackSelector;
    private LoadControl loadControl;
    private DataSource.Factory dataSourceFactory;
    private ExtractorsFactory extractorsFactory;
    /**
     * Id of the clip last passed to play(); calling play() again with the same id toggles pause
     * instead of loading a new source.
     */
    private long footprintId;
    private ImageButton ivAudioPlayLast;
    private SeekBar seekBarLast;
    private TextView tvCurrentTimeLast;
    /**
     * Tag value under R.id.zx read from the bound button in play(); the runnable compares it with
     * the button's current tag and resets everything once they differ.
     */
    private int positionLast;
    /**
     * Set by the listener when playback reaches STATE_ENDED and cleared on any other state; play()
     * reads it to seek back to 0.
     */
    private boolean isPlayFinished;
    /**
     * Set by destroy() and cleared by play(); while true the runnable returns without reposting,
     * which ends the update loop.
     */
    private boolean destroy;
    private AudioPlayerCallBack callBack;

    public static AudioPlayerUtils getInstance() {
        if (instance == null) {
            instance = new AudioPlayerUtils();
        }

        return instance;
    }

    public interface AudioPlayerCallBack{
        void onProgressChanged(long footprintId,int progress);
    }
    /**
     * Each tick returns without reposting if destroyed, if there is no player, or after
     * resetStatus() when the button's tag no longer matches positionLast; otherwise it reports
     * progress and posts itself again after 200 ms.
     */
    private final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (destroy) return;
            if (player == null) {
                return;
            }

            if ((int) ivAudioPlayLast.getTag(R.id.zx) != positionLast) {
                resetStatus();
                return;
            }

            // Percent played as an int. Example: 30000 ms into a 120000 ms clip gives 30000 /
            // 120000 * 100 = 25.
            int progress = (int) ((float) player.getCurrentPosition() * 1.0f / player.getDuration() * 100f);
            if (callBack!=null){
                callBack.onProgressChanged(footprintId,progress);
            }
            seekBarLast.setProgress(progress);
            if (tvCurrentTimeLast != null) {
                // Splits whole seconds into minutes and seconds. Example: 125000 ms gives sec 125,
                // min 2, sec1 5, shown as 02:05.
                final long sec = player.getCurrentPosition() / 1000;
                final int min = (int) (sec / 60f);
                final int sec1 = (int) (sec - min * 60);
                String time = String.format(Locale.getDefault(), "%02d:%02d", min, sec1);
                tvCurrentTimeLast.setText(time);
            }
            handler.postDelayed(runnable, 200);
        }
    };

    private final Handler handler = new Handler();


    /**
     * With no player yet, it builds every factory and the player and starts playing. The same id
     * toggles playWhenReady. A different id releases the old player and builds a new one from the
     * saved factories, which the first branch has already created.
     */
    public void play(Context context, String url, long id, ImageButton ivAudioPlay, SeekBar seekBar, TextView tvCurrentTime) {
        destroy = false;
        // Views left from the previous call that differ from the new ones are put back to their
        // idle look first, so only the current clip shows progress.
        if (ivAudioPlayLast != null && ivAudioPlayLast != ivAudioPlay){
            ivAudioPlayLast.setImageResource(R.drawable.eb);
        }
        if (seekBarLast != null && seekBarLast != seekBar){
            seekBarLast.setProgress(0);
        }
        if (tvCurrentTimeLast != null && tvCurrentTimeLast != tvCurrentTime){
            tvCurrentTimeLast.setText("00:00");
        }

        if (player == null) {
            initialArguments(context,url);
            player.prepare(mediaSource);
            player.setPlayWhenReady(true);
        } else if (footprintId == id) {
            player.setPlayWhenReady(!player.getPlayWhenReady());
        } else {
            player.release();
            player = new SimpleExoPlayer.Builder(context, renderersFactory).setTrackSelector(trackSelector).build();
            createMediaSource(url);
            player.prepare(mediaSource);
            player.setPlayWhenReady(true);
        }
        // The seek bar listener's callbacks are empty, so dragging the bar changes nothing in
        // playback.
        addSeekBarListener(seekBar);
        player.addListener(defaultEventListener);
        // An ended clip is rewound and played even if the toggle branch above has just set
        // playWhenReady to false.
        if (isPlayFinished) {
            player.seekTo(0L);
            player.setPlayWhenReady(true);
        }
        if (player.getPlayWhenReady()){
            ivAudioPlay.setImageResource(com.brivelin.sixfoot.R.drawable.icon_pause);
        }else {
            ivAudioPlay.setImageResource(R.drawable.eb);
        }
        // The button's tag under R.id.zx must be an Integer, otherwise this cast throws.
        positionLast = (int) ivAudioPlay.getTag(R.id.zx);
        footprintId = id;

        ivAudioPlayLast = ivAudioPlay;
        seekBarLast = seekBar;
        tvCurrentTimeLast = tvCurrentTime;
        // The *Last fields must be set before this post, because the runnable reads them on each
        // tick.
        handler.postDelayed(runnable, 200);
    }
    private void addSeekBarListener(SeekBar seekBar) {
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }


    private void createMediaSource(String url){
        mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory, extractorsFactory).createMediaSource(MediaItem.fromUri(Uri.parse(url)));
    }
    Player.Listener defaultEventListener = new Player.Listener() {


        @Override
        public void onLoadingChanged(boolean isLoading) {
            // While the player is loading, the button shows a loading background and image with a
            // repeating animation. When loading stops, the animation and background are removed
            // and icon_pause is shown.
            if (isLoading){
                ivAudioPlayLast.setBackgroundResource(com.brivelin.sixfoot.R.drawable.icon_audio_loading_bg);
                ivAudioPlayLast.setImageResource(com.brivelin.sixfoot.R.drawable.icon_audio_loading);
                Animation loading = AnimationUtils.loadAnimation(ivAudioPlayLast.getContext(),com.brivelin.sixfoot.R.anim.audio_loading);
                loading.setRepeatMode(Animation.INFINITE);
                ivAudioPlayLast.startAnimation(loading);
            }else {
                ivAudioPlayLast.clearAnimation();
                ivAudioPlayLast.setBackgroundResource(0);
                ivAudioPlayLast.setImageResource(com.brivelin.sixfoot.R.drawable.icon_pause);
            }
            Player.Listener.super.onLoadingChanged(isLoading);
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            // Only STATE_ENDED marks the clip finished and resets the button image; every other
            // state clears the mark.
            if (playbackState == Player.STATE_ENDED){
                isPlayFinished = true;
                if (ivAudioPlayLast != null){
                    ivAudioPlayLast.setImageResource(R.drawable.eb);
                }
            }else {
                isPlayFinished = false;
            }
            Player.Listener.super.onPlayerStateChanged(playWhenReady, playbackState);
        }
    };
    /**
     * Builds the renderer, track selector, load control, data source and extractor factories once;
     * a later clip switch in play() reuses them through createMediaSource().
     */
    private void initialArguments(Context context, String url){
        renderersFactory = new DefaultRenderersFactory(context);

        AdaptiveTrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory();
        trackSelector = new DefaultTrackSelector(context, trackSelectionFactory);
        loadControl = new DefaultLoadControl();
        dataSourceFactory = new DefaultDataSourceFactory(context, "Sixfoot");
        extractorsFactory = new DefaultExtractorsFactory();
        player = new SimpleExoPlayer.Builder(context, renderersFactory).setTrackSelector(trackSelector).build();
        createMediaSource(url);
    }

    public void pause() {
        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }

    public void resume() {
        if (player != null) {
            player.setPlayWhenReady(true);
        }
    }

    /**
     * Stops the runnable at its next tick and drops the callback; the player keeps its state, and
     * a later play() clears the flag.
     */
    public void destroy() {
        destroy = true;
        callBack = null;
    }

    /**
     * Detaches the listener, rewinds and pauses the player, and returns the last-bound views to
     * R.drawable.eb, progress 0 and 00:00; the runnable calls this when the tag check fails.
     */
    public void resetStatus() {
        if (player!=null){
            player.removeListener(defaultEventListener);
            player.seekTo(0L);
            player.setPlayWhenReady(false);
        }
        if (ivAudioPlayLast!=null){
            ivAudioPlayLast.setImageResource(R.drawable.eb);
        }
        if (seekBarLast!=null){
            seekBarLast.setProgress(0);
        }
        if (tvCurrentTimeLast != null){
            tvCurrentTimeLast.setText("00:00");
        }
    }

    /**
     * The callback receives the current footprintId and percent on each 200 ms tick until
     * destroy() sets it to null.
     */
    public void setCallBack(AudioPlayerCallBack callBack) {
        this.callBack = callBack;
    }
}
