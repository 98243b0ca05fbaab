/*
 * Stand-in for the Qiniu short-video SDK (PLDroidShortVideo, com.qiniu.pili.droid.shortvideo; a vendor library that
 * can't be had here), as far as the project's own SDK pieces (transcoder/audio AudioMixer, AudioFileMixer, AudioSource)
 * call it.
 * A unit of SDK work run on a thread; onFinish logs its end under the task's tag.
 */
package com.qiniu.pili.droid.shortvideo.g;

public abstract class Task implements Runnable {

    protected abstract String getTag();

    protected void onFinish() {
        Logger.instance.info(getTag(), "finished");
    }
}
