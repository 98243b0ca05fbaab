/* Stand-in for the Baidu TTS SDK (com.baidu.tts, not served): replaces the speech synthesizer. The
 * app speaks through its own SpeechUtils (Android's TextToSpeech) and only sets this one up and stops
 * it: it keeps its settings, needs no licence, and has nothing of its own to say. */
package com.baidu.tts.client;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class SpeechSynthesizer {
    public static final String PARAM_SPEED = "spd";
    public static final String PARAM_MIX_MODE = "mix_mode";
    public static final String PARAM_TTS_TEXT_MODEL_FILE = "tts_text_model_file";
    public static final String PARAM_TTS_SPEECH_MODEL_FILE = "tts_speech_model_file";
    public static final String MIX_MODE_HIGH_SPEED_SYNTHESIZE_WIFI = "HIGH_SPEED_SYNTHESIZE_WIFI";

    /** Result codes: 0 success, negative values errors. */
    public static final int SUCCESS = 0;
    public static final int ERROR_NO_CONTEXT = -2;

    private static SpeechSynthesizer instance;

    private final Map<String, String> params = new HashMap<>();
    private Context context;
    private SpeechSynthesizerListener listener;
    private int audioStream = android.media.AudioManager.STREAM_MUSIC;
    private boolean initialized;

    private SpeechSynthesizer() {}

    public static synchronized SpeechSynthesizer getInstance() {
        if (instance == null) instance = new SpeechSynthesizer();
        return instance;
    }

    public void setContext(Context context) { this.context = context; }

    public void setSpeechSynthesizerListener(SpeechSynthesizerListener listener) { this.listener = listener; }

    public int setAppId(String appId) { return SUCCESS; }

    public int setApiKey(String apiKey, String secretKey) { return SUCCESS; }

    public int setParam(String key, String value) {
        params.put(key, value);
        return SUCCESS;
    }

    public int setAudioStreamType(int streamType) {
        audioStream = streamType;
        return SUCCESS;
    }

    /** No licence is needed here: always authorised. */
    public AuthInfo auth(TtsMode mode) { return new AuthInfo(true); }

    public synchronized int initTts(TtsMode mode) {
        if (context == null) return ERROR_NO_CONTEXT;
        initialized = true;
        return SUCCESS;
    }

    /** Nothing is being spoken by this synthesizer, so stopping always succeeds. */
    public int stop() { return SUCCESS; }

    public synchronized int release() {
        initialized = false;
        listener = null;
        return SUCCESS;
    }

    public static class AuthInfo {
        private final boolean success;

        public AuthInfo(boolean success) { this.success = success; }

        public boolean isSuccess() { return success; }
    }
}
