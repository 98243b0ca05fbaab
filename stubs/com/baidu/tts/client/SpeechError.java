/* Stand-in for the Baidu TTS SDK (com.baidu.tts, not served): replaces its client types; speech goes
 * through the app's own SpeechUtils (Android's TextToSpeech). */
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
