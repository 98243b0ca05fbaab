package com.brivelin.sixfoot.lib.net

import android.os.Build
import com.example.common_lib.tools.MyBuildConfig

/**
 * 生成六尺项目的User-Agent
 */
object UserAgentGenerator {
    /**
     * 生成六尺项目的User-Agent
     * @return "sixfoot/<versionName> (<packageName>; build:<versionName>; Android <系统版本>) Device/<厂商> <型号>"
     */
    fun generateSixFootUA(): String {
        // clientVersion and systemVersion below are both built from getVersionName(), so the two values in the
        // string always match.
        val buildConfig = MyBuildConfig
        val clientVersion = "${buildConfig.getVersionName()}"
        val systemVersion = "${buildConfig.getVersionName()}"
        val androidVersion = Build.VERSION.RELEASE
        // MANUFACTURER and MODEL are joined by a space, so the Device part may itself contain
        // spaces.
        val deviceId = "${Build.MANUFACTURER} ${Build.MODEL}"
        
        return "sixfoot/$clientVersion (${buildConfig.getPackageName2()}; build:$systemVersion; Android $androidVersion) Device/$deviceId"
    }
}
