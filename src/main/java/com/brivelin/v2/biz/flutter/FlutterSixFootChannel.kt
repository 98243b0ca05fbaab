/*
 * Bridges Dart calls on one Flutter method channel to native Android work: offline map tile
 * downloads and their database rows, trip lists from Realm, preferences, clipboard, sharing,
 * third-party login, navigation apps, locations and user session data. onMethodCall switches on
 * the method name, and most branches read their arguments, do the work and reply at once. Calls
 * that wait on a permission dialog or another screen park their Result in pendingResult, with
 * pendingUrl and pendingExt for image saves. handlePermissionResult or handleActivityResult finish
 * those calls later, and they run only when the host forwards its callbacks to them. Starting and
 * resuming a map download both go through startMapDownloadService, which packs the area, zooms and
 * row id into extras for MapTileDownloaderService.
 */
package com.brivelin.v2.biz.flutter

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.util.Log

import com.cndroid.pickimagelib.PickupImageBuilder
import com.example.common_lib.tools.MyBuildConfig
import com.orhanobut.logger.Logger
import com.brivelin.sixfoot.SixfootApp
import com.brivelin.sixfoot.downloader.MapTileDownloaderService
import com.brivelin.sixfoot.lib.net.SixfootRetrofit
import com.brivelin.sixfoot.lib.net.response.ResponseUserInfo
import com.brivelin.sixfoot.lib.utils.CollectionUtils
import com.brivelin.sixfoot.lib.utils.EasySharePreference
import com.brivelin.sixfoot.lib.utils.GsonSingleton
import com.brivelin.sixfoot.lib.utils.ShareUtils
import com.brivelin.sixfoot.lib.utils.ToastGlobal
import com.brivelin.sixfoot.lib.utils.UserInfoInstance
import com.brivelin.sixfoot.lib.webview.WebViewWithToolBarActivity
import com.brivelin.sixfoot.utils.ImageUtils
import com.brivelin.sixfoot.utils.LifeLineManager
import com.brivelin.sixfoot.utils.LocationUtils
import com.brivelin.sixfoot.utils.MapDownloadUtils
import com.brivelin.sixfoot.utils.OpenNavigationMapUtils
import com.brivelin.sixfootPro.biz.VipInfoManager
import com.brivelin.sixfootPro.map.FilePathUtils
import com.brivelin.sixfootPro.models.RMReferenceTrackTable
import com.brivelin.sixfootPro.models.RMRemoteTrackTable
import com.brivelin.sixfootPro.realm.SixfootRealm
import com.brivelin.sixfootPro.utils.ImageLoader
import com.brivelin.sixfootPro.utils.TakePhotoUtils
import com.brivelin.v2.PermissionManager
import com.brivelin.v2.utils.LocationHelper
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA

import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.StandardMethodCodec
import io.realm.Sort

import java.io.File

import org.velrolor.osm.util.GeoPoint
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import org.json.JSONObject

/**
 * One handler owns one MethodChannel on the given messenger. activity is the context for services,
 * permissions and the clipboard, and it is also the screen that choseTrip finishes.
 */
class FlutterSixFootChannel(val activity: Activity, dartExecutor: BinaryMessenger) :
        MethodChannel.MethodCallHandler {

    /**
     * Property initializers run in declaration order before the init block below, so channel
     * already exists when the handler is registered.
     */
    private val channel = MethodChannel(dartExecutor, channelName, StandardMethodCodec.INSTANCE)

    init {
        // After this call, each message Dart sends under channelName arrives in onMethodCall on
        // this instance.
        channel.setMethodCallHandler(this)
    }

    companion object {
        private const val channelName = "sf_flutter_method_plugin"

        /**
         * handlePermissionResult compares against this code to resume an image save, while the
         * avatar picker uses the literal 124.
         */
        const val saveImageRequestCode = 8001

        private const val logTag = "FlutterSixFootChannel"
    }

    /**
     * One shared slot holds a reply that finishes later. getPictureFile, loginWithLvye and
     * downloadFileToLocal each overwrite it, so only the newest parked call can be answered by the
     * two handle methods. It is not reset after use.
     */
    private var pendingResult: MethodChannel.Result? = null

    /**
     * Remembered by downloadFileToLocal so that saveImageToAlbum can still run with it after the
     * storage permission dialog returns.
     */
    private var pendingUrl: String? = null

    /**
     * Appended directly after the timestamp to form the file name, so it must carry its own dot,
     * e.g. ".jpg".
     */
    private var pendingExt: String? = null

    /**
     * Dispatches on call.method. A method name with no branch matches nothing and gets no reply.
     * Slow work such as the image download moves to doAsync and posts its reply back to the UI
     * thread.
     */
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        Log.d(
                logTag,
                "---onMethodCall---" + call.method + " , args: " + call.arguments
        )

        when (call.method) {

            "beginDownloadMapTile" -> {  // 输入开始与结束经纬度、输入缩放级别数组

                // These two flags choose which layers the service fetches. Both are
                // force-unwrapped further down, so a missing value throws NullPointerException
                // before any row is written.
                val isDownloadOfflineMap =
                        call.argument<Boolean>("isDownloadOfflineMap")

                val isDownloadSixfootNet =
                        call.argument<Boolean>("isDownloadSixfootNet")

                // Zoom levels arrive as one comma-separated string such as "10,11,12". This string
                // is stored as-is in the database and parsed again in startMapDownloadService.
                val zooms = call.argument<String>("zooms") ?: ""

                val name = call.argument<String>("name")

                // A missing coordinate defaults to 0.0 rather than throwing.
                val startLat = call.argument<Double>("startLat") ?: 0.0
                val startLng = call.argument<Double>("startLng") ?: 0.0
                val endLat = call.argument<Double>("endLat") ?: 0.0
                val endLng = call.argument<Double>("endLng") ?: 0.0

                val projection = call.argument<Int>("projection") ?: 0

                val mapSourceName = call.argument<String>("mapSourceName") ?: ""

                val address = call.argument<String>("address") ?: ""

                // "10,11,12" parses to [10, 11, 12]. An empty or non-numeric entry, including the
                // "" default, makes toInt throw NumberFormatException.
                val zoomss = zooms.split(",").map { it.toInt() }.toIntArray()

                // 构建瓦片选区
                val startGeo = toStartGeoPoint(startLat, startLng)
                val endGeo = toEndGeoPoint(endLat, endLng)
                // The center is the midpoint of the two corners. Start (30.0, 120.0) and end
                // (31.0, 121.0) give a center of (30.5, 120.5), which is stored with the map row.
                val center =
                        GeoPoint.fromDouble(
                                (startGeo.latitude + endGeo.latitude) / 2.0,
                                (startGeo.longitude + endGeo.longitude) / 2.0
                        )

                // 自己算的瓦片数量
                val tileCount =
                        MapDownloadUtils.getInstance()
                                .countTiles(
                                        startGeo,
                                        endGeo,
                                        zoomss.toList(),
                                        projection
                                )


                // 插入数据库
                val insertId = OfflineMapManagerUtils.openDatabase().insertMap(
                        name!!,
                        address,
                        zooms,
                        startGeo.latitude,
                        startGeo.longitude,
                        endGeo.latitude,
                        endGeo.longitude,
                        center.latitude,
                        center.longitude,
                        isDownloadSixfootNet!!,
                        isDownloadOfflineMap!!,
                        tileCount,
                        mapSourceName,
                        0
                )

                // 启动下载服务
                startMapDownloadService(
                        isDownloadOfflineMap,
                        isDownloadSixfootNet,
                        zooms,
                        insertId,
                        startGeo,
                        endGeo,
                        mapSourceName
                )

                // The row is inserted before the service starts because insertId becomes
                // DOWNLOAD_ID and part of FOLDER_NAME. The reply of true comes as soon as the
                // start is requested, and download progress is not reported through this call.
                result.success(true)
            }
            "getMyReferenceTripList" -> {

                // Realm results are live and readable only while the instance is open, so map and
                // toJson both run before realm.close() below.
                val realm = SixfootRealm.getInstance().realm

                // Only reference rows whose webTrackId is above 0 take part.
                val webTrackIdList =
                        realm
                                .where(RMReferenceTrackTable::class.java)
                                .greaterThan("webTrackId", 0)
                                .findAll()

                // After the loop, index i holds the webTrackId of row i. The array is then the
                // value set for the in query below.
                val remoteIdList = arrayOfNulls<Long>(webTrackIdList.size)
                for (trackTable in webTrackIdList) {
                    for (i in webTrackIdList.indices) {
                        remoteIdList[i] = webTrackIdList[i]!!.webTrackId
                    }
                }

                // Picks the remote tracks whose webTrackId appears in remoteIdList.
                val referenceTracks =
                        realm.where(RMRemoteTrackTable::class.java)
                                .`in`("webTrackId", remoteIdList)
                                .findAll()

                // Each remote track contributes its info. The shared Gson then serializes the list
                // into one JSON string for Dart.
                val tripInfoList = referenceTracks.map { it.info }

                realm.close()

                result.success(GsonSingleton.getGson().toJson(tripInfoList))
            }
            "getRecentBrowserTripList" -> {
                val realm = SixfootRealm.getInstance().realm
                // Sorting by lastVisitTime in descending order puts the most recent visits first.
                val all =
                        realm
                                .where(RMRemoteTrackTable::class.java)
                                .findAll()
                                .sort("lastVisitTime", Sort.DESCENDING)

                val resultList = ArrayList<Any?>()
                if (!CollectionUtils.isEmpty(all)) {
                    // The reply is capped at 20 entries. With 35 rows, only indexes 0 to 19 are
                    // added; with 7 rows, all 7 are.
                    val size = if (all.size > 20) 20 else all.size
                    for (i in 0 until size) {
                        val rmRemoteTrackTable = all[i]
                        resultList.add(rmRemoteTrackTable!!.info)
                    }
                }
                // The JSON is built while the realm is still open, because info is read from live
                // results.
                result.success(GsonSingleton.getGson().toJson(resultList))
                realm.close()
            }
            "choseTrip" -> {
                val tripName = call.argument<String>("tripName")
                val tripId = call.argument<Int>("tripId")

                val intent = Intent()
                intent.putExtra("tripName", tripName)
                intent.putExtra("tripId", tripId)

                // RESULT_OK and the intent are set before finish(), so the screen that started
                // this one receives tripName and tripId.
                activity.setResult(Activity.RESULT_OK, intent)

                // The reply is sent before finish() tears the screen down.
                result.success("setResultSuccess")
                activity.finish()
            }
            "copyText" -> {
                val value = call.argument<String>("value")

                // The new plain-text clip replaces the current primary clip.
                val cm = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

                val mClipData = ClipData.newPlainText("Label", value)
                cm.setPrimaryClip(mClipData)

                result.success(true)
            }
            "getHttpHeader" -> {
                val map = HashMap<String, String>()

                // Guests get no Cookie header. A logged-in user gets "sessionid=" followed by
                // session_id, e.g. "sessionid=abc".
                if (!UserInfoInstance.instance.isGuestUser) {
                    val info = UserInfoInstance.instance.userInfo
                    map["Cookie"] = "sessionid=" + info.session_id
                }

                // User-Agent carries the app version name from MyBuildConfig.
                val info = MyBuildConfig.getVersionName()

                map["User-Agent"] = info
                map["Refer"] = "www.trailapp.example"

                result.success(map)
            }
            "getBaseUrl" -> {
                // Returns the domain set on SixfootRetrofit, so Dart and native code talk to the
                // same server.
                result.success(SixfootRetrofit.domain)
            }
            "showToast" -> {
                val msg = call.argument<String>("msg")
                // A message equal to this exact text returns early and is not shown. This branch
                // sends no reply on either path.
                if (msg == "已保存到六只脚相册") {
                    return
                }
                ToastGlobal.showToast(msg)
            }
            "savePreferenceString" -> {
                // The write is skipped when key or value is missing, yet the call still replies
                // true.
                val key = call.argument<String>("key")
                val value = call.argument<String>("value")
                if (key != null && value != null) {
                    EasySharePreference.getEditorInstance(SixfootApp.getInstance()).putString(key, value).apply()
                }
                result.success(true)
            }
            "getPreferenceString" -> {
                // Here "value" is the default returned when the key is absent, and a null default
                // becomes "". A null key leaves the call without a reply.
                val key = call.argument<String>("key")
                val value = call.argument<String>("value")
                if (key != null) {
                    if (value != null) {
                        result.success(EasySharePreference.getPrefInstance(SixfootApp.getInstance()).getString(key, value))
                    } else {
                        result.success(EasySharePreference.getPrefInstance(SixfootApp.getInstance()).getString(key, ""))
                    }
                }
            }
            "savePreferenceBool" -> {
                // Same pattern as savePreferenceString, but for a Boolean.
                val key = call.argument<String>("key")
                val value = call.argument<Boolean>("value")
                if (key != null && value != null) {
                    EasySharePreference.getEditorInstance(SixfootApp.getInstance()).putBoolean(key, value).apply()
                }
                result.success(true)
            }
            "getPreferenceBool" -> {
                // The default comes from "value" and falls back to false. A null key gets no
                // reply.
                val key = call.argument<String>("key")
                val value = call.argument<Boolean>("value")
                if (key != null) {
                    if (value != null) {
                        result.success(EasySharePreference.getPrefInstance(SixfootApp.getInstance()).getBoolean(key, value))
                    } else {
                        result.success(EasySharePreference.getPrefInstance(SixfootApp.getInstance()).getBoolean(key, false))
                    }
                }
            }
            "initOfflineDatabase" -> {
                // A failure becomes result.error with the code "failed" and the exception message
                // as details, instead of escaping to the channel.
                try {
                    OfflineMapManagerUtils.openDatabase().openDatabase()
                    result.success(true)
                } catch (e: Exception) {
                    e.printStackTrace()
                    result.error("failed", "failed", e.message)
                }
            }
            "closeOfflineDatabase" -> {
                // Closes the object returned by OfflineMapManagerUtils.openDatabase(), the same
                // accessor every offline-map branch uses.
                try {
                    OfflineMapManagerUtils.openDatabase().close()
                    result.success(true)
                } catch (e: Exception) {
                    e.printStackTrace()
                    result.error("failed", "failed", e.message)
                }
            }
            "getPictureFile" -> {
                // The Result is parked because the picked path is answered later, in
                // handleActivityResult under request code 5.
                pendingResult = result
                if (PermissionManager.hasStoragePermission(activity)) {
                    openImagePicker()
                } else {
                    // handlePermissionResult checks for 124 to open the picker once storage access
                    // is granted.
                    PermissionManager.requestStoragePermission(activity, 124, "修改头像，需要使用到您相册的功能，涉及到图片存储")
                }
            }
            "loginWithOther" -> {
                val name = call.argument<String>("name")
                // Maps Dart's short names to platforms: "qq", "wb" and "wx". Any other name gives
                // null.
                val share_media = when (name) {
                    "qq" -> SHARE_MEDIA.QQ
                    "wb" -> SHARE_MEDIA.SINA
                    "wx" -> SHARE_MEDIA.WEIXIN
                    else -> null
                }

                // An unknown name returns without calling result.
                if (share_media == null) {
                    return
                }

                val umShareAPI = UMShareAPI.get(activity)
                // getPlatformInfo is called only inside onComplete of deleteOauth, so the stored
                // authorization is removed before the profile is requested.
                umShareAPI.deleteOauth(activity, share_media, object : UMAuthListener {
                    override fun onStart(media: SHARE_MEDIA) {
                        Logger.d("media: " + media + " , onStart")
                    }

                    override fun onComplete(media: SHARE_MEDIA, code: Int, data: MutableMap<String, String>?) {
                        UMShareAPI.get(activity).getPlatformInfo(activity, share_media, object : UMAuthListener {
                            override fun onStart(media: SHARE_MEDIA) {
                                Logger.d("media: " + media + " , onStart2")
                            }

                            // The platform's data map is serialized to JSON and sent as the
                            // success value. A null map serializes as Gson's "null".
                            override fun onComplete(media: SHARE_MEDIA, code: Int, data: MutableMap<String, String>?) {
                                val json = GsonSingleton.getGson().toJson(data)
                                Logger.d("media: " + media + " , onComplete2: code: " + code + " , json: " + json)
                                result.success(json)
                            }

                            override fun onError(media: SHARE_MEDIA, code: Int, throwable: Throwable) {
                                Logger.d("media: " + media + " , onError2: code: " + code + " , msg: " + throwable.message)
                                ToastGlobal.showToast(throwable.message)
                                // This second-stage error is also shown as a toast, unlike the
                                // deleteOauth error below.
                                result.error("error","error",throwable.message)
                            }

                            override fun onCancel(media: SHARE_MEDIA, code: Int) {
                                Logger.d("media: " + media + " , onCancel2: code: " + code)
                                // A cancel is reported as a success carrying the string "cancel",
                                // so Dart must check the value rather than rely on error handling.
                                result.success("cancel")
                            }
                        })
                    }

                    override fun onError(media: SHARE_MEDIA, code: Int, throwable: Throwable) {
                        Logger.d("media: " + media + " , onError: code: " + code + " , msg: " + throwable.message)
                        result.error("error","error",throwable.message)
                    }

                    override fun onCancel(media: SHARE_MEDIA, code: Int) {
                        Logger.d("media: " + media + " , onCancel: code: " + code)
                        // This matches the second-stage cancel: the reply is a success carrying
                        // "cancel".
                        result.success("cancel")
                    }
                })

            }
            "loginWithLvye" -> {
                // This branch only parks the Result. handleActivityResult answers it for request
                // code 91 with whether the user is no longer a guest.
                pendingResult = result
            }
            "fetchAllMapDownload" -> {
                // Returns the stored map rows as the JSON text built by listMapsJson.
                result.success(OfflineMapManagerUtils.openDatabase().listMapsJson())
            }
            "openShareView" -> {
                val imageUrl = call.argument<String>("imageUrl")
                val name = call.argument<String>("name")
                val subject = call.argument<String>("subject")
                val url = call.argument<String>("url")
                // Each callback replies once: success sends "shareSuccess", while failure and
                // cancel send errors with the code "share" and the message "failed" or "cancel".
                ShareUtils.doShare(activity, imageUrl, name, subject, url, object : ShareUtils.ShareCallBack {
                    override fun onShareSuccess() {
                        result.success("shareSuccess")
                    }

                    override fun onShareFailed() {
                        result.error("share", "failed", "failed")
                    }

                    override fun onShareCancel() {
                        result.error("share", "cancel", "cancel")
                    }
                })
            }
            "pauseOfflineMap" -> {
                val data = call.argument<String>("data")
                // data must be a JSON object string. A null value becomes "", and JSONObject then
                // throws JSONException, as does any get* call on a missing key.
                val obj = JSONObject(data ?: "")

                val id = obj.getInt("id")
                val paused = obj.getBoolean("paused")

                val isSixfootNet = obj.getBoolean("isSixfootNet")
                val isMap = obj.getBoolean("isMap")
                val zooms = obj.getString("zooms")

                // The paused flag is saved first, so the database holds the new state whether the
                // service is then stopped or restarted.
                OfflineMapManagerUtils.openDatabase().setPaused(id, paused)

                if (paused) {
                    // The stop intent carries only the action "stopSelf" and names no map id.
                    val stopIntent = Intent(activity, MapTileDownloaderService::class.java)
                    stopIntent.action = "stopSelf"
                    activity.startService(stopIntent)
                } else {
                    // Resuming rebuilds the corners from the JSON and reuses the existing id. The
                    // folder name, mapType plus "_" plus id, therefore matches the one used when
                    // the download began.
                    val startGeo = GeoPoint.fromDouble(obj.getDouble("startLat"), obj.getDouble("startLng"))
                    val endGeo = GeoPoint.fromDouble(obj.getDouble("endLat"), obj.getDouble("endLng"))
                    val mapType = obj.getString("mapType")
                    startMapDownloadService(isMap, isSixfootNet, zooms, id.toLong(), startGeo, endGeo, mapType)
                }

                result.success(true)
            }
            "downloadFileToLocal" -> {
                // All three pending fields are set before the permission check, so
                // handlePermissionResult can finish the save after a grant.
                pendingResult = result
                pendingUrl = call.argument("url")
                pendingExt = call.argument("ext")
                if (PermissionManager.hasStoragePermission(activity)) {
                    saveImageToAlbum(pendingUrl, pendingExt, result)
                } else {
                    // saveImageRequestCode ties this request to the first branch of
                    // handlePermissionResult.
                    PermissionManager.requestStoragePermission(activity, saveImageRequestCode, "保存图片到相册，需要使用到您相册的功能，涉及到图片存储")
                }
            }
            "getUserId" -> {
                // Reads userInfo directly, without the guest check that getUserToken uses.
                result.success(UserInfoInstance.instance.userInfo.user_id)
            }
            "getUserToken" -> {
                // A guest gets the bare prefix "sessionid=". Anyone else gets the prefix followed
                // by session_id.
                if (UserInfoInstance.instance.isGuestUser) {
                    result.success("sessionid=")
                } else {
                    result.success("sessionid=" + UserInfoInstance.instance.userInfo.session_id)
                }
            }
            "getUserToken2" -> {
                // Same guest reply as getUserToken, but a logged-in user gets session_id alone,
                // without the prefix.
                if (UserInfoInstance.instance.isGuestUser) {
                    result.success("sessionid=")
                } else {
                    result.success(UserInfoInstance.instance.userInfo.session_id)
                }
            }
            "printLog" -> {
                // No reply is sent for log lines.
                Logger.d("flutter log: " + call.argument<String>("log"))
            }
            "getCurrentShowingTeam" -> {
                // Returns "" when no team has been chosen.
                result.success(EasySharePreference.getPrefInstance(SixfootApp.getInstance()).getString("currentShowingTeam", ""))
            }
            "setCurrentShowingTeam" -> {
                val team = call.argument<String>("team")
                val tid = call.argument<Int>("tid")
                // When team is present, tid is force-unwrapped after the team string has already
                // been applied. A call with a team but no tid therefore throws
                // NullPointerException and leaves only the name saved.
                if (team != null) {
                    EasySharePreference.getEditorInstance(SixfootApp.getInstance()).putString("currentShowingTeam", team).apply()
                    EasySharePreference.getEditorInstance(SixfootApp.getInstance()).putInt("currentShowingTeamId", tid!!).apply()
                }
                result.success("success")
            }
            "isVip" -> {
                // VipInfoManager decides from the application instance, and the Boolean is sent
                // back unchanged.
                val app = SixfootApp.Instance()
                result.success(VipInfoManager.isVip(app))
            }
            "renameOfflineMap" -> {
                val data = call.argument<String>("data")
                // Expects JSON with name and id. Only the database row is renamed here, and no
                // folder on disk changes.
                val obj = JSONObject(data ?: "")

                val name = obj.getString("name")
                val id = obj.getInt("id")

                val openDatabase = OfflineMapManagerUtils.openDatabase()
                openDatabase.renameMap(id, name)

                result.success(true)
            }
            "openLifeLine" -> {
                val open = call.argument<Boolean>("open")
                // A missing flag turns the life line off.
                LifeLineManager.getInstance().setEnabled(open ?: false)
            }
            "saveLifeLineDuration" -> {
                val duration = call.argument<Int>("duration") ?: 0
                // A zero, negative or missing duration is ignored. A positive duration is saved
                // and applied to LifeLineManager right away.
                if(duration>0){
                    EasySharePreference.saveLifeLineDuration(SixfootApp.Instance(),duration)
                    LifeLineManager.getInstance().setIntervalSeconds(duration)
                }
            }
            "navigationToHereByBD" -> {
                // The install check comes first. Coordinates are read only when the app is
                // present, and nothing opens if either coordinate is missing.
                if (OpenNavigationMapUtils.isBaiduMapInstalled(activity)) {
                    val lat = call.argument<Double>("lat")
                    val lng = call.argument<Double>("lng")
                    if(lat != null && lng != null){
                        // The coordinates are narrowed to Float here, which keeps about seven
                        // significant digits. The next branch passes Doubles instead.
                        OpenNavigationMapUtils.openBaiduMap(activity, lat.toFloat(), lng.toFloat())
                    }
                } else {
                    ToastGlobal.showToast("百度地图未安装")
                }
            }
            "navigationToHereByGD" -> {
                if (OpenNavigationMapUtils.isAmapInstalled(activity)) {
                    val lat = call.argument<Double>("lat")
                    val lng = call.argument<Double>("lng")
                    if(lat != null && lng != null){
                        OpenNavigationMapUtils.openAmap(activity, lat, lng)
                    }
                } else {
                    ToastGlobal.showToast("高德地图未安装")
                }
            }
            "deleteOfflineMap" -> {
                val data = call.argument<String>("data")
                val obj = JSONObject(data ?: "")
                val mapType = obj.getString("mapType")
                val id = obj.getInt("id")

                // The download service is stopped only when the deleted id equals the one
                // firstUnfinishedId returns. Deleting any other map leaves the service running.
                val theFirstMapId = OfflineMapManagerUtils.openDatabase().firstUnfinishedId()

                if (theFirstMapId == id) {
                    val downloadService = Intent(activity, MapTileDownloaderService::class.java)
                    downloadService.action = "stopSelf"
                    activity.startService(downloadService)
                }
                // These paths follow the pattern mapType plus "_" plus id, the same one
                // startMapDownloadService uses for FOLDER_NAME. The second path uses the
                // sixfootNet_g prefix passed there as sixfootNetName. The folders are deleted
                // first, then the database row.
                com.obverio.maps.applib.utils.FilePathUtils.deleteFile(File(FilePathUtils.getMainFolder(), "map/" + mapType + "_" + id))
                com.obverio.maps.applib.utils.FilePathUtils.deleteFile(File(FilePathUtils.getMainFolder(), "map/sixfootNet_g_" + id))
                OfflineMapManagerUtils.openDatabase().deleteMap(id)
                result.success(true)
            }
            "openWebView" -> {
                val url = call.argument<String>("url")
                // A url containing either of the two page names is swapped for a fixed page with
                // its own title. Any other url, including null, opens as given with an empty
                // title.
                if (url != null && url.contains("yinsizhengce.html")) {
                    WebViewWithToolBarActivity.navigationTo(activity, "http://static.trailapp.example/cert/app-yinsizhengce.html", "隐私政策", false)
                } else if (url != null && url.contains("yonghuxieyi.html")) {
                    WebViewWithToolBarActivity.navigationTo(activity, "http://static.trailapp.example/cert/app-yonghuxieyi.html", "用户协议", false)
                } else {
                    WebViewWithToolBarActivity.navigationTo(activity, url, "", false)
                }
                result.success(true)
            }
            "saveUserInfo" -> {
                val userInfo = call.argument<String>("userInfo")
                // The userInfo JSON is parsed into ResponseUserInfo and handed to
                // UserInfoInstance, which the token and header branches read.
                val info = GsonSingleton.getGson().fromJson(userInfo, ResponseUserInfo::class.java)
                UserInfoInstance.instance.updateUserInfo(info)
                result.success(true)
            }
            "calculateDistance" -> {
                // The last known location is used first, with LocationHelper.getBestLocation() as the
                // fallback.
                var location = LocationUtils.getLastKnownLocation()
                if (location == null) {
                    location = LocationHelper.getBestLocation()
                }
                val lat = call.argument<Double>("lat")
                val lng = call.argument<Double>("lng")
                if (location != null && lat != null && lng != null) {
                    // Location.distanceBetween writes the distance in meters to index 0 and the
                    // initial bearing to index 1. Only the distance is returned, about 111000 for
                    // two points one degree of latitude apart.
                    val distanceResults = FloatArray(2)
                    Location.distanceBetween(
                            location.latitude,
                            location.longitude,
                            lat,
                            lng,
                            distanceResults
                    )
                    result.success(distanceResults[0])
                } else {
                    // A missing location or target coordinate yields an error whose code, message
                    // and details are all empty.
                    result.error("", "", "")
                }
            }
            "getCurrentLocation" -> {
                // This uses LocationHelper.getLastLocation(), not the two sources that
                // calculateDistance uses.
                val bestLocation = LocationHelper.getLastLocation()
                if (bestLocation != null) {
                    // Sent as a map with latitude and longitude keys, which the standard codec
                    // delivers to Dart as a map.
                    val mutableMapOf = HashMap<String, Any>()
                    mutableMapOf["latitude"] = bestLocation.latitude
                    mutableMapOf["longitude"] = bestLocation.longitude
                    result.success(mutableMapOf)
                } else {
                    result.error("getLocationFailed", "getLocationFailed", "getLocationFailed")
                }
            }
            "calculateMapTileCount" -> {
                val zooms = call.argument<String>("zooms")
                val startLat = call.argument<Double>("startLat") ?: 0.0
                val startLng = call.argument<Double>("startLng") ?: 0.0

                val endLat = call.argument<Double>("endLat") ?: 0.0
                val endLng = call.argument<Double>("endLng") ?: 0.0

                // Uses the same inputs as beginDownloadMapTile, but nothing is stored and no
                // service starts. Only the count is returned.
                val projection = call.argument<Int>("projection")

                // A missing zooms string stays null here instead of failing.
                val zoomss = zooms?.split(",")?.map { it.toInt() }

                val startGeo = toStartGeoPoint(startLat, startLng)
                val endGeo = toEndGeoPoint(endLat, endLng)

                val tiles = MapDownloadUtils.getInstance()
                        .countTiles(startGeo, endGeo, zoomss, projection ?: 0)
                result.success(tiles)
            }
            "setTeamLocationRefreshTime" -> {
                val time = call.argument<Int>("time")
                if (time != null) {
                    // Seconds from Dart are stored as milliseconds, so 90 becomes 90000.
                    // Multiplying by 1000L makes the product a Long.
                    EasySharePreference.getEditorInstance(SixfootApp.getInstance()).putLong("autoFetchTeamUserPositionDelay", time * 1000L).apply()
                }
            }
            "getTeamLocationRefreshTime" -> {
                val prefInstance = EasySharePreference.getPrefInstance(SixfootApp.getInstance())
                // Reads the delay back in whole seconds followed by the suffix 秒. 90000 gives
                // "90秒", the 60000 default gives "60秒", and 1500 truncates to "1秒".
                result.success((prefInstance.getLong("autoFetchTeamUserPositionDelay", 60 * 1000L) / 1000).toString() + "秒")
            }
        }
    }


    /**
     * Called directly by getPictureFile and again after the 124 permission grant. At most one
     * image can be chosen.
     */
    private fun openImagePicker() {
        PickupImageBuilder.with(activity)
                .setTitle("选择图片")
                .startTime(0)
                .setMaxChosenLimit(1)
                .startPickupImage(ImageLoader())
    }

    /**
     * Both helpers build the same kind of GeoPoint. They differ only in which corner the caller
     * passes.
     */
    private fun toStartGeoPoint(startLat: Double, startLng: Double): GeoPoint {
        return GeoPoint.fromDouble(startLat, startLng)
    }

    private fun toEndGeoPoint(endLat: Double, endLng: Double): GeoPoint {
        return GeoPoint.fromDouble(endLat, endLng)
    }

    /**
     * Does nothing when pendingUrl is null. Otherwise the file is downloaded on a background
     * thread through doAsync and added to the gallery, and the reply is posted back on the UI
     * thread.
     */
    private fun saveImageToAlbum(pendingUrl: String?, pendingExt: String?, result: MethodChannel.Result?) {
        if (pendingUrl != null) {
            doAsync {
                // The name is the current millis followed by pendingExt as given. A clock reading
                // of 1234 with ".png" gives "1234.png", and a null ext appends the text "null".
                val fileName = System.currentTimeMillis().toString() + pendingExt
                val filePath =
                        com.obverio.maps.applib.utils.FilePathUtils.getAlbumFolder(activity) + fileName
                val toFile = File(filePath)
                try {
                    ImageUtils.downloadFile(pendingUrl, toFile)
                    TakePhotoUtils.galleryAddPic(activity, filePath)
                    // Success replies with the bare file name, not the full path.
                    uiThread {
                        ToastGlobal.showToast("已保存至系统相册 sixfootAlbum/$fileName")
                        result?.success(fileName)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    // The error carries the attempted file name as its details.
                    uiThread {
                        result?.error("failed", "failed", fileName)
                    }
                }
            }

        }
    }

    /**
     * Shared by beginDownloadMapTile and pauseOfflineMap. Everything the service needs travels as
     * intent extras.
     */
    private fun startMapDownloadService(isDownloadOfflineMap: Boolean, isDownloadSixfootNet: Boolean, zooms: String, insertId: Long, startGeo: GeoPoint, endGeo: GeoPoint, mapSourceName: String) {

        val zoomss = zooms.split(",").map { it.toInt() }.toIntArray()
        // This is the first listed zoom, not the smallest: "12,10" gives 12.
        val zoomCur = zoomss[0]
        val sixfootNetName = "sixfootNet_g"

        // getTileRange takes only the two corners and no zoom list.
        val coord = MapDownloadUtils.getInstance().getTileRange(startGeo, endGeo)

        // mapSourceName "topo" with insertId 7 gives "topo_7", and deleteOfflineMap removes
        // folders by the same pattern.
        val folderName = mapSourceName + "_" + insertId
        val downloadService = Intent(activity, MapTileDownloaderService::class.java)


        downloadService.putExtra("MAPID", mapSourceName)
        downloadService.putExtra("DOWNLOAD_ID", insertId)
        downloadService.putExtra("FOLDER_NAME", folderName)
        downloadService.putExtra("ZOOM", zoomss)
        downloadService.putExtra("sixfootNetName", sixfootNetName)

        downloadService.putExtra("isDownloadOfflineMap", isDownloadOfflineMap)
        downloadService.putExtra("isDownloadSixfootNet", isDownloadSixfootNet)

        downloadService.putExtra("ZOOMCUR", zoomCur)
        downloadService.putExtra("COORD", coord)
        // startService starts the service, or delivers this intent to it if it is already running.
        activity.startService(downloadService)
    }

    /**
     * Acts only when the first grant result is anything but PERMISSION_DENIED. Code 8001 resumes
     * the image save with the stored url, ext and Result, and code 124 opens the picker. On a
     * denial, pendingResult stays unanswered.
     */
    fun handlePermissionResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (requestCode == saveImageRequestCode && grantResults.isNotEmpty() && grantResults[0] != PackageManager.PERMISSION_DENIED) {
            saveImageToAlbum(pendingUrl, pendingExt, pendingResult)
        } else if (requestCode == 124 && grantResults.isNotEmpty() && grantResults[0] != PackageManager.PERMISSION_DENIED) {
            openImagePicker()
        }

    }

    /**
     * Request code 91 answers a parked loginWithLvye call with true when the user is no longer a
     * guest, whatever resultCode is. Request code 5 with RESULT_OK answers getPictureFile with the
     * first picked path.
     */
    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when {
            requestCode == 91 -> {
                pendingResult?.success(!UserInfoInstance.instance.isGuestUser)
            }
            requestCode == 5 && resultCode == Activity.RESULT_OK -> {
                val resultItems = data?.getStringArrayExtra("result_items")
                // The hint is shown only when the picker returned no item array at all
                resultItems?.let {
                    if (resultItems.isNotEmpty()) {
                        // getOrNull keeps a null first entry from throwing, in which case the
                        // reply is null.
                        val filePath = resultItems.getOrNull(0)
                        val toFile = if (filePath != null) {
                            File(filePath)
                        } else {
                            null
                        }
                        // The path goes back as a String through File.toString(), which returns
                        // the path the File was built from.
                        pendingResult?.success(toFile?.toString())
                    }
                } ?: ToastGlobal.showToast("请勾选图片右上角选中按钮")
            }
        }
    }

}
