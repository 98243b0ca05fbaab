/*
 * Material record combining a nullable Content with a Creator, landing page and monitor URL lists;
 * content is its only nullable field, and times mix Int and String.
 */
package com.brivelin.v2.entity

data class Material(
    val advertiser_id: Int,
    val content: Content?,
    val create_time: String,
    val creator: Creator,
    val end_time: Int,
    val id: Int,
    val landing_page_url: String,
    val mark: String,
    val monitor_click_urls: List<String>,
    val monitor_urls: List<String>,
    val name: String,
    val start_time: Int,
    val type: String
)
