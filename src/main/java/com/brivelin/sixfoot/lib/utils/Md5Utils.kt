package com.brivelin.sixfoot.lib.utils

import java.security.MessageDigest

/** MD5 of a text (missing class, written from its caller SixfootADArguments: the ad request's signed "bid"). */
object Md5Utils {
    /** Lower-case hex MD5 of the UTF-8 bytes. */
    @JvmStatic
    fun md5(text: String): String =
        MessageDigest.getInstance("MD5").digest(text.toByteArray(Charsets.UTF_8)).joinToString("") { "%02x".format(it) }
}
