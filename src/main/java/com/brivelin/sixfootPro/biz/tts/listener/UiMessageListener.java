/*
 * Extends the logging listener so that messages also go to a UI Handler. The inherited callbacks
 * reach the overridden log, which writes to the Android log and then posts the text as a Message.
 * The progress and audio-data callbacks post their integer values instead.
 */
package com.brivelin.sixfootPro.biz.tts.listener;

import android.os.Handler;
import android.os.Message;

public class UiMessageListener extends MessageListener implements MainHandlerConstant {

    public static final String TAG2 = "UiMessageListener";

    public final Handler handler;

    public UiMessageListener(Handler handler) {
        super();
        this.handler = handler;
    }

    public void logInfo(String info) {
        log(info, false);
    }

    @Override
    public void log(String info, boolean isError) {
        logAndSend(info, isError, MSG_ZERO);
    }

    public void logAndSend(String info, boolean isError, int what) {
        super.log(info, isError);
        if (handler == null) {
            return;
        }
        Message msg = Message.obtain();
        msg.what = what;
        // The newline is added only to the posted copy, because the logged text has already been
        // written without it.
        info = info + "\n";
        msg.obj = info;
        handler.sendMessage(msg);
    }


    @Override
    public void onSpeechProgressChanged(String utteranceId, int progress) {
        // 合成的百分比进度
        handler.sendMessage(handler.obtainMessage(MSG_ONE, progress, 0));
    }

    @Override
    public void onSynthesizeDataArrived(String s, byte[] bytes, int i, int i1) {
        // 合成数据和进度的回调接口

        handler.sendMessage(handler.obtainMessage(MSG_TWO, i, 0));
    }

}
