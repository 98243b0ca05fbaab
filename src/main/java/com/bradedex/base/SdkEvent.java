/*
 * Holds one tracking event for the sdk_event table: the request id, report url, network latency,
 * network name and error, plus the retry timing kept by RetryEvent. SdkEventDao writes an event
 * with toContentValues and rebuilds it through the thirteen-argument constructor, so that
 * constructor's parameter order must match the DAO's read order. The short constructor sets
 * default retry values and leaves id at 0.
 */
package com.bradedex.base;

public class SdkEvent extends RetryEvent {

    /**
     * Row key from the table's autoincrement column; stays 0 until the event is read back from
     * storage or setId is called.
     */
    public int id;

    public String eventId;

    public String eventType;

    public String requestId;

    // 埋点的上报url
    public String url;

    // 对应的网络请求耗时
    public long networkLatency;

    /**
     * 0 means not reported: SdkEventDao selects rows with 0 for reporting and deletes rows with 1.
     */
    public int hasReported = 0;
    // 网络请求的网络
    public String adnName = "";
    // 错误码
    public String error = "";

    public SdkEvent(String eventId, String eventType, String requestId, String url, long networkLatency, String err,
            long createdTime) {
        // Defaults are last attempt time 0, retry count 3 and interval 15000. A createdTime of 0
        // or less is replaced, e.g. passing 0 stores System.currentTimeMillis().
        super(0, 3, 15000L, createdTime > 0 ? createdTime : System.currentTimeMillis());
        this.eventId = eventId;
        this.eventType = eventType;
        this.requestId = requestId;
        this.url = url;
        this.networkLatency = networkLatency;
        // err may be null; the error column accepts NULL.
        this.error = err;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getNetworkLatency() {
        return networkLatency;
    }

    public void setNetworkLatency(long networkLatency) {
        this.networkLatency = networkLatency;
    }

    public int getHasReported() {
        return hasReported;
    }

    public void setHasReported(int hasReported) {
        this.hasReported = hasReported;
    }

    public String getAdnName() {
        return adnName;
    }

    public void setAdnName(String adnName) {
        this.adnName = adnName;
    }

    public void setError(String err) {
        this.error = err;
    }

    public String getError() {
        return this.error;
    }

    public SdkEvent(int id, String eventId, String eventType, String requestId, String url, long lastAttemptedTime,
            int retryCount, long retryInterval, long networkLatency,
            int hasReported, String adnName, String error, long createdTime) {
        // Retry values are taken exactly as stored, but createdTime still falls back to the
        // current time when it is not positive.
        super(lastAttemptedTime, retryCount, retryInterval, createdTime > 0 ? createdTime : System.currentTimeMillis());
        this.id = id;
        this.eventId = eventId;
        this.eventType = eventType;
        this.requestId = requestId;
        this.url = url;
        this.networkLatency = networkLatency;
        this.hasReported = hasReported;
        this.adnName = adnName;
        this.error = error;
    }

    @Override
    public String toString() {
        // Debug text covering every field, including the inherited retry state read through
        // getters.
        return "SDKEvent{"
                + "id=" + id
                + ", eventId='" + eventId + '\''
                + ", eventType='" + eventType + '\''
                + ", url='" + url + '\''
                + ", networkLatency=" + networkLatency
                + ", hasReported=" + hasReported
                + ", error='" + error + '\''
                + ", lastAttemptedTime=" + getLastAttemptedTime()
                + ", retryCount=" + getRetryCount()
                + ", retryInterval=" + getRetryInterval()
                + ", createdTime = " + getCreatedTime()
                + ", requestId = " + getRequestId()
                + ", adnName = " + getAdnName()
                + '}';
    }
}
