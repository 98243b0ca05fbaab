/*
 * Reuses the base routing and channel setup unchanged; its onSetup override does nothing.
 */
package com.brivelin.v2.biz.flutter

class PhotoWallActivity: BaseFlutterActivity() {
    override fun onSetup() {}
}
