/*
 * Wraps a native playback engine behind an Android-style player API. The constructor creates the
 * native context, passing it a weak reference to the player. It then pushes options and device
 * info into that context and registers a connectivity receiver. Callers set a data source and a
 * surface, call prepareAsync, drive playback with start, pause, seekTo and stop, and end with
 * release. The engine reports back through three static callbacks: postEventFromNative turns
 * numeric engine events into PlayerState changes and listener calls, while videoDataFromNative and
 * audioDataFromNative forward raw frames. Most listener calls are posted to the main looper, but
 * frame listeners run on whatever thread the engine calls from.
 */
package com.qiniu.qplayer.mediaEngine;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PlayerState;
import com.pili.pldroid.player.PlayerWrapper;
import com.pili.pldroid.player.util.NetworkInfoUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MediaPlayer {

    /**
     * Connectivity broadcast action that the constructor registers mNetworkStatusReceiver for;
     * onReceive also compares each incoming intent against it and ignores any other action.
     */
    public static final String ACTION_NET = "android.net.conn.CONNECTIVITY_CHANGE";

    private static final String TAG = "QPlayer";

    /* video decode format */
    public static final int VIDEO_FORMAT_YUV420P = 0;
    /**
     * onVideoFrameAvailable maps engine format 0 to YUV420P, 16 to JPEG and 32 to SEI; any other
     * engine format reaches the listener as -1, outside these values.
     */
    public static final int VIDEO_FORMAT_JPEG = 1;
    public static final int VIDEO_FORMAT_SEI = 2;

    /**
     * Sent to the error listener by prepareAsync when nativeOpen returns a nonzero code.
     */
    public static final int MEDIA_ERROR_UNKNOWN = -1;

    /**
     * Codes handed to ErrorListener by postEventFromNative: open failures, seek failures and
     * hardware decode failures also set the state to ERROR, while IO errors set RECONNECTING
     * unless the player is still preparing.
     */
    public static final int ERROR_CODE_OPEN_FAILED = -2;
    public static final int ERROR_CODE_IO_ERROR = -3;
    public static final int ERROR_CODE_SEEK_FAILED = -4;
    public static final int ERROR_CODE_HW_DECODE_FAILURE = -2003;


    public static final int MEDIA_INFO_UNKNOWN = 1;

    public static final int MEDIA_INFO_AUDIO_RENDERING_START = 10002;

    public static final int MEDIA_INFO_VIDEO_ROTATION_CHANGED = 10001;

    /**
     * BUFFERING_START is raised by seekTo with extra 0 and by the engine's buffering event with
     * the engine's argument; BUFFERING_END carries the buffering time in ms when it closes an
     * engine buffering period, and 0 when sent after a first-frame event.
     */
    public static final int MEDIA_INFO_BUFFERING_START = 701;
    public static final int MEDIA_INFO_BUFFERING_END = 702;

    public static final int MEDIA_INFO_VIDEO_FRAME_RENDERING = 10004;
    /**
     * The extras of both rendering-start infos are the milliseconds since the last prepareAsync or
     * seekTo, and each fires once per prepareAsync because the first-render flags are reset only
     * there.
     */
    public static final int MEDIA_INFO_VIDEO_RENDERING_START = 3;
    public static final int MEDIA_INFO_VIDEO_GOP_TIME = 10003;
    public static final int MEDIA_INFO_SWITCHING_SW_DECODE = 802;
    public static final int MEDIA_INFO_CONNECTED = 200;

    public static final int MEDIA_INFO_METADATA = 340;

    public static final int MEDIA_INFO_AUDIO_FRAME_RENDERING = 10005;

    /**
     * Bitrate and fps infos also update the fields read by the matching getters, so the getters
     * return 0 until the engine reports them.
     */
    public static final int MEDIA_INFO_VIDEO_BITRATE = 20001;
    public static final int MEDIA_INFO_VIDEO_FPS = 20002;
    public static final int MEDIA_INFO_AUDIO_BITRATE = 20003;
    public static final int MEDIA_INFO_AUDIO_FPS = 20004;

    private BufferingUpdateListener mOnBufferingUpdateListener;
    private CompletionListener mOnCompletionListener;
    private PreparedListener mOnPreparedListener;
    private InfoListener mOnInfoListener;
    private ErrorListener mOnErrorListener;
    private SeekCompleteListener mOnSeekCompleteListener;
    private VideoSizeChangedListener mOnVideoSizeChangedListener;
    private VideoFrameListener mOnVideoFrameListener;
    private AudioFrameListener OnAudioFrameListener;

    /**
     * Opaque handle returned by nativeInit; every native call receives it, and release passes it
     * to nativeUninit.
     */
    private long mNativeContext;
    /**
     * Read by init to choose the nativeInit flags, so the value set by the constructor's
     * mediacodec check is the one the engine is created with.
     */
    private boolean mIsHardwareDecode = false;
    private boolean mIsLooping = false;

    // whether enable video raw data callback
    private boolean mIsVideoDataCallback = false;
    // whether enable audio raw data callback
    private boolean mIsAudioDataCallback = false;
    // whether video is rendered externally
    private boolean mIsVideoRenderExternal = false;
    // whether audio is rendered externally
    private boolean mIsAudioRenderExternal = false;

    /**
     * Wall-clock start of the current open or seek, used for the prepare time and the first-frame
     * intervals.
     */
    private long mStartTimestampMs = -1;
    private boolean mIsFirstVideoRendered = false;
    private boolean mIsFirstAudioRendered = false;

    private PlayerState mPlayerState = PlayerState.IDLE;
    /**
     * Set when the engine reports buffering start, so the matching end event can report how long
     * buffering lasted.
     */
    private long mBufferingStartTime = -1;

    private String mVideoPath;
    private int mVideoWidth = 0;
    private int mVideoHeight = 0;

    private int mAudioSampleRate;
    private int mAudioChannels;

    private int mVideoBitrate = 0;
    private int mAudioBitrate = 0;

    private int mVideoFps = 0;
    private int mAudioFps = 0;


    private Surface mSurface;

    private Context mAppContext;

    private PowerManager.WakeLock mWakeLock = null;

    /**
     * Parsed from the engine's metadata event; it stays null until one arrives and parses.
     */
    private JSONObject mMetadata;

    static {
        // Loads the engine once, when the class is initialised, before any native method can run.
        System.loadLibrary("QPlayer");
    }

    public MediaPlayer(Context context) {
        this(context, null);
    }

    /**
     * mIsHardwareDecode must be set before init because init passes it to nativeInit, and
     * setAVOptions must run after init because it needs mNativeContext.
     */
    public MediaPlayer(Context context, AVOptions options) {
        if (options != null && options.containsKey("mediacodec")
                && options.getInteger("mediacodec") != 0) {
            mIsHardwareDecode = true;
        }
        init(context);
        setAVOptions(options);
        // Field initialisers have already run, so the receiver exists here; it is null only after
        // release clears it.
        if (context != null && mNetworkStatusReceiver != null) {
            context.registerReceiver(mNetworkStatusReceiver,
                    new IntentFilter(ACTION_NET));
        }
    }

    /**
     * Unregistering happens under the player lock and clears the receiver field, so a second
     * release skips it; the native context is torn down afterwards.
     */
    public void release() {
        Log.i(TAG, "release +");
        synchronized (this) {
            if (mAppContext != null && mNetworkStatusReceiver != null) {
                mAppContext.unregisterReceiver(mNetworkStatusReceiver);
                mNetworkStatusReceiver = null;
            }
        }
        nativeUninit(mNativeContext);
        Log.i(TAG, "release -");
    }

    public void setDataSource(String path) {
        setDataSource(path, null);
    }

    /**
     * Each header becomes key, colon-space, value and CRLF, in the map's iteration order; for
     * example {Referer=a} becomes "Referer: a\r\n". The headers go to the engine at once, while
     * the path is only stored until prepareAsync opens it.
     */
    public void setDataSource(String path, Map<String, String> headers) {
        if (headers != null) {
            final String KEY_VALUE_DELIMITER = ": ";
            final String ROW_DELIMITER = "\r\n";
            String allHeaders = "";
            for (Map.Entry<String,String> entry: headers.entrySet()) {
                allHeaders += entry.getKey() + KEY_VALUE_DELIMITER
                        + entry.getValue() + ROW_DELIMITER;
            }
            nativeSetParam(mNativeContext, 285213189, 0,
                    allHeaders);
        }
        mVideoPath = path;
        Log.i(TAG, "setDataSource: " + mVideoPath);
    }

    /**
     * A null surface is passed through to the engine as null.
     */
    public void setSurface(Surface surface) {
        Log.i(TAG, "setSurface +");
        if (surface == null) {
            mSurface = null;
        } else {
            mSurface = surface;
        }
        nativeSetView(mNativeContext, mSurface);
        Log.i(TAG, "setSurface -");
    }

    public void setDisplay(SurfaceHolder surfaceHolder) {
        Log.i(TAG, "setDisplay +");
        if (surfaceHolder == null) {
            mSurface = null;
        } else {
            mSurface = surfaceHolder.getSurface();
        }
        nativeSetView(mNativeContext, mSurface);
        Log.i(TAG, "setDisplay -");
    }

    /**
     * Any existing lock is released and replaced, and the new lock is acquired only if the old one
     * was held, so the held state carries over. With reference counting off, one release undoes
     * any number of acquires. The mode is always combined with ON_AFTER_RELEASE.
     */
    public void setWakeMode(Context context, int mode) {
        boolean washeld = false;
        if (mWakeLock != null) {
            if (mWakeLock.isHeld()) {
                washeld = true;
                mWakeLock.release();
            }
            mWakeLock = null;
        }
        PowerManager pm = (PowerManager) context
                .getSystemService(Context.POWER_SERVICE);
        mWakeLock = pm.newWakeLock(mode | PowerManager.ON_AFTER_RELEASE,
                PlayerWrapper.class.getName());
        mWakeLock.setReferenceCounted(false);
        if (washeld) {
            mWakeLock.acquire();
        }
    }

    /**
     * Read only when the engine reports end of stream, where it chooses seekTo(0) over completion.
     */
    public void setLooping(boolean looping) {
        Log.i(TAG, "setLooping " + looping);
        mIsLooping = looping;
    }

    /**
     * Throws unless setDataSource was called. The first-render flags and the start time are reset
     * so that the rendering-start infos measure from this call. On a nonzero open code the error
     * listener gets MEDIA_ERROR_UNKNOWN and the callback params are not sent.
     */
    public void prepareAsync() {
        Log.i(TAG, "prepareAsync");
        if (mVideoPath == null) {
            throw new IllegalStateException("must call setDataSource first !");
        }
        mPlayerState = PlayerState.PREPARING;
        mIsFirstVideoRendered = false;
        mIsFirstAudioRendered = false;
        mStartTimestampMs = System.currentTimeMillis();
        int code = nativeOpen(mNativeContext, mVideoPath, 0);
        if (code != 0) {
            Log.e(TAG, "Invalid surfaceHolder");
            onError(this, MEDIA_ERROR_UNKNOWN);
            return;
        }
        Log.i(TAG, "nativeOpen: " + code);

        // The callback and external-render flags come from setAVOptions, so options must be
        // applied before this call to reach the engine; the value sent is 1 for external rendering
        // and 0 for a callback only.
        if (mIsVideoDataCallback || mIsVideoRenderExternal) {
            setParam(285213488,
                    mIsVideoRenderExternal ? 1 : 0);
        }
        if (mIsAudioDataCallback || mIsAudioRenderExternal) {
            setParam(285213489,
                    mIsAudioRenderExternal ? 1 : 0);
        }

    }

    /**
     * The state is set before the native call, so getPlayerState reflects the request even before
     * the engine has acted on it.
     */
    public void start() {
        Log.i(TAG, "start +");
        mPlayerState = PlayerState.PLAYING;
        nativePlay(mNativeContext);
        Log.i(TAG, "start -");
    }

    public void pause() {
        Log.i(TAG, "pause +");
        mPlayerState = PlayerState.PAUSED;
        nativePause(mNativeContext);
        Log.i(TAG, "pause -");
    }

    /**
     * Stopping records COMPLETED, the same state a natural end of playback produces.
     */
    public void stop() {
        Log.i(TAG, "stop +");
        mPlayerState = PlayerState.COMPLETED;
        nativeStop(mNativeContext);
        Log.i(TAG, "stop -");
    }

    public boolean isPlaying() {
        return (mPlayerState == PlayerState.PLAYING);
    }

    public PlayerState getPlayerState() {
        return mPlayerState;
    }

    /**
     * Seeks to specified time position.
     *
     * @param msec the offset in milliseconds from the start to seek to
     */
    public void seekTo(int msec) {
        // Buffering start is announced and the start timestamp reset before the native seek; the
        // outcome arrives later as a seek-complete or seek-failed engine event.
        Log.i(TAG, "seekTo " + msec);
        onInfo(this, MEDIA_INFO_BUFFERING_START, 0);
        mStartTimestampMs = System.currentTimeMillis();
        nativeSetPos(mNativeContext, msec);
        Log.i(TAG, "seekTo -");
    }

    public long getCurrentPosition() {
        return nativeGetPos(mNativeContext);
    }

    public long getDuration() {
        return nativeGetDuration(mNativeContext);
    }

    public int getVideoWidth() {
        return mVideoWidth;
    }

    public int getVideoHeight() {
        return mVideoHeight;
    }

    public int getAudioSampleRate() {
        return mAudioSampleRate;
    }

    public int getAudioChannels() {
        return mAudioChannels;
    }

    public int getVideoBitrate() {
        return mVideoBitrate;
    }

    public int getAudioBitrate() {
        return mAudioBitrate;
    }

    public int getVideoFps() {
        return mVideoFps;
    }

    public int getAudioFps() {
        return mAudioFps;
    }

    public String getDataSource() {
        return mVideoPath;
    }

    public boolean isLooping() {
        return mIsLooping;
    }

    /**
     * A source counts as live whenever the engine reports a duration of 0.
     */
    public boolean isLiveStreaming() {
        return (0 == getDuration());
    }

    /**
     * you can only set play speed for none live streaming
     * playback!
     *
     * @param speed the new play speed parameter for playback
     * @return false if play speed could not be applied!
     */
    public boolean setPlaySpeed(int speed) {
        // Refused when there is no native context or the source is live; otherwise the speed goes
        // to the engine unchecked.
        if (0 != mNativeContext && !isLiveStreaming()) {
            setParam(285212674, speed);
            return true;
        } else {
            return false;
        }
    }

    public void setVolume(int volume) {
        setParam(257, volume);
    }


    public void setVideoEnabled(boolean enable) {
        // The engine param is inverted: enable true sends 0, and false sends 1.
        setParam(285212675, (!enable) ? 1 : 0);
    }

    public void setDebugLoggingEnabled(boolean enable) {
        setParam(285213472, (enable ? (byte) 0x04 : 0));
    }

    /**
     * Builds a new map on each call, or returns null before metadata has arrived; keys whose value
     * cannot be read are logged and left out.
     */
    public HashMap<String, String> getMetadata() {
        if (mMetadata == null) {
            Log.e(TAG, "Null metadata");
            return null;
        }

        HashMap<String,String> keyValuePairs = new HashMap<String, String>();
        for (Iterator i = mMetadata.keys(); i.hasNext();) {
            try {
                String k = (String) i.next();
                keyValuePairs.put(k, mMetadata.getString(k));
            } catch (JSONException e) {
                Log.e(TAG, "Error when parsing metadata");
            }
        }
        return keyValuePairs;
    }

    /**
     * Only keys present in options are forwarded, each as its own engine param. The four callback
     * and render flags are always reassigned, so a later call without those keys turns them off.
     * cache-dir sends two params: the first with argument 5 and no object, the second with the
     * path.
     */
    public void setAVOptions(AVOptions options) {
        if (options == null) {
            Log.i(TAG, "Null AVOptions param");
            return;
        }

        if (options.containsKey("mediacodec")) {
            int ffmpegHardwareDecode = options.getInteger("mediacodec");
            if (ffmpegHardwareDecode != 0) {
                mIsHardwareDecode = true;
            }
            Log.i(TAG, "setAVOptions Hardware Decode: " + mIsHardwareDecode);
        }

        int timeout;
        if (options.containsKey("timeout")) {
            timeout = options.getInteger("timeout");
            setParam(285213184, timeout);
            Log.i(TAG, "setAVOptions KEY_PREPARE_TIMEOUT: " + timeout);
        }

        int cacheBufferDuration;
        if (options.containsKey("cache-buffer-duration")) {
            cacheBufferDuration = options.getIntegerOrDefault("cache-buffer-duration",
                    500);
            setParam(285213202, cacheBufferDuration);
            Log.i(TAG, "setAVOptions KEY_CACHE_BUFFER_DURATION: "
                    + cacheBufferDuration);
        }

        int maxCacheBufferDuration;
        if (options.containsKey("max-cache-buffer-duration")) {
            maxCacheBufferDuration = options.getIntegerOrDefault("max-cache-buffer-duration",
                    2000);
            setParam(285213201,
                    maxCacheBufferDuration);
            Log.i(TAG, "setAVOptions KEY_MAX_CACHE_BUFFER_DURATION: "
                    + maxCacheBufferDuration);
        }

        if (options.containsKey("drm-key")) {
            byte[] key = options.getByteArray("drm-key");
            nativeSetParam(mNativeContext, 285213441, 0, key);
            Log.i(TAG, "setAVOptions KEY_DRM_KEY");
        }

        String cacheDir;
        if (options.containsKey("cache-dir")) {
            cacheDir = options.getString("cache-dir");
            nativeSetParam(mNativeContext, 285212768, 5,
                    null);
            nativeSetParam(mNativeContext, 285212769, 0, cacheDir);
            Log.i(TAG, "setAVOptions cache dir: " + cacheDir);
        }

        int preferFormat;
        if (options.containsKey("prefer-format")) {
            preferFormat = options.getInteger("prefer-format");
            setParam(285212752, preferFormat);
            Log.i(TAG, "setAVOptions prefer format: " + preferFormat);
        }

        int fastOpen;
        if (options.containsKey("fast-open")) {
            fastOpen = options.getIntegerOrDefault("fast-open", 0);
            setParam(33554432, fastOpen);
            Log.i(TAG, "setAVOptions fast open: " + fastOpen);
        }

        mIsVideoDataCallback = (options.getIntegerOrDefault("video-data-callback", 0) == 1);
        mIsAudioDataCallback = (options.getIntegerOrDefault("audio-data-callback", 0) == 1);
        mIsVideoRenderExternal = (options.getIntegerOrDefault("video-render-external", 0) == 1);
        mIsAudioRenderExternal = (options.getIntegerOrDefault("audio-render-external", 0) == 1);
        Log.i(TAG, "setAVOptions [v_callback, a_callback, v_render, a_render]: "
                + mIsVideoDataCallback + ", " + mIsAudioDataCallback + ", "
                + mIsVideoRenderExternal + ", " + mIsAudioRenderExternal);
    }

    /**
     * The native library directory is built from the package name; for example, package a.b gives
     * /data/data/a.b/lib/. The engine gets a weak reference, so native callbacks never keep the
     * player reachable. Basic device info is recorded right after nativeInit because it needs the
     * new native context.
     */
    private void init(Context context) {
        Log.i(TAG, "init: 2.0.1, QPlayer-v1.1.0.40");
        mAppContext = context;
        String libDir = "/data/data/" + mAppContext.getPackageName() + "/lib/";
        mNativeContext = nativeInit(new WeakReference<MediaPlayer>(this),
                libDir,
                mIsHardwareDecode ? 16777216 : 0);
        recordBasicInfo();

        Log.i(TAG, "init done: " + mNativeContext);
    }

    private int getParam(int id, int arg0) {
        return nativeGetParam(mNativeContext, id, arg0, null);
    }

    private void setParam(int id, int arg0) {
        nativeSetParam(mNativeContext, id, arg0, null);
    }

    // for video frame listener
    private static void videoDataFromNative(Object weakThiz, byte[] videoData,
                                            int size, long pts, int format) {
        // If the player has already been collected, the frame is dropped. Width and height are
        // those of the last accepted size event.
        MediaPlayer device = (MediaPlayer) ((WeakReference) weakThiz).get();
        if (device == null) {
            return;
        }

        device.onVideoFrameAvailable(videoData, size, device.getVideoWidth(),
                device.getVideoHeight(), format, pts);
    }

    // for audio frame listener
    private static void audioDataFromNative(Object weakThiz, byte[] audioData,
                                            int size, long pts) {
        MediaPlayer device = (MediaPlayer) ((WeakReference) weakThiz).get();
        if (device == null) {
            return;
        }

        // Sample rate and channels come from the engine's audio format event, and bits per sample
        // is always reported as 16.
        device.onAudioFrameAvailable(audioData, size, device.getAudioSampleRate(),
                device.getAudioChannels(), 16, pts);
    }

    /**
     * Runs on the engine's calling thread. Each engine event code is mapped to state changes and
     * listener calls, and codes not listed are logged and ignored.
     */
    private static void postEventFromNative(Object weakThiz, int what,
                                            int arg1, int arg2, Object obj) {

        Log.i(TAG, "postEventFromNative: " + Integer.toHexString(what) + ", "
                + arg1 + ", " +arg2);

        MediaPlayer device = (MediaPlayer) ((WeakReference) weakThiz).get();
        if (device == null) {
            return;
        }

        //post event from JNI code
        switch (what) {
            // Buffering start: records when buffering began, for the matching end event.
            case 402653206:
                device.mPlayerState = PlayerState.BUFFERING;
                device.mBufferingStartTime = System.currentTimeMillis();
                device.onInfo(device, MEDIA_INFO_BUFFERING_START, arg1);
                break;
            case 354418689:
                // First video frame: reports the time since prepareAsync or seekTo once, then ends
                // any buffering indication with extra 0.
                if (!device.mIsFirstVideoRendered) {
                    device.mIsFirstVideoRendered = true;
                    int interval = (int)(System.currentTimeMillis()
                            - device.mStartTimestampMs);
                    device.onInfo(device, MEDIA_INFO_VIDEO_RENDERING_START, interval);
                }
                device.onInfo(device, MEDIA_INFO_BUFFERING_END, 0);
                break;
            case 402653207:
                device.mPlayerState = PlayerState.PLAYING;
                // The extra is the buffering time; for example, a start at 1000 ms and an end at
                // 1750 ms reports 750.
                device.onInfo(device, MEDIA_INFO_BUFFERING_END,
                        (int)(System.currentTimeMillis() - device.mBufferingStartTime));
                break;
            case 353370113:
                if (!device.mIsFirstAudioRendered) {
                    device.mIsFirstAudioRendered = true;
                    int interval = (int)(System.currentTimeMillis()
                            - device.mStartTimestampMs);
                    device.onInfo(device, MEDIA_INFO_AUDIO_RENDERING_START, interval);
                }
                device.onInfo(device, MEDIA_INFO_BUFFERING_END, 0);
                break;
            case 369098759:
                // End of stream: looping restarts through seekTo(0), which also raises buffering
                // start; otherwise the state becomes COMPLETED.
                if (device.mIsLooping) {
                    device.seekTo(0);
                } else {
                    device.mPlayerState = PlayerState.COMPLETED;
                    device.onCompletion(device);
                }
                break;
            case 369098753:
                device.onPrepared(device);
                break;
            case 369098754:
                device.mPlayerState = PlayerState.ERROR;
                device.onError(device, ERROR_CODE_OPEN_FAILED);
                break;
            case 369098757:
                device.onSeekComplete(device);
                break;
            case 369098758:
                device.mPlayerState = PlayerState.ERROR;
                device.onError(device, ERROR_CODE_SEEK_FAILED);
                break;
            case 354418691:
                // Only sizes with both sides positive are accepted; zero or negative reports are
                // ignored.
                if ((arg1 > 0) && (arg2 > 0)) {
                    device.mVideoWidth = arg1;
                    device.mVideoHeight = arg2;
                    device.onVideoSizeChanged(device, arg1, arg2);
                }
                break;
            case 354418693:
                device.onInfo(device, MEDIA_INFO_VIDEO_ROTATION_CHANGED, arg1);
                break;
            case 285212674:
            case 285212752:
            case 285212753:
            case 285278210:
            case 285278215:
            case 285278216:
                // An IO failure during preparation keeps PREPARING, and at any other time the
                // player is marked RECONNECTING. In both cases the error listener gets
                // ERROR_CODE_IO_ERROR.
                if (device.mPlayerState != PlayerState.PREPARING) {
                    device.mPlayerState = PlayerState.RECONNECTING;
                }
                device.onError(device, ERROR_CODE_IO_ERROR);
                break;
            case 402653185:
                // arg1 is added to the current position and shown as a percentage of the duration;
                // for example, position 50000, arg1 10000 and duration 200000 give 30.
                // Zero-duration sources are skipped, which avoids dividing by zero.
                if (device.getDuration() != 0) {
                    long position = arg1 + device.getCurrentPosition();
                    device.onBufferingUpdate(device, (int)((float)(100 * position)
                            / device.getDuration()));
                }
                break;
            case 402653187:
                device.onInfo(device, MEDIA_INFO_VIDEO_GOP_TIME, arg1);
                break;
            case 354418692:
                device.onInfo(device, MEDIA_INFO_VIDEO_FRAME_RENDERING,
                        arg1);
                break;
            case 353370116:
                device.onInfo(device, MEDIA_INFO_AUDIO_FRAME_RENDERING,
                        arg1);
                break;
            case 285278214:
                try {
                    // The event object is treated as a JSON string; if parsing fails, the previous
                    // metadata is kept and no info is sent.
                    device.mMetadata = new JSONObject((String) obj);
                    Log.i(TAG, "length = " + device.mMetadata.length());
                    device.onInfo(device, MEDIA_INFO_METADATA, 0);
                } catch (JSONException e) {
                    Log.e(TAG, "JsonException when parsing metadata");
                }
                break;
            case 285212675:
            case 285212754:
            case 285278211:
            case 285278217:
                // Several engine codes all report MEDIA_INFO_CONNECTED, with arg1 passed through
                // as the extra.
                device.onInfo(device, MEDIA_INFO_CONNECTED, arg1);
                break;
            case 402653191:
                device.mAudioBitrate = arg1;
                device.onInfo(device, MEDIA_INFO_AUDIO_BITRATE, arg1);
                break;
            case 402653190:
                device.mVideoBitrate = arg1;
                device.onInfo(device, MEDIA_INFO_VIDEO_BITRATE, arg1);
                break;
            case 402653189:
                device.mAudioFps = arg1;
                device.onInfo(device, MEDIA_INFO_AUDIO_FPS, arg1);
                break;
            case 402653188:
                device.mVideoFps = arg1;
                device.onInfo(device, MEDIA_INFO_VIDEO_FPS, arg1);
                break;
            case 335544321:
                device.mPlayerState = PlayerState.ERROR;
                device.onError(device, ERROR_CODE_HW_DECODE_FAILURE);
                break;
            case 353370115:
                // Stores the audio format used by audioDataFromNative; non-positive values are
                // ignored.
                if ((arg1 > 0) && (arg2 > 0)) {
                    device.mAudioSampleRate = arg1;
                    device.mAudioChannels = arg2;
                }
                break;
        }
    }

    public void setOnPreparedListener(PreparedListener listener) {
        mOnPreparedListener = listener;
    }

    /* RecordInfo per-instance:
     * network status change
     */
    private BroadcastReceiver mNetworkStatusReceiver = new BroadcastReceiver() {
        // On each connectivity change, refreshes the network info sent to the engine and then
        // sends the change notice. Registered in the constructor and unregistered in release.
        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!ACTION_NET.equals(intent.getAction())) {
                return;
            }

            Log.i(TAG, "onNetworkChanged !");
            recordNetworkInfo();
            nativeSetParam(mNativeContext, 536870912, 0, null);
        }
    };

    /* RecordInfo per-instance:
     *     SDK version
     */
    private void recordBasicInfo() {
        // The device, hardware-decode and SoC descriptions are normalised before being sent, while
        // the SDK version string is fixed.
        String device = NetworkInfoUtils.normalize(NetworkInfoUtils.getDeviceInfo(mAppContext));
        String hwDecode = NetworkInfoUtils.normalize(NetworkInfoUtils.getHardwareDecodeInfo(mAppContext));
        String soc = NetworkInfoUtils.normalize(NetworkInfoUtils.getSocInfo(mAppContext));
        nativeSetParam(mNativeContext, 553648131, 0, device);
        nativeSetParam(mNativeContext, 553648132, 0,
                "2.0.1");
        nativeSetParam(mNativeContext, 553648130, 0,
                hwDecode);
        nativeSetParam(mNativeContext, 553648129, 0, soc);
    }

    /**
     * On Wi-Fi the snapshot takes the SSID and RSSI, on other connected types the cellular type
     * and signal strength, and nothing extra when the type is None. Non-numeric signal values
     * become 0. All five values are sent on every call, with null strings normalised.
     */
    private void recordNetworkInfo() {
        /* report network per-change
         */
        String networkInfoType = NetworkInfoUtils.getNetworkType(mAppContext);
        boolean isWifi = (networkInfoType.equals("WIFI"));
        boolean isNone = (networkInfoType.equals("None"));
        int wifiRssi = 0;
        String wifiSsid = null;
        String gsmType = null;
        int gsmSignalStrength = 0;

        if (isWifi) {
            String[] info = NetworkInfoUtils.getWifiInfo(mAppContext);
            if (null != info && info.length >= 2) {
                wifiSsid = info[0];
                wifiRssi = NetworkInfoUtils.isNumeric(info[1]) ?
                        Integer.parseInt(info[1]) : 0;
            }
        } else {
            String[] info;
            // The single-pass loop lets the None case leave early with break.
            do {
                if (!isNone) {
                    info = NetworkInfoUtils.getGsmInfo(mAppContext);
                } else {
                    break;
                }

                if (null != info && info.length >= 2) {
                    gsmType = info[0];
                    gsmSignalStrength = NetworkInfoUtils.isNumeric(info[1]) ?
                            Integer.parseInt(info[1]) : 0;
                }
            } while (false);
        }

        nativeSetParam(mNativeContext, 536870913, 0,
                NetworkInfoUtils.normalize(networkInfoType));
        nativeSetParam(mNativeContext, 536870914, 0,
                NetworkInfoUtils.normalize(gsmType));
        nativeSetParam(mNativeContext, 536870915, 0,
                NetworkInfoUtils.normalize(wifiSsid));
        nativeSetParam(mNativeContext, 536870916, wifiRssi, null);
        nativeSetParam(mNativeContext, 536870917, gsmSignalStrength, null);

        Log.i(TAG, "network info: " + networkInfoType + ", " + gsmType + ", "
                + wifiSsid + ", " + wifiRssi + ", " + gsmSignalStrength);
    }

    /**
     * Called on the engine thread: network info is refreshed and the prepare time measured before
     * anything is posted. The state becomes PREPARED inside the posted runnable on the main
     * thread, just before the listener runs.
     */
    private void onPrepared(MediaPlayer mp) {
        recordNetworkInfo();
        final int interval = (int)(System.currentTimeMillis() - mStartTimestampMs);
        Log.i(TAG, "onPrepared: " + interval + " ms");

        if (mOnPreparedListener == null) {
            return;
        }

        final MediaPlayer player = mp;
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                player.mPlayerState = PlayerState.PREPARED;
                mOnPreparedListener.onPrepared(player, interval);
            }
        });
    }

    public void setOnInfoListener(InfoListener listener) {
        mOnInfoListener = listener;
    }
    /**
     * Posts the listener call to the main looper with the arguments captured now; the listener's
     * boolean result is not read.
     */
    private void onInfo(MediaPlayer mp, int what, int extra) {
        Log.i(TAG, "onInfo: " + what + ", " + extra);
        if (mOnInfoListener == null) {
            return;
        }

        final MediaPlayer player = mp;
        final int w = what;
        final int e = extra;
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                mOnInfoListener.onInfo(player, w, e);
            }
        });
    }

    public void setOnCompletionListener(CompletionListener listener) {
        mOnCompletionListener = listener;
    }
    /**
     * Posts completion to the main looper; callers set the state themselves before calling.
     */
    public void onCompletion(MediaPlayer mp) {
        Log.i(TAG, "onCompletion");
        if (mOnCompletionListener == null) {
            return;
        }

        final MediaPlayer player = mp;
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                mOnCompletionListener.onCompletion(player);
            }
        });
    }

    public void setOnErrorListener(ErrorListener listener) {
        mOnErrorListener = listener;
    }
    /**
     * Posts the error code to the main looper; the listener's boolean result is not read.
     */
    private void onError(MediaPlayer mp, int code) {
        Log.e(TAG, "onError: " + code);
        if (mOnErrorListener == null) {
            return;
        }

        final MediaPlayer player = mp;
        final int errorCode = code;
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                mOnErrorListener.onError(player, errorCode);
            }
        });
    }

    public void setOnBufferingUpdateListener(BufferingUpdateListener listener) {
        mOnBufferingUpdateListener = listener;
    }
    private void onBufferingUpdate(MediaPlayer mp, int percent) {
        Log.i(TAG, "onBufferingUpdate: " + percent);
        if (mOnBufferingUpdateListener == null) {
            return;
        }

        final MediaPlayer player = mp;
        final int p = percent;
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                mOnBufferingUpdateListener.onBufferingUpdate(player, p);
            }
        });
    }

    public void setOnVideoSizeChangedListener(VideoSizeChangedListener listener) {
        mOnVideoSizeChangedListener = listener;
    }
    /**
     * Stores the size, then sends engine param 256 with 0, either after the listener has run on
     * the main thread or at once when no listener is set.
     */
    private void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        Log.i(TAG, "onVideoSizeChanged: " + width + "x" + height);
        mp.mVideoWidth = width;
        mp.mVideoHeight = height;
        if (mOnVideoSizeChangedListener == null) {
            setParam(256, 0);
            return;
        }

        final MediaPlayer player = mp;
        final int w = width;
        final int h = height;
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                mOnVideoSizeChangedListener.onVideoSizeChanged(player, w, h);
                setParam(256, 0);
            }
        });
    }

    public void setOnSeekCompleteListener(SeekCompleteListener listener) {
        mOnSeekCompleteListener = listener;
    }
    /**
     * Posts seek completion to the main looper.
     */
    private void onSeekComplete(MediaPlayer mp) {
        Log.i(TAG, "onSeekComplete");
        if (mp.mOnSeekCompleteListener == null) {
            return;
        }

        final MediaPlayer player = mp;
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                mOnSeekCompleteListener.onSeekComplete(player);
            }
        });
    }

    public void setOnVideoFrameListener(VideoFrameListener listener) {
        mOnVideoFrameListener = listener;
    }
    /**
     * Runs synchronously on the engine's thread instead of being posted, so the listener runs on
     * that thread and receives the engine's buffer directly.
     */
    private void onVideoFrameAvailable(byte[] data, int size, int width, int height, int format, long timestamp) {
        if(mOnVideoFrameListener == null) {
            return;
        }

        // map the native frame format to the public VIDEO_FORMAT_* values
        int postFormat;
        switch (format) {
            case 0:
                postFormat = VIDEO_FORMAT_YUV420P;
                break;
            case 16:
                postFormat = VIDEO_FORMAT_JPEG;
                break;
            case 32:
                postFormat = VIDEO_FORMAT_SEI;
                break;
            default:
                postFormat = -1;
                break;
        }
        mOnVideoFrameListener.onVideoFrame(data, size, width, height, postFormat, timestamp);
    }

    public void setOnAudioFrameListener(AudioFrameListener listener) {
        OnAudioFrameListener = listener;
    }
    /**
     * Like video frames, audio frames go to the listener synchronously on the engine's thread.
     */
    private void onAudioFrameAvailable(byte[] data, int size, int sampleRate,
                                             int channel, int bitsPerChannel, long timestamp) {
        if(OnAudioFrameListener == null) {
            return;
        }
        OnAudioFrameListener.onAudioFrame(data, size, sampleRate, channel,
                bitsPerChannel, timestamp);
    }

    /**
     * ms is the time between prepareAsync and the engine's prepared event.
     */
    public interface PreparedListener {
        void onPrepared(MediaPlayer mp, int ms);
    }

    /**
     * The return values of InfoListener and ErrorListener are not read by this class.
     */
    public interface InfoListener {
        boolean onInfo(MediaPlayer mp, int what, int extra);
    }

    public interface CompletionListener {
        void onCompletion(MediaPlayer mp);
    }

    public interface ErrorListener {
        boolean onError(MediaPlayer mp, int errorCode);
    }

    /**
     * format is one of the VIDEO_FORMAT_* values, or -1 for an engine format the mapping does not
     * know.
     */
    public interface VideoFrameListener {
        void onVideoFrame(byte[] data, int size, int width, int height, int format, long timestamp);
    }

    public interface AudioFrameListener {
        void onAudioFrame(byte[] data, int size, int sampleRate,
                          int channelNum, int bitsPerSample, long timestamp);
    }

    public interface BufferingUpdateListener {
        void onBufferingUpdate(MediaPlayer mp, int percent);
    }

    public interface VideoSizeChangedListener {
        void onVideoSizeChanged(MediaPlayer mp, int width, int height);
    }

    public interface SeekCompleteListener {
        void onSeekComplete(MediaPlayer mp);
    }

    /**
     * Native entry points; each one except nativeInit takes the handle that nativeInit returned.
     */
    private native int nativeSetView(long nativeContext, Object surface);

    private native long nativeInit(Object MediaPlayer_this, String jniLibPath,
                                   int flags);

    private native int nativeUninit(long nativeContext);

    private native int nativeOpen(long nativeContext, String path, int flags);

    private native int nativePlay(long nativeContext);

    private native int nativePause(long nativeContext);

    private native int nativeStop(long nativeContext);

    private native int nativeSetPos(long nativeContext, long timestamp);

    private native long nativeGetPos(long nativeContext);

    private native long nativeGetDuration(long nativeContext);

    /**
     * Depending on the param id, arg1 carries a string, a byte array or null, as the callers in
     * this class use it.
     */
    private native int nativeSetParam(long nativeContext, int id, int arg0,
                                      Object arg1);

    private native int nativeGetParam(long nativeContext, int id, int arg0,
                                      Object arg1);

}
