/*
 * Outcomes of a remote trip-detail load: the loaded detail, a rejection with its message, or a
 * success that carried no data.
 */
package com.brivelin.v3.detail.presenter

import com.brivelin.sixfoot.http.response.ResponseTrackDetail

sealed class TripDetailRemoteLoadResult {
    data class Loaded(val detail: ResponseTrackDetail) : TripDetailRemoteLoadResult()
    data class Invalid(val message: String) : TripDetailRemoteLoadResult()
    data object MissingData : TripDetailRemoteLoadResult()
}
