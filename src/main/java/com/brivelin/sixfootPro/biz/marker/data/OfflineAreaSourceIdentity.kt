/*
 * Builds colon-joined source identity keys and turns configurations into lowercase hex SHA-256
 * digests.
 */
package com.brivelin.sixfootPro.biz.marker.data

import java.security.MessageDigest

object OfflineAreaSourceIdentity {
    fun composeKey(generatorId: Int, generatorClass: String, sourceConfiguration: String): String =
        "$generatorId:$generatorClass:$sourceConfiguration"

    /**
     * The string is encoded in the platform default charset before hashing.
     */
    fun hashConfiguration(configuration: String): String =
        MessageDigest.getInstance("SHA-256")
            .digest(configuration.toByteArray())
            .joinToString(separator = "") { "%02x".format(it) }
}
