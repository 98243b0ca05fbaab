/* Stand-in for Tencent XG push (com.tencent.android.tpush, not served): replaces the push client.
 * Registers nothing: no message ever arrives. */
package com.tencent.android.tpush;

public class XGPushClickedResult {
    public static final int NOTIFACTION_CLICKED_TYPE = 0;
    public static final int NOTIFACTION_DELETED_TYPE = 2;

    private long actionType;
    private String content;
    private String customContent;
    private String activityName;

    public long getActionType() { return actionType; }

    public String getContent() { return content; }

    public String getCustomContent() { return customContent; }

    public String getActivityName() { return activityName; }
}
