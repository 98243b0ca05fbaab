/*
 * Forwards speech-synthesis callbacks to an Android Handler as Messages. Data arrival and playback
 * progress become MSG_DATA and MSG_PROGRESS messages that carry the progress in arg1. Text output
 * goes to the superclass first and is then posted with a trailing newline.
 */
package com.brivelin.sixfootPro.biz.tts.listener;

import android.os.Handler;
import android.os.Message;

public class HandlerSpeechListener extends AbstractSpeechListener implements SpeechEventCodes {
    private static final String TAG = "UiMessageListener";

    private Handler handler;

    public HandlerSpeechListener(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onSynthesizeDataArrived(String utteranceId, byte[] data, int progress) {
        // Only the progress reaches the handler, in arg1; the audio bytes and the utterance id are
        // dropped.
        Message message = handler.obtainMessage(MSG_DATA, progress, 0);
        handler.sendMessage(message);
    }

    @Override
    public void onSpeechProgressChanged(String utteranceId, int progress) {
        Message message = handler.obtainMessage(MSG_PROGRESS, progress, 0);
        handler.sendMessage(message);
    }

    /**
     * 提示方法，输出结果
     */
    protected void sendText(String message) {
        sendOutput(message, false);
    }

    @Override
    protected void sendOutput(String message, boolean isError) {
        sendOutput(message, isError, 0);
    }

    /**
     * The two-argument overload passes what = 0, the same value as FLAG_NONE, so receivers can
     * tell text apart from codes 1 and 2.
     */
    protected void sendOutput(String message, boolean isError, int what) {
        super.sendOutput(message,isError);
        if (handler != null) {
            Message msg = Message.obtain();
            msg.what = what;
            msg.obj = message + "\n";
            handler.sendMessage(msg);
        }
    }

}
