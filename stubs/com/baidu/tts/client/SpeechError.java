/* Stand-in for the Baidu TTS SDK (com.baidu.tts, not served): replaces the speech synthesizer;
 * speech is handed on to Android's TextToSpeech. */
package com.baidu.tts.client;

public class SpeechError {
    public int code;
    public String description;

    public SpeechError() {}

    public SpeechError(int code, String description) {
        this.code = code;
        this.description = description;
    }
}
