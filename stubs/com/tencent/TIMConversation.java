/* Stand-in for Tencent IM (com.tencent TIM + qcloud presentation, not served): replaces the IM
 * client. Registers nothing: no session exists, so friend requests never go out. */
package com.tencent;

public class TIMConversation {
    private final TIMConversationType type;
    private final String peer;

    public TIMConversation(TIMConversationType type, String peer) {
        this.type = type;
        this.peer = peer;
    }

    public TIMConversationType getType() { return type; }

    public String getPeer() { return peer; }
}
