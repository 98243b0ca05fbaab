/*
 * Plays a video in an inflated layout and reports its lifecycle and progress as AdEvents through
 * the dispatcher given to setSource, which must be called before the view is attached. Attaching
 * builds a fresh player from AdImageManager, and detaching stops it. While playing, a
 * ProgressTicker posted on the static main-thread handler runs every second and updates
 * currentPosition, effectivePlayTime and quarterIndex through the static accessors. Completion
 * loops the video through replay, and losing window focus pauses it.
 */
package com.dallara.shadow.widget;

import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dallara.fs.ClickInfo;
import com.dallara.fs.core.AdImageManager;
import com.dallara.fs.adplay.AdEventDispatcher;
import com.dallara.fs.adplay.AdEvent;
import com.dallara.mediation.R;
import com.dallara.shadow.base.IXMVideoView;

public class DouYinAdvVideoPlayView extends LinearLayout implements IXMVideoView.OnCompletionListener, IXMVideoView.OnErrorListener, IXMVideoView.OnInfoListener, IXMVideoView.OnPreparedListener {

    public Context context;
    public IXMVideoView videoView;
    public FrameLayout videoContainer;
    public ImageView startButton;
    /**
     * startPlayback prepends this to videoUrl before parsing, so "v.mp4" becomes "cache:v.mp4".
     */
    public static final String CACHE_PREFIX = "cache:";


    public static final int MAX_CACHE_SIZE = 1200 * 2000;
    /**
     * Set only by the ticker, so it can lag the player by up to a second; pause, completion and
     * error events report this cached value.
     */
    public int currentPosition;
    /**
     * Milliseconds; the ticker adds 1000 on each run, and only resetProgress zeroes it.
     */
    public long effectivePlayTime = 0;
    public String videoUrl;
    /**
     * Taken once at construction from the music stream volume (any volume above 0 means on) and
     * never updated; it stays false when no AudioManager is available.
     */
    public boolean soundOn;
    /**
     * Starts at 1 and is incremented by each replay; resetProgress sets it back to 1.
     */
    public int loopTimes = 1;
    /**
     * Index of the next quarter milestone, from 0 to 4; only the ticker advances it.
     */
    public int quarterIndex = 0;

    public DouYinAdvVideoPlayView(Context context) {
        super(context);
        initViews(context);
    }

    public DouYinAdvVideoPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public DouYinAdvVideoPlayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    private void initViews(Context context) {
        this.context = context;
        // Inflating with this view as the root attaches the layout, which is why the findViewById
        // calls below find the container and the button.
        LinearLayout.inflate(context, R.layout.xm_douyin_videoplayview, this);
        videoContainer = (FrameLayout) findViewById(R.id.layout_video_container);
        startButton = (ImageView) findViewById(R.id.iv_start);

        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            int currVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            soundOn = currVolume > 0;
        }
    }

    // Static accessors used by ProgressTicker
    public static int setCurrentPosition(DouYinAdvVideoPlayView view, int position) {
        view.currentPosition = position;
        return position;
    }

    public static long getEffectivePlayTime2(DouYinAdvVideoPlayView view) {
        return view.effectivePlayTime;
    }

    public static long setEffectivePlayTime(DouYinAdvVideoPlayView view, long time) {
        view.effectivePlayTime = time;
        return time;
    }

    public static IXMVideoView getVideoView(DouYinAdvVideoPlayView view) {
        return view.videoView;
    }

    public static int getCurrentPosition2(DouYinAdvVideoPlayView view) {
        return view.currentPosition;
    }

    public static boolean isSoundOn(DouYinAdvVideoPlayView view) {
        return view.soundOn;
    }

    public static AdEventDispatcher getEventReporter(DouYinAdvVideoPlayView view) {
        return view.eventReporter;
    }

    public static int getQuarterIndex(DouYinAdvVideoPlayView view) {
        return view.quarterIndex;
    }

    /**
     * Returns the value from before the increment.
     */
    public static int incrementQuarterIndex(DouYinAdvVideoPlayView view) {
        return view.quarterIndex++;
    }

    public static Handler getMainHandler() {
        return MAIN_HANDLER;
    }


    public AdEventDispatcher eventReporter;
    /**
     * Static, so every instance posts its ticker to the same handler.
     */
    public static Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
    public static long lastTickTime;

    public void setSource(String url, AdEventDispatcher eventReporter) {
        videoUrl = url;
        this.eventReporter = eventReporter;
    }


    public boolean isErrorState() {
        // False when no player exists yet; otherwise checks for status -1.
        return videoView != null && videoView.getCurrentStatus() == -1;
    }


    public boolean isCompleted() {
        return videoView != null && videoView.getCurrentStatus() == 4;
    }


    public boolean isPlaying() {
        if (videoView != null) {
            return videoView.isPlaying();
        }
        return false;
    }

    /**
     * 视频播放暂停
     */
    public void pausePlayback() {
        // Does nothing before startPlayback has created a player, so no events are sent then.
        if (videoView != null) {
            startButton.setVisibility(View.VISIBLE);
            videoView.pause();
            removeTickCallbacks();
            setKeepScreenOnWhenPlay(false);
            int duration = getDuration();
            // 播放暂停回调
            AdEvent event = new AdEvent("8", duration, currentPosition, 4, soundOn);
            // Needs eventReporter to be non-null, as do all the other dispatch calls, so setSource
            // must come first.
            eventReporter.dispatch(event);
            // 播放暂停后,开始回调
            AdEvent event21 = new AdEvent("0", duration, currentPosition, 4, soundOn);
            event21.progress.firstFrame = 1;
            event21.progress.lastFrame = 0;
            event21.progress.playType = 1;
            eventReporter.dispatch(event21);

        }
    }

    /**
     * 视频停止播放
     */
    public void stopPlayback() {
        if (videoView != null) {
            // The stopped player stays in the container until the next startPlayback removes it.
            videoView.stopPlayback();
            startButton.setVisibility(View.GONE);
            removeTickCallbacks();
            setKeepScreenOnWhenPlay(false);
        }
    }

    /**
     * Leaves quarterIndex and currentPosition as they are.
     */
    public void resetProgress() {
        effectivePlayTime = 0;
        loopTimes = 1;
    }

    /**
     * 视频播放继续
     */
    public void resumePlayback() {
        if (videoView != null) {
            videoView.start();
            startButton.setVisibility(View.GONE);
            // Restarts the one-second ticker, with its first run a full second after resuming.
            scheduleTick();
            setKeepScreenOnWhenPlay(true);
        }
    }

    /**
     * @return 当前播放位置
     */
    public int getCurrentPosition() {
        return currentPosition;
    }

    /**
     * @return 视频总时长
     */
    public int getDuration() {
        if (videoView != null) {
            return videoView.getDuration();
        }
        return 0;
    }

    /**
     * @return 有效播放时长
     */
    public long getEffectivePlayTime() {
        return effectivePlayTime;
    }


    public int getLoopTimes() {
        return loopTimes;
    }


    private void onPlayStarted() {
    }


    /**
     * Called only from onCompletion. Example: after the first pass ends, loopTimes goes from 1 to
     * 2 and the event reports position 0.
     */
    private void replay() {
        loopTimes++;

        videoView.start();
        scheduleTick();

        setKeepScreenOnWhenPlay(true);
        // 重播 开始回调
        AdEvent event = new AdEvent("11", videoView.getDuration(), 0, 3, soundOn);
        event.progress.beginTime = 0;
        event.progress.firstFrame = 1;
        event.progress.playType = 3;
        eventReporter.dispatch(event);
    }


    public void startPlayback() {
        if (TextUtils.isEmpty(videoUrl)) {
            return;
        }
        // The old player's view is removed and the player stopped before the new one replaces it,
        // so the container holds only one player.
        videoContainer.removeAllViews();
        if (null != videoView) {
            videoView.stopPlayback();
        }
        videoView = AdImageManager.getInstance().createVideoView(context);
        // Listeners are set before start, so preparation and errors from the first load reach this
        // view.
        videoView.setOnPreparedListener(this);
        videoView.setOnCompletionListener(this);
        videoView.setOnErrorListener(this);
        videoView.setOnInfoListener(this);
        android.widget.FrameLayout.LayoutParams lp = new android.widget.FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        videoContainer.addView(videoView.asView(), lp);
        Uri uri = Uri.parse(CACHE_PREFIX + videoUrl);
        videoView.setVideoURI(uri);
        // The ticker is not started here; onPrepared schedules it once the player is ready.
        videoView.start();

        onPlayStarted();

        setKeepScreenOnWhenPlay(true);
        // first tick event
        AdEvent event = new AdEvent("tick", videoView.getDuration(), 0, 3, soundOn);
        eventReporter.dispatch(event);
    }

    private void setKeepScreenOnWhenPlay(boolean keepScreenOn) {
        if (videoView != null) {
            videoView.setKeepScreenOn(keepScreenOn);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Each attach builds a new player and starts from position 0, while effectivePlayTime,
        // loopTimes and quarterIndex keep their values.
        startPlayback();
    }

    @Override
    public void onCompletion() {
        // The ticker is stopped first so that no tick of the ended pass follows "7". The video
        // then loops through replay, which starts the ticker again.
        removeTickCallbacks();
        AdEvent event = new AdEvent("7", videoView.getDuration(), currentPosition, 6, soundOn);
        eventReporter.dispatch(event);
        AdEvent event4 = new AdEvent("0", videoView.getDuration(), currentPosition, 6, soundOn);
        event4.progress.firstFrame = 1;
        event4.progress.lastFrame = 1;
        event4.progress.playType = 1;
        eventReporter.dispatch(event4);
        replay();
    }


    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Also cancels the ticker, so no tick touches the player after detach.
        stopPlayback();
    }


    @Override
    public boolean onError(int i, int i1) {
        removeTickCallbacks();
        // The outside listener is notified before the event is dispatched.
        if (errorListener != null) {
            errorListener.onError(i, i1);
        }

        AdEvent event = new AdEvent("33", videoView.getDuration(), currentPosition, 5, soundOn);
        eventReporter.dispatch(event);
        return false;
    }


    @Override
    public boolean onInfo(int i, int i1) {
        // Other codes are passed only to infoListener.
        switch (i) {
            // buffering start
            case 701:
                removeTickCallbacks();
                break;
            // buffering end
            case 702:
                scheduleTick();
                break;
        }
        if (infoListener != null) {
            infoListener.onInfo(i, i1);
        }
        return false;
    }


    @Override
    public void onPrepared() {
        // The first tick runs one second after preparation.
        scheduleTick();
        if (preparedListener != null) {
            preparedListener.onPrepared();
        }
        final AdEvent event = new AdEvent("1", videoView.getDuration(), 0, 2, soundOn);
        event.clickInfo = new ClickInfo();
        // Uses this view's size in pixels, which is 0 if it has not been laid out yet.
        event.clickInfo.setWidth(getWidth());
        event.clickInfo.setHeight(getHeight());
        eventReporter.dispatch(event);
    }

    private void removeTickCallbacks() {
        // A null token removes every pending callback and message on the shared handler, not only
        // this view's ticker.
        MAIN_HANDLER.removeCallbacksAndMessages(null);
    }

    private void scheduleTick() {
        // Clearing before posting keeps at most one ticker chain pending; otherwise onPrepared
        // followed by a buffering end would double the ticks and the effectivePlayTime.
        removeTickCallbacks();
        MAIN_HANDLER.postDelayed(new ProgressTicker(this), 1000);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // On regaining focus, playback resumes only from status 4 and other statuses are left
        // alone; losing focus always pauses, which sends the two events again even if playback was
        // already paused.
        if (hasWindowFocus && videoView != null && videoView.getCurrentStatus() == 4) {
            resumePlayback();
        } else if (!hasWindowFocus) {
            pausePlayback();
        }
    }

    public IXMVideoView.OnInfoListener infoListener;


    public void setOnInfoListener(IXMVideoView.OnInfoListener listener) {
        infoListener = listener;
    }

    public IXMVideoView.OnPreparedListener preparedListener;


    public void setOnPreparedListener(IXMVideoView.OnPreparedListener listener) {
        // Called from onPrepared after the ticker is scheduled and before this view's own event.
        preparedListener = listener;
    }

    public IXMVideoView.OnErrorListener errorListener;


    public void setOnErrorListener(IXMVideoView.OnErrorListener listener) {
        errorListener = listener;
    }
}
