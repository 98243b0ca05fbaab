package com.brivelin.v3.detail.model

/** 权威的轨迹详情字段来源。 */
interface AuthoritativeTrackDetailFieldSource : TrackDetailFieldSource
