/*
 * Wraps android.util.Log so all track-analysis messages share one tag, at debug, info or error
 * level.
 */
package com.brivelin.sixfootPro.utils

import android.util.Log

/**
 * 轨迹日志记录器
 */
object TrackAnalysisLogger {
    private const val TAG = "TrackAnalysis"
    
    fun d(message: String) {
        Log.d(TAG, message)
    }
    
    fun i(message: String) {
        Log.i(TAG, message)
    }
    
    /**
     * Uses the three-argument Log.e only when a throwable is given.
     */
    fun e(message: String, throwable: Throwable? = null) {
        if (throwable != null) {
            Log.e(TAG, message, throwable)
        } else {
            Log.e(TAG, message)
        }
    }
}
