package com.brivelin.v2.biz.flutter

import android.app.Activity
import com.idlefish.flutterboost.FlutterBoost
import com.idlefish.flutterboost.FlutterBoostRouteOptions

/**
 * Opens the Flutter pages (flutter://wx_login, flutter://offlineMap, ...) through FlutterBoost.
 * The newer callers name it pushToFlutter/route, the Java screens open/openRoute/navigate/navigateTo
 * through INSTANCE; all of them open the page the same way.
 */
object SFRouter {
    /**
     *
     * @param pageName String 路由页面名
     * @param params HashMap<String, Any>      传递给flutter页面的参数
     */
    @JvmStatic
    fun openPage(pageName: String, params: Map<String, Any?> = HashMap()) {
        val options =
            FlutterBoostRouteOptions.Builder().pageName(pageName).arguments(HashMap(params))
                .build()

        FlutterBoost.instance().open(options)
    }

    @JvmStatic
    fun pushToFlutter(pageName: String, params: Map<String, Any?> = HashMap()) = openPage(pageName, params)

    @JvmStatic
    fun route(pageName: String, params: Map<String, Any?> = HashMap()) = openPage(pageName, params)

    @JvmStatic
    fun open(pageName: String, params: Map<String, Any?>) = openPage(pageName, params)

    @JvmStatic
    fun openRoute(pageName: String, params: Map<String, Any?>) = openPage(pageName, params)

    @JvmStatic
    fun navigate(pageName: String, params: Map<String, Any?>) = openPage(pageName, params)

    @JvmStatic
    fun navigateTo(pageName: String, params: Map<String, Any?>) = openPage(pageName, params)

    /**
     * Opens the page so that its result comes back to activity.onActivityResult with requestCode.
     */
    @JvmStatic
    fun pushToFlutterForResult(activity: Activity, pageName: String, requestCode: Int, params: Map<String, Any?>) {
        val options = FlutterBoostRouteOptions.Builder().pageName(pageName).arguments(HashMap(params))
            .requestCode(requestCode)
            .build()
        FlutterBoost.instance().open(options)
    }
}
