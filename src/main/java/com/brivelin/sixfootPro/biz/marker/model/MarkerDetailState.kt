package com.brivelin.sixfootPro.biz.marker.model

/** Whether a marker's full detail (description, photos) has been fetched, or only its summary. */
enum class MarkerDetailState {
    NOT_LOADED,
    LOADED
}
