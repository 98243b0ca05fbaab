/*
 * Shared contract between the code that starts a track export and the component that runs it:
 * intent actions, extra keys, ResultReceiver result codes and one Gson instance. The request
 * travels as a JSON file; writeRequest stores it and returns the file, and readRequest parses it
 * back. Progress reports go through sendProgress, using the progress and stage extras.
 */
package com.brivelin.v3.detail.track3d

import android.os.Bundle
import android.os.ResultReceiver
import androidx.compose.runtime.internal.StabilityInferred
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import java.io.File

@StabilityInferred(parameters = 0)
object Track3DExportContract {
  const val ACTION_EXPORT = "com.brivelin.sixfoot.track3d.EXPORT"
  const val ACTION_CANCEL = "com.brivelin.sixfoot.track3d.CANCEL"

  const val EXTRA_REQUEST_PATH = "request_path"
  const val EXTRA_RECEIVER = "receiver"
  const val EXTRA_PROGRESS = "progress"
  const val EXTRA_STAGE = "stage"
  const val EXTRA_OUTPUT_PATH = "output_path"
  const val EXTRA_ERROR = "error"
  const val EXTRA_FAILURE_REASON = "failure_reason"
  const val EXTRA_DURATION_LIMIT = "duration_limit"

  const val RESULT_PROGRESS = 1
  const val RESULT_SUCCESS = 2
  const val RESULT_FAILURE = 3
  const val RESULT_CANCELLED = 4

  /**
   * Lets NaN and infinite doubles, which Gson rejects by default, be written into the request
   * JSON.
   */
  val GSON: Gson = GsonBuilder().serializeSpecialFloatingPointValues().create()

  fun writeRequest(directory: File, request: Track3DExportRequest): File {
    directory.mkdirs()
    // The session id plus the current milliseconds keeps files from repeated exports of one
    // session apart.
    val file = File(directory, "request-${request.payload.sessionId}-${System.currentTimeMillis()}.json")
    file.bufferedWriter(Charsets.UTF_8).use { GSON.toJson(request, it) }
    return file
  }

  fun readRequest(file: File): Track3DExportRequest =
    file.bufferedReader(Charsets.UTF_8).use { GSON.fromJson(it, Track3DExportRequest::class.java) }

  fun sendProgress(receiver: ResultReceiver?, progress: Int, stage: String) {
    if (receiver == null) return
    receiver.send(
      RESULT_PROGRESS,
      Bundle().apply {
        // Out-of-range values are clamped; for example, 120 is sent as 100.
        putInt(EXTRA_PROGRESS, progress.coerceIn(0, 100))
        putString(EXTRA_STAGE, stage)
      }
    )
  }
}
