/*
 * Turns a chosen track into an activity result and closes the screen. The image comes from the
 * bean, or from a repository thumbnail for a local lazy-cover track. A cloud track ID is then
 * resolved, and local tracks outside multi-select are uploaded first. The ID and the bean's
 * display fields go into the result Intent. An upload failure or a non-positive ID shows a toast
 * and returns without any result.
 */
package com.brivelin.sixfootPro.biz.record2.overlay

import android.app.Activity
import android.content.Intent
import com.brivelin.sixfoot.lib.utils.ToastGlobal
import com.brivelin.sixfootPro.biz.mine.TrackSyncActionHelper
import com.brivelin.sixfootPro.biz.ref.ReferenceTrackRepository
import com.brivelin.sixfootPro.biz.trackcard.TrackingTrackIdentity
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun SelectTrackActivity.finishWithTrack(bean: TrackListBean) {
    val cachedImage = bean.getImage() ?: run {
        if (bean.isLazyReferenceCoverValue && bean.isLocalValue) {
            try {
                ReferenceTrackRepository.getInstance().loadThumbnail(
                    TrackingTrackIdentity(
                        isReference = true,
                        trackId = bean.getTripIdValue()
                    )
                )
            } catch (e: CancellationException) {
                // Cancellation is rethrown so the coroutine stops; any other load failure just
                // leaves the image null.
                throw e
            } catch (e: Exception) {
                null
            }
        } else {
            null
        }
    }

    val webTrackId = if (isMultiSelectScene(scene)) {
        // 多选模式不上传，直接传递 ID
        bean.getTripIdValue()
    } else if (bean.isLocalValue) {
        // The upload runs on the Default dispatcher; the TEAM_SHARE scene is passed as the boolean
        // flag.
        val result = withContext(Dispatchers.Default) {
            TrackSyncActionHelper.uploadTrack(
                bean.getTripIdValue(),
                scene == SelectTrackScene.TEAM_SHARE
            )
        }
        if (!result.isSuccessful) {
            ToastGlobal.showToast(result.messageText)
            // The activity stays open, so the user can pick again.
            return
        }
        result.webTrackIdValue
    } else {
        bean.getTripIdValue()
    }

    // This check covers every branch, so an ID of 0 that was passed through unchanged also stops
    // here.
    if (webTrackId <= 0L) {
        ToastGlobal.showToast("轨迹上传后未获取到云端 ID，请重试")
        return
    }

    val intent = Intent().apply {
        putExtra("extra_result_track_id", webTrackId)
        // Missing data becomes an empty byte array or empty string, so these extras are never
        // null.
        putExtra("extra_result_image", cachedImage ?: ByteArray(0))
        putExtra("extra_result_cover_image", bean.getUrlValue() ?: "")
        putExtra("extra_result_name", bean.getTitleText())
        putExtra("extra_result_distance", bean.getDistanceText())
        putExtra("extra_result_duration", bean.getDuration())
        putExtra("extra_result_ascent", bean.getAscent())
        putExtra("extra_result_occur_time", bean.getOccurTimeSeconds())
        putExtra("extra_result_waypoint_count", bean.getFootprintSize())
        putExtra("extra_result_comment_count", bean.getCommentCount())
        putExtra("extra_result_difficulty", bean.getSportLeverText())
        putExtra("extra_result_start_address", bean.getAddress())
    }
    setResult(Activity.RESULT_OK, intent)

    finish()
}
