/*
 * Builds the query parameters for ad requests and ad reports, and turns such maps into URL-encoded
 * query strings. Both getArguments overloads read the clock, the network state, the screen size
 * and device identifiers from SixfootApp.Instance() on every call. Each overload then signs the
 * request by hashing the package name, unit, timestamp and a constant, and returns a new HashMap.
 * The map-taking urlEncodeUTF8 serializes either result, and no state is kept between calls.
 */
package com.brivelin.v2.biz.sixfootAD

import android.content.Context
import android.net.wifi.WifiManager
import android.os.Build
import android.telephony.TelephonyManager
import com.brivelin.sixfoot.SixfootApp
import com.brivelin.sixfoot.lib.utils.Md5Utils
import com.brivelin.sixfoot.lib.utils.NetworkUtils
import com.brivelin.v2.entity.ResponseSixfootADBean
import java.io.UnsupportedEncodingException
import java.net.URLEncoder

class SixfootADArguments {
    companion object {

        val UNIT_ID_SPLASH = "1"
        val UNIT_ID_SEARCH = "2"
        val UNIT_ID_TRIP = "5"
        val API_VERSION = "1.1"

        fun getArguments(width: Int, height: Int, unit: String): Map<String, String> {
            // The timestamp is in seconds and set 20 s back, so 1,700,000,000,500 ms becomes
            // 1,699,999,980. This one value feeds both the bid hash and the "ts" field, so the two
            // must keep coming from the same variable.
            val ts = System.currentTimeMillis() / 1000 - 20
            // Any state other than Wi-Fi, including no connection, is reported as "4G".
            val network = if (NetworkUtils.isWifiConnected(SixfootApp.Instance())) "WIFI" else "4G"

            val map = HashMap<String, String>()
            // bid is the MD5 of package + unit + ts + the constant, so unit "1" at ts 1699999980
            // hashes "com.brivelin.sixfoot11699999980" followed by the constant.
            val bid = "com.brivelin.sixfoot" + unit + ts.toString() + "AD_API_SECRET_PLACEHOLDER"
            map.put("bid", Md5Utils.md5(bid))
            map.put("position_id", unit)
            map.put("width", width.toString())
            map.put("height", height.toString())
            map.put("network", network)
            map.put("screen_width", SixfootApp.Instance().resources.displayMetrics.widthPixels.toString())
            map.put("screen_height", SixfootApp.Instance().resources.displayMetrics.heightPixels.toString())
            map.put("ts", ts.toString())
            map.put("app_name", "六只脚")
            map.put("app_pkg", "com.brivelin.sixfoot")
            map.put("app_version", "4.9.17")
            map.put("os", "Android-" + android.os.Build.VERSION.RELEASE)
            map.put("api_version", API_VERSION)
            map.put("brand", "android")
            //手机编号
            map.put("aaid", Build.DISPLAY)
            val tm = SixfootApp.Instance().getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            map.put("imei", tm.getDeviceId())

            val wifiManager = SixfootApp.Instance().getApplicationContext().getSystemService(Context.WIFI_SERVICE) as WifiManager
            var wifiInfo = wifiManager.connectionInfo
            map.put("mac", wifiInfo.macAddress)
            return map
        }

        /**
         * Sends the same base fields as the size-based overload, but takes unit and size from the
         * ad bean and adds the material, plan, ad and advertiser identifiers.
         */
        fun getArguments(adBean: ResponseSixfootADBean): Map<String, String> {
            val ts = System.currentTimeMillis() / 1000 - 20
            val network = if (NetworkUtils.isWifiConnected(SixfootApp.Instance())) "WIFI" else "4G"

            val map = HashMap<String, String>()
            val bid = "com.brivelin.sixfoot" + adBean.unitId + ts.toString() + "AD_API_SECRET_PLACEHOLDER"
            map.put("bid", Md5Utils.md5(bid))
            map.put("position_id", adBean.unitId)
            map.put("width", adBean.width.toString())
            map.put("height", adBean.height.toString())
            map.put("network", network)
            map.put("screen_width", SixfootApp.Instance().resources.displayMetrics.widthPixels.toString())
            map.put("screen_height", SixfootApp.Instance().resources.displayMetrics.heightPixels.toString())
            map.put("ts", ts.toString())
            map.put("app_name", "六只脚")
            map.put("app_pkg", "com.brivelin.sixfoot")
            map.put("app_version", "4.9.17")
            map.put("os", "Android-" + android.os.Build.VERSION.RELEASE)
            map.put("api_version", API_VERSION)
            map.put("brand", "android")
            //材料编号
            map.put("material_id", adBean.material?.id.toString())
            //计划编号
            map.put("plan_id", adBean.id)
            // plan_id and ad_id both carry adBean.id.
            map.put("ad_id", adBean.id)
            map.put("advertiser_id", adBean.material?.advertiser_id.toString())
            //手机编号
            map.put("aaid", Build.DISPLAY)
            val tm = SixfootApp.Instance().getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            map.put("imei", tm.getDeviceId())

            val wifiManager = SixfootApp.Instance().applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
            var wifiInfo = wifiManager.connectionInfo
            map.put("mac", wifiInfo.macAddress)
            return map
        }

        /**
         * The checked encoding exception is rethrown as an unchecked one, and Java platforms are
         * required to support UTF-8.
         */
        fun urlEncodeUTF8(s: String): String = try {
            URLEncoder.encode(s, "UTF-8")
        } catch (e: UnsupportedEncodingException) {
            throw UnsupportedOperationException(e)
        }

        /**
         * Joins the pairs as key=value with & between them, encoding each side, so {"q":"a b"}
         * gives "q=a+b". Pair order follows the map's iteration order, which is unspecified for a
         * HashMap, and an empty map gives "".
         */
        fun urlEncodeUTF8(map: Map<String, String>): String {
            val sb = StringBuilder()
            for ((key, value) in map) {
                if (sb.length > 0) {
                    sb.append("&")
                }
                sb.append(String.format("%s=%s", urlEncodeUTF8(key), urlEncodeUTF8(value)))
            }
            return sb.toString()
        }
    }
}
