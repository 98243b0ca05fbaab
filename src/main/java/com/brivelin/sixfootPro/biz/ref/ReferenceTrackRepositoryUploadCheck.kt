/*
 * Exposes an UploadStateManager as a (Long) -> Boolean that reports whether a local track id is
 * uploading.
 */
package com.brivelin.sixfootPro.biz.ref

import com.brivelin.sixfootPro.utils.UploadStateManager

private class ReferenceTrackRepositoryUploadCheck(
	private val receiver: UploadStateManager
) : (Long) -> Boolean {
	fun isUploadingTrack(localTrackId: Long): Boolean = receiver.isUploading(localTrackId)

	override fun invoke(p1: Long): Boolean = isUploadingTrack(p1)
}
