/*
 * Keeps ad-placement mediation settings and per-channel SDK init credentials in two tables, using
 * the SqliteStore helpers inherited here (createTable, insertRow, queryRows, deleteRows, release).
 * createTables builds both tables and must run before the reads and writes. Ad config is written
 * as one row per placementId. The bidding and waterfall columns hold JSON array text that
 * parseTripartitePlatformList expands into TripartitePlatform objects, copying the row's
 * placement-level values onto every entry. Init rows are stamped with the current time on insert,
 * and isInitListExpired compares that stamp against a cloud-configured interval. Most public
 * methods end by calling release().
 */
package com.bradedex.base

import android.content.ContentValues
import android.text.TextUtils
import com.bradedex.common.core.crash.CrashManager
import com.bradedex.configs.bean.InitSdkBean
import com.bradedex.configs.bean.TripartitePlatform
import com.bradedex.utils.Log
import com.bradedex.utils.Logger
import com.bradedex.utils.Utils
import kotlin.math.abs
import org.json.JSONArray
import org.json.JSONObject

/** Dao for the ad config table and the sdk init info table. 配置表 */
object BMaxConfigDao : SqliteStore() {
  const val INIT_ID = "init_id"
  const val SECRET_KEY = "secretKey"
  const val TRIPARTITE_PLATFORM_NAME = "tripartitePlatformName"
  const val IS_REPORT = "isReport"
  /**
   * isReportByPlacementId compares the stored isReport value with FLAG_TRUE, so any other value,
   * null included, reads as not reporting.
   */
  const val FLAG_TRUE = 1
  const val FLAG_FALSE = 0

  // config表
  const val BID_PASSTHROUGH = "bidPassthrough"
  const val PASSTHROUGH_TRUE = 1
  const val PASSTHROUGH_FALSE = 0
  const val BIDDING_TIMEOUT = "biddingTimeout"
  const val WATERFALL_TIMEOUT = "waterfallTimeout"
  const val TOTAL_TIMEOUT = "totalTimeout"
  const val BIDDING = "bidding"
  const val WATERFALL = "waterfall"
  const val PRICE = "price"
  const val REVENUE_SHARE = "revenueShare"
  const val TEMPLATE = "template"
  const val CLICK_AREA_EXPANSION = "clickAreaExpansion"
  /**
   * These a1–a5 keys are JSON keys inside each bidding or waterfall array element, not table
   * columns. a1, a2 and a5 are read as doubles and a3 and a4 as ints, each defaulting to 0 when
   * absent.
   */
  const val EXTRA_VALUE_1 = "a1" // 扩展字段1
  const val EXTRA_VALUE_2 = "a2" // 扩展字段2
  const val EXTRA_FLAG_3 = "a3" // 扩展字段3
  const val EXTRA_FLAG_4 = "a4" // 扩展字段4
  const val EXTRA_VALUE_5 = "a5" //扩展字段5

  // 广告配置表
  const val AD_CONFIG_TABLE = "bmax_ad_config"
  // sdk初始化信息表
  const val INIT_LIST_TABLE = "bmax_init_list"

  /**
   * placementId is the primary key of the ad config table, so each placement has at most one
   * config row.
   */
  const val PLACEMENT_ID = "placementId" // 广告位ID
  const val TYPE = "type" // 广告位类型
  const val SHAKE_FLAG = "shakeFlag"
  const val PLACEMENT_GROUP_ID = "placementGroupId" // 广告位组合ID
  const val PLACEMENT_GROUP_NAME = "placementGroupName" //广告位组合名称
  const val EXPERIMENT_ID = "experimentId" //试验分层id
  const val EXPERIMENT_TAG = "experimentTag" //试验分层名称
  const val BIDDING_GROUP_TIMEOUT = "biddingGroupTimeout" //bidding组总超时时间
  const val WATERFALL_GROUP_TIMEOUT = "waterfallGroupTimeout" //waterfall组总超时时间
  const val WATERFALL_REQUEST_MODE = "waterfallRequestMode" //广告位配置-waterfall组的请求方式
  const val WATERFALL_CONCURRENT_NUM = "waterfallConcurrentNum" //广告位配置-waterfall组的并发请求数
  const val REPEATED_INIT_ADN_LIST = "repeatedInitAdnList" //可重复初始化的流量平台列表
  /**
   * Holds the System.currentTimeMillis() value written by insertInitInfo, which isInitListExpired
   * reads back as a Long.
   */
  const val UPDATE_TIME = "updateTime" //sdk初始化信息表更新时间

  /**
   * The tripartitePlatform* keys are read from each JSON array element, while channelName is a
   * column of the init table.
   */
  const val TRIPARTITE_PLATFORM_PLACEMENT_ID = "tripartitePlatformPlacementId"
  const val PRIORITY = "priority"
  const val TRIPARTITE_PLATFORM_APP_ID = "tripartitePlatformAppId"
  const val CHANNEL_NAME = "channelName"


  /**
   * Calls deleteRows rather than a DROP statement, so the table schema stays in place; the store
   * is released afterwards.
   */
  fun dropTable(tableName: String) {
    deleteRows("$tableName", "", arrayOf())

    release()
  }

  /**
   * Writes one full ad config row for a placement. biddingJaStr and waterfallJaStr are JSON array
   * text that the get*InfoList methods later parse. Nullable group, experiment and repeated-init
   * values are put as they are, so nulls are stored as NULL and come back as null from the
   * getters.
   */
  fun insertAdConfig(placementId: String, type: Int, isReport: Int, biddingJaStr: String, waterfallJaStr: String,
                     shakeFlag: Int, bidPassthrough: Int, biddingTimeout: Int, biddingGroupTimeout: Int,
                     waterfallTimeout: Int, waterfallGroupTimeout: Int, totalTimeout: Int,
                     waterfallRequestMode: Int, waterfallConcurrentNum: Int, placementGroupId: String?,
                     placementGroupName: String?, experimentId: Int?, experimentTag: String?,
                     repeatedInitAdnList: String?) {

    val values = ContentValues()
    values.put(PLACEMENT_ID, placementId)
    values.put(TYPE, type)
    values.put(SHAKE_FLAG, shakeFlag)
    values.put(BIDDING, biddingJaStr)
    values.put(WATERFALL, waterfallJaStr)
    values.put(IS_REPORT, isReport)
    values.put(BID_PASSTHROUGH, bidPassthrough)
    values.put(BIDDING_TIMEOUT, biddingTimeout)
    values.put(WATERFALL_TIMEOUT, waterfallTimeout)
    values.put(TOTAL_TIMEOUT, totalTimeout)
    values.put(PLACEMENT_GROUP_ID, placementGroupId)
    values.put(PLACEMENT_GROUP_NAME, placementGroupName)
    values.put(EXPERIMENT_ID, experimentId)
    values.put(EXPERIMENT_TAG, experimentTag)
    values.put(BIDDING_GROUP_TIMEOUT, biddingGroupTimeout)
    values.put(WATERFALL_GROUP_TIMEOUT, waterfallGroupTimeout)
    values.put(WATERFALL_REQUEST_MODE, waterfallRequestMode)
    values.put(WATERFALL_CONCURRENT_NUM, waterfallConcurrentNum)
    values.put(REPEATED_INIT_ADN_LIST, repeatedInitAdnList)
    insertRow(AD_CONFIG_TABLE, values)

    release()
  }

  /**
   * Returns the bidding entries for one placement, or an empty list when no row matches or any
   * step fails. Only the first row is used, which the primary key makes the only one.
   */
  fun getBiddingInfoList(placementId: String): List<TripartitePlatform> {
    var list: MutableList<TripartitePlatform> = ArrayList()
    val rows = queryRows(AD_CONFIG_TABLE,
        arrayOf(BIDDING, BID_PASSTHROUGH, SHAKE_FLAG, BIDDING_TIMEOUT, TOTAL_TIMEOUT,
            PLACEMENT_GROUP_ID, PLACEMENT_GROUP_NAME, EXPERIMENT_ID, EXPERIMENT_TAG, BIDDING_GROUP_TIMEOUT,
            WATERFALL_GROUP_TIMEOUT, WATERFALL_REQUEST_MODE, WATERFALL_CONCURRENT_NUM,
            REPEATED_INIT_ADN_LIST),
        "$PLACEMENT_ID=?", arrayOf(placementId),
        null, null, null, null)
    if (rows.isNotEmpty()) {
      try {
        val bidding = rows[0].getAsString(BIDDING)
        val bidPassthrough = rows[0].getAsInteger(BID_PASSTHROUGH)
        val shakeFlag = rows[0].getAsInteger(SHAKE_FLAG)
        // getAsInteger yields null for a NULL column. Passing null to the non-null Int parameters
        // (bidPassthrough, biddingTimeout, totalTimeout), or a null bidding string, throws inside
        // the try and ends with the empty list.
        val biddingTimeout = rows[0].getAsInteger(BIDDING_TIMEOUT)
        val totalTimeout = rows[0].getAsInteger(TOTAL_TIMEOUT)
        val placementGroupId = rows[0].getAsString(PLACEMENT_GROUP_ID)
        val placementGroupName = rows[0].getAsString(PLACEMENT_GROUP_NAME)
        val experimentId = rows[0].getAsInteger(EXPERIMENT_ID)
        val experimentTag = rows[0].getAsString(EXPERIMENT_TAG)
        val biddingGroupTimeout = rows[0].getAsInteger(BIDDING_GROUP_TIMEOUT)
        val waterfallGroupTimeout = rows[0].getAsInteger(WATERFALL_GROUP_TIMEOUT)
        val waterfallRequestMode = rows[0].getAsInteger(WATERFALL_REQUEST_MODE)
        val waterfallConcurrentNum = rows[0].getAsInteger(WATERFALL_CONCURRENT_NUM)
        val repeatedInitAdnList = rows[0].getAsString(REPEATED_INIT_ADN_LIST)
        // The cast holds because parseTripartitePlatformList builds an ArrayList.
        list = parseTripartitePlatformList(bidding, bidPassthrough, shakeFlag, biddingTimeout,
            totalTimeout, placementGroupId, placementGroupName, experimentId, experimentTag,
            biddingGroupTimeout, waterfallGroupTimeout, waterfallRequestMode, waterfallConcurrentNum,
            repeatedInitAdnList) as MutableList<TripartitePlatform>
      } catch (e: Exception) {
        // Failures are both logged and sent to CrashManager with the placementId as context; the
        // caller still gets a list.
        Log.error(TAG, "getBiddingInfoList got error!", e)
        CrashManager.instance.reportError(TAG, "getBiddingInfoList", e,
            JSONObject().put("params", "placementId: $placementId").toString())
      }
    }

    // release runs on every path, whether the row was found, missing or failed to parse.
    release()
    return list
  }

  /**
   * Mirrors getBiddingInfoList but reads the waterfall column. waterfallTimeout goes into the
   * per-kind timeout slot, so each entry's startTime carries the waterfall timeout instead of the
   * bidding one.
   */
  fun getWaterfallInfoList(placementId: String): List<TripartitePlatform> {
    var list: MutableList<TripartitePlatform> = ArrayList()
    val rows = queryRows(AD_CONFIG_TABLE,
        arrayOf(WATERFALL,BID_PASSTHROUGH, SHAKE_FLAG, WATERFALL_TIMEOUT, TOTAL_TIMEOUT,
            PLACEMENT_GROUP_ID, PLACEMENT_GROUP_NAME, EXPERIMENT_ID, EXPERIMENT_TAG, BIDDING_GROUP_TIMEOUT,
            WATERFALL_GROUP_TIMEOUT, WATERFALL_REQUEST_MODE, WATERFALL_CONCURRENT_NUM,
            REPEATED_INIT_ADN_LIST),
        "$PLACEMENT_ID=?", arrayOf(placementId),
        null, null, null, null)
    if (rows.isNotEmpty()) {
      try {
        val waterfall = rows[0].getAsString(WATERFALL)
        val bidPassthrough = rows[0].getAsInteger(BID_PASSTHROUGH)
        val shakeFlag = rows[0].getAsInteger(SHAKE_FLAG)
        val waterfallTimeout = rows[0].getAsInteger(WATERFALL_TIMEOUT)
        val totalTimeout = rows[0].getAsInteger(TOTAL_TIMEOUT)

        val placementGroupId = rows[0].getAsString(PLACEMENT_GROUP_ID)
        val placementGroupName = rows[0].getAsString(PLACEMENT_GROUP_NAME)
        val experimentId = rows[0].getAsInteger(EXPERIMENT_ID)
        val experimentTag = rows[0].getAsString(EXPERIMENT_TAG)
        val biddingGroupTimeout = rows[0].getAsInteger(BIDDING_GROUP_TIMEOUT)
        val waterfallGroupTimeout = rows[0].getAsInteger(WATERFALL_GROUP_TIMEOUT)
        val waterfallRequestMode = rows[0].getAsInteger(WATERFALL_REQUEST_MODE)
        val waterfallConcurrentNum = rows[0].getAsInteger(WATERFALL_CONCURRENT_NUM)
        val repeatedInitAdnList = rows[0].getAsString(REPEATED_INIT_ADN_LIST)

        // The same null rule applies: a NULL waterfall text or a NULL timeout or flag column
        // throws and yields an empty list.
        list = parseTripartitePlatformList(waterfall, bidPassthrough, shakeFlag, waterfallTimeout,
            totalTimeout, placementGroupId, placementGroupName, experimentId, experimentTag,biddingGroupTimeout,
            waterfallGroupTimeout, waterfallRequestMode, waterfallConcurrentNum,
            repeatedInitAdnList) as MutableList<TripartitePlatform>
      } catch (e: Exception) {
        Log.error(TAG, "getWaterfallInfoList got error!", e)
        CrashManager.instance.reportError(TAG, "getWaterfallInfoList", e,
            JSONObject().put("params", "placementId: $placementId").toString())
      }
    }

    release()
    return list
  }


  override fun getDbName(): String? {
    // The database name comes from SdkInfo, so both tables live in whatever database that returns.
    return SdkInfo.INSTANCE.getDatabaseName().toString()
  }

  fun createTables() {
    // 广告位配置表
    run {
      val sbAd = StringBuilder()
      sbAd.append("(")
      // The placement id is the sole key; insertAdConfig writes one row under it.
      sbAd.append(PLACEMENT_ID).append(" TEXT PRIMARY KEY NOT NULL,") //广告位ID
      sbAd.append(TYPE).append(" INTEGER ,") // 广告位类型
      sbAd.append(SHAKE_FLAG).append(" INTEGER ,")
      sbAd.append(BID_PASSTHROUGH).append(" INTEGER ,")
      sbAd.append(BIDDING_TIMEOUT).append(" INTEGER ,") //bidding部分广告位组内总超时时间
      sbAd.append(WATERFALL_TIMEOUT).append(" INTEGER ,") //waterfall部分广告位组内总超时时间
      sbAd.append(TOTAL_TIMEOUT).append(" INTEGER ,") //广告位总超时时间
      sbAd.append(BIDDING).append(" TEXT ,") //bidding平台参数
      sbAd.append(WATERFALL).append(" TEXT ,") //waterfall平台参数
      sbAd.append(PLACEMENT_GROUP_ID).append(" TEXT ,")  //广告位组合ID
      sbAd.append(PLACEMENT_GROUP_NAME).append(" TEXT ,")  //广告位组合名称
      sbAd.append(EXPERIMENT_ID).append(" INTEGER ,") //试验分层id
      sbAd.append(EXPERIMENT_TAG).append(" TEXT ,") //试验分层名称
      sbAd.append(BIDDING_GROUP_TIMEOUT).append(" INTEGER ,") //bidding组总超时时间
      sbAd.append(WATERFALL_GROUP_TIMEOUT).append(" INTEGER ,") //waterfall组总超时时间
      sbAd.append(WATERFALL_REQUEST_MODE).append(" INTEGER ,") //广告位配置-waterfall组的请求方式
      sbAd.append(WATERFALL_CONCURRENT_NUM).append(" INTEGER ,") //广告位配置-waterfall组的并发请求数
      sbAd.append(REPEATED_INIT_ADN_LIST).append(" TEXT ,") //可重复初始化的流量平台列表
      // The last column closes the parenthesised column list that createTable receives.
      sbAd.append(IS_REPORT).append(" INTEGER )") //是否打点
      Logger.log(3, TAG, "create sql ad:$sbAd")

      createTable(AD_CONFIG_TABLE, sbAd.toString())
    }

    // The init table's builder is opened outside the run block, but it is only appended to and
    // used inside it.
    val sbInit = StringBuilder()
    sbInit.append("(")
    // sdk初始化信息表
    run {
      sbInit.append(INIT_ID).append(" TEXT NOT NULL,")
      sbInit.append(SECRET_KEY).append(" TEXT ,")
      sbInit.append(CHANNEL_NAME).append(" TEXT ,")
      // Receives epoch milliseconds from insertInitInfo.
      sbInit.append(UPDATE_TIME).append(" TIME ,")
      // The composite key (init_id, channelName) lets the same init id appear once per channel.
      sbInit.append(" PRIMARY KEY ($INIT_ID,$CHANNEL_NAME) )")
      Logger.log(3, TAG, "create sql tableInit:$sbInit")

      createTable(INIT_LIST_TABLE, sbInit.toString())
    }

    release()
  }


  /**
   * Loads every init row into InitSdkBean objects with the app context attached. The channelName
   * column goes to appId and init_id goes to channel. If a row fails mid-loop, the beans already
   * added are still returned.
   */
  fun getInitList(): MutableList<InitSdkBean> {
    val list = mutableListOf<InitSdkBean>()
    try {
      val rows = queryRows(INIT_LIST_TABLE, null, null, null, null, null, null, null)
      if (rows.isNotEmpty()) {
        for (i in rows.indices) {
          val channelName = rows[i].getAsString(CHANNEL_NAME)
          val initId = rows[i].getAsString(INIT_ID)
          val secretKey = rows[i].getAsString(SECRET_KEY)

          val initSdkBean = InitSdkBean()
          initSdkBean.appId = channelName
          initSdkBean.channel = initId
          initSdkBean.secret = secretKey
          initSdkBean.context = SdkGlobals.appContext

          list.add(initSdkBean)
        }
      }
    } catch (e: Exception) {
      Logger.log(3, TAG, "getting sdk initial info failed. ${e.message}")
      Log.error(TAG, "getting sdk initial info failed. ${e.message} ", e)
      CrashManager.instance.reportError(
          TAG, "getInitList", e, JSONObject().put("msg", "getting sdk initial info failed").toString())
    }

    release()
    return list
  }

  //判断init_list是否过期，返回true，表示过期，需要获取config并更新
  fun isInitListExpired(): Boolean {
    val columns = arrayOf<String?>(UPDATE_TIME)
    val rows = queryRows(INIT_LIST_TABLE, columns, null, null, null, null, null, null)
    if (rows.isNotEmpty()) {
      val updateTime = rows[0].getAsLong(UPDATE_TIME)
      // Hours to milliseconds. For example, configUpdateTime 6 gives 6*60*60*1000 = 21,600,000 ms.
      // A negative value falls back to 36,000,000 ms (10 hours). A value of 0 gives an interval of
      // 0, so the check below never passes and the list always reads as expired.
      val expiredTime = Utils.configUpdateTime * 60 * 60 * 1000
      //从云控中获取过期时间，默认10小时
      val intervalTime = if (expiredTime < 0) {
        10 * 60 * 60 * 1000 // 10 hours default
      } else {
        expiredTime
      }

      val curTime = System.currentTimeMillis()
      // abs makes a stored time that lies in the future count as fresh when it is within the same
      // interval.
      if (abs(curTime - updateTime) < intervalTime) {
        release()
        return false
      }
    }
    release()
    return true
  }

  // 根据placementId获取广告类型：-1此时没有对应类型配置信息
  fun getAdTypeByPlacementId(placementId: String?): Int {
    if (placementId == null || placementId.isEmpty()) {
      return -1
    }
    val rows = queryRows(AD_CONFIG_TABLE, null, "$PLACEMENT_ID=?",
        arrayOf(placementId), null, null, null, null)
    if (rows.isNotEmpty()) {
      try {
        return rows[0].getAsInteger(TYPE)
      } catch (e: Exception) {
        Logger.log(3, TAG, "getAdTypeByAdUnitId got error!")
        CrashManager.instance.reportError(TAG, "getAdTypeByAdUnitId", e, JSONObject().put("params", "placementId: $placementId").toString())
      }
    }
    return -1
  }

  // 写入流量平台的初始化信息
  fun insertInitInfo(channelName: String?, initId: String?, secretKey: String?) {
    val values = ContentValues()
    values.put(CHANNEL_NAME, channelName)
    values.put(INIT_ID, initId)
    values.put(SECRET_KEY, secretKey)
    values.put(UPDATE_TIME, System.currentTimeMillis())
    insertRow(INIT_LIST_TABLE, values)

    release()
  }


  /**
   * Turns one JSON array text into platform entries. Per-element values come from the JSON, and
   * the placement-level arguments are copied unchanged onto every entry. An empty string returns
   * an empty list at once.
   */
  private fun parseTripartitePlatformList(jsonStr: String, bidPassthrough: Int, shakeFlag: Int?,
                                          configTimeout: Int, totalTimeout: Int, placementGroupId: String?,
                                          placementGroupName: String?, experimentId: Int?, experimentTag: String?,
                                          biddingGroupTimeout: Int?, waterfallGroupTimeout: Int?,
                                          waterfallRequestMode: Int?, waterfallConcurrentNum: Int?,
                                          repeatedInitAdnList: String?): List<TripartitePlatform> {
    val platformList: MutableList<TripartitePlatform> = ArrayList()
    if (jsonStr.isEmpty()) return platformList
    try {
      // Text that is not a JSON array throws here; the catch reports it and returns the
      // still-empty list.
      val jsonArray = JSONArray(jsonStr)
      for (i in 0 until jsonArray.length()) {
        // Elements that are not objects are skipped. For example, [{…}, 5, {…}] yields two
        // platforms.
        val jsonObject = jsonArray.optJSONObject(i) ?: continue

        val tripartitePlatformPlacementId =
            jsonObject.optString(TRIPARTITE_PLATFORM_PLACEMENT_ID)
        val tripartitePlatformAppId = jsonObject.optString(TRIPARTITE_PLATFORM_APP_ID)
        val tripartitePlatformName = jsonObject.optString(TRIPARTITE_PLATFORM_NAME)
        val ecpm = jsonObject.optDouble(EXTRA_VALUE_1,0.0)// 扩展字段1
        val bidPrice = jsonObject.optDouble(EXTRA_VALUE_2,0.0)// 扩展字段2
        val timeout = jsonObject.optInt(EXTRA_FLAG_3, 0)  // 扩展字段3
        val retryCount = jsonObject.optInt(EXTRA_FLAG_4, 0)  // 扩展字段4
        val floorPrice = jsonObject.optDouble(EXTRA_VALUE_5,0.0)// 扩展字段5

        // Missing keys fall back to org.json defaults: price becomes 0, revenueShare becomes NaN,
        // template becomes 1 and clickAreaExpansion becomes 0.
        val price = jsonObject.optInt(PRICE)
        val ratio = jsonObject.optDouble(REVENUE_SHARE)
        val template = jsonObject.optInt(TEMPLATE, 1)
        val clickAreaExpansion = jsonObject.optInt(CLICK_AREA_EXPANSION, 0)

        // 构造platform
        val platform = TripartitePlatform()
        // optString returns an empty string rather than null for a missing key, so trim always
        // runs on a string here.
        platform.appId = tripartitePlatformPlacementId?.trim() // appId = 三方id
        // With a null shakeFlag, priority keeps whatever default TripartitePlatform gives it.
        if (shakeFlag != null) {
          platform.priority = shakeFlag
        }
        platform.sortOrder = bidPassthrough

        platform.weight = price
        platform.ratio = ratio
        platform.label = if (!TextUtils.isEmpty(tripartitePlatformAppId)) tripartitePlatformAppId.trim() else "" // label= 三方 appId
        platform.name = tripartitePlatformName
        // startTime takes the per-kind timeout passed in (bidding or waterfall), and endTime takes
        // the placement's total timeout.
        platform.startTime = configTimeout.toLong() //  超时时间
        platform.endTime = totalTimeout.toLong()

        platform.url = placementGroupId //  placementGroupId
        platform.packageName = placementGroupName
        platform.cap = experimentId //  试验分层id
        platform.token = experimentTag //  试验分层名称

        platform.status = template
        platform.maxCount = clickAreaExpansion

        // The four group-level settings are stored in these counter fields, identical on every
        // entry built from the same row.
        platform.requestCount = biddingGroupTimeout //  bidding组总超时时间
        platform.successCount = waterfallGroupTimeout //  waterfall组总超时时间
        platform.failCount = waterfallRequestMode //  waterfall的请求方式
        platform.clickCount = waterfallConcurrentNum //  waterfall组的并发请求数

        platform.ecpm = ecpm
        platform.bidPrice = bidPrice
        platform.timeout = timeout
        platform.retryCount = retryCount
        platform.floorPrice = floorPrice

        platform.description = repeatedInitAdnList // 可重复初始化的流量平台列表

        platformList.add(platform)
      }
    } catch (e: Exception) {
      // Only the message is logged here, while the exception itself goes to CrashManager under the
      // name jsonStrToPlatformList.
      Log.errorChunked(TAG, "config error! ")
      CrashManager.instance.reportError(TAG, "jsonStrToPlatformList", e,
          JSONObject().put("msg", "config error").toString())
    }
    return platformList
  }

  /**
   * Returns false for a null or empty id. It returns true when no row matches or the query throws,
   * and otherwise true only when the stored flag equals FLAG_TRUE.
   */
  fun isReportByPlacementId(placementId: String?): Boolean {
    if (placementId == null || placementId.isEmpty()) {
      return false
    }
    try {
      val rows = queryRows(AD_CONFIG_TABLE, arrayOf(IS_REPORT), "$PLACEMENT_ID=?",
          arrayOf(placementId.toString()), null, null, null, null)
      if (rows.isNotEmpty()) {
        val isReport = rows[0].getAsInteger(IS_REPORT)
        // Equivalent to isReport == FLAG_TRUE: a NULL or any other stored value gives false.
        return !(isReport == null || isReport != FLAG_TRUE)
      }
    } catch (e: Exception) {
      Logger.log(3, TAG, "buryIsReportByPId got error!")
      CrashManager.instance.reportError(TAG, "buryIsReportByPId", e,
          JSONObject().put("params", "placementId: $placementId").toString())
    }
    return true
  }

  override fun createDelegate(): SqliteStore {
    // The object itself serves as the store that SqliteStore delegates to.
    return this
  }

  /**
   * Used as the log tag and as the source name in every CrashManager report from this object.
   */
  @JvmField
  val TAG = "BMaxConfigDao"
}
