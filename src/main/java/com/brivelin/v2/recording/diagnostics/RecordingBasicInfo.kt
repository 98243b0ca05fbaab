/*
 * Holds a snapshot of device, app build and user fields and turns it into a flat JSON object with
 * snake_case keys and a fixed schema_version of 1.
 */
package com.brivelin.v2.recording.diagnostics

import org.json.JSONObject

data class RecordingBasicInfo(
    val capturedAtMs: Long,
    val capturePhase: String,
    val platform: String,
    val androidRelease: String?,
    val androidSdk: Int,
    val systemBuild: String?,
    val brand: String?,
    val manufacturer: String?,
    val model: String?,
    val appVersionName: String,
    val appVersionCode: Long,
    val buildType: String,
    val flavor: String,
    val userNickname: String?,
    val loginState: String
) {
    fun toJson(): JSONObject = JSONObject().apply {
        put("schema_version", 1)
        put("captured_at_ms", capturedAtMs)
        put("capture_phase", capturePhase)
        put("platform", platform)
        // Nullable fields are written as JSONObject.NULL, so every key is always present;
        // org.json's put with a plain null would remove the key instead.
        put("android_release", androidRelease ?: JSONObject.NULL)
        put("android_sdk", androidSdk)
        put("system_build", systemBuild ?: JSONObject.NULL)
        put("brand", brand ?: JSONObject.NULL)
        put("manufacturer", manufacturer ?: JSONObject.NULL)
        put("model", model ?: JSONObject.NULL)
        put("app_version_name", appVersionName)
        put("app_version_code", appVersionCode)
        put("build_type", buildType)
        put("flavor", flavor)
        put("user_nickname", userNickname ?: JSONObject.NULL)
        put("login_state", loginState)
    }
}
