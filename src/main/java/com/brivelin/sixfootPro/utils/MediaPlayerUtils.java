/*
 * Static shortcuts that each play one sound cue (activity start, pause or resume, or weak GPS
 * signal) through the single SoundPlayUtils instance.
 */
package com.brivelin.sixfootPro.utils;

public class MediaPlayerUtils {

    public static void playStart(){
        SoundPlayUtils.getInstance().playSoundActivityStart();
    }

    public static void playPause(){
        SoundPlayUtils.getInstance().playSoundActivityPause();
    }

    public static void playResume(){
        SoundPlayUtils.getInstance().playSoundActivityResume();
    }

    public static void playLostGps(){
        SoundPlayUtils.getInstance().playSoundGPSWeak();
    }
}
