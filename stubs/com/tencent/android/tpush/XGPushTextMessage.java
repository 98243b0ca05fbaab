/* Stand-in for Tencent XG push (com.tencent.android.tpush, not served): replaces the push client.
 * Registers nothing: no message ever arrives. */
package com.tencent.android.tpush;

public class XGPushTextMessage {
    private String content;
    private String customContent;

    public String getContent() { return content; }

    public String getCustomContent() { return customContent; }
}
