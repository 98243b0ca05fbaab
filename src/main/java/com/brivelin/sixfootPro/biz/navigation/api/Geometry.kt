/*
 * Holds a route's path as a list of points, each point itself a list of Double values.
 */
package com.brivelin.sixfootPro.biz.navigation.api

data class Geometry(val coordinates: List<List<Double>>)
