/*
 * Carries one custom tracking event, with its name, message and remark, plus a reported flag and
 * the retry timing kept by RetryEvent. The full constructor restores every field, including id and
 * the retry state. The four-argument constructor starts a new event with default retry settings,
 * id 0 and hasReported 0. Both constructors replace a createdTime that is not positive with the
 * current time.
 */
package com.bradedex.base;

public class CustomEvent extends RetryEvent {

    /**
     * Storage row key; the four-argument constructor leaves it at 0 until setId is called.
     */
    public int id;

    public String eventId;

    // 与自定义事件一一对应
    public String eventName;

    // 埋点信息
    public String eventMessage;

    // 备注
    public String remark;

    /**
     * Starts at 0; only the full constructor and setHasReported change it.
     */
    public int hasReported = 0;

    public void setEventId(String err) {
        this.eventId = err;
    }

    public String getEventId() {
        return this.eventId;
    }

    public CustomEvent(int id, String eventId, String eventName, String eventMessage,
            String remark, long createdTime, long lastAttemptedTime, int retryCount, long retryInterval,
            int hasReported) {
        // Example: a createdTime of 0 becomes System.currentTimeMillis(), while any value of 1 or
        // more is kept as passed.
        super(lastAttemptedTime, retryCount, retryInterval, createdTime > 0 ? createdTime : System.currentTimeMillis());

        this.id = id;
        this.eventId = eventId;
        this.eventName = eventName;
        this.eventMessage = eventMessage;
        this.remark = remark;
        this.hasReported = hasReported;
    }

    public CustomEvent(String eventId, String eventName, String eventMessage, String remark) {
        // New events start with last attempt time 0, retry count 3 and retry interval 15000, the
        // same defaults SdkEvent uses.
        super(0, 3, 15000L, System.currentTimeMillis());
        this.eventId = eventId;
        this.eventName = eventName;
        this.eventMessage = eventMessage;
        this.remark = remark;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setEventName(String event) {
        this.eventName = event;
    }

    public String getEventName() {
        return this.eventName;
    }

    public void setEventMessage(String message) {
        this.eventMessage = message;
    }

    public String getEventMessage() {
        return this.eventMessage;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getRemark() {
        return this.remark;
    }

    public int getHasReported() {
        return hasReported;
    }

    @Override
    public String toString() {
        return "CustomEvent{"
                + "id=" + id
                + ", eventId='" + eventId + '\''
                + ", eventName='" + eventName + '\''
                + ", eventMessage='" + eventMessage + '\''
                + ", remark='" + remark + '\''
                + ", hasReported=" + hasReported
                + ", lastAttemptedTime=" + getLastAttemptedTime()
                + ", retryCount=" + getRetryCount()
                + ", retryInterval=" + getRetryInterval()
                + ", createdTime = " + getCreatedTime()
                + '}';
    }

    public void setHasReported(int hasReported) {
        this.hasReported = hasReported;
    }

}
