/*
 * Integer codes used as the what field of listener Handler messages.
 */
package com.brivelin.sixfootPro.biz.speech;

public interface SpeechConstants {

    int STATUS_NONE = 0;
    int STATUS_PROGRESS = 1;
    int STATUS_DATA = 2;
    int STATUS_DATA_READY = 2;

}
