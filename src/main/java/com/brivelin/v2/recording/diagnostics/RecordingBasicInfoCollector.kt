/*
 * Builds a RecordingBasicInfo from Build fields, fixed app version values and the user nickname,
 * passing each text value through sanitizeText. The nickname reader can be injected and runs
 * inside runCatching, so a failing read gives a null nickname and a login state of "unavailable"
 * rather than an exception.
 */
package com.brivelin.v2.recording.diagnostics

import android.content.Context
import android.os.Build
import com.brivelin.sixfoot.lib.utils.UserInfoInstance

object RecordingBasicInfoCollector {

    private const val MAX_TEXT_LENGTH = 160

    fun capture(
        context: Context,
        capturedAtMs: Long = System.currentTimeMillis(),
        capturePhase: String = "diagnostic_export",
        nicknameReader: () -> String? = { captureNickname() }
    ): RecordingBasicInfo {
        // A value that is empty after sanitizing becomes null, e.g. "\n  " loses the newline,
        // trims to "" and is stored as null.
        val nicknameResult = runCatching { nicknameReader()?.sanitizeText()?.ifEmpty { null } }
        val nickname = nicknameResult.getOrNull()
        // A successful read gives "unknown" even when the nickname is null; only a thrown
        // exception gives "unavailable".
        val loginState = if (nicknameResult.isSuccess) "unknown" else "unavailable"
        return RecordingBasicInfo(
            capturedAtMs = capturedAtMs,
            capturePhase = capturePhase.sanitizeText(),
            platform = "Android",
            androidRelease = Build.VERSION.RELEASE?.sanitizeText(),
            androidSdk = Build.VERSION.SDK_INT,
            systemBuild = Build.DISPLAY?.sanitizeText(),
            brand = Build.BRAND?.sanitizeText(),
            manufacturer = Build.MANUFACTURER?.sanitizeText(),
            model = Build.MODEL?.sanitizeText(),
            appVersionName = "4.41.0".sanitizeText(),
            appVersionCode = 670L,
            buildType = "release".sanitizeText(),
            flavor = "vall".sanitizeText(),
            userNickname = nickname,
            loginState = loginState
        )
    }

    private fun captureNickname(): String? = UserInfoInstance.instance.userInfo.nickname

    // Drops control characters, caps the length and trims surrounding whitespace.
    private fun String.sanitizeText(): String =
        asSequence()
            .filterNot { it.isISOControl() }
            .take(MAX_TEXT_LENGTH)
            .joinToString(separator = "")
            .trim()
}
