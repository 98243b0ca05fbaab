/*
 * Shows place search results in a lazy column and hands whichever result the user picks to
 * onPlaceResult.
 */
package com.brivelin.sixfootPro.biz.marker

import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable

import com.brivelin.sixfootPro.biz.marker.data.MarkerPlaceResult

/**
 * Item keys come from placeResultRowKey. LazyColumn needs each key to be unique within the list.
 */
@Composable private fun MarkerPlaceList(results: List<MarkerPlaceResult>, actions: MarkerActions) { LazyColumn { items(items = results, key = MarkerPlaceResult::placeResultRowKey, itemContent = { result -> showPlaceResult(result = result, onSelect = { actions.onPlaceResult(result) }) }) } }
