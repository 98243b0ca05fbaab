/*
 * Reads rotation, frame size and duration from a video file's metadata through
 * MediaMetadataRetriever, turning every failure into a zero result rather than throwing. Each
 * getter opens its own retriever on the path, parses one or two string fields and releases the
 * retriever in finally, so every call costs one file open. needsRotationFix and logVideoInfo are
 * built only on those getters.
 */
package com.brivelin.sixfoot.utils

import android.media.MediaMetadataRetriever
import android.util.Log

import java.io.File

/**
 * 视频方向处理工具类
 *
 * 提供视频旋转角度获取等辅助方法
 */
object VideoOrientationUtils {
    const val TAG = "VideoOrientationUtils"

    /**
     * 获取视频的旋转角度（从元数据）
     *
     * @param videoPath 视频文件路径
     * @return 旋转角度（0, 90, 180, 270）如果获取失败返回 0
     */
    fun getVideoRotation(videoPath: String): Int {
        // A fresh retriever per call keeps calls independent; finally releases it on both the
        // success and the error path.
        val retriever = MediaMetadataRetriever()
        return try {
            retriever.setDataSource(videoPath)
            val rotation = retriever.extractMetadata(
                MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION
            )?.toIntOrNull() ?: 0

            rotation
        } catch (e: Exception) {
            Log.e(TAG, "Failed to get video rotation", e)
            0
        } finally {
            try {
                // Errors from release are swallowed so they cannot replace the value already being
                // returned.
                retriever.release()
            } catch (e: Exception) {
                // Ignore
            }
        }
    }

    /**
     * 获取视频宽高
     *
     * @param videoPath 视频文件路径
     * @return Pair<宽度, 高度>
     */
    fun getVideoSize(videoPath: String): Pair<Int, Int> {
        val retriever = MediaMetadataRetriever()
        return try {
            retriever.setDataSource(videoPath)

            val width = retriever.extractMetadata(
                MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH
            )?.toIntOrNull() ?: 0

            val height = retriever.extractMetadata(
                MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT
            )?.toIntOrNull() ?: 0

            Pair(width, height)
        } catch (e: Exception) {
            Log.e(TAG, "Failed to get video size", e)
            Pair(0, 0)
        } finally {
            try {
                retriever.release()
            } catch (e: Exception) {
                // Ignore
            }
        }
    }

    /**
     * 获取视频时长（毫秒）
     *
     * @param videoPath 视频文件路径
     * @return 视频时长（毫秒）
     */
    fun getVideoDuration(videoPath: String): Long {
        val retriever = MediaMetadataRetriever()
        return try {
            retriever.setDataSource(videoPath)
            retriever.extractMetadata(
                MediaMetadataRetriever.METADATA_KEY_DURATION
            )?.toLongOrNull() ?: 0L
        } catch (e: Exception) {
            Log.e(TAG, "Failed to get video duration", e)
            0L
        } finally {
            try {
                retriever.release()
            } catch (e: Exception) {
                // Ignore
            }
        }
    }

    /**
     * 检查视频是否需要旋转处理
     *
     * @param videoPath 视频文件路径
     * @return true 如果视频需要旋转
     */
    fun needsRotationFix(videoPath: String): Boolean {
        val rotation = getVideoRotation(videoPath)
        // Any non-zero value, including one outside 90/180/270, counts as needing a fix; a read
        // failure reports false.
        return rotation != 0
    }

    /**
     * 记录视频信息（用于调试）
     *
     * @param videoPath 视频文件路径
     */
    fun logVideoInfo(videoPath: String) {
        val file = File(videoPath)
        if (!file.exists()) {
            Log.w(TAG, "Video file does not exist: $videoPath")
            return
        }

        // Together with needsRotationFix below, this opens the path four times and reads rotation
        // twice.
        val rotation = getVideoRotation(videoPath)
        val (width, height) = getVideoSize(videoPath)
        val duration = getVideoDuration(videoPath)

        // The size uses integer division, which truncates: a 1,536-byte file logs as 1KB.
        Log.d(TAG, """
            Video Info:
            Path: $videoPath
            Size: ${file.length() / 1024}KB
            Duration: ${duration}ms
            Resolution: ${width}x${height}
            Rotation: ${rotation}°
            Needs Fix: ${needsRotationFix(videoPath)}
        """.trimIndent())
    }
}
