package com.brivelin.sixfootPro.biz.marker.model

/** Why a marker draft can't be saved. */
enum class MarkerValidationError {
    EMPTY_NAME,
    NAME_TOO_LONG,
    DESCRIPTION_TOO_LONG,
    INVALID_COORDINATE,
    EMPTY_AREA,
    OPEN_RING,
    INVALID_OPACITY,
    TOO_MANY_PHOTOS,
    INVALID_PHOTO
}
