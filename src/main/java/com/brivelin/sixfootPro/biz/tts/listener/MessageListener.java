/*
 * Receives speech-synthesis lifecycle callbacks from the Baidu TTS client and writes them to the
 * Android log under one tag. Start, finish and error callbacks build a text and pass it through
 * log, which picks the error or info level. Progress and audio-data callbacks do nothing here,
 * which leaves them for subclasses to override.
 */
package com.brivelin.sixfootPro.biz.tts.listener;

import android.util.Log;

import com.baidu.tts.client.SpeechError;
import com.baidu.tts.client.SpeechSynthesizerListener;

public class MessageListener implements SpeechSynthesizerListener {

  public static final String TAG = "MessageListener";

  private void logInfo(String info) {
    log(info, false);
  }

  public final void logError(String error) {
    log(error, true);
  }

  /**
   * Both logInfo and logError end here, so overriding this method redirects every lifecycle
   * message at once.
   */
  public void log(String info, boolean isError) {
    if (isError) {
      Log.e(TAG, info);
    } else {
      Log.i(TAG, info);
    }
  }

  @Override
  public void onError(String utteranceId, SpeechError error) {
    logError("错误发生：" + error.description + "，错误编码：" + error.code + "，序列号:" + utteranceId);
  }

  @Override
  public void onSpeechFinish(String utteranceId) {
    logInfo("播放结束回调, 序列号:" + utteranceId);
  }

  @Override
  public void onSpeechProgressChanged(String arg0, int arg1) {
  }

  @Override
  public void onSpeechStart(String utteranceId) {
    logInfo("播放开始回调, 序列号:" + utteranceId);
  }

  @Override
  public void onSynthesizeDataArrived(String arg0, byte[] arg1, int arg2, int audioType) {
  }

  @Override
  public void onSynthesizeFinish(String utteranceId) {
    logInfo("合成结束回调, 序列号:" + utteranceId);
  }

  @Override
  public void onSynthesizeStart(String utteranceId) {
    logInfo("准备开始合成,序列号:" + utteranceId);
  }
}
