/*
 * Wraps one shared Android TextToSpeech engine built on the application context. Engine startup is
 * asynchronous: when onInit reports success, it marks the engine ready and sets Chinese with
 * normal pitch and rate. The speak methods use QUEUE_FLUSH, so each new text cuts off whatever is
 * playing or queued. shutdown releases the engine and clears the singleton, so the next
 * getInstance builds a fresh one.
 */
package com.brivelin.sixfootPro.biz.tts;

import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import com.ads.base.utils.Trace;
import com.example.common_lib.BaseApp;

import java.util.Locale;

/**
 * 语音播报
 */

public class SpeechUtils {

    private static final String TAG = "SpeechUtils";
    /**
     * volatile so the double-checked locking in getInstance never hands out a partly constructed
     * instance.
     */
    private static volatile SpeechUtils instance;
    private TextToSpeech tts;
    private boolean ready;


    public static SpeechUtils getInstance() {
        if (instance == null) {
            synchronized (SpeechUtils.class) {
                if (instance == null) {
                    instance = new SpeechUtils();
                }
            }
        }
        return instance;
    }

    public SpeechUtils() {


            // The engine is not usable yet when the constructor returns; onInit is called later
            // with the status code.
            tts  = new TextToSpeech(BaseApp.appContext, i -> onInit(i));


    }


    private void onInit(int i) {
        Trace.log(TAG,"[SpeechUtils] i: "+i);
        // Only a SUCCESS status marks the engine ready and applies the language settings; any
        // other status leaves ready false.
        if (i==TextToSpeech.SUCCESS) {
            ready = true;
            //设置语言
            if (tts!=null) {
                tts.setLanguage(Locale.CHINA);
                tts.setPitch(1.0f);
                tts.setSpeechRate(1.0f);
            }
        }
    }


    public void speak(String speakText) {
        Trace.log(TAG,"[SpeechUtils] speakText: "+speakText);
        if(tts!=null) {

            // Speaking does not check ready; the call goes to the engine whatever its init state.
            tts.speak(speakText, TextToSpeech.QUEUE_FLUSH, null);

        }

    }


    /** Like speak, with an utterance id (progress callbacks and logs tell utterances apart by it). */
    public void speakWithId(String speakText, String utteranceId) {
        Trace.log(TAG,"[SpeechUtils] speakText: "+speakText+" id: "+utteranceId);
        if(tts!=null) {
            tts.speak(speakText, TextToSpeech.QUEUE_FLUSH, null, utteranceId);
        }
    }

    /** Whether the engine has finished initializing (onInit reported SUCCESS). */
    public boolean isReady() {
        return ready;
    }

    /** Package name of the system's default TTS engine, null without an engine. */
    public String getDefaultEngine() {
        return tts != null ? tts.getDefaultEngine() : null;
    }

    /** Like speakWithId, reporting the utterance's progress and the speak() result to the listener. */
    public void speakWithListener(String speakText, String utteranceId, SpeechEventListener listener) {
        Trace.log(TAG,"[SpeechUtils] speakText: "+speakText+" id: "+utteranceId);
        if(tts!=null) {
            // The engine keeps a single progress listener, so each call replaces the one set by an
            // earlier call, which then gets no further events.
            tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                @Override
                public void onStart(String id) {
                    listener.onStart(id);
                }

                @Override
                public void onDone(String id) {
                    listener.onDone(id);
                }

                @Override
                public void onError(String id) {
                    // The older error callback carries no code, so it is reported with the generic
                    // TextToSpeech.ERROR.
                    listener.onError(id, TextToSpeech.ERROR);
                }

                @Override
                public void onError(String id, int errorCode) {
                    listener.onError(id, errorCode);
                }
            });
            // speak() returns SUCCESS or ERROR for queuing only, and this result is passed on at
            // once, before any onStart or onDone arrives.
            listener.onSpeakResult(utteranceId, tts.speak(speakText, TextToSpeech.QUEUE_FLUSH, null, utteranceId));
        }
    }

    public interface SpeechEventListener {
        void onStart(String utteranceId);

        void onSpeakResult(String utteranceId, int speakResult);

        void onDone(String utteranceId);

        void onError(String utteranceId, int errorCode);
    }

    public void shutdown() {
        Trace.log(TAG,"[destroy]");

        if (tts != null) {
            tts.stop();
            tts.shutdown();
            ready = false;
            // Clearing the singleton makes the next getInstance create a new engine; nothing
            // changes when tts is null.
            instance = null;
        }

    }


}
