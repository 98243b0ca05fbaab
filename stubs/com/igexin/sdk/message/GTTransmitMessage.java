/* Stand-in for Getui push (com.igexin.sdk, not served): replaces the push client. Registers
 * nothing: there is no client id and no message ever arrives. */
package com.igexin.sdk.message;

public class GTTransmitMessage {
    private String appid;
    private String taskId;
    private String messageId;
    private byte[] payload;
    private String pkgName;
    private String clientId;

    public String getAppid() { return appid; }

    public String getTaskId() { return taskId; }

    public String getMessageId() { return messageId; }

    public byte[] getPayload() { return payload; }

    public String getPkgName() { return pkgName; }

    public String getClientId() { return clientId; }
}
