/*
 * Models a routing reply as a status code string plus a list of Route objects.
 */
package com.brivelin.sixfootPro.biz.navigation.api

data class OsrmResponse(val code: String, val routes: List<Route>)
