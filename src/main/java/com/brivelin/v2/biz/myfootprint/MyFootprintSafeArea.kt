package com.brivelin.v2.biz.myfootprint

/**
 * Holds inset sizes for four edges; every edge defaults to zero.
 */
data class MyFootprintSafeArea(
    val left: Int = 0,
    val top: Int = 0,
    val right: Int = 0,
    val bottom: Int = 0
)
