package com.brivelin.sixfoot

import android.app.Activity
import io.flutter.app.FlutterActivity
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.StandardMethodCodec
import java.nio.ByteBuffer

/**
 * The start command's page:METHOD:KEY=VALUE;... step: the part of the Flutter page the current screen shows (a
 * v1 Flutter screen; its Dart is not in the tree and the Flutter stand-in shows no page), as login: is the login
 * page's. What the user does on the page reaches the app as the page's call on the native channel of that screen
 * (sf_flutter_method_plugin), with those arguments (whole numbers as ints): the trip picker's choice is
 * page:choseTrip:tripName=NAME;tripId=ID.
 */
object LaunchPage {
    fun call(current: Activity, spec: String) {
        val page = (current as? FlutterActivity)?.flutterView ?: error("${current.javaClass.simpleName} shows no Flutter page")
        val method = spec.substringBefore(':')
        val arguments = spec.substringAfter(':', "").split(';').filter { it.contains('=') }.associate {
            val (key, value) = it.split('=', limit = 2)
            key to (value.toIntOrNull() ?: value)
        }
        var answer: Any? = null
        page.flutterNativeView.dartExecutor.handleMessageFromDart("sf_flutter_method_plugin",
            StandardMethodCodec.INSTANCE.encodeMethodCall(MethodCall(method, arguments))) {
            answer = StandardMethodCodec.INSTANCE.decodeEnvelope(it as ByteBuffer)
        }
        println("page: $method $arguments answered $answer")
    }
}
