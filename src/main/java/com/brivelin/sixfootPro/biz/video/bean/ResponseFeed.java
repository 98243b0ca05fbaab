package com.brivelin.sixfootPro.biz.video.bean;

/**
 * The feed entry the server answers a published video with (api/v3/video/create/); nothing reads
 * its fields.
 */
public class ResponseFeed {
}
