package com.brivelin.v2.biz.flutter

import com.idlefish.flutterboost.FlutterBoost
import com.idlefish.flutterboost.FlutterBoostRouteOptions

class SFRouter {
    companion object {
            /**
             *
             * @param pageName String 路由页面名
             * @param params HashMap<String, Any>      传递给flutter页面的参数
             */
            fun openPage(pageName: String, params: HashMap<String, Any> = HashMap()) {
                val options =
                    FlutterBoostRouteOptions.Builder().a(pageName).arguments(params)
                        .build()

                FlutterBoost.instance().open(options)
            }
    }

}
