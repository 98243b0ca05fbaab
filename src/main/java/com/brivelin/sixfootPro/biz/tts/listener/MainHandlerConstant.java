/*
 * Integer message codes; MSG_TWO and MSG_TWO_ALIAS both hold the value 2.
 */
package com.brivelin.sixfootPro.biz.tts.listener;

public interface MainHandlerConstant {

    int MSG_ZERO = 0;
    int MSG_ONE = 1;
    int MSG_TWO = 2;
    int MSG_TWO_ALIAS = 2;

}
