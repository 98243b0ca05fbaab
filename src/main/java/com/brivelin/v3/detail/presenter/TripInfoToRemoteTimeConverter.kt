/*
 * Wraps remoteTrackPointTimeMillis as a (Long) -> Long function, the same conversion as
 * SavePointsTimeConverter.
 */
package com.brivelin.v3.detail.presenter

class TripInfoToRemoteTimeConverter(
    private val presenter: TripDetailPresenterV3
) : (Long) -> Long {

    override fun invoke(timestamp: Long): Long {
        return presenter.remoteTrackPointTimeMillis(timestamp)
    }
}
