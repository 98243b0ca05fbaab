/*
 * Ad record with image size, link and text; mon_links and mon_click_links are MutableList, so
 * holders can change their contents.
 */
package com.brivelin.v2.entity

data class ResponseINADAd(
    val adtype: Int,
    val unit: String,
    val img: String,
    val img_width: Int,
    val img_height: Int,
    val link: String,
    val mon_links: MutableList<String>,
    val mon_click_links: MutableList<String>,
    val tp: Int,
    val title: String,
    val txt: String
)
