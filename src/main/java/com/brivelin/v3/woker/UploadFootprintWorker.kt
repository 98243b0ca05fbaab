/*
 * Uploads a track's pending footprints as a foreground background job and writes each server
 * result back into the local Realm database. doWork runs first: it queries the rows whose
 * syncStatus is 1 and calls doUpload for each one in turn. doUpload checks that the local media
 * file exists, sends photo, video or audio files to storage under a generated key, and then
 * registers the footprint with the server. That server step goes through FootprintCreateCompat or
 * through a multipart POST. Each item's failure reason comes back through a one-element array, and
 * appendMessage joins those reasons into the worker's output. createForegroundInfo supplies the
 * ongoing notification that is required before the uploads start.
 */
package com.brivelin.v3.woker

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.pm.ServiceInfo
import android.text.TextUtils

import androidx.core.app.NotificationCompat
import androidx.work.CoroutineWorker
import androidx.work.ForegroundInfo
import androidx.work.WorkerParameters
import androidx.work.workDataOf

import com.ads.base.utils.Trace
import com.google.gson.reflect.TypeToken
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSOkHttp3Instrumentation
import com.qiniu.android.storage.Configuration
import com.qiniu.android.storage.UploadManager
import com.obverio.maps.applib.utils.FilePathUtils
import com.brivelin.sixfoot.SixfootApp
import com.brivelin.sixfoot.beans.FootprintKind
import com.brivelin.sixfoot.http.response.ResponseFootprintUpload
import com.brivelin.sixfoot.lib.SixfootLibApplication
import com.brivelin.sixfoot.lib.net.SixfootRetrofit
import com.brivelin.sixfoot.lib.net.response.ResponseBase
import com.brivelin.sixfoot.lib.utils.GsonSingleton
import com.brivelin.sixfoot.utils.ImageUtils
import com.brivelin.sixfootPro.biz.footprint.v5.FootprintCreateCompat
import com.brivelin.sixfootPro.biz.footprint.v5.FootprintUploadResultPolicy
import com.brivelin.sixfootPro.biz.record2.marker.FootprintMarkerCatalog
import com.brivelin.sixfootPro.biz.trip.ProUploadFootprintTaskQINIU
import com.brivelin.sixfootPro.models.RMFootprintTable
import com.brivelin.sixfootPro.realm.SixfootRealm
import com.brivelin.sixfootPro.utils.FileMD5Utils
import com.brivelin.sixfootPro.utils.FootprintUtils
import com.brivelin.sixfootPro.utils.RecordHelper

import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID
import java.util.concurrent.TimeUnit

/**
 * A CoroutineWorker that reads "trackId" and "webTrackId" from its input data, with 0 as the
 * default for both. It publishes KEY_TOTAL and KEY_CURRENT as progress data and KEY_SUCCESS_REASON
 * or KEY_FAIL_REASON as output data.
 */
@NBSInstrumented
class UploadFootprintWorker(context: Context, workerParams: WorkerParameters) :
	CoroutineWorker(context, workerParams) {

	/**
	 * These are the data keys that observers of this work read from its progress and output data.
	 */
	companion object {
		const val LOG_TAG = "UploadFootprintWorker"
		const val NOTIFICATION_CHANNEL_ID = "upload_footprint_channel"
		const val KEY_TOTAL = "total"
		const val KEY_CURRENT = "current"
		const val KEY_FAIL_REASON = "failReason"
		const val KEY_SUCCESS_REASON = "successReason"
	}

	/**
	 * Returns failure at once if there is no network or the work is stopped. Returns success with
	 * a reason if nothing is pending. Otherwise it returns success only when every item succeeded:
	 * for example, 3 successes out of 4 gives failure, with the collected messages joined by
	 * newlines.
	 */
	override suspend fun doWork(): Result {
		if (SixfootApp.isNetworkAvailable(applicationContext).not()
			|| isStopped
		) {
			return Result.failure()
		}
		val trackId = inputData.getLong("trackId", 0L)
		val webTrackId = inputData.getLong("webTrackId", 0L)
		// Promotes the work to the foreground before any long-running network work starts.
		setForeground(createForegroundInfo("上传脚印中..."))
		val realm = SixfootRealm.getInstance()
			.realm
		// Refreshes the Realm so the query sees rows that other threads have committed.
		realm.refresh()
		// Only rows with syncStatus 1 are picked. The loop writes 3 on success and keeps 1 on
		// failure, so a later run picks up the failed rows again.
		val results = realm.where(RMFootprintTable::class.java)
			.equalTo("trackId", trackId)
			.equalTo("syncStatus", 1.toByte())
			.findAll()
		Trace.log(LOG_TAG, "\u811A\u5370\u4E0A\u4F20\uFF1A" + results.size)
		// 开始循环上传
		if (results.isEmpty()) {
			Trace.log(LOG_TAG, "\u811A\u5370\u4E0A\u4F20\uFF1A\u811A\u5370\u4E3A\u7A7A")
			// The realm is closed here because this early return happens before the try/finally
			// below.
			realm.close()
			return Result.success(workDataOf(KEY_SUCCESS_REASON to "脚印为空"))
		}
		var successCount = 0
		val total = results.size
		var current = 0
		val failureMessages = StringBuilder()
		// A single client is shared by every footprint, with a 10-second connect timeout and
		// 2-minute read and write timeouts.
		val httpClient = NBSOkHttp3Instrumentation.builderInit(
			OkHttpClient.Builder()
				.addInterceptor(SixfootRetrofit.CacheInterceptor)
				.connectTimeout(10, TimeUnit.SECONDS)
				.readTimeout(2, TimeUnit.MINUTES)
				.writeTimeout(2, TimeUnit.MINUTES)
		)

		// 初始化上传管理器
		val config = Configuration.Builder()
			.useHttps(true)
			.build()
		// One HTTPS upload manager is reused for every media file in the loop.
		val uploadManager = UploadManager(config)
		var uploadResult: ResponseBase<ResponseFootprintUpload>?
		try {
			for (rmFootprintTable in results) {
				// Counts every attempted footprint, failures included, so the progress value still
				// reaches total when some items fail.
				current += 1
				// Checked again before each item, so stopping takes effect between uploads. Rows
				// already committed keep their new status.
				if (isStopped || SixfootApp.isNetworkAvailable(applicationContext).not()) {
					realm.close()
					Trace.log(LOG_TAG, "\u811A\u5370\u4E0A\u4F20\u4E3B\u52A8\u505C\u6B62")
					return Result.failure()
				}
				try {
					// 由 doUpload 写入失败原因
					val errorMessage = arrayOf<String?>(null)
					uploadResult = doUpload(
						webTrackId,
						rmFootprintTable,
						httpClient,
						uploadManager,
						errorMessage
					)
					// The write transaction opens only after the network call, so the realm is not
					// held in a write state during the upload.
					realm.beginTransaction()

					if (FootprintUploadResultPolicy.isSuccess(uploadResult)) {
						val response = requireNotNull(uploadResult?.data)
						val localKind = RecordHelper.getLocalFootprintType(rmFootprintTable.kind)

						// The gallery URL is kept unless the policy rejects it for this local kind
						// and content type. A blank URL never overwrites an existing serviceUrl.
						if (FootprintUploadResultPolicy.shouldIgnoreGalleryUrl(
								localKind,
								response.content_type
							).not()
						) {
							if (response.gallery_url.isNullOrBlank().not()) {
								rmFootprintTable.serviceUrl = response.gallery_url
							}
						}
						rmFootprintTable.webId = response.id
						if (response.place_name.isNullOrBlank().not()) {
							// 更新服务器名称
							rmFootprintTable.address = response.place_name
						}
						// Status 3 takes the row out of the syncStatus 1 query.
						rmFootprintTable.syncStatus = 3
						successCount += 1
					} else {
						rmFootprintTable.syncStatus = 1
						appendMessage(
							failureMessages,
							FootprintUploadResultPolicy.failureMessage(
								uploadResult,
								errorMessage[0]
							)
						)
					}
					realm.commitTransaction()
				} catch (e: Exception) {
					// A transaction that was opened before the exception is cancelled here.
					// Without this, the next item's beginTransaction would run while a write is
					// still open.
					if (realm.isInTransaction()) {
						realm.cancelTransaction()
					}
					Trace.log(LOG_TAG, "\u5355\u4E2A\u811A\u5370\u4E0A\u4F20\u51FA\u9519\uFF1A" + e.message)
					// An exception on one item is recorded and the loop moves on to the next
					// footprint.
					appendMessage(failureMessages, e.message ?: "单个脚印上传异常")
				}
				// Not awaited: resuming after a suspension may land on another thread than the realm's.
				setProgressAsync(workDataOf(KEY_TOTAL to total, KEY_CURRENT to current))
			}
		} catch (e: Exception) {
			// Anything that escapes the loop ends the iteration early. successCount then stays
			// below total, so the result is failure.
			Trace.log(LOG_TAG, "\u811A\u5370\u4E0A\u4F20\u51FA\u9519\uFF1A" + e.message)
			appendMessage(failureMessages, e.message ?: "上传过程中发生未知异常")
		} finally {
			// The early return inside the loop has already closed the realm, so the isClosed check
			// avoids closing it twice.
			if (realm.isClosed
					.not()
			) {
				if (realm.isInTransaction()) {
					realm.cancelTransaction()
				}
				realm.close()
			}
		}
		// 所有的都要成功，才返回成功
		return if (successCount == total) {
			Result.success()
		} else Result.failure(
			workDataOf(KEY_FAIL_REASON to failureMessages.toString())
		)
	}

	/**
	 * Skips blank messages and joins the rest with newlines. For example, "a", then "", then "b"
	 * gives "a\nb".
	 */
	fun appendMessage(builder: StringBuilder, message: String) {
		if (message.isBlank()) {
			return
		}
		if (builder.isEmpty().not()) {
			builder.append('\n')
		}
		builder.append(message)
	}

	/**
	 * Returns the server response on success. On failure it returns null with errorMessage[0] set.
	 * For the classified path, the helper it calls decides what goes into errorMessage.
	 */
	@Throws(InterruptedException::class)
	fun doUpload(
		webTrackId: Long,
		table: RMFootprintTable,
		httpClient: OkHttpClient,
		uploadManager: UploadManager,
		errorMessage: Array<String?>
	): ResponseBase<ResponseFootprintUpload>? {
		// The title is the description if it is non-blank, otherwise the marker subtype label,
		// otherwise the fixed default.
		val desc = table.description?.takeIf { it.isBlank().not() } ?: run {
			FootprintMarkerCatalog
				.findSubtype(table.markerCategory, table.markerSubtype)
				?.label
				?: "未命名"
		}
		// 秒级的时间
		val occurTimeSeconds: Long = table.time / 1000
		// The time is stored in milliseconds and the server receives seconds, for example 12345678
		// becomes 12345.
		Trace.log(
			LOG_TAG,
			"脚印上传：kind=${table.kind}, isWaypoint=${FootprintKind.isWaypoint(table.kind)}, title=$desc"
		)

		// 脚印图片的本地路径
		var footprintImagePath = FootprintUtils.getLocalFootprintPath(table)
		// 检测脚印原始文件是否还存在
		if (table.kind != 3.toByte() && FootprintKind.isWaypoint(table.kind).not()) {
			// Kind 3 and waypoint kinds carry no media, so the file check is skipped for them.
			if (TextUtils.isEmpty(footprintImagePath)) {
				errorMessage[0] = "原始文件丢失"
				Trace.log(LOG_TAG, "脚印上传：原始文件丢失 - kind=${table.kind}")
				return null
			} else {
				// Removes the URI scheme so that File receives a plain path.
				footprintImagePath = footprintImagePath.replace("file://", "")
				if (File(footprintImagePath).exists().not()) {
					errorMessage[0] = "原始文件丢失"
					Trace.log(LOG_TAG, "脚印上传：原始文件不存在 - path=$footprintImagePath")
					return null
				}
			}
		}
		// 图片上传到七牛，需要文件路径、上传到服务器，需要fileKey
		val fileKey: String
		val bucket: String
		var uploadFile: File? = null
		// Set only by kinds 0, 1 and 2, the kinds that produce a file to send.
		var needUpload = false
		// Only the thumbnail generated for kind 0 is deleted; video and audio are sent from their
		// original files.
		val needDeleteFile =
			table.kind == 0.toByte()

		val address = table.address ?: ""

		when (table.kind) {
			// A photo is re-encoded: it is decoded at a sampled size bounded by 2048 and saved to
			// a new file. The key has the form footprint/<date path>/HHmmss_XXXXX.jpg, where XXXXX
			// is the first 5 UUID characters in upper case.
			0.toByte() -> {
				//        以缩略图的形式上传
				fileKey = String.format(
					Locale.getDefault(),
					"footprint/%s_%s.jpg",
					SimpleDateFormat(
						"yyyy/MM/dd/HHmmss",
						Locale.getDefault()
					).format(Date(System.currentTimeMillis())),
					UUID.randomUUID()
						.toString()
						.substring(0, 5)
						.uppercase(Locale.getDefault())
				)
				// The row id plus the current millisecond makes the temporary thumbnail name
				// unique across retries.
				val fileName =
					String.format(Locale.getDefault(), "%d_%d.jpg", table.id, System.currentTimeMillis())
				val thumbnailPath = FilePathUtils.getFilePath(fileName)
				uploadFile = File(thumbnailPath)
				ImageUtils.saveBitmap(
					ImageUtils.decodeSampledBitmap(footprintImagePath, 2048, 2048),
					thumbnailPath,
					1024
				)
				// The file's existence is the only check that saveBitmap produced output.
				if (uploadFile.exists()) {
					needUpload = true
				} else {
					errorMessage[0] = "创建缩略图失败"
					return null
				}
				bucket = "image-sixfoot"
			}

			// Video is sent from the original file, using the same key pattern with .mp4.
			1.toByte() -> {
				fileKey = String.format(
					Locale.getDefault(),
					"footprint/%s_%s.mp4",
					SimpleDateFormat(
						"yyyy/MM/dd/HHmmss",
						Locale.getDefault()
					).format(Date(System.currentTimeMillis())),
					UUID.randomUUID()
						.toString()
						.substring(0, 5)
						.uppercase(Locale.getDefault())
				)
				uploadFile = File(footprintImagePath)
				bucket = "video-sixfoot"
				needUpload = true
			}

			// Audio uses the "audio/" prefix instead of "footprint/".
			2.toByte() -> {
				fileKey = String.format(
					Locale.getDefault(),
					"audio/%s_%s.aac",
					SimpleDateFormat(
						"yyyy/MM/dd/HHmmss",
						Locale.getDefault()
					).format(Date(System.currentTimeMillis())),
					UUID.randomUUID()
						.toString()
						.substring(0, 5)
						.uppercase(Locale.getDefault())
				)
				uploadFile = File(footprintImagePath)
				bucket = "audio-sixfoot"
				needUpload = true
			}

			else -> {
				// 其他类型不上传文件
				fileKey = ""
				// Footprints without a file send an empty file key to the server.
				bucket = ""
			}

		}
		// For example, MD5 "ab12", trackId 5 and id 9 give "ab12_5_9". The fingerprint stays null
		// when no file was uploaded.
		var fileFingerPrint: String? = null
		if (needUpload) {
			val fileMD5 = FileMD5Utils.calculateMD5(uploadFile)
			fileFingerPrint = fileMD5 + "_" + table.trackId + "_" + table.id
			// The storage upload must succeed before the server record is created, because the
			// record refers to fileKey.
			if (ProUploadFootprintTaskQINIU.uploadToQiniu(
					httpClient,
					uploadManager,
					uploadFile,
					fileKey,
					bucket
				).not()
			) {
				errorMessage[0] = "上传至七牛失败"
				return null
			}
		}

		// Classified markers are created through FootprintCreateCompat. Every other footprint goes
		// through the multipart form POST below.
		val v5ResponseFootprint = if (FootprintCreateCompat.isV5Classified(table.markerCategory, table.markerSubtype)) {
			FootprintCreateCompat.createClassifiedBlocking(
				webTrackId,
				requireNotNull(table.markerCategory),
				requireNotNull(table.markerSubtype),
				RecordHelper.getLocalFootprintType(table.kind),
				occurTimeSeconds,
				desc,
				table.description ?: "",
				table.longitude,
				table.latitude,
				table.altitude,
				table.audioDuration,
				table.distance,
				address,
				fileKey,
				fileFingerPrint,
				errorMessage
			)
		} else {
			// The path embeds webTrackId and is appended to SixfootRetrofit.domain.
			val api =
				"api/v3/trip/$webTrackId/footprint/create_nofile/"
			val multipartBuilder: MultipartBody.Builder =
				MultipartBody.Builder()
					.setType(MultipartBody.FORM)
					.addFormDataPart("trip_id", webTrackId.toString())
					.addFormDataPart("title", desc)
					.addFormDataPart("lon", table.longitude.toString())
					.addFormDataPart("lat", table.latitude.toString())
					.addFormDataPart("elev", table.altitude.toString())
					.addFormDataPart("content_type", RecordHelper.getLocalFootprintType(table.kind))
					.addFormDataPart("length", table.distance.toString())
					.addFormDataPart("occurtime", occurTimeSeconds.toString())
					.addFormDataPart("place_name", address)
					.addFormDataPart("file_key", fileKey)
					.addFormDataPart("duration", table.audioDuration.toString())
			// The marker fields and the fingerprint are added only when they are non-blank.
			table.markerCategory?.takeIf { it.isNotBlank() }?.let {
				multipartBuilder.addFormDataPart("marker_category", it)
			}
			table.markerSubtype?.takeIf { it.isNotBlank() }?.let {
				multipartBuilder.addFormDataPart("marker_subtype", it)
			}
			if (TextUtils.isEmpty(fileFingerPrint)
					.not()
			) {
				multipartBuilder.addFormDataPart("fingerprint", fileFingerPrint!!)
			}
			val requestBody: MultipartBody = multipartBuilder.build()
			val request: Request = Request.Builder()
				.url(SixfootRetrofit.domain + api)
				.post(requestBody)
				.build()
			try {
				// execute() is synchronous, so it blocks the worker's thread until the response or
				// an IOException arrives.
				val response: Response = httpClient.newCall(request).execute()
				Trace.log(
					LOG_TAG,
					"脚印上传：HTTP状态码=" + response.code + ", isSuccessful=" + response.isSuccessful + ", hasBody=" + (response.body != null)
				)
				if (response.body == null) {
					errorMessage[0] = "网络问题，请检查网络"
					Trace.log(LOG_TAG, "脚印上传：响应body为空")
					return null
				}
				// The thumbnail is deleted once any response body arrives, whatever the HTTP
				// status.
				if (needDeleteFile) {
					uploadFile!!.delete()
				}
				if (response.isSuccessful) {
					val body = response.body!!.string()
					Trace.log(LOG_TAG, "脚印上传：响应内容=$body")
					val responseFootprint =
						GsonSingleton.getGson()
							.fromJson<ResponseBase<ResponseFootprintUpload>>(
								body,
								object : TypeToken<ResponseBase<ResponseFootprintUpload>>() {}.type
							)
					// When ret is false, the server's msg becomes the failure reason.
					if (responseFootprint.ret) {
						Trace.log(LOG_TAG, "脚印上传：成功 - footprintId=" + responseFootprint.data?.id)
						return responseFootprint
					} else {
						// 服务器异常
						errorMessage[0] = responseFootprint.msg
						Trace.log(LOG_TAG, "脚印上传：服务器返回失败 - msg=" + responseFootprint.msg)
						return null
					}
				} else {
					val errorBody = if (response.body != null) response.body!!
						.string() else null
					errorMessage[0] = "网络问题，请检查网络"
					Trace.log(
						LOG_TAG,
						"脚印上传：HTTP请求失败 - code=" + response.code + ", errorBody=" + errorBody
					)
					return null
				}
			} catch (e: IOException) {
				errorMessage[0] = "网络问题，请检查网络"
				Trace.log(LOG_TAG, "脚印上传：网络异常 - " + e.message)
				return null
			}
		}
		// Reached only from the classified branch, because every path of the other branch returns
		// earlier.
		if (needDeleteFile) {
			uploadFile!!.delete()
		}
		return v5ResponseFootprint
	}

	/**
	 * Creates the low-importance channel only if it is missing. The fixed id 1 means repeated
	 * calls replace the same notification. The data-sync foreground type is declared for the work.
	 */
	fun createForegroundInfo(progress: String): ForegroundInfo {
		val notificationManager = SixfootLibApplication.getInstance()
			.applicationContext
			.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
		if (notificationManager.getNotificationChannel(
				NOTIFICATION_CHANNEL_ID
			) == null
		) {
			notificationManager.createNotificationChannel(
				NotificationChannel(
					NOTIFICATION_CHANNEL_ID,
					"脚印上传",
					NotificationManager.IMPORTANCE_LOW
				)
			)
		}
		val notification: Notification =
			NotificationCompat.Builder(
				SixfootLibApplication.getInstance()
					.applicationContext, NOTIFICATION_CHANNEL_ID
			)
				.setContentTitle("脚印上传")
				.setContentText(progress)
				.setSmallIcon(android.R.drawable.stat_sys_upload)
				.setOngoing(true)
				.build()
		return ForegroundInfo(
			1,
			notification,
			ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC
		)
	}
}
