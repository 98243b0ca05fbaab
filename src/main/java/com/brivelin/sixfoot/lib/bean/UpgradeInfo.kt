/*
 * Immutable data holder whose five upgrade fields are all kept as strings.
 */
package com.brivelin.sixfoot.lib.bean

data class UpgradeInfo(
        val url: String,
        val des: String,
        val force: String,
        val versionCode: String,
        val interval: String
) {

}
