/*
 * Wraps the presenter's remoteDownloadTrackPointTimeMillis as a plain (Long) -> Long function.
 */
package com.brivelin.v3.detail.presenter

class SaveDownloadedPointsTimeConverter(
    private val presenter: TripDetailPresenterV3
) : (Long) -> Long {

    override fun invoke(timestamp: Long): Long {
        return presenter.remoteDownloadTrackPointTimeMillis(timestamp)
    }
}
