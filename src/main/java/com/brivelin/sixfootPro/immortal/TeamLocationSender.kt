/*
 * Periodically sends the user's current location while a team is being shown. autoSendMyLocation
 * starts a Timer task. On each tick the task checks the stored currentShowingTeamId and calls
 * getAndSendMyLocation. stop cancels and clears both the timer and the task, so the next start
 * builds new ones.
 */
package com.brivelin.sixfootPro.immortal

import android.location.Location

import com.brivelin.sixfoot.SixfootApp
import com.brivelin.sixfoot.http.response.ResponseDataT
import com.brivelin.sixfoot.lib.utils.EasySharePreference
import com.brivelin.sixfoot.lib.utils.UserInfoInstance
import com.brivelin.v2.APICallback
import com.brivelin.v2.APIService
import com.brivelin.v2.utils.LocationHelper

import java.util.Timer
import java.util.TimerTask

import retrofit2.Call

object TeamLocationSender {

    private const val DEFAULT_DELAY = 10
    var timer: Timer? = null
    var timerTask: TimerTask? = null

    fun stop() {
        timer?.cancel()
        timerTask?.cancel()
        timer = null
        timerTask = null
    }

    fun autoSendMyLocation() {
        // stop nulls the timer because a cancelled Timer cannot schedule new tasks.
        timer = timer ?: Timer()
        // An existing task makes repeated calls do nothing, so only one sending loop runs.
        if (timerTask == null) {
            timerTask = object : TimerTask() {
                override fun run() {
                    val teamId = EasySharePreference.getPrefInstance(SixfootApp.getInstance()).getInt("currentShowingTeamId", 0)
                    if (teamId > 0) {
                        getAndSendMyLocation()
                    }
                }
            }

            val delay = EasySharePreference.getPrefInstance(SixfootApp.getInstance()).getInt("autoUploadTeamUserPositionDelay", DEFAULT_DELAY)
            // The first run is immediate, then the task repeats every delay seconds; a delay of 10
            // gives a 10000 ms period.
            timer?.schedule(timerTask, 0, delay * 1000L)
        }
    }

    private var lastSendLocation: Location? = null

    internal fun getAndSendMyLocation() {
        val location = LocationHelper.getBestLocation()
        // Fixes with the same time count as the same location, so an unchanged fix is not sent
        // twice.
        val isSame = lastSendLocation != null && location != null && location.time == lastSendLocation!!.time

        if (UserInfoInstance.instance.isGuestUser == false && location != null && !isSame) {
            APIService.create().updateUserLocation(location.latitude, location.longitude, location.altitude).enqueue(object : APICallback<ResponseDataT<Any>>() {
                override fun onFinish() {

                }

                override fun onSuccess(data: ResponseDataT<Any>) {
                    // Only a successful send updates lastSendLocation, so a fix whose send failed
                    // is retried on the next tick.
                    lastSendLocation = location
                }

                override fun onFailure(call: Call<ResponseDataT<Any>>, t: Throwable?) {

                }

            })
        }
    }
}
