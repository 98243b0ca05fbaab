/*
 * Mutable holder for the app id, secret, channel and an Android Context.
 */
package com.bradedex.configs.bean

import android.content.Context

class InitSdkBean {

    var appId:String? = null // 应用标识

    var secret: String? = null

    var channel: String? = null

    var context:Context? = null
}
