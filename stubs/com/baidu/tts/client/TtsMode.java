/* Stand-in for the Baidu TTS SDK (com.baidu.tts, not served): replaces the speech synthesizer;
 * speech is handed on to Android's TextToSpeech. */
package com.baidu.tts.client;

public enum TtsMode {
    ONLINE, OFFLINE, MIX
}
