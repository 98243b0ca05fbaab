/*
 * Wraps the presenter's remoteTrackPointTimeMillis as a plain (Long) -> Long function.
 */
package com.brivelin.v3.detail.presenter

class SavePointsTimeConverter(
    private val presenter: TripDetailPresenterV3
) : (Long) -> Long {

    override fun invoke(timestamp: Long): Long {
        return presenter.remoteTrackPointTimeMillis(timestamp)
    }
}
