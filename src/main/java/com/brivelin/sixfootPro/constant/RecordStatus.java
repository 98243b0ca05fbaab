/*
 * Holds byte codes for three separate sets: recording state (1 to 3), footprint media type (0 to
 * 3) and track list category (1 to 6). Values repeat across sets, so a code is only meaningful
 * within its own set.
 */
package com.brivelin.sixfootPro.constant;

public interface RecordStatus {
	byte RECORD_STATUS_NOT_START = 1;
	byte RECORD_STATUS_STARTED = 2;
	byte RECORD_STATUS_PAUSED = 3;

    byte FOOTPRINT_TYPE_PIC = 0;
    byte FOOTPRINT_TYPE_VIDEO = 1;
    byte FOOTPRINT_TYPE_AUDIO = 2;
    byte FOOTPRINT_TYPE_TEXT = 3;

    /**
     * 轨迹类型
     * 1:我的轨迹 2:收藏的轨迹 3:搜索结果 4:最近查看浏览的轨迹；5：参考的轨迹 6：附近的轨迹
     **/
    byte TRACK_TYPE_MINE = 1;
    byte TRACK_TYPE_COLLECTED = 2;
    byte TRACK_TYPE_SEARCH_RESULT = 3;
    byte TRACK_TYPE_RECENT = 4;
    byte TRACK_TYPE_REFERENCE = 5;
    byte TRACK_TYPE_NEARBY = 6;
}
