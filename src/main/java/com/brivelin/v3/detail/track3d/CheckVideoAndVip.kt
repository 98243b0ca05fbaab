/*
 * Shares a cached video, starts a new export or reports missing VIP status for a video request,
 * and always clears isCheckingVideo when it ends.
 */
package com.brivelin.v3.detail.track3d

import android.widget.Toast
import java.util.concurrent.CancellationException

private suspend fun WorldWindTrack3DFragment.checkVideoAndVip(showVipHint: Boolean) {
    try {
        // Without the hint, an already cached video is shared before the VIP status is checked.
        val cached = if (showVipHint) null else viewModel.findValidCachedVideo()
        if (cached != null) {
            shareVideo(cached)
            return
        }

        if (!viewModel.checkVipStatus()) {
            if (showVipHint) {
                Toast.makeText(requireContext(), "尚未开通 VIP，无法生成视频", Toast.LENGTH_SHORT).show()
            } else {
                // Without the hint, missing VIP opens a dialog instead of a toast.
                isShowingVipDialog = true
            }
        } else {
            // Once VIP is confirmed, a valid cached video is shared if one exists; otherwise a new
            // export starts.
            viewModel.findValidCachedVideo()?.let(::shareVideo) ?: startVideoExport()
        }
    } catch (error: CancellationException) {
        throw error
    } catch (error: Exception) {
        // isAdded guards requireContext, which throws once the fragment is detached.
        if (isAdded) {
            Toast.makeText(requireContext(), "会员状态获取失败，请稍后重试", Toast.LENGTH_SHORT).show()
        }
    } finally {
        isCheckingVideo = false
    }
}
