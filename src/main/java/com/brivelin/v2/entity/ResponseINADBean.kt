/*
 * Envelope holding one ResponseINADAd alongside bid, code, count and msg values.
 */
package com.brivelin.v2.entity

data class ResponseINADBean(
    val bid: String,
    val code: Int,
    val count: Int,
    val ad: ResponseINADAd,
    val msg: String
)
