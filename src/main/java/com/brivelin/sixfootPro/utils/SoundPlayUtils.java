/*
 * Speaks running announcements by playing voice clips stored as "voice/<name>.m4a" assets through
 * one shared MediaPlayer, held by a single instance that init must give a Context before any
 * playback. Each multi-clip announcement is a chain of callbacks: a clip's completion listener
 * starts the next clip, so the steps run strictly one after another. Numbers are spoken by
 * recursive methods that play one digit or unit clip per call and recurse from the completion
 * listener, with isPlaying and isPlayUnit carrying state between calls. Transient audio focus is
 * requested before an announcement and abandoned after its last clip finishes.
 */
package com.brivelin.sixfootPro.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

import java.io.IOException;
import java.math.BigDecimal;

public class SoundPlayUtils {

    /**
     * Set only by init; every play method and muteAudioFocus dereference it, so calling any of
     * them before init throws a NullPointerException.
     */
    private Context mContext;

    /**
     * Replaced by setUpMediaPlayer before every clip, so starting a clip cuts off whatever is
     * playing, and the cut-off clip's completion callback does not run.
     */
    private MediaPlayer mp = null;
    /**
     * Guard for playNumberWithUnit: while true, a new call returns at once without playing and
     * without calling its callback.
     */
    private boolean isPlaying = false;
    /**
     * Tells the next playNumberWithUnit step whether to play a unit clip for the digit just spoken
     * instead of the next digit.
     */
    private boolean isPlayUnit = false;


    /**
     * Must run before any other method; the Context is used to open the assets and to reach the
     * audio service.
     */
    public void init(Context context) {

        mContext = context;
    }

    private static final SoundPlayUtils ourInstance = new SoundPlayUtils();

    public static SoundPlayUtils getInstance() {
        return ourInstance;
    }

    private SoundPlayUtils() {
    }


    /**
     * Plays alreadyRun, then the distance, kilometer, wastTime, the duration, speedPace and the
     * pace, in that order. Focus is released only after the final clip.
     */
    public void playSoundComposeAlreadyRun(final double distance, final String duration, final String speedPace) {
        muteAudioFocus(true);
        // Every step is started from the previous clip's completion callback. A step that never
        // completes therefore stops the rest of the chain, and focus stays held.
        this.playSoundWithFileName("alreadyRun", () -> playDoubleNumber(distance, () -> {
            playSoundWithFileName("kilometer", new IPlaySoundCallback() {
                @Override
                public void onComplete() {

                    playSoundWithFileName("wastTime", new IPlaySoundCallback() {
                        @Override
                        public void onComplete() {
                            playSoundMinuteSecondNumber(duration, () -> playSoundWithFileName("speedPace", () -> playSoundMinuteSecondNumber(speedPace, () -> {
                                muteAudioFocus(false);

                            })));
                        }
                    });
                }
            });
        }));


    }

    public void playSoundActivityStart() {
        playSoundWithFileNameSync("activityStart");
    }

    public void playSoundActivityPause() {
        this.playSoundWithFileNameSync("activityPause");
    }

    public void playSoundActivityResume() {
        this.playSoundWithFileNameSync("activityResume");
    }

    /**
     * Uses the same chain as playSoundComposeAlreadyRun, except that it opens with activityStop
     * followed by distance.
     */
    public void playSoundActivityStop(final double distance, final String duration, final String speedPace) {
        muteAudioFocus(true);

        this.playSoundWithFileName("activityStop", () ->
                this.playSoundWithFileName("distance", () ->
                        this.playDoubleNumber(distance, () -> {
                            this.playSoundWithFileName("kilometer", () -> {
                                this.playSoundWithFileName("wastTime", () -> {
                                    this.playSoundMinuteSecondNumber(duration, () -> {
                                        this.playSoundWithFileName("speedPace", () -> {
                                            this.playSoundMinuteSecondNumber(speedPace, () -> {
                                                muteAudioFocus(false);
                                            });
                                        });
                                    });
                                });

                            });
                        })));
    }

    public void playSoundGPSWeak() {
        playSoundWithFileNameSync("gpsWeak");
    }

    public void playSoundGPSResume() {
        playSoundWithFileNameSync("gpsResume");
    }


    /**
     * Despite the name, this returns as soon as playback is queued. The completion callback
     * releases focus and clears isPlaying, so a later number announcement is not blocked by the
     * guard.
     */
    private void playSoundWithFileNameSync(String fileName) {
        muteAudioFocus(true);
        this.playSoundWithFileName(fileName, () -> {
            isPlaying = false;
            muteAudioFocus(false);
        });
    }

    /**
     * BigDecimal.valueOf(number).toPlainString() gives a dot for ordinary values, so both parts
     * exist. For 12.34, "12" is read with units, then dot, then 3 and 4 digit by digit. For 12.0
     * the part after the dot is "0", so dot and fraction are skipped.
     */
    private void playDoubleNumber(double number, IPlaySoundCallback callback) {
        String str = BigDecimal.valueOf(number).toPlainString();
        String[] strArray = str.split("\\.");
        String firstPart = strArray[0];
        String secondPart = strArray[1];

        playNumberWithUnit(firstPart, 0, () -> {
            if (!"0".equals(secondPart)) {
                playSoundWithFileName("dot", () -> playNumberWithoutUnit(secondPart, 0, callback));
            } else {
                if (callback != null) {
                    callback.onComplete();
                }
            }
        });

    }

    /**
     * Expects "h,m,s", "m,s" or plain seconds. For example, "5,30" plays 5, minute, 3, the "10"
     * clip, then second, because playNumberWithUnit drops the trailing zero of "30".
     */
    final void playSoundMinuteSecondNumber(String number, IPlaySoundCallback callback) {
        if (number.contains(",")) {
            String[] strArray = number.split(",");
            if (strArray.length == 3) {
                playNumberWithUnit(strArray[0], 0, () -> playSoundWithFileName("hour", () -> playNumberWithUnit(strArray[1], 0, () -> playSoundWithFileName("minute", () -> playNumberWithUnit(strArray[2], 0, () -> playSoundWithFileName("second", callback))))));
            } else if (strArray.length == 2) {
                playNumberWithUnit(strArray[0], 0, () -> playSoundWithFileName("minute", () -> playNumberWithUnit(strArray[1], 0, () -> playSoundWithFileName("second", callback))));
            }
        } else {
            // Without a comma, the whole string is read as a number of seconds.
            playNumberWithUnit(number, 0, () -> playSoundWithFileName("second", callback));
        }
    }


    public void playSoundWithFileName(String fileName, IPlaySoundCallback callback) {

        setUpMediaPlayer();

        try {
            // The file name is the given key inside the voice folder, for example
            // "voice/kilometer.m4a".
            AssetFileDescriptor assets = mContext.getAssets().openFd(String.format("voice/%s.m4a", fileName));
            mp.setDataSource(assets.getFileDescriptor(), assets.getStartOffset(), assets.getLength());
            assets.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        mp.setOnCompletionListener(mp -> {
            mp.reset();
            if (callback != null) {
                callback.onComplete();
            }
        });
        // Returning false makes MediaPlayer call the completion listener next, so a clip that
        // fails still runs the callback and lets the chain continue.
        mp.setOnErrorListener((mp, what, extra) -> {
                mp.reset();
                return false;
        });
        mp.setOnPreparedListener(mp -> mp.start());
        // Preparation is asynchronous, so this method returns at once; playback begins only in the
        // prepared listener.
        mp.prepareAsync();
    }

    private void setUpMediaPlayer() {
        try {
            // isPlaying or stop can throw IllegalStateException in some player states. The
            // exception is only logged, and the old player is still released below.
            if (mp != null && mp.isPlaying()) {
                mp.stop();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        if (mp != null) {
            mp.release();
            mp = null;
        }

        mp = new MediaPlayer();
    }

    /**
     * Speaks the digits one per clip from index onward, with no unit clips, and recurses from the
     * completion listener. A zero in the last position is not spoken: "305" plays 3, 0, 5, while
     * "50" plays only 5.
     */
    private void playNumberWithoutUnit(String number, int index, IPlaySoundCallback callback) {
        if (index >= number.toCharArray().length) {
            if (callback != null) {
                callback.onComplete();
            }
            return;
        } else {
            if (index == number.toCharArray().length - 1 && number.toCharArray()[index] == '0') {
                if (callback != null) {
                    callback.onComplete();
                }
                return;
            }
        }
        if (number.length() == 0) {
            return;
        }
        char currentNumber = number.toCharArray()[index];


        setUpMediaPlayer();

        int nnIndex = index + 1;

        try {
            // The %s takes the digit character, so '7' opens "voice/7.m4a".
            AssetFileDescriptor assets = mContext.getAssets().openFd(String.format("voice/%s.m4a", currentNumber));
            mp.setDataSource(assets.getFileDescriptor(), assets.getStartOffset(), assets.getLength());
            assets.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        mp.setOnCompletionListener(mp -> {
            mp.reset();
            playNumberWithoutUnit(number, nnIndex, callback);
        });

        mp.setOnPreparedListener(mp -> mp.start());
        mp.setOnErrorListener((mp, what, extra) -> {
                mp.reset();
                return false;
        });
        mp.prepareAsync();
    }

    /**
     * Alternates between digit clips and unit clips. The unit clip depends on how many digits
     * remain. Trace for "123": 1, bai (two left), 2, the "10" clip (one left), 3, then index 3
     * ends the recursion. For "105", the zero gets no unit: 1, bai, 0, 5.
     */
    private void playNumberWithUnit(String number, int index, IPlaySoundCallback callback) {
        if (isPlaying) {
            return;
        }
        isPlaying = true;


        try {
            if (index >= number.toCharArray().length) {
                isPlaying = false;
                isPlayUnit = false;
                if (callback != null) {
                    callback.onComplete();
                }
                return;
            } else {
                // A final '0' is dropped, unless a unit is still due for the digit before it or
                // the number is just "0". So "10" plays 1 and the "10" clip, and "0" plays 0.
                if (index == number.toCharArray().length - 1 && number.toCharArray()[index] == '0') {
                    if (!isPlayUnit) {
                        if (number.toCharArray().length != 1) {
                            isPlaying = false;
                            isPlayUnit = false;
                            if (callback != null) {
                                callback.onComplete();
                            }
                            return;
                        }
                    }
                }

            }
            if (number.length() == 0) {
                return;
            }
            char currentNumber = number.toCharArray()[index];
            setUpMediaPlayer();

            AssetFileDescriptor assets;
            if (isPlayUnit) {
                // index already points past the digit just spoken, so length counts the digits
                // still to come, including the next one.
                int length = number.toCharArray().length - index;
                switch (length) {
                    case 2:
                        assets = mContext.getAssets().openFd("voice/bai.m4a");
                        break;
                    case 3:
                        assets = mContext.getAssets().openFd("voice/qian.m4a");
                        break;
                    case 4:
                        assets = mContext.getAssets().openFd("voice/wan.m4a");
                        break;
                    default:
                        assets = mContext.getAssets().openFd("voice/10.m4a");
                }

            } else {
                assets = mContext.getAssets().openFd(String.format("voice/%s.m4a", currentNumber));
            }
            mp.setDataSource(assets.getFileDescriptor(), assets.getStartOffset(), assets.getLength());
            assets.close();

            // After a unit clip, index is left unchanged, so the next call plays the next digit.
            // After a digit, index advances, and a unit follows only if that digit was not '0'.
            if (isPlayUnit) {
                isPlayUnit = false;
            } else {
                isPlayUnit = currentNumber != '0';
                index++;
            }


            mp.setOnErrorListener((mp, what, extra) -> {
                    mp.reset();
                    return false;
            });

            // index has been changed above, so the lambda needs this final copy.
            final int iiindex = index;

            mp.setOnCompletionListener(mp -> {
                mp.reset();
                // Cleared before recursing; otherwise the guard would make the recursive call
                // return immediately.
                isPlaying = false;
                playNumberWithUnit(number, iiindex, callback);
            });

            mp.setOnPreparedListener(mp -> mp.start());
            mp.prepareAsync();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Requests transient focus on the music stream when true and abandons it when false, in both
     * cases with no focus listener. The result is only logged and does not affect playback.
     */
    final void muteAudioFocus(boolean bMute) {
        boolean result = false;
        AudioManager am = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        if (bMute) {
            result = (am.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED);
        } else {
            result = (am.abandonAudioFocus(null) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED);
        }
        Log.d("ANDROID_LAB", "pauseMusic bMute=" + bMute + " result=" + result);
    }


    public interface IPlaySoundCallback {
        void onComplete();
    }
}
