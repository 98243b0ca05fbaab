/*
 * Turns a stream of Location fixes into a smoothed altitude plus running ascent and descent
 * totals. Each fix that carries an altitude first passes through a two-state Kalman filter
 * (altitude and vertical speed), whose measurement noise comes from the fix's accuracy. The result
 * then goes through a weighted moving average over the last five Kalman outputs and feeds a
 * threshold-based climb counter. The Kalman state and the average window are reset on the first
 * fix and whenever consecutive fixes are more than 30 seconds apart. configure changes the climb
 * threshold and process noise without resetting the totals or the filter state.
 */
package com.obverio.maps.applib.utils

import android.location.Location
import android.util.Log
import kotlin.math.abs

/**
 * AltitudeFilter
 *
 * Smooths raw altitude samples from Location updates and accumulates
 * total ascent and descent from the smoothed values.
 *
 * Usage:
 *   val filter = AltitudeFilter(climbThreshold = 1.0)
 *   filter.filterAltitude(rawLocation)
 *   println("Total Ascent: ${filter.totalAscent} m, Total Descent: ${filter.totalDescent} m")
 */
class AltitudeFilter(
    // Ignore elevation changes smaller than this (meters)
    private var climbThreshold: Double = 1.0,
    // Kalman process noise for altitude
    private var altitudeNoise: Double = 0.05,
    // Kalman process noise for vertical velocity
    private var velocityNoise: Double = 0.1
) {

    companion object {
        private const val LOG_TAG = "AltitudeFilter"
    }

    init {
        Log.d(LOG_TAG, "init: climbThreshold=$climbThreshold, q_alt=$altitudeNoise, q_vel=$velocityNoise")
    }

    /**
     * Both totals only grow; nothing in this class resets them.
     */
    var totalAscent: Double = 0.0
        private set
    var totalDescent: Double = 0.0
        private set
    var filteredAltitude: Double = 0.0
        private set

    private var lastLocation: Location? = null
    /**
     * Returned unchanged for fixes without altitude; it is 0.0 until a fix with altitude has been
     * seen.
     */
    private var lastAltitude: Double = 0.0
    private val useKalman: Boolean = true
    private val useMovingAverage: Boolean = true

    // Kalman filter
    private var kalman = KalmanFilter1D(altitudeNoise, velocityNoise)

    /**
     * 1D Kalman Filter (altitude + vertical speed)
     */
    class KalmanFilter1D(
        private var q_alt: Double = 0.05,  // altitude noise
        private var q_vel: Double = 0.1    // vertical velocity noise
    ) {
        private var alt = 0.0        // current altitude
        private var vel = 0.0        // vertical speed

        // Starting covariance: a large altitude variance lets the first measurements pull the
        // estimate strongly. reset restores these same values.
        private var P00 = 10.0       // altitude variance
        private var P01 = 0.0        // cross term
        private var P10 = 0.0        // cross term
        private var P11 = 1.0        // velocity variance

        fun reset(initialAltitude: Double) {
            alt = initialAltitude
            vel = 0.0
            P00 = 10.0
            P01 = 0.0
            P10 = 0.0
            P11 = 1.0
        }

        fun setProcessNoise(altitudeNoise: Double, velocityNoise: Double) {
            q_alt = altitudeNoise
            q_vel = velocityNoise
        }

        // Constant-velocity predict/update where only altitude is measured; measurementNoise is a
        // standard deviation in meters and is squared into the innovation variance. Example after
        // a reset (P00=10, P11=1, dt=1, q_alt=0.05, accuracy 5): predicted P00 = 10 + 1 + 0.05 =
        // 11.05, S = 11.05 + 25 = 36.05, K0 ≈ 0.31. The estimate therefore moves about 31% of the
        // way toward the measurement.
        fun update(measuredAlt: Double, dt: Double, measurementNoise: Double): Double {
            val alt0 = alt
            val vel0 = vel
            val p00 = P00
            val p01 = P01
            val p10 = P10
            val p11 = P11

            // Predict
            val predictedAlt = alt0 + vel0 * dt
            val predictedVel = vel0

            val predictedP00 = p00 + (dt * (p01 + p10) + dt * dt * p11 + q_alt)
            val predictedP01 = p01 + dt * p11
            val predictedP10 = p10 + dt * p11
            val predictedP11 = p11 + q_vel

            // Update
            val S = predictedP00 + measurementNoise * measurementNoise
            val K0 = predictedP00 / S
            val K1 = predictedP10 / S

            val y = measuredAlt - predictedAlt
            alt = predictedAlt + K0 * y
            vel = predictedVel + K1 * y

            // Update covariance
            P00 = predictedP00 - K0 * predictedP00
            P01 = predictedP01 - K0 * predictedP01
            P10 = predictedP10 - K1 * predictedP00
            P11 = predictedP11 - K1 * predictedP01

            return alt
        }
    }

    // Moving average filter
    private val window = ArrayDeque<Double>(5)
    /**
     * windowSize caps the deque; the deque's constructor argument is only an initial capacity.
     */
    private val windowSize = 5

    /**
     * Reference altitude for the climb counter. It moves only when a change reaches the threshold
     * and is not cleared by the gap reset in filterAltitude.
     */
    private var lastRawAltitude: Double = Double.NaN

    private fun accumulateElevation(altitude: Double) {
        if (lastRawAltitude.isNaN()) {
            lastRawAltitude = altitude
            return
        }

        val delta = altitude - lastRawAltitude

        // Small steps accumulate against the held reference until they reach the threshold. With
        // threshold 1.0 and reference 100.0, values 100.4 and 100.8 add nothing, while 101.1 adds
        // 1.1 to totalAscent and becomes the new reference.
        if (abs(delta) >= climbThreshold) {
            if (delta > 0) totalAscent += delta else totalDescent += abs(delta)
            lastRawAltitude = altitude
        }
    }

    private fun weightedAverage(deque: ArrayDeque<Double>): Double {
        if (deque.isEmpty()) return 0.0

        var sum = 0.0
        var weightSum = 0.0

        // Weights run 1..n from oldest to newest, so the newest sample weighs most: [10, 20, 30]
        // gives (10 + 40 + 90) / 6 ≈ 23.33.
        for ((i, v) in deque.withIndex()) {
            val weight = i + 1.0
            sum += v * weight
            weightSum += weight
        }

        return sum / weightSum
    }

    /**
     * Filter altitude from Location.
     * Returns smoothed altitude.
     */
    fun filterAltitude(rawLocation: Location): Double {
        if (!rawLocation.hasAltitude()) {
            return lastAltitude
        }

        var altitude = rawLocation.altitude
        // Prefers vertical accuracy, then horizontal accuracy, else 10 m; the value becomes the
        // Kalman measurement noise in meters.
        val accuracy = when {
            rawLocation.hasVerticalAccuracy() -> rawLocation.verticalAccuracyMeters.toDouble()
            rawLocation.hasAccuracy() -> rawLocation.accuracy.toDouble()
            else -> 10.0
        }

        val timeNow = rawLocation.time
        // Seconds since the previous fix; 1.0 s is assumed for the first fix.
        val dt = if (lastLocation != null) (timeNow - lastLocation!!.time) / 1000.0 else 1.0

        // Reset on the first sample or after a large gap
        if (lastLocation == null || dt > 30) {
            // Seeds the Kalman state with the raw altitude and zero speed, so the update that
            // follows has zero innovation and returns that altitude.
            kalman.reset(altitude)
            window.clear()
        }

        if (useKalman) {
            altitude = kalman.update(altitude, dt, accuracy)
        }

        if (useMovingAverage) {
            window.addLast(altitude)
            // Keeps at most five values, dropping the oldest first.
            if (window.size > windowSize) window.removeFirst()
            altitude = weightedAverage(window)
        }

        // The climb counter sees the twice-smoothed value, not the raw fix.
        accumulateElevation(altitude)

        lastLocation = rawLocation
        lastAltitude = altitude
        filteredAltitude = altitude
        return altitude
    }

    /**
     * Tune filter at runtime.
     */
    fun configure(climbThreshold: Double? = null, altitudeNoise: Double? = null, velocityNoise: Double? = null) {
        // Each argument left null keeps its current value. When both noises are given,
        // setProcessNoise runs twice with the same pair.
        climbThreshold?.let { this.climbThreshold = it }
        altitudeNoise?.let {
            this.altitudeNoise = it
            kalman.setProcessNoise(it, velocityNoise ?: this.velocityNoise)
        }
        velocityNoise?.let {
            this.velocityNoise = it
            kalman.setProcessNoise(altitudeNoise ?: this.altitudeNoise, it)
        }
    }
}
