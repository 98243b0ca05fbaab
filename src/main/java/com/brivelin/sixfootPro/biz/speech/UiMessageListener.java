/*
 * Relays synthesis callbacks to a UI Handler: progress events post a message with the progress in
 * arg1, and appended text goes to the base class and is then posted as msg.obj.
 */
package com.brivelin.sixfootPro.biz.speech;

import android.os.Handler;
import android.os.Message;

/**
 * 用于在UI显示合成信息的监听器。
 */
public class UiMessageListener extends BaseSpeechListener implements SpeechConstants{
    private static final String TAG = "UiMessageListener";

    private Handler handler;

    public UiMessageListener(Handler handler) {
        this.handler = handler;
    }


    @Override
    public void onSynthesizeDataArrived(String utteranceId, byte[] data, int progress) {
        // The audio bytes are not forwarded; only the progress reaches the handler.
        handler.sendMessage(handler.obtainMessage(STATUS_DATA, progress, 0));
    }

    @Override
    public void onSpeechProgressChanged(String utteranceId, int progress) {
        handler.sendMessage(handler.obtainMessage(STATUS_PROGRESS, progress, 0));
    }


    protected void appendPlain(String sn) {
        appendText(sn, false);
    }

    @Override
    protected void appendText(String sn, boolean isBold) {
        appendMessage(sn, isBold, 0);
    }

    /**
     * appendText passes 0, the STATUS_NONE value, as messageId; a newline is added to the posted
     * text.
     */
    protected void appendMessage(String text, boolean withNl, int messageId) {
        super.appendText(text, withNl);
        if (handler != null) {
            Message msg = Message.obtain();
            msg.what = messageId;
            msg.obj = text + '\n';
            handler.sendMessage(msg);
        }
    }

}
