/*
 * Uploads, as plain text, the GPS points of a track recorded since the last successful upload.
 * handleTrackPoints reads the track's points in time order and keeps those at or after the stored
 * mark. It formats each kept point as one line and passes the text, with the newest included time,
 * to uploadPoints. uploadPoints sends the text for the stored createId and advances the mark on
 * success. Consecutive calls therefore send each point once, as long as the uploads succeed.
 */
package com.brivelin.sixfootPro.gpx

import android.util.Log

import com.orhanobut.logger.Logger
import com.brivelin.sixfoot.SixfootApp
import com.brivelin.sixfoot.lib.net.SixfootFactory
import com.brivelin.sixfoot.lib.net.request.IServiceUser
import com.brivelin.sixfoot.lib.net.SixfootObservable
import com.brivelin.sixfoot.lib.net.response.LifeLineData
import com.brivelin.sixfoot.lib.net.response.ResponseBase
import com.brivelin.sixfoot.lib.utils.EasySharePreference
import com.brivelin.sixfoot.lib.utils.ToastGlobal
import com.brivelin.sixfoot.utils.RequestBodyUtils
import com.brivelin.sixfootPro.models.RMGpsPointTable
import com.brivelin.sixfootPro.realm.SixfootRealm
import com.brivelin.sixfootPro.utils.TrackDataFormater

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.realm.Sort

object UploadSixFootPointsUtils {

    /**
     * 取出上次上报之后的轨迹点，拼接成文本后上报
     */
    fun handleTrackPoints(trackId: Long): Boolean {
        Logger.t(TAG).d("handlePoints: " + trackId)

        val realm = SixfootRealm.getInstance().realm
        try {
            val items = realm.where(RMGpsPointTable::class.java).equalTo("trackId", trackId).findAll().sort("time", Sort.ASCENDING)
            val sb = StringBuilder()
            val lastTime = EasySharePreference.getLifeLineLastTime(SixfootApp.getApp())
            // Ends as the time of the last point kept, which ascending order makes the newest one.
            // It stays 0 when no point qualifies.
            var pendingLastTime = 0L
            items.forEach {
                val time = it.time
                Log.d(TAG, "lastTime: $lastTime & time: $time")
                // Only points at or after the last upload mark are sent.
                if (time >= lastTime) {
                    pendingLastTime = time
                    // Point times are in milliseconds, and each line starts with whole seconds:
                    // 1234567 ms gives 1234.
                    sb.append(time / 1000)
                    sb.append(",")
                    sb.append(it.latitude)
                    sb.append(",")
                    sb.append(it.longitude)
                    sb.append(",")
                    sb.append(it.altitude)
                    sb.append(",")
                    sb.append(it.speed)
                    sb.append(",")
                    sb.append(TrackDataFormater.formatDistanceKm(it.distance))
                    sb.append("\n")
                }
            }

            // Example: with a mark of 5000 ms and points at 4000, 5000 and 6000, the last two
            // points are sent with 6000 as the mark time. A successful upload then stores 6001.
            uploadPoints(sb.toString(), pendingLastTime)

        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            realm.close()
        }

        return true
    }


    private fun uploadPoints(pointsText: String?, markTime: Long) {
        // An empty text means there are no new points, so nothing is sent and the mark stays
        // unchanged.
        if (pointsText?.isEmpty() == true) {
            Logger.t(TAG).d("uploadPoints: 没有可上报的点")
            return
        }

        val createId = EasySharePreference.getLifeLineCreateId(SixfootApp.getApp())
        // A createId of zero or less stops the upload with a toast, and the points stay pending.
        if (createId <= 0) {
            ToastGlobal.showToast("没有找到CreateId")
            return
        }

        Log.d(TAG, "uploadPoints: " + pointsText)

        // The mark is moved past the newest sent point only once the upload succeeds, so failed
        // uploads and points recorded meanwhile are picked up on the next call.
        SixfootFactory.getService(IServiceUser::class.java).uploadLifeLinePoints(createId.toString(), RequestBodyUtils.stringToRequestBody(pointsText))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SixfootObservable<ResponseBase<LifeLineData>>() {
                    override fun onFinish() {

                    }

                    override fun onSuccess(t: ResponseBase<LifeLineData>?) {
                        // Adding 1 makes the next time >= mark check skip the point at markTime
                        // itself.
                        EasySharePreference.saveLifeLineLastTime(SixfootApp.getApp(), markTime + 1)
                    }
                })

    }

    const val TAG = "UploadSixFootPointsUtils"
}
