/*
 * Wraps remoteDownloadTrackPointTimeMillis as a (Long) -> Long function, the same conversion as
 * SaveDownloadedPointsTimeConverter.
 */
package com.brivelin.v3.detail.presenter

class TripInfoFromRemoteTimeConverter(
    private val presenter: TripDetailPresenterV3
) : (Long) -> Long {

    override fun invoke(timestamp: Long): Long {
        return presenter.remoteDownloadTrackPointTimeMillis(timestamp)
    }
}
