/* Stand-in for the Baidu TTS SDK (com.baidu.tts, not served): replaces the speech synthesizer;
 * speech is handed on to Android's TextToSpeech. */
package com.baidu.tts.client;

import android.content.Context;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import java.util.HashMap;
import java.util.Map;

/** One synthesizer per process; initTts opens an Android TextToSpeech with the settings given. */
public class SpeechSynthesizer {
    public static final String PARAM_SPEED = "spd";
    public static final String PARAM_MIX_MODE = "mix_mode";
    public static final String PARAM_TTS_TEXT_MODEL_FILE = "tts_text_model_file";
    public static final String PARAM_TTS_SPEECH_MODEL_FILE = "tts_speech_model_file";
    public static final String MIX_MODE_HIGH_SPEED_SYNTHESIZE_WIFI = "HIGH_SPEED_SYNTHESIZE_WIFI";

    /** Result codes: 0 success, negative values errors. */
    public static final int SUCCESS = 0;
    public static final int ERROR_NOT_INITIALIZED = -1;
    public static final int ERROR_NO_CONTEXT = -2;

    private static SpeechSynthesizer instance;

    private final Map<String, String> params = new HashMap<>();
    private Context context;
    private SpeechSynthesizerListener listener;
    private int audioStream = android.media.AudioManager.STREAM_MUSIC;
    private TextToSpeech textToSpeech;

    private SpeechSynthesizer() {}

    public static synchronized SpeechSynthesizer getInstance() {
        if (instance == null) instance = new SpeechSynthesizer();
        return instance;
    }

    public void setContext(Context context) { this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context; }

    public void setSpeechSynthesizerListener(SpeechSynthesizerListener listener) { this.listener = listener; }

    public int setAppId(String appId) { return SUCCESS; }

    public int setApiKey(String apiKey, String secretKey) { return SUCCESS; }

    public int setParam(String key, String value) {
        params.put(key, value);
        if (textToSpeech != null && PARAM_SPEED.equals(key)) textToSpeech.setSpeechRate(speechRate());
        return SUCCESS;
    }

    public int setAudioStreamType(int streamType) {
        audioStream = streamType;
        return SUCCESS;
    }

    /** Android's engine needs no licence: the answer is always authorised. */
    public AuthInfo auth(TtsMode mode) { return new AuthInfo(true); }

    public synchronized int initTts(TtsMode mode) {
        if (context == null) return ERROR_NO_CONTEXT;
        if (textToSpeech == null) {
            textToSpeech = new TextToSpeech(context, status -> { });
            textToSpeech.setSpeechRate(speechRate());
            textToSpeech.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                @Override public void onStart(String utteranceId) {
                    if (listener != null) listener.onSpeechStart(utteranceId);
                }

                @Override public void onDone(String utteranceId) {
                    if (listener != null) listener.onSpeechFinish(utteranceId);
                }

                @Override public void onError(String utteranceId) {
                    if (listener != null) listener.onError(utteranceId, new SpeechError(-1, "speech failed"));
                }
            });
        }
        return SUCCESS;
    }

    public int speak(String text) { return speak(text, String.valueOf(System.nanoTime())); }

    public synchronized int speak(String text, String utteranceId) {
        if (textToSpeech == null) return ERROR_NOT_INITIALIZED;
        Bundle bundle = new Bundle();
        bundle.putInt(TextToSpeech.Engine.KEY_PARAM_STREAM, audioStream);
        return textToSpeech.speak(text, TextToSpeech.QUEUE_ADD, bundle, utteranceId) == TextToSpeech.SUCCESS
                ? SUCCESS : ERROR_NOT_INITIALIZED;
    }

    public synchronized int stop() {
        if (textToSpeech == null) return ERROR_NOT_INITIALIZED;
        textToSpeech.stop();
        return SUCCESS;
    }

    public synchronized int release() {
        if (textToSpeech != null) {
            textToSpeech.shutdown();
            textToSpeech = null;
        }
        return SUCCESS;
    }

    /** Baidu speeds run 0..15 with 5 normal; Android rates are multiples of normal. */
    private float speechRate() {
        try {
            return Math.max(0.1f, Integer.parseInt(params.getOrDefault(PARAM_SPEED, "5")) / 5f);
        } catch (NumberFormatException e) {
            return 1f;
        }
    }

    public static class AuthInfo {
        private final boolean success;

        public AuthInfo(boolean success) { this.success = success; }

        public boolean isSuccess() { return success; }
    }
}
