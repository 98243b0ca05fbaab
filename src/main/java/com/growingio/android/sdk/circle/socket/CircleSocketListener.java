/*
 * Callbacks each registered circle mode receives for socket edit-ready, disconnect and error.
 */
package com.growingio.android.sdk.circle.socket;

public interface CircleSocketListener {
    void onSocketEditReadyCallBack();//编辑模式就绪的回调
    void onSocketDisconnectCallback();//WS连接断开的回调
    void onSocketErrorCallback();//WS连接出错的回调
}
