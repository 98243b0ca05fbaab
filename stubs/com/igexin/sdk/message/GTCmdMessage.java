/* Stand-in for Getui push (com.igexin.sdk, not served): replaces the push client. Registers
 * nothing: there is no client id and no message ever arrives. */
package com.igexin.sdk.message;

public class GTCmdMessage {
    private int action;

    public int getAction() { return action; }
}
