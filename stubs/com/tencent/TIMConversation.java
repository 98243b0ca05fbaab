/* Stand-in for Tencent IM (com.tencent TIM + qcloud presentation, not served): replaces the IM
 * client. Registers nothing: no session exists, so friend requests never go out. */
package com.tencent;

public class TIMConversation {}
