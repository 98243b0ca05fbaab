/*
 * Holds five non-null strings: an address, a QR code URL, two logo URLs and share_des2.
 */
package com.brivelin.sixfoot.lib.bean

data class DetailCardAD(
        val address: String,
        val qr_code_url: String,
        val logo_url1: String,
        val logo_url2: String,
        val share_des2: String
)
