/*
 * Wraps the optional v5 ad configuration group for global settings.
 */
package com.brivelin.sixfoot.lib.bean

data class Ads(
        val v5: AdsV5?
)
