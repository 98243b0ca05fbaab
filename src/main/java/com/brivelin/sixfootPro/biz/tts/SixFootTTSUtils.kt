/*
 * Builds and plays Chinese spoken progress announcements for a track recording using the Baidu
 * speech synthesizer. initBaiDuTTS configures a caller-supplied SpeechSynthesizer: it sets
 * credentials on the calling thread, then on a background thread it loads the offline model files
 * and sets parameters before auth and engine init, and it hands the result back on the main
 * thread. Both build methods read the enabled-item flags from the playVoiceValues preference as
 * JSON, or from a resource array, and turn them into one sentence. speak checks the
 * voice_play_switch preference and passes text to SpeechUtils.
 */
package com.brivelin.sixfootPro.biz.tts

import android.content.Context
import android.media.AudioManager
import android.os.Handler
import android.text.TextUtils

import com.baidu.tts.client.SpeechSynthesizer
import com.baidu.tts.client.TtsMode
import com.brivelin.sixfoot.R
import com.brivelin.sixfoot.lib.base.BaseActivity
import com.brivelin.sixfoot.lib.utils.DateTimeUtils
import com.brivelin.sixfoot.lib.utils.GsonSingleton
import com.brivelin.sixfootPro.biz.tts.listener.UiMessageListener
import com.brivelin.sixfootPro.models.TrackAnalysisResult
import com.brivelin.sixfootPro.utils.RecordHelper
import com.brivelin.sixfootPro.utils.TrackDataFormater

import java.io.File
import java.io.IOException
import java.util.Locale
import kotlin.math.floor

import net.grandcentrix.tray.AppPreferences

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class SixFootTTSUtils {

    companion object {


        /**
         * Returns null if the OfflineResource constructor throws IOException; the trace is
         * printed.
         */
        private fun loadOfflineResource(context: Context, textType:String): OfflineResource? {
            var offlineResource: OfflineResource? = null
            try {
                offlineResource = OfflineResource(context, textType)
            } catch (e: IOException) {
                e.printStackTrace()
            }

            return offlineResource
        }

        private fun onInitResult(result : Int){
        }

        /**
         * Credentials must be set before the background block calls auth and initTts, which is why
         * they are set synchronously here first.
         */
        fun initBaiDuTTS(activity: Context, mSpeechSynthesizer: SpeechSynthesizer) {

            // 2.设置listener
            mSpeechSynthesizer.setContext(activity)
            // A Handler built with no arguments binds to the calling thread's Looper, so this
            // method must be called from a thread that has one, normally the main thread.
            mSpeechSynthesizer.setSpeechSynthesizerListener(UiMessageListener(Handler()))
            // 3. 设置appId，appKey.secretKey
            var result = mSpeechSynthesizer.setAppId("YOUR_BAIDU_APP_ID")
            onInitResult(result)
            result = mSpeechSynthesizer.setApiKey("YOUR_BAIDU_API_KEY", "YOUR_BAIDU_SECRET_KEY")
            onInitResult(result)
            // The file checks, parameters, auth and initTts run off the main thread; only the init
            // result is posted back.
            doAsync {
                //离线合成必须文件路径
                var textType = activity.filesDir.toString() + "/baiduTTS/bd_etts_text.dat"
                var speechType  =  activity.filesDir.toString()+"/baiduTTS/bd_etts_navi_speech_f7_mand_eng_high_am-style24k_v4.6.0_20210721.dat"
                val textFile: File = File(textType)
                val speechFile: File = File(speechType)
                // If either model file is missing, an OfflineResource of type "F" is built and its
                // result is discarded. The paths below are set either way, so a failed load still
                // leaves them pointing at absent files.
                if(!textFile.exists() || !speechFile.exists()) {
                    loadOfflineResource(activity, "F");
                }
                mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_TTS_TEXT_MODEL_FILE, textType)
                mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_TTS_SPEECH_MODEL_FILE, speechType)

                mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_MIX_MODE, SpeechSynthesizer.MIX_MODE_HIGH_SPEED_SYNTHESIZE_WIFI)//混合模型，wifi优先


                mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_SPEED, "6")
                mSpeechSynthesizer.setAudioStreamType(AudioManager.STREAM_RING);

                // auth is called before initTts, and both use the same MIX mode.
                mSpeechSynthesizer.auth(TtsMode.MIX)
                val initResult = mSpeechSynthesizer.initTts(TtsMode.MIX)


                //结果回到主线程
                uiThread {
                    // The init result is handed to onInitResult only when the given context is a
                    // BaseActivity.
                    if (activity is BaseActivity) {
                        onInitResult(initResult)
                    }
                }
            }

        }


        fun speak(context: Context, mSpeechSynthesizer: SpeechSynthesizer, msg:String) {

            // Voice output is on unless the stored switch is false. The flag is read on every
            // call, so toggling it takes effect on the next announcement.
            if (!AppPreferences(context).getBoolean("voice_play_switch", true) ){
                return
            }
            SpeechUtils.getInstance().speak(msg)
        }


        /**
         * Each position in the flag array stands for one item, and a value of 1 includes it. Items
         * are appended in index order 0 to 10, whatever order the user chose; indices past 10 are
         * ignored. If the saved JSON is empty, the default resource array is used.
         */
        fun buildAnalysisVoiceText(context: Context, analysisResult: TrackAnalysisResult): String {
            val AppPreferences = AppPreferences(context)
            val playItemsJsonStr = AppPreferences.getString("playVoiceValues",null)
            val playItemsValue: IntArray?
            if (TextUtils.isEmpty(playItemsJsonStr)){
                playItemsValue =    context.resources.getIntArray(R.array.voicePlayItemsValue)
            }else{
                playItemsValue = GsonSingleton.getGson().fromJson(playItemsJsonStr, IntArray::class.java)
            }
            val playVoiceTextSb = StringBuilder()

            var inRunPlay = false
            var sportTypeName =  AppPreferences.getString("sportTypeName", "运动")!!

            // Elapsed seconds since startTime, minus RecordHelper's paused duration as-is. For
            // example, a start 3,600,000 ms ago with 600 paused gives 3000.
            val duration = (System.currentTimeMillis() - analysisResult.startTime) /1000 - RecordHelper.getPausedDuration()
            val durationText = DateTimeUtils.formatElapsedTimeForTTS(duration)

            val paceText = DateTimeUtils.formatElapsedTimeForTTS(analysisResult.avgPace)

            // moveTime is divided by 1000 before formatting, while avgPace is passed to the
            // formatter without conversion.
            val moveTimeText = DateTimeUtils.formatElapsedTimeForTTS(analysisResult.moveTime /1000)

            var timeSum : Double =  floor(( analysisResult.distance/1000).toDouble() )
            for (i in playItemsValue!!.indices){
                if (playItemsValue[i] == 1){
                    when(i){
                        0->{
                            playVoiceTextSb.append("当前已")
                            inRunPlay = true
                            playVoiceTextSb.append(sportTypeName).append(",")
                            // Rounds the kilometre figure to a whole number, e.g. a distance of
                            // 5600 gives 5.6, which prints as "6".
                            val formata=  String.format(Locale.getDefault(),"%.0f", analysisResult.distance/1000)
                            playVoiceTextSb.append("${formata}公里，")
                        }
                        1->{
                            playVoiceTextSb.append("用时${durationText}，")
                        }
                        2->{
                            playVoiceTextSb.append("海拔").append(TrackDataFormater.formatElevation(analysisResult.elevation)).append("米，")
                        }
                        3->{
                            playVoiceTextSb.append("配速${paceText}，")
                        }

                        4->{
                            playVoiceTextSb.append("移动时间${moveTimeText}，")
                        }
                        5->{
                            playVoiceTextSb.append("平均速度").append(TrackDataFormater.formatSpeed(analysisResult.avgSpeed)).append("公里每小时，")
                        }
                        6->{
                            playVoiceTextSb.append("最低海拔").append(TrackDataFormater.formatElevation(analysisResult.minEle)).append("米，")
                        }
                        7->{
                            playVoiceTextSb.append("最高海拔").append(TrackDataFormater.formatElevation(analysisResult.maxEle)).append("米，")
                        }
                        8->{
                            playVoiceTextSb.append("累计上升").append(TrackDataFormater.formatElevation(analysisResult.totalUp)).append("米，")
                        }
                        9->{
                            playVoiceTextSb.append("累计下降").append(TrackDataFormater.formatElevation(analysisResult.totalDown)).append("米，")
                        }
                        10->{
                            playVoiceTextSb.append("最高速度").append(TrackDataFormater.formatSpeed(analysisResult.maxSpeed)).append("公里/小时，")
                        }
                    }
                }
            }
            playVoiceTextSb.append("加油！")
            // When item 0 is off, "当前" is prepended so the sentence still has its opening. For
            // example, with only item 1 enabled it reads "当前用时…，加油！".
            if (!inRunPlay){
                playVoiceTextSb.insert(0,"当前")
            }
            return playVoiceTextSb.toString()
        }


        /**
         * Uses the same flag selection and index order as buildAnalysisVoiceText but fills in
         * fixed figures that are not read from any track. The text always starts with "当前已运动，" and
         * ends with "加油！".
         */
        fun buildRunningVoiceText(context: Context): String {
            val AppPreferences = AppPreferences(context)

            val playItemsJsonStr = AppPreferences.getString("playVoiceValues",null)
            val playItemsValue: IntArray?
            if (TextUtils.isEmpty(playItemsJsonStr)){
                playItemsValue =    context.resources.getIntArray(R.array.voicePlayItemsValue)
            }else{
                playItemsValue = GsonSingleton.getGson().fromJson(playItemsJsonStr, IntArray::class.java)
            }
            val playVoiceTextSb = StringBuilder()
            playVoiceTextSb.append("当前已运动，")
            for (i in playItemsValue!!.indices){
                if (playItemsValue[i] == 1){
                    when(i){
                        0->{
                            playVoiceTextSb.append("3公里，")
                        }
                        1->{
                            playVoiceTextSb.append("用时2小时36分钟12秒，")
                        }
                        2->{
                            playVoiceTextSb.append("海拔3201米，")
                        }
                        3->{
                            playVoiceTextSb.append("配速5分49秒，")
                        }

                        4->{
                            playVoiceTextSb.append("移动时间1小时10分钟20秒，")
                        }
                        5->{
                            playVoiceTextSb.append("平均速度61公里每小时，")
                        }
                        6->{
                            playVoiceTextSb.append("最低海拔11米，")
                        }
                        7->{
                            playVoiceTextSb.append("最高海拔11米，")
                        }
                        8->{
                            playVoiceTextSb.append("累计上升687米，")
                        }
                        9->{
                            playVoiceTextSb.append("累计下降41米，")
                        }
                        10->{
                            playVoiceTextSb.append("最高速度66公里/小时，")
                        }
                    }
                }
            }
            playVoiceTextSb.append("加油！")
            return playVoiceTextSb.toString()
        }
    }
}
